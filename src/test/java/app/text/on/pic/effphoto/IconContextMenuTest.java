/*
 * Builds a two-item icon menu on a plain activity and shows the dialog it creates. It then checks
 * the title, a row whose label comes from a string resource, and the icon-free recycled row. It
 * also checks which value reaches the click listener.
 */
package app.text.on.pic.effphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.widget.TextView;

import app.text.on.pic.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class IconContextMenuTest {

    @Test
    public void pickHandsTheActionTagOn() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        IconContextMenu menu = new IconContextMenu(activity, 0);
        menu.addItem(activity.getResources(), "Send", R.drawable.icon, null, 16, 7);
        menu.addItem(activity.getResources(), R.string.cancel, -1, null, 16, 9);
        // A one-element array lets the lambda store the picked value, because a captured local
        // must be effectively final.
        final int[] picked = {0};
        menu.setOnClickListener(menuId -> picked[0] = menuId);
        AlertDialog dialog = (AlertDialog) menu.createMenu("Pick one");
        dialog.show();

        ShadowAlertDialog shadow = shadowOf(dialog);
        assertEquals("Pick one", shadow.getTitle().toString());
        TextView first = (TextView) dialog.getListView().getAdapter().getView(0, null, dialog.getListView());
        // Passing the first row as convertView makes the adapter reuse it for the second item.
        TextView second = (TextView) dialog.getListView().getAdapter().getView(1, first, dialog.getListView());
        assertEquals("Cancel", second.getText().toString());
        // A row recycled from an item with an icon shows none for an item without one.
        assertNull(second.getCompoundDrawables()[0]);
        shadow.clickOnItem(1);
        // Row 1 is the item added with 9 as its last argument, so the listener receives 9 rather
        // than the position 1.
        assertEquals(9, picked[0]);
    }
}
