/*
 * Opens TextEditor with a white 600x400 JPEG from the cache, a status and font extras. It checks
 * the preview bitmap by counting pixels near a colour. Style values pass through the default
 * SharedPreferences, which the tests preset and read back. The cases cover cutting the status to
 * thirty characters, the preview's size and a picked text colour. They also cover seek bars that
 * redraw at once but save only on release, and the result codes of save and cancel.
 */
package app.text.on.pic.effphoto;

import static app.text.on.pic.HostSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.widget.ImageView;
import android.widget.SeekBar;

import app.text.on.pic.HostSupport;
import app.text.on.pic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TextEditorTest {
    /**
     * The default preferences the editor reads its style from and writes it back to.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private TextEditor activity;

    /**
     * Each call writes the picture again and replaces the current activity.
     */
    private TextEditor open(String status) throws Exception {
        File picture = HostSupport.save(HostSupport.picture(600, 400, Color.WHITE, Color.WHITE, 0),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop.jpg"), Bitmap.CompressFormat.JPEG);
        Intent intent = new Intent().putExtra("status", status).putExtra("font", "serif")
                .putExtra("font_size", 24).putExtra("typeBI", 1).putExtra("typeUN", false).putExtra("typeUP", true)
                .putExtra("phflag", 0).putExtra("image", picture.getPath()).putExtra("points", new int[]{0, 0, 600, 400});
        activity = Robolectric.buildActivity(TextEditor.class, intent).setup().get();
        return activity;
    }

    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.txt_img)).getDrawable()).getBitmap();
    }

    /**
     * Counts preview pixels within a tolerance of 60 of the colour, so anti-aliased text still
     * counts.
     */
    private int count(int color) {
        Bitmap b = shown();
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++)
            for (int y = 0; y < b.getHeight(); y++) if (near(color, b.getPixel(x, y), 60)) n++;
        return n;
    }

    @Test
    public void showsTheCroppedPictureWithItsText() throws Exception {
        open("A status that is far longer than thirty characters");
        // Only the first 30 characters of the status are kept.
        assertEquals("A status that is far longer th", activity.status);
        // The preview box is 90% of the 320 px screen at the crop's 330:550 ratio.
        assertEquals(288, shown().getWidth());
        // 288 * 330 / 550 = 172.8, truncated to 172.
        assertEquals(172, shown().getHeight());
        assertTrue(count(Color.BLACK) > 50);
    }

    @Test
    public void pickedColourIsSavedAndDrawn() throws Exception {
        open("Hello");
        activity.findViewById(R.id.text_color).performClick();
        // Hue 0 is red; it is stored under text_color and the preview redraws in it.
        HostSupport.pickHue(0);
        assertEquals(Color.RED, prefs.getInt("text_color", 0));
        assertTrue(count(Color.RED) > 50);
    }

    @Test
    public void barsRedrawAtOnceAndSaveOnRelease() throws Exception {
        prefs.edit().putInt("shadowH", 5).putInt("border_color", Color.BLUE).commit();
        open("Hello");
        SeekBar across = activity.findViewById(R.id.hori_seek);
        // A saved shadowH of 5 shows on the bar as progress 30.
        assertEquals(30, across.getProgress());
        // Touching the bar without moving it keeps the saved offset.
        activity.onStartTrackingTouch(across);
        activity.onProgressChanged(across, across.getProgress(), true);
        activity.onStopTrackingTouch(across);
        assertEquals(5, prefs.getInt("shadowH", 0));

        // A blue border colour is preset, but none shows until the border bar moves. Progress 3
        // redraws at once, while border_size stays unsaved until onStopTrackingTouch.
        assertEquals(0, count(Color.BLUE));
        SeekBar border = activity.findViewById(R.id.border_seek);
        border.setProgress(3);
        assertTrue(count(Color.BLUE) > 20);
        assertEquals(0, prefs.getInt("border_size", 0));
        activity.onStopTrackingTouch(border);
        assertEquals(3, prefs.getInt("border_size", 0));
    }

    @Test
    public void saveAndCancelEndWithTheirResults() throws Exception {
        // Save ends with RESULT_OK and cancel with RESULT_CANCELED, and both finish the activity.
        open("Hello").findViewById(R.id.save_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
        open("Hello").findViewById(R.id.cancel_btn).performClick();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
