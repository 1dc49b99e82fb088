/*
 * Drives the crop activity under Robolectric with native graphics, so that bitmaps are really
 * decoded and drawn. Each test writes a 400x300 picture, opens the activity on its path with an
 * aspect ratio, may drag on the crop view, and then saves or cancels. Saving writes the crop back
 * over the same file, so a second open in one test needs makePicture first.
 */
package app.text.on.pic.effphoto.cropimage;

import static app.text.on.pic.HostSupport.near;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import app.text.on.pic.HostSupport;
import app.text.on.pic.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropImageTest {
    private File file;
    private CropImage activity;

    @Before
    public void makePicture() throws Exception {
        // 400x300, blue with a red 200x200 square at the top left.
        file = HostSupport.save(HostSupport.picture(400, 300, Color.BLUE, Color.RED, 200),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.png"), Bitmap.CompressFormat.PNG);
    }

    private CropImage open(int aspectX, int aspectY) {
        // With outputX and outputY at 0 and scale on, the tests expect the framed area at source
        // resolution, such as 300x300 from the 400x300 picture.
        Intent intent = new Intent().putExtra("image-path", file.getPath()).putExtra("scale", true)
                .putExtra("outputX", 0).putExtra("outputY", 0).putExtra("aspectX", aspectX).putExtra("aspectY", aspectY);
        activity = Robolectric.buildActivity(CropImage.class, intent).setup().get();
        return activity;
    }

    private Bitmap save() {
        activity.findViewById(R.id.crop_save).performClick();
        // A save returns OK with the same path it was given, so the crop replaces the original
        // file.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals(file.getPath(), shadowOf(activity).getResultIntent().getStringExtra("image-path"));
        return BitmapFactory.decodeFile(file.getPath());
    }

    private void drag(float fromX, float fromY, float toX, float toY) {
        View view = activity.findViewById(R.id.crop_view);
        long t = SystemClock.uptimeMillis();
        // All three events share one timestamp, and the move carries the whole displacement at
        // once.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void squareCropKeepsTheFramedPart() {
        open(1, 1);
        Bitmap out = save();
        // A 1:1 frame on a 400x300 picture is as big as the shorter side allows: 300 by 300.
        assertEquals(300, out.getWidth());
        assertEquals(300, out.getHeight());
        // The frame starts centred, at x 50 to 350.
        assertTrue(near(Color.RED, out.getPixel(140, 100), 30));
        // Red spans source x 0 to 199, so after the 50-pixel offset it ends at output x 149.
        assertTrue(near(Color.BLUE, out.getPixel(160, 100), 30));
    }

    @Test
    public void pixelSizesGiveTheirRatio() {
        open(700, 420);
        Bitmap out = save();
        // 700:420 reduces to 5:3, and at the full width of 400 that gives a height of 240, which
        // fits within 300.
        assertEquals(400, out.getWidth());
        assertEquals(240, out.getHeight());
    }

    @Test
    public void draggingTheFrameMovesAndResizesIt() throws Exception {
        open(1, 1);
        View view = activity.findViewById(R.id.crop_view);
        float cx = view.getWidth() / 2f, cy = view.getHeight() / 2f;
        assertTrue(cx > 0);
        // The frame is pushed past the left edge and stops at x 0, so output x 190 is source x 190
        // (red) instead of 240 (blue).
        drag(cx, cy, cx - 500, cy);
        Bitmap moved = save();
        assertEquals(300, moved.getWidth());
        assertTrue(near(Color.RED, moved.getPixel(190, 100), 30));

        // The save above overwrote the picture with its 300x300 crop.
        makePicture();
        open(1, 1);
        // The picture is fitted to the view's width; the frame's top-left corner is dragged in.
        float scale = view.getWidth() / 400f;
        float left = 50 * scale, top = (view.getHeight() - 300 * scale) / 2;
        // Moving the corner 100 source pixels right shrinks the frame from 300 to 200 wide, and
        // the 1:1 ratio shrinks the height with it. The tolerance of 2 allows for rounding between
        // view and picture pixels.
        drag(left, top, left + 100 * scale, top);
        Bitmap smaller = save();
        assertEquals(200, smaller.getWidth(), 2);
        assertEquals(smaller.getWidth(), smaller.getHeight());
    }

    @Test
    public void cancelAndMissingFilesLeaveThingsAlone() throws Exception {
        byte[] before = Files.readAllBytes(file.toPath());
        open(1, 1).findViewById(R.id.crop_cancel).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertArrayEquals(before, Files.readAllBytes(file.toPath()));

        file = new File(file.getParent(), "missing.jpg");
        // For a path with no file, the activity cancels and finishes during setup, before any
        // click.
        open(1, 1);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        assertEquals(activity.getString(R.string.crop_no_picture), ShadowToast.getTextOfLatestToast());
    }
}
