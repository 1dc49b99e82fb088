/*
 * Robolectric tests for AboutDialog. Each test sets the default locale, starts a bare Activity,
 * shows the dialog on it, and then reads the dialog's text views or the intents its buttons start.
 * show stores each new activity in the field, so intent checks look at the most recent dialog's
 * activity. The texts test expects English and Spanish to get their own legal files, while
 * Japanese gets the base legal file and an info text in Russian.
 */
package app.text.on.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AboutDialogTest {
    private Activity activity;

    private AboutDialog show(String lang) {
        // Changes the JVM-wide default locale before the activity is built; the setting stays in
        // place after the test ends.
        Locale.setDefault(new Locale(lang));
        activity = Robolectric.setupActivity(Activity.class);
        AboutDialog dialog = new AboutDialog(activity);
        dialog.show();
        return dialog;
    }

    private static String text(AboutDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void textsFollowTheLanguage() {
        AboutDialog dialog = show("en");
        assertEquals(AboutDialog.readRawTextFile(R.raw.legal_eng), text(dialog, R.id.legal_text));
        assertTrue(text(dialog, R.id.info_text).startsWith("Text on pic puts your words"));
        // show("es") makes a new activity and dialog, while dialog still refers to the English one
        // checked above.
        assertEquals(AboutDialog.readRawTextFile(R.raw.legal_es), text(show("es"), R.id.legal_text));
        dialog = show("ja");
        assertEquals(AboutDialog.readRawTextFile(R.raw.legal), text(dialog, R.id.legal_text));
        assertTrue(text(dialog, R.id.info_text).startsWith("Text on pic помещает"));
    }

    @Test
    public void rateOpensTheStorePage() {
        AboutDialog dialog = show("en");
        // Nothing resolves the market URL yet, so the https page is expected.
        // getNextStartedActivity takes the next started intent off the shadow's queue.
        dialog.findViewById(R.id.markapp).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.statuses",
                shadowOf(activity).getNextStartedActivity().getDataString());

        ResolveInfo store = new ResolveInfo();
        store.activityInfo = new ActivityInfo();
        store.activityInfo.packageName = "com.android.vending";
        store.activityInfo.name = "Store";
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.statuses")), store);
        dialog.findViewById(R.id.markapp).performClick();
        assertEquals("market://details?id=com.statuses", shadowOf(activity).getNextStartedActivity().getDataString());

        dialog.findViewById(R.id.ourapps).performClick();
        // Only the developer-page path is checked, not the id that follows it.
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().contains("/store/apps/developer?id="));
    }
}
