/*
 * Checks that ImageAndTextAdapter gives one row per string. In each row from getView, the text
 * view shows the string at that position and the image view shows the drawable whose resource id
 * sits at the same index of the typed array.
 */
package app.text.on.pic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.res.TypedArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ImageAndTextAdapterTest {

    @Test
    public void rowShowsItsStringAndIcon() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Two framework attributes give a typed array of two drawable ids, one for each string, so
        // index 1 pairs with "two".
        TypedArray icons = activity.obtainStyledAttributes(new int[]{
                android.R.attr.listChoiceIndicatorSingle, android.R.attr.listChoiceIndicatorMultiple});
        ImageAndTextAdapter adapter = new ImageAndTextAdapter(activity, R.layout.image_text_row,
                new String[]{"one", "two"}, icons);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(1, null, null);
        assertEquals("two", ((TextView) row.findViewById(R.id.option_text)).getText().toString());
        ImageView icon = row.findViewById(R.id.option_icon);
        // Robolectric's drawable shadow records the resource id it was created from, so the check
        // compares ids, not pixels.
        assertEquals(icons.getResourceId(1, 0), shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
