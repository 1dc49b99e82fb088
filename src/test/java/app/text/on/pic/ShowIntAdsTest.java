/*
 * Checks the two rules ShowIntAds applies before showing ads. show_ads returns true on every fifth
 * call. displayInterstitial shows a loaded interstitial only when more than 600 seconds have
 * passed since the time stored under inter_ads_time in the default preferences. The test counts
 * onAdClosed calls to tell how many times the ad was shown.
 */
package app.text.on.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShowIntAdsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void everyFifthCallShowsAds() {
        // Two rounds show the cycle repeats: calls 1 to 4 return false and call 5 returns true,
        // then the same holds for calls 6 to 10.
        for (int round = 0; round < 2; round++) {
            for (int i = 1; i <= 4; i++) assertFalse(ShowIntAds.show_ads(context, 1));
            assertTrue(ShowIntAds.show_ads(context, 1));
        }
    }

    @Test
    public void interstitialWaitsTenMinutesAfterTheLastOne() {
        // A one-element array lets the anonymous listener raise a count that the test can read.
        final int[] closed = {0};
        InterstitialAd ad = new InterstitialAd(context);
        ad.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                closed[0]++;
            }
        });
        ShowIntAds.displayInterstitial(context, ad);
        assertEquals("nothing loaded, nothing shown", 0, closed[0]);

        // After a load, the first display shows the ad and stores the time it was shown.
        ad.simulateLoad();
        ShowIntAds.displayInterstitial(context, ad);
        assertEquals(1, closed[0]);
        long shownAt = PreferenceManager.getDefaultSharedPreferences(context).getLong("inter_ads_time", 0);
        assertTrue(shownAt > 0);

        // A second load right away is not shown, and the ad stays loaded for a later call.
        ad.simulateLoad();
        ShowIntAds.displayInterstitial(context, ad);
        assertEquals("within 600 s of the last ad", 1, closed[0]);
        assertTrue(ad.isLoaded());

        // Backdating the stored time by 601 s, just past the 600 s gap, lets the same loaded ad
        // show.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putLong("inter_ads_time", System.currentTimeMillis() - 601_000).commit();
        ShowIntAds.displayInterstitial(context, ad);
        assertEquals(2, closed[0]);
    }
}
