/*
 * Checks the gallery grid (PhotoStatusView) and the full-screen viewer (FullScreenViewActivity)
 * over JPEGs written to the Robolectric media store under Pictures/Text_on_pic. setUp must run
 * first so the provider is registered before savePictures inserts rows. Pictures appear in
 * display-name order, and the position extra passed from the grid to the viewer indexes that
 * order. The grid's mId is passed on to the viewer unchanged. Deleting from the viewer finishes it
 * and reopens it at position 0 until no picture is left.
 */
package app.text.on.pic.effphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.GridView;

import androidx.viewpager.widget.ViewPager;

import app.text.on.pic.HostSupport;
import app.text.on.pic.R;
import app.text.on.pic.util.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.OutputStream;
import java.util.HashSet;
import java.util.Set;

/** The gallery grid and the full-screen viewer, over pictures saved in the media store. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Before
    public void setUp() {
        HostSupport.setUp();
    }

    /**
     * Each name gets a media store row under Pictures/Text_on_pic and a 60 by 40 green JPEG; a
     * corner size of 0 draws no square.
     */
    private static void savePictures(String... names) throws Exception {
        for (String name : names) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/Text_on_pic");
            Uri uri = RuntimeEnvironment.getApplication().getContentResolver()
                    .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            try (OutputStream out = RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(uri)) {
                HostSupport.picture(60, 40, Color.GREEN, Color.GREEN, 0).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
    }

    private static String name(Uri uri) {
        // Maps a content Uri back to its display name so tests can compare by name.
        return Utils.getNameFromURI(RuntimeEnvironment.getApplication(), uri);
    }

    @Test
    public void gridListsPicturesByNameAndOpensTheViewer() throws Exception {
        // The names are saved out of order to show the grid sorts them: a.jpg at 0 and c.jpg at 2.
        savePictures("b.jpg", "c.jpg", "a.jpg");
        PhotoStatusView gallery = Robolectric.buildActivity(PhotoStatusView.class,
                new Intent().putExtra("mId", 7)).setup().get();
        GridView grid = gallery.findViewById(R.id.grid_view);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals("a.jpg", name((Uri) grid.getAdapter().getItem(0)));
        assertEquals("c.jpg", name((Uri) grid.getAdapter().getItem(2)));
        // Tapping item 1 starts the viewer with position 1 and passes the grid's mId 7 along.
        grid.performItemClick(null, 1, 1);
        Intent viewer = shadowOf(gallery).getNextStartedActivity();
        assertEquals(FullScreenViewActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(1, viewer.getIntExtra("position", -1));
        assertEquals(7, viewer.getIntExtra("mId", -1));
    }

    @Test
    public void galleryReloadsWhenItComesBackAndSaysWhenEmpty() throws Exception {
        savePictures("a.jpg");
        ActivityController<PhotoStatusView> controller = Robolectric.buildActivity(PhotoStatusView.class).setup();
        PhotoStatusView gallery = controller.get();
        GridView grid = gallery.findViewById(R.id.grid_view);
        assertEquals(1, grid.getAdapter().getCount());
        assertEquals(View.GONE, gallery.findViewById(R.id.empty).getVisibility());
        Utils.deleteFileUsingDisplayName(gallery, "a.jpg");
        // After the only picture is deleted, pause and resume reload the grid, which empties it
        // and shows the empty view.
        controller.pause().resume();
        assertEquals(0, grid.getAdapter().getCount());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty).getVisibility());
        // The back view finishes the gallery.
        gallery.findViewById(R.id.back).performClick();
        assertTrue(gallery.isFinishing());
    }

    private FullScreenViewActivity viewer(int position) {
        // Each viewer gets mId 3 and its starting page as position.
        return Robolectric.buildActivity(FullScreenViewActivity.class,
                new Intent().putExtra("mId", 3).putExtra("position", position)).setup().get();
    }

    @Test
    public void viewerPagesAndStopsAtTheEnds() throws Exception {
        savePictures("a.jpg", "b.jpg", "c.jpg");
        FullScreenViewActivity activity = viewer(1);
        ViewPager pager = activity.findViewById(R.id.pager);
        // The pager opens on the given position, and that page's image view has a drawable.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((android.widget.ImageView) pager.findViewById(R.id.imgDisplay)).getDrawable() != null);
        activity.findViewById(R.id.next).performClick();
        // Next stops at the last page: from 1 the first tap reaches 2 and the second leaves it
        // there.
        activity.findViewById(R.id.next).performClick();
        assertEquals(2, pager.getCurrentItem());
        // Prev stops at the first page: three taps from 2 end at 0.
        for (int i = 0; i < 3; i++) activity.findViewById(R.id.prev).performClick();
        assertEquals(0, pager.getCurrentItem());
        // Random moves the pager: over 30 taps (each page a third of the time) it lands on more than one.
        Set<Integer> pages = new HashSet<>();
        for (int i = 0; i < 30; i++) {
            activity.findViewById(R.id.random).performClick();
            pages.add(pager.getCurrentItem());
        }
        // If choices were uniform, all 30 taps landing on one page would have odds of (1/3)^29, so
        // this check almost never fails by chance.
        assertTrue(pages.size() > 1);

        activity.findViewById(R.id.img_status).performClick();
        // The status button starts an intent that carries a send intent in EXTRA_INTENT. Its
        // stream Uri is the picture on the current page.
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(name((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)),
                new String[]{"a.jpg", "b.jpg", "c.jpg"}[pager.getCurrentItem()]);

        // Back finishes the viewer.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void contextMenuSendsAndDeletes() throws Exception {
        savePictures("a.jpg", "b.jpg", "c.jpg");
        FullScreenViewActivity activity = viewer(1);
        // IDM_SEND sends the picture on the current page, b.jpg at position 1.
        activity.onContextItemSelected(new RoboMenuItem(FullScreenViewActivity.IDM_SEND));
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("b.jpg", name((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)));

        // IDM_DEL removes the picture from the media store and the disk, finishes this viewer and
        // starts a new one at position 0, leaving two pictures.
        activity.onContextItemSelected(new RoboMenuItem(FullScreenViewActivity.IDM_DEL));
        assertTrue(activity.isFinishing());
        Intent reopened = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, reopened.getIntExtra("position", -1));
        assertEquals(2, Utils.getUriImgs(activity).size());
        assertFalse(new java.io.File(android.os.Environment.getExternalStoragePublicDirectory("Pictures"),
                "Text_on_pic/b.jpg").exists());

        activity = viewer(1);
        // Deleting position 1 of the remaining two again reopens at position 0.
        activity.onContextItemSelected(new RoboMenuItem(FullScreenViewActivity.IDM_DEL));
        assertEquals(0, shadowOf(activity).getNextStartedActivity().getIntExtra("position", -1));
        activity = viewer(0);
        // Deleting the last picture finishes without starting another viewer, and getUriImgs then
        // returns null rather than an empty list.
        activity.onContextItemSelected(new RoboMenuItem(FullScreenViewActivity.IDM_DEL));
        assertTrue(activity.isFinishing());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
        assertEquals(null, Utils.getUriImgs(activity));
    }
}
