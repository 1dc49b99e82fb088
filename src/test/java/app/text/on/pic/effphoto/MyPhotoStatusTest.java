/*
 * Drives MyPhotoStatus with a red JPEG background and a PNG overlay, both written to the cache
 * directory before each test. Queued background work runs only when HostSupport.runBackground is
 * called. After that, the tests read the shown bitmap, the album folder under the public Pictures
 * directory, toasts and started intents. The cases cover the merged picture with its logo, saving
 * before anything is ready, saving into the album, sharing by content URI, and removing the logo
 * after a rewarded ad.
 */
package app.text.on.pic.effphoto;

import static app.text.on.pic.HostSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import app.text.on.pic.HostSupport;
import app.text.on.pic.R;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MyPhotoStatusTest {
    /**
     * The colour expected at the logo's position, compared through near with a tolerance rather
     * than exactly.
     */
    private static final int ICON_GREEN = 0xFF2E7D32;
    /**
     * The folder in which saved and shared JPEGs are expected to appear.
     */
    private final File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Text_on_pic");
    private MyPhotoStatus activity;

    @Before
    public void open() throws Exception {
        HostSupport.setUp();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File bg = HostSupport.save(HostSupport.picture(200, 100, Color.RED, Color.RED, 0),
                new File(dir, "bg.jpg"), Bitmap.CompressFormat.JPEG);
        File st = HostSupport.save(HostSupport.picture(100, 50, Color.TRANSPARENT, Color.BLUE, 10),
                new File(dir, "st.png"), Bitmap.CompressFormat.PNG);
        Intent intent = new Intent().putExtra("imagebg", bg.getPath()).putExtra("imagest", st.getPath());
        activity = Robolectric.buildActivity(MyPhotoStatus.class, intent).setup().get();
    }

    /**
     * Reads the bitmap now in the result ImageView; the cast assumes its drawable is a
     * BitmapDrawable.
     */
    private Bitmap shown() {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.myimage)).getDrawable()).getBitmap();
    }

    @Test
    public void overlayIsStretchedAndWatermarked() {
        // Before the background work has run there is no merged picture, so save only shows the
        // mystatus7 toast.
        activity.findViewById(R.id.savepic).performClick();
        assertEquals(activity.getString(R.string.mystatus7), ShadowToast.getTextOfLatestToast());

        // Running the queued work builds the merged bitmap; a width of 200 shows that the 100 px
        // wide overlay was scaled up to the background's width.
        HostSupport.runBackground();
        Bitmap result = shown();
        assertEquals(200, result.getWidth());
        assertTrue(near(Color.BLUE, result.getPixel(15, 15), 40));
        assertTrue(near(Color.RED, result.getPixel(25, 25), 40));
        // The logo is 44 px square at the left of a box in the bottom-right corner, 5 px up.
        assertTrue(near(ICON_GREEN, result.getPixel(40, 70), 40));
        // A point above the logo's box keeps the background's red.
        assertTrue(near(Color.RED, result.getPixel(40, 30), 40));
    }

    @Test
    public void missingPictureLeavesNothingToSave() {
        // Paths to files that don't exist leave no picture even after the background work, so save
        // still gives only the mystatus7 toast.
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        Intent intent = new Intent().putExtra("imagebg", new File(dir, "missing-bg.jpg").getPath())
                .putExtra("imagest", new File(dir, "missing-st.png").getPath());
        activity = Robolectric.buildActivity(MyPhotoStatus.class, intent).setup().get();
        HostSupport.runBackground();
        activity.findViewById(R.id.savepic).performClick();
        assertEquals(activity.getString(R.string.mystatus7), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveWritesAJpegThroughTheMediaStore() {
        HostSupport.runBackground();
        activity.findViewById(R.id.savepic).performClick();
        // Exactly one file must appear, named with the Image_status- prefix and a .jpg suffix, and
        // it must decode as an image.
        String[] names = album.list();
        assertEquals(1, names.length);
        assertTrue(names[0].startsWith("Image_status-") && names[0].endsWith(".jpg"));
        assertNotNull(BitmapFactory.decodeFile(new File(album, names[0]).getPath()));
        // The success toast is mystatus8, a space, then the full path of the saved file.
        assertEquals(activity.getString(R.string.mystatus8) + " " + album + "/" + names[0],
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareSendsTheContentUri() {
        HostSupport.runBackground();
        activity.findViewById(R.id.share).performClick();
        // The second runBackground lets the share work finish before the started chooser is read.
        HostSupport.runBackground();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent in EXTRA_INTENT; its EXTRA_STREAM must be a MediaStore
        // content URI, while the file itself is written as Image_status-share.jpg in the album.
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString().startsWith("content://media/external/images/media/"));
        assertTrue(new File(album, "Image_status-share.jpg").length() > 0);
    }

    @Test
    public void rewardRemovesTheWatermark() {
        HostSupport.runBackground();
        View remove = activity.findViewById(R.id.removeWater);
        remove.performClick();
        // With no ad loaded, the click only shows no_source and leaves the button visible.
        HostSupport.idle();
        assertEquals(activity.getString(R.string.no_source), ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, remove.getVisibility());

        // simulateReward on the rewarded-ad instance delivers a reward; an empty anonymous
        // RewardItem is enough for it.
        MobileAds.getRewardedVideoAdInstance(activity).simulateReward(new RewardItem() {
        });
        HostSupport.runBackground();
        // After the rebuild the button is gone and the pixel that showed the logo is background
        // red again.
        assertEquals(View.GONE, remove.getVisibility());
        assertTrue(near(Color.RED, shown().getPixel(40, 70), 40));
    }
}
