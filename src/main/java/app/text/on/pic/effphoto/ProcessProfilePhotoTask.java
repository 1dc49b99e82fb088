package app.text.on.pic.effphoto;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;

/**
 * Decodes a picture file off the main thread; the caller takes the bitmap in onPostExecute.
 */
public class ProcessProfilePhotoTask extends AsyncTask<File, Void, Bitmap> {
    @Override
    protected Bitmap doInBackground(File... files) {
        return BitmapFactory.decodeFile(files[0].getPath());
    }
}
