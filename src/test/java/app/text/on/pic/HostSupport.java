package app.text.on.pic;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Environment;
import android.os.Looper;
import android.widget.SeekBar;

import mediastore.MediaStoreProvider;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** What the tests need of the host: the media store, pictures on disk, background work run on demand. */
public final class HostSupport {
    private static final List<Runnable> background = new ArrayList<>();

    private HostSupport() {
    }

    /** Mounts external storage, registers the media store and queues AsyncTask work until runBackground. */
    public static void setUp() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        background.clear();
        ShadowPausedAsyncTask.overrideExecutor(background::add);
    }

    /** Runs the queued background work, then what it posted to the main thread. */
    public static void runBackground() {
        while (!background.isEmpty()) {
            background.remove(0).run();
            idle();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** In the colour picker on screen, picks the full, opaque colour of this hue and presses OK. */
    public static void pickHue(int hue) {
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        ((SeekBar) picker.findViewById(R.id.hue_seek)).setProgress(hue);
        ((SeekBar) picker.findViewById(R.id.saturation_seek)).setProgress(100);
        ((SeekBar) picker.findViewById(R.id.value_seek)).setProgress(100);
        ((SeekBar) picker.findViewById(R.id.alpha_seek)).setProgress(255);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** A picture of one colour, with a square of another in its top-left corner when given. */
    public static Bitmap picture(int width, int height, int color, int cornerColor, int corner) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(color);
        Paint paint = new Paint();
        paint.setColor(cornerColor);
        canvas.drawRect(0, 0, corner, corner, paint);
        return bitmap;
    }

    public static File save(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, 100, out);
        }
        return file;
    }

    /** True when the two colours differ by at most tolerance in each channel. */
    public static boolean near(int expected, int actual, int tolerance) {
        return Math.abs(Color.red(expected) - Color.red(actual)) <= tolerance
                && Math.abs(Color.green(expected) - Color.green(actual)) <= tolerance
                && Math.abs(Color.blue(expected) - Color.blue(actual)) <= tolerance;
    }
}
