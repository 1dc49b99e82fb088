/*
 * Loads the picture from the path extra, hands it to CropView with the requested ratio, and on
 * save cuts the chosen rectangle out of the full-size bitmap. CropView keeps its frame in the
 * picture's own pixels, so getCropRect can be applied to the bitmap directly.
 */
package app.text.on.pic.effphoto.cropimage;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import app.text.on.pic.R;
import app.text.on.pic.util.LocaleHelper;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Crops the picture named by the "image-path" extra at the ratio aspectX:aspectY. Save writes the
 * framed part of the full-size picture back to that file as JPEG, scaled to outputX x outputY
 * when both are given and "scale" is set, and returns its path under "image-path".
 */
public class CropImage extends Activity {
    private String path;
    private Bitmap picture;
    private CropView cropView;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set first so that any early finish, a back press or a failed save reports a cancel.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        path = intent.getStringExtra("image-path");
        // A missing extra and an unreadable file both leave picture null and end the activity.
        picture = path == null ? null : BitmapFactory.decodeFile(path);
        if (picture == null) {
            Toast.makeText(this, R.string.crop_no_picture, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setContentView(R.layout.crop_image);
        cropView = findViewById(R.id.crop_view);
        // Missing ratio extras arrive as 0, which CropView takes as keeping the picture's own
        // ratio.
        cropView.setPicture(picture, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
        findViewById(R.id.crop_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.crop_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
    }

    private void save() {
        Rect r = cropView.getCropRect();
        Bitmap cropped = Bitmap.createBitmap(picture, r.left, r.top, r.width(), r.height());
        int outputX = getIntent().getIntExtra("outputX", 0), outputY = getIntent().getIntExtra("outputY", 0);
        // Scaling needs the flag and both sizes positive; otherwise the crop keeps its own pixel
        // size.
        if (getIntent().getBooleanExtra("scale", false) && outputX > 0 && outputY > 0) {
            cropped = Bitmap.createScaledBitmap(cropped, outputX, outputY, true);
        }
        try {
            FileOutputStream out = new FileOutputStream(path);
            // JPEG at quality 95, written over the source file.
            cropped.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (IOException e) {
            // A failed write ends the activity with the cancel result set in onCreate.
            Toast.makeText(this, R.string.crop_no_picture, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        setResult(RESULT_OK, new Intent().putExtra("image-path", path));
        finish();
    }
}
