/*
 * Checks the notification category picker. Each test stores a category and a selection string in
 * the default preferences, starts the activity and works on the multi-choice dialog it shows. As
 * the tests show, row 1 stands for 101 and rows 2 to 5 stand for categories 1 to 4. A saved 0
 * checks row 0 and rows 2 to 5, and a saved -1 means the choice is the list in the selection
 * string.
 */
package app.text.on.pic.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.SparseBooleanArray;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class NotifyCatSelectTest {
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<NotifyCatSelect> controller;

    private AlertDialog open(int cat, String select) {
        // The values are stored before the activity is built, since the dialog's checked rows come
        // from them.
        prefs.edit().putInt(NotifyCatSelect.NOTIFY_THEME, cat)
                .putString(NotifyCatSelect.NOTIFY_THEME_SELECT, select).commit();
        controller = Robolectric.buildActivity(NotifyCatSelect.class).setup();
        // Each call takes the newest dialog, so repeated opens in one test check their own dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    /** The checked rows, as a string of their indexes. */
    private String checked(AlertDialog dialog) {
        SparseBooleanArray states = dialog.getListView().getCheckedItemPositions();
        StringBuilder out = new StringBuilder();
        // The indexes are joined without separators, so "24" means rows 2 and 4.
        for (int i = 0; i < dialog.getListView().getCount(); i++) if (states.get(i)) out.append(i);
        return out.toString();
    }

    private void ok(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs the work the click posted, so that the finishing check sees its effect.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void opensWithTheSavedChoiceChecked() {
        assertEquals("02345", checked(open(0, "0")));
        assertEquals("1", checked(open(101, "101")));
        assertEquals("3", checked(open(2, "2")));
        assertEquals("24", checked(open(-1, "1, 3")));
    }

    @Test
    public void okSavesOneCategory() {
        ok(open(2, "2"));
        assertEquals(2, prefs.getInt(NotifyCatSelect.NOTIFY_THEME, 0));
        assertEquals("2", prefs.getString(NotifyCatSelect.NOTIFY_THEME_SELECT, ""));
    }

    @Test
    public void okSavesAList() {
        AlertDialog dialog = open(2, "2");
        // With row 3 (category 2) already on, this adds row 5 (category 4). Two categories are
        // then saved as -1 with the list "2, 4".
        shadowOf(dialog).clickOnItem(5);
        ok(dialog);
        assertEquals(-1, prefs.getInt(NotifyCatSelect.NOTIFY_THEME, 0));
        assertEquals("2, 4", prefs.getString(NotifyCatSelect.NOTIFY_THEME_SELECT, ""));
    }

    @Test
    public void noneChosenSavesAll() {
        AlertDialog dialog = open(0, "0");
        // Clicking row 0 while it is on clears every row. OK with nothing checked then stores 0
        // and "0".
        shadowOf(dialog).clickOnItem(0);
        assertEquals("", checked(dialog));
        ok(dialog);
        assertEquals(0, prefs.getInt(NotifyCatSelect.NOTIFY_THEME, 5));
        assertEquals("0", prefs.getString(NotifyCatSelect.NOTIFY_THEME_SELECT, ""));
    }

    @Test
    public void cancelSavesNothing() {
        AlertDialog dialog = open(101, "101");
        shadowOf(dialog).clickOnItem(3);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        assertEquals(101, prefs.getInt(NotifyCatSelect.NOTIFY_THEME, 0));
        // The click on row 3 would have added category 2, so its absence shows that cancel stored
        // nothing.
        assertFalse(prefs.getString(NotifyCatSelect.NOTIFY_THEME_SELECT, "").contains("2"));
    }
}
