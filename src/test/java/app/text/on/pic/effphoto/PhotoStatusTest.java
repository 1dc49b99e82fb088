/*
 * Exercises the PhotoStatus editor under Robolectric with native graphics. Each test opens the
 * activity with an intent, idles the main looper, and acts through view clicks, list-dialog rows,
 * RecyclerView rows and synthetic touch events on the MotionView. Results are read from the
 * temporary background file in the external cache, the selected entity's layer, started intents,
 * toasts and dialogs. Work queued in the background must be run through HostSupport before its
 * results are checked. The cases cover background setup and cropping, fill ratios, text editing,
 * styles returned from TextEditor, stickers, gestures, filters, saving, links and the rating
 * prompt.
 */
package app.text.on.pic.effphoto;

import static app.text.on.pic.HostSupport.near;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import app.text.on.pic.HostSupport;
import app.text.on.pic.R;
import app.text.on.pic.effphoto.cropimage.CropImage;
import app.text.on.pic.effphoto.entity.ImageEntity;
import app.text.on.pic.effphoto.entity.MotionEntity;
import app.text.on.pic.effphoto.entity.TextEntity;
import app.text.on.pic.effphoto.filters.PhotoFilter;
import app.text.on.pic.effphoto.viewmodel.Font;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoStatusTest {
    /**
     * Kept so the rating tests can pause and resume the same activity.
     */
    private ActivityController<PhotoStatus> controller;
    private PhotoStatus activity;
    private MotionView motionView;

    @Before
    public void setUp() {
        HostSupport.setUp();
    }

    /**
     * Each call builds a fresh activity and replaces the fields. Idling lets posted layout work
     * finish before the motion view is fetched.
     */
    private PhotoStatus open(Intent intent) {
        controller = Robolectric.buildActivity(PhotoStatus.class, intent).setup();
        activity = controller.get();
        HostSupport.idle();
        motionView = activity.findViewById(R.id.main_motion_view);
        return activity;
    }

    /** The side of the square background, as setBackgroundMotionView sized the views for it. */
    private int side() {
        return motionView.getLayoutParams().width;
    }

    /**
     * The background file the activity writes in its external cache, under the name
     * PhotoStatus.TEMP_FON.
     */
    private File temp() {
        return new File(activity.getExternalCacheDir(), PhotoStatus.TEMP_FON);
    }

    /**
     * The cast fails with ClassCastException if a sticker, not text, is selected.
     */
    private TextEntity text() {
        return (TextEntity) motionView.getSelectedEntity();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        HostSupport.idle();
    }

    /** Picks row i of the latest list dialog. */
    private void pick(int i) {
        // Idling afterwards lets the work posted by the row click finish.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(i);
        HostSupport.idle();
    }

    /**
     * A RecyclerView makes no view holders until it has been measured and laid out. So the list
     * gets a 2000 px wide box, at most 2000 px tall, before the row is looked up. A row outside
     * that height has no holder, and the lookup returns null.
     */
    private void tapRow(RecyclerView list, int position) {
        list.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 2000, list.getMeasuredHeight());
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        HostSupport.idle();
    }

    /**
     * Saves a PNG of the given size and colour in the app cache and returns its file.
     */
    private File picture(String name, int w, int h, int color) throws Exception {
        return HostSupport.save(HostSupport.picture(w, h, color, color, 0),
                new File(RuntimeEnvironment.getApplication().getCacheDir(), name), Bitmap.CompressFormat.PNG);
    }

    @Test
    public void opensWithAGradientAndTheStatus() {
        open(new Intent().putExtra("status", "Good morning"));
        // With no picture, the background is a square gradient. It is as wide as mainLin, no
        // taller than mainLin plus the edit panel, and its top-left and bottom-left pixels differ.
        Bitmap background = BitmapFactory.decodeFile(temp().getPath());
        View mainLin = activity.findViewById(R.id.mainLin);
        assertEquals(mainLin.getWidth(), side());
        assertTrue(side() <= mainLin.getHeight() + activity.findViewById(R.id.main_motion_text_entity_edit_panel).getHeight());
        assertEquals(side(), background.getWidth());
        assertEquals(side(), background.getHeight());
        assertTrue(background.getPixel(0, 0) != background.getPixel(0, side() - 1));
        assertEquals("Good morning", text().getLayer().getText());

        // Without a status extra the text is add_text; a plain-text ACTION_SEND supplies it
        // through EXTRA_TEXT.
        open(new Intent());
        assertEquals(activity.getString(R.string.add_text), text().getLayer().getText());
        open(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "Shared words"));
        assertEquals("Shared words", text().getLayer().getText());
    }

    @Test
    public void sharedImageGoesToTheCrop() throws Exception {
        // A shared image is copied to the temp file at its own size (still 50 px wide) and sent to
        // CropImage, with the square's side as both aspect values.
        File shared = picture("shared.png", 50, 30, Color.MAGENTA);
        open(new Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shared)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(temp().getPath(), crop.getStringExtra("image-path"));
        assertEquals(side(), crop.getIntExtra("aspectX", 0));
        assertEquals(side(), crop.getIntExtra("aspectY", 0));
        assertEquals(50, BitmapFactory.decodeFile(temp().getPath()).getWidth());
    }

    @Test
    public void newBackgroundComesThroughTheCrop() throws Exception {
        open(new Intent());
        click(R.id.btn_crop);
        // Row 1 of the source dialog starts a picker; its result is copied, still 400 px wide, and
        // handed to the crop.
        pick(1);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        File picked = picture("picked.png", 400, 200, Color.YELLOW);
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        Intent crop = shadowOf(activity).getNextStartedActivity();
        assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
        assertEquals(400, BitmapFactory.decodeFile(crop.getStringExtra("image-path")).getWidth());

        // The crop's image-path becomes the new background once the background work has run.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("image-path", picked.getPath()));
        HostSupport.runBackground();
        // A landscape picture keeps the square's width and takes its own ratio.
        assertEquals(side(), motionView.getLayoutParams().width);
        // For 400x200 the height is side * 200 / 400, half the side, e.g. 160 for a 320 px side;
        // the effects view shares the same layout params.
        assertEquals(side() * 200 / 400, motionView.getLayoutParams().height);
        assertEquals(motionView.getLayoutParams(), activity.findViewById(R.id.effectsview).getLayoutParams());

        click(R.id.btn_crop);
        // Row 0 starts the camera; RESULT_OK with no data sends the temp file straight to the
        // crop.
        pick(0);
        Intent camera = shadowOf(activity).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals(temp().getPath(), shadowOf(activity).getNextStartedActivity().getStringExtra("image-path"));
    }

    @Test
    public void fillTakesARatioThenAGradientOrAColour() {
        open(new Intent());
        click(R.id.fillcolor);
        AlertDialog ratios = ShadowAlertDialog.getLatestAlertDialog();
        // The fill button first offers five ratios; row 3 is 16:9, and row 0 of the following
        // dialog picks the gradient.
        assertEquals(5, ratios.getListView().getAdapter().getCount());
        assertEquals("16:9", ratios.getListView().getAdapter().getItem(3));
        pick(3);
        pick(0);
        int width = activity.findViewById(R.id.mainLin).getWidth();
        Bitmap gradient = BitmapFactory.decodeFile(temp().getPath());
        assertEquals(width, gradient.getWidth());
        // The gradient keeps mainLin's width and takes 9/16 of it as its height, e.g. 9 * 320 / 16
        // = 180.
        assertEquals(9 * width / 16, gradient.getHeight());

        click(R.id.fillcolor);
        pick(0);
        // Row 1 of the second dialog opens the colour picker; hue 240 is blue, so the saved fill
        // must be near Color.BLUE.
        pick(1);
        HostSupport.pickHue(240);
        Bitmap filled = BitmapFactory.decodeFile(temp().getPath());
        assertEquals(width, filled.getWidth());
        assertTrue(near(Color.BLUE, filled.getPixel(5, 5), 20));
    }

    @Test
    public void textIsEditedSizedAndFormatted() {
        open(new Intent());
        // Adding text selects the new entity, which starts with the add_text string.
        click(R.id.main_add_text);
        TextEntity added = text();
        assertEquals(activity.getString(R.string.add_text), added.getLayer().getText());

        click(R.id.text_entity_edit);
        android.app.Dialog edit = ShadowDialog.getLatestDialog();
        EditText field = edit.findViewById(R.id.statusSend);
        // The single character x is refused with the mystatus5 toast and the dialog stays open; a
        // longer text replaces the layer's text.
        field.setText("x");
        edit.findViewById(R.id.myButton).performClick();
        assertEquals(activity.getString(R.string.mystatus5), ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isShowing());
        field.setText("New words");
        edit.findViewById(R.id.myButton).performClick();
        assertEquals("New words", added.getLayer().getText());

        click(R.id.text_entity_font_size_increase);
        ((SeekBar) activity.findViewById(R.id.size_seek)).setProgress(50);
        assertEquals(0.087f, added.getLayer().getFont().getSize(), 0.0001f);

        click(R.id.text_entity_align);
        RecyclerView formats = activity.findViewById(R.id.rvFormatsView);
        assertEquals(View.VISIBLE, formats.getVisibility());
        // Row 0 sets normal alignment. Rows 3 and 4 together give bold italic, and tapping row 3
        // again leaves italic, so these rows toggle style flags. Rows 5 and 6 turn on underline
        // and upper case.
        tapRow(formats, 0);
        assertEquals(Layout.Alignment.ALIGN_NORMAL, added.getLayer().getAlign());
        tapRow(formats, 3);
        tapRow(formats, 4);
        assertEquals(Typeface.BOLD_ITALIC, added.getLayer().getBI());
        tapRow(formats, 3);
        assertEquals(Typeface.ITALIC, added.getLayer().getBI());
        tapRow(formats, 5);
        tapRow(formats, 6);
        assertTrue(added.getLayer().getUnder() && added.getLayer().getUpper());

        click(R.id.text_entity_font_change);
        // Row 4 of the font list is serif.
        pick(4);
        assertEquals("serif", added.getLayer().getFont().getTypeface());

        // Deleting clears the selection and hides the text edit panel.
        click(R.id.text_entity_del);
        assertNull(motionView.getSelectedEntity());
        assertEquals(View.GONE, activity.findViewById(R.id.main_motion_text_entity_edit_panel).getVisibility());
    }

    @Test
    public void styleComesBackFromTheStyleEditor() {
        open(new Intent().putExtra("status", "Styled"));
        // The colour button starts TextEditor with the current text and font. The returned style
        // is read from the default SharedPreferences, so the keys are written before the result is
        // delivered with no data.
        click(R.id.text_entity_color_change);
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(TextEditor.class.getName(), editor.getComponent().getClassName());
        assertEquals("Styled", editor.getStringExtra("status"));
        assertEquals("sans-serif", editor.getStringExtra("font"));
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("text_color", Color.YELLOW)
                .putInt("border_color", Color.BLUE).putInt("border_size", 4).putInt("shadow_color", Color.RED)
                .putInt("shadow_size", 3).putInt("shadowH", 12).putInt("shadowV", 12).commit();
        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, null);
        Font font = text().getLayer().getFont();
        assertEquals(Color.YELLOW, font.getColor());
        assertEquals(4, font.getBorderSize());
        assertEquals(12, font.getShadowH());

        // The layer keeps the whole shadow: red shows well below the text and its border.
        Bitmap overlay = motionView.getThumbnailImage();
        // Finds the lowest row holding opaque text or border colour and the lowest holding red
        // shadow. The 12 px vertical offset must put the shadow more than 6 rows lower.
        int textBottom = 0, shadowBottom = 0;
        for (int x = 0; x < overlay.getWidth(); x++) {
            for (int y = 0; y < overlay.getHeight(); y++) {
                int pixel = overlay.getPixel(x, y);
                if (Color.alpha(pixel) > 128 && (near(Color.YELLOW, pixel, 60) || near(Color.BLUE, pixel, 60))) textBottom = Math.max(textBottom, y);
                if (Color.alpha(pixel) > 16 && near(Color.RED, pixel, 60)) shadowBottom = Math.max(shadowBottom, y);
            }
        }
        assertTrue(shadowBottom > textBottom + 6);
    }

    @Test
    public void stickersAreAddedFlippedAndDeleted() {
        open(new Intent());
        click(R.id.main_add_sticker);
        // The sticker sheet is the first fragment; it lists 12 stickers, and tapping row 2 adds an
        // image entity and shows the image panel.
        StickerBSFragment sheet = (StickerBSFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView stickers = sheet.getView().findViewById(R.id.rvSticker);
        assertEquals(12, stickers.getAdapter().getItemCount());
        tapRow(stickers, 2);
        assertTrue(motionView.getSelectedEntity() instanceof ImageEntity);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_motion_image_entity_edit_panel).getVisibility());
        click(R.id.image_flip);
        assertTrue(motionView.getSelectedEntity().getLayer().isFlipped());
        click(R.id.image_entity_del);
        assertNull(motionView.getSelectedEntity());
    }

    /**
     * Sends a single-pointer event with the current uptime as both down and event time, then idles
     * so the gesture handling runs.
     */
    private void touch(int action, float x, float y) {
        long t = SystemClock.uptimeMillis();
        motionView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
        HostSupport.idle();
    }

    @Test
    public void longPressRotatesAndTapsSelect() {
        open(new Intent());
        MotionEntity entity = text();
        float x = entity.absoluteCenter().x, y = entity.absoluteCenter().y;
        // A tap at (2,2), away from the text, selects nothing. The looper is advanced past the
        // double-tap timeout so each tap cannot pair with the next.
        touch(MotionEvent.ACTION_DOWN, 2, 2);
        touch(MotionEvent.ACTION_UP, 2, 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertNull(motionView.getSelectedEntity());
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getDoubleTapTimeout() + 10));
        assertEquals(entity, motionView.getSelectedEntity());

        // Dragging 30 px right moves the entity's centre by the same 30 px.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + 30, y + 10);
        touch(MotionEvent.ACTION_UP, x + 30, y + 10);
        assertEquals(x + 30, entity.absoluteCenter().x, 1f);

        touch(MotionEvent.ACTION_DOWN, x + 30, y + 10);
        // Holding past the long-press timeout opens the rotation dialog. The bar is set to 90, and
        // plus, plus, minus adds a net 1, so OK leaves 91 degrees.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
        AlertDialog degrees = ShadowAlertDialog.getLatestAlertDialog();
        ((SeekBar) degrees.findViewById(R.id.editDeep)).setProgress(90);
        degrees.findViewById(R.id.plus).performClick();
        degrees.findViewById(R.id.plus).performClick();
        degrees.findViewById(R.id.minus).performClick();
        degrees.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSupport.idle();
        assertEquals(91f, entity.getLayer().getRotationInDegrees(), 0f);
    }

    /**
     * Builds a two-pointer event with ids 0 and 1, placed spread px left and right of (x, y) on
     * one horizontal line.
     */
    private void pinch(int action, float x, float y, float spread) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x - spread;
        at[1].x = x + spread;
        at[0].y = at[1].y = y;
        long t = SystemClock.uptimeMillis();
        motionView.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    @Test
    public void doubleTapEditsAndPinchScales() {
        open(new Intent());
        MotionEntity entity = text();
        float x = entity.absoluteCenter().x, y = entity.absoluteCenter().y;
        for (int i = 0; i < 2; i++) {
            touch(MotionEvent.ACTION_DOWN, x, y);
            touch(MotionEvent.ACTION_UP, x, y);
            shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue(ShadowDialog.getLatestDialog() instanceof PhotoStatus.TextEditDialog);

        // The first finger goes down at x - 100, then the second pointer joins with spread 100.
        // Widening the spread to 300 takes the finger distance from 200 to 600, which must scale
        // the layer above 1.3 while its centre stays at x.
        touch(MotionEvent.ACTION_DOWN, x - 100, y);
        pinch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x, y, 100);
        pinch(MotionEvent.ACTION_MOVE, x, y, 200);
        pinch(MotionEvent.ACTION_MOVE, x, y, 300);
        assertTrue("spreading the fingers scales up", entity.getLayer().getScale() > 1.3f);
        assertEquals(x, entity.absoluteCenter().x, 1f);
    }

    @Test
    public void filtersListEveryFilter() throws Exception {
        open(new Intent());
        click(R.id.photoeff2);
        RecyclerView filters = activity.findViewById(R.id.rvFilterView);
        // One row per PhotoFilter constant, in ordinal order; the chosen filter is read from the
        // private mCurrentEffect field by reflection.
        assertEquals(PhotoFilter.values().length, filters.getAdapter().getItemCount());
        tapRow(filters, PhotoFilter.SEPIA.ordinal());
        java.lang.reflect.Field current = PhotoStatus.class.getDeclaredField("mCurrentEffect");
        current.setAccessible(true);
        assertEquals(PhotoFilter.SEPIA, current.get(activity));
    }

    @Test
    public void seeResultSavesBothLayersAndOpensTheResult() {
        open(new Intent().putExtra("status", "Result"));
        // See result saves the background and a PNG overlay, then starts MyPhotoStatus with both
        // paths. The overlay is transparent at (1,1). More than 50 opaque, dark pixels inside the
        // text layer's rectangle show the default black text was drawn.
        click(R.id.see_result);
        HostSupport.runBackground();
        Intent result = shadowOf(activity).getNextStartedActivity();
        assertEquals(MyPhotoStatus.class.getName(), result.getComponent().getClassName());
        assertEquals(side(), BitmapFactory.decodeFile(result.getStringExtra("imagebg")).getWidth());
        Bitmap overlay = BitmapFactory.decodeFile(result.getStringExtra("imagest"));
        assertTrue(result.getStringExtra("imagest").endsWith(".png"));
        assertEquals(Color.TRANSPARENT, overlay.getPixel(1, 1));
        int textPixels = 0;
        for (int x = 0; x < overlay.getWidth(); x++)
            for (int y = 0; y < overlay.getHeight(); y++)
                if (Color.alpha(overlay.getPixel(x, y)) > 128 && near(Color.BLACK, overlay.getPixel(x, y), 60)
                        && text().pointInLayerRect(new PointF(x, y))) textPixels++;
        assertTrue(textPixels > 50);
    }

    @Test
    public void galleryAndLinksOpenTheirTargets() {
        open(new Intent());
        // The gallery button starts PhotoStatusView with mId set to CODE_TEXT_STYLE and finishes
        // this activity.
        click(R.id.view_images);
        Intent gallery = shadowOf(activity).getNextStartedActivity();
        assertEquals(PhotoStatusView.class.getName(), gallery.getComponent().getClassName());
        assertEquals(PhotoStatus.CODE_TEXT_STYLE, gallery.getIntExtra("mId", 0));
        assertTrue(activity.isFinishing());

        // A LINK extra is opened as given; a PACKAGE extra is turned into a store details URL
        // built from the package name.
        open(new Intent().putExtra("LINK", "https://example.com/a"));
        assertEquals("https://example.com/a", shadowOf(activity).getNextStartedActivity().getDataString());
        open(new Intent().putExtra("PACKAGE", "com.example.app"));
        assertEquals("https://play.google.com/store/apps/details?id=com.example.app",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }

    /**
     * Runs up to ten pause-resume cycles until a dialog appears, returning it or null if none
     * showed.
     */
    private AlertDialog resumeUntilRated() {
        for (int i = 0; i < 10 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) controller.pause().resume();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void ratingDialogShowsOnceTheCountIsReached() {
        open(new Intent());
        AlertDialog rate = resumeUntilRated();
        assertNotNull(rate);
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(5);
        // Five stars and OK open a page whose URL ends with the app's id; after that, no further
        // cycles bring the dialog back.
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSupport.idle();
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("id=app.text.on.pic"));
        ShadowAlertDialog.reset();
        assertNull(resumeUntilRated());
    }

    @Test
    public void ratingDialogLaterAndFewStars() {
        open(new Intent());
        AlertDialog rate = resumeUntilRated();
        // The negative button starts the count again, so one resume shows nothing. Two stars and
        // OK then start an ACTION_SENDTO intent rather than the store page.
        rate.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        HostSupport.idle();
        ShadowAlertDialog.reset();
        controller.pause().resume();
        assertNull("later starts the count again", ShadowAlertDialog.getLatestAlertDialog());
        rate = resumeUntilRated();
        ((RatingBar) rate.findViewById(R.id.rating_bar)).setRating(2);
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        HostSupport.idle();
        assertEquals(Intent.ACTION_SENDTO, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void neverKeepsTheRatingDialogAway() {
        open(new Intent());
        // The neutral button keeps the dialog from appearing in any later cycle.
        Button never = resumeUntilRated().getButton(DialogInterface.BUTTON_NEUTRAL);
        never.performClick();
        HostSupport.idle();
        ShadowAlertDialog.reset();
        assertNull(resumeUntilRated());
    }
}
