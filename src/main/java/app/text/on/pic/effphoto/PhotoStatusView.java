/*
 * Shows the saved pictures as a grid of square cells and opens the full-screen viewer at the
 * tapped one. onCreate sizes the grid and sets an adapter that reads imageUris; onResume fills
 * that list from Utils.getUriImgs and then tells the adapter to redraw. Each cell decodes its
 * thumbnail when it is bound, sampled down so its width stays close to columnWidth. The mId extra
 * this activity was started with is passed on unchanged to the viewer.
 */
package app.text.on.pic.effphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.imageslider.AppConstant;
import app.text.on.pic.util.LocaleHelper;
import app.text.on.pic.util.Utils;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * The gallery: a grid of the pictures saved in Pictures/Text_on_pic. A tap opens the full-screen
 * viewer at that picture.
 */
public class PhotoStatusView extends Activity {
    private List<Uri> imageUris;
    private int mId;
    /**
     * Cell width in pixels, worked out in onCreate and used both for the grid and as the target
     * width of each thumbnail.
     */
    private int columnWidth;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photostatusview);
        mId = getIntent().getIntExtra("mId", 0);
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        GridView grid = findViewById(R.id.grid_view);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                AppConstant.GRID_PADDING, getResources().getDisplayMetrics());
        // The screen width left after one padding gap on each side of every column, shared out: a
        // 1080 px screen with 8 px padding and 3 columns gives (1080 - 32) / 3 = 349.
        columnWidth = (getResources().getDisplayMetrics().widthPixels
                - (AppConstant.NUM_OF_COLUMNS + 1) * padding) / AppConstant.NUM_OF_COLUMNS;
        grid.setNumColumns(AppConstant.NUM_OF_COLUMNS);
        grid.setColumnWidth(columnWidth);
        grid.setPadding(padding, padding, padding, padding);
        grid.setHorizontalSpacing(padding);
        grid.setVerticalSpacing(padding);
        grid.setAdapter(new GridAdapter());
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PhotoStatusView.this, FullScreenViewActivity.class);
                intent.putExtra("mId", mId);
                // The tapped index in the grid, which is also its index in imageUris.
                intent.putExtra("position", position);
                startActivity(intent);
            }
        });
    }

    /** Reads the list again each time the gallery comes back, after the viewer may have deleted. */
    @Override
    protected void onResume() {
        super.onResume();
        imageUris = Utils.getUriImgs(getApplicationContext());
        findViewById(R.id.empty).setVisibility(imageUris == null ? View.VISIBLE : View.GONE);
        ((BaseAdapter) ((GridView) findViewById(R.id.grid_view)).getAdapter()).notifyDataSetChanged();
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // A null list counts as no pictures, so the grid draws no cells instead of failing.
            return imageUris == null ? 0 : imageUris.size();
        }

        @Override
        public Object getItem(int position) {
            return imageUris.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses the recycled cell when the grid offers one; every cell is an ImageView made
            // here, so the cast holds.
            ImageView imageView = convertView == null ? new ImageView(PhotoStatusView.this) : (ImageView) convertView;
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setLayoutParams(new AbsListView.LayoutParams(columnWidth, columnWidth));
            // Decoded again each time a cell is bound; a null result leaves the cell blank.
            imageView.setImageBitmap(decodeThumbnail(imageUris.get(position)));
            return imageView;
        }
    }

    /** The picture scaled down to about the cell's size, or null when it can't be read. */
    private Bitmap decodeThumbnail(Uri uri) {
        try {
            // The first pass reads only the size and uses up the stream, so a second stream is
            // opened for the real decode.
            InputStream bounds = getContentResolver().openInputStream(uri);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bounds, null, options);
            bounds.close();
            // Doubles the sample size while the halved width still reaches columnWidth: a picture
            // 4000 px wide with columnWidth 349 stops at 8 and decodes 500 px wide. The decoder
            // applies powers of two exactly.
            options.inSampleSize = 1;
            while (options.outWidth / (options.inSampleSize * 2) >= columnWidth) options.inSampleSize *= 2;
            options.inJustDecodeBounds = false;
            InputStream in = getContentResolver().openInputStream(uri);
            Bitmap thumbnail = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return thumbnail;
        } catch (IOException e) {
            // An unreadable picture becomes a blank cell rather than an error.
            return null;
        }
    }
}
