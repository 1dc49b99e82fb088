/*
 * Drives the AdsMyApps activity under Robolectric to check three things: which list of promoted
 * apps it shows for the device language, how the ADID extra picks the first item, and how the
 * arrows cycle through the list. It also checks that tapping the body opens the shown app's store
 * page. Each test calls open, which sets the default locale and then builds the activity. The
 * title and count helpers then read that activity.
 */
package app.text.on.pic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class AdsMyAppsTest {
    private AdsMyApps activity;

    /**
     * The locale is set before buildActivity because the item list is chosen while the activity is
     * set up. Each call replaces the activity field that title and count read.
     */
    private AdsMyApps open(String lang, int adId) {
        Locale.setDefault(new Locale(lang));
        activity = Robolectric.buildActivity(AdsMyApps.class, new Intent().putExtra("ADID", adId)).setup().get();
        return activity;
    }

    private String title() {
        return ((TextView) activity.findViewById(R.id.appName)).getText().toString();
    }

    /** How many items the right arrow passes before it wraps to the first again. */
    private int count() {
        // Clicks right until the first title comes back, so with five items the fifth click wraps
        // and the result is 5. Two items with the same title would stop the count early.
        String first = title();
        int n = 0;
        do {
            activity.findViewById(R.id.right).performClick();
            n++;
        } while (!title().equals(first));
        return n;
    }

    @Test
    public void itemsFollowTheLanguage() {
        open("ru", 0);
        // Russian gives 8 items, English 5 and Japanese 2.
        assertEquals(8, count());
        open("en", 0);
        assertEquals(activity.getString(R.string.app_everifit), title());
        assertEquals(5, count());
        open("ja", 0);
        assertEquals(2, count());
    }

    @Test
    public void adIdPicksAnItemAndArrowsWrap() {
        // ADID 8 opens on fff, and one right click wraps to everifit, so fff is last and everifit
        // is first. Two left clicks from everifit then land on bdreminder, the item before fff.
        open("en", 8);
        assertEquals(activity.getString(R.string.app_fff), title());
        activity.findViewById(R.id.right).performClick();
        assertEquals(activity.getString(R.string.app_everifit), title());
        activity.findViewById(R.id.left).performClick();
        activity.findViewById(R.id.left).performClick();
        assertEquals(activity.getString(R.string.app_bdreminder), title());

        // An ADID with no matching item, here 42, starts on the first item.
        open("en", 42);
        assertEquals(activity.getString(R.string.app_everifit), title());
    }

    @Test
    public void bodyOpensTheShownAppsStorePage() {
        // With ADID 2 in English, tapping the body starts an activity whose data string is the
        // store details page for that app's package.
        open("en", 2);
        activity.findViewById(R.id.appbody).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=com.wordshow.en",
                shadowOf(activity).getNextStartedActivity().getDataString());
    }
}
