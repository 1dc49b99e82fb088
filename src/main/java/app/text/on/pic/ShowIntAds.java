/*
 * Decides when interstitial ads may appear, and loads and shows them. show_ads counts calls in its
 * own "intads" preferences and answers true on every fifth call. displayInterstitial separately
 * limits showings to one per 600 seconds, using the default preferences. create_iads sets up and
 * loads the ad that displayInterstitial later shows if it is loaded.
 */
package app.text.on.pic;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class ShowIntAds 
{
   private static final int LAUNCHES_UNTIL_PROMPT = 5;
   private static final int DAYS_UNTIL_PROMPT = 0;
   public static boolean show_ads(Context mContext, int version) 
   {
      final SharedPreferences prefs = mContext.getSharedPreferences("intads", 0);
      final SharedPreferences.Editor editor = prefs.edit();
      long launch_count = prefs.getLong("intads_launch_count", 0);
      Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
      boolean resp=false;
      // Example: a stored count of 4 becomes 5, meets LAUNCHES_UNTIL_PROMPT, returns true and
      // stores 0; a stored 2 becomes 3, returns false and stores 3. With DAYS_UNTIL_PROMPT at 0,
      // the time test passes once the first-launch time is set.
      launch_count++;
      if (date_firstLaunch==0) 
      {
         date_firstLaunch = System.currentTimeMillis();
         editor.putLong("date_firstlaunch", date_firstLaunch);
      }
      if ((launch_count >= LAUNCHES_UNTIL_PROMPT) &&
      (System.currentTimeMillis() >= date_firstLaunch+(DAYS_UNTIL_PROMPT * (long) (24 * 60 * 60 * 1000)))) 
      {
         resp= true;
         editor.putLong("intads_launch_count", 0);
      } 
      else 
      {
         resp=false;
         editor.putLong("intads_launch_count", launch_count);
      }
      editor.commit();           
      return resp;
   }
	public static void create_iads(Context mContext, final InterstitialAd ad) {
      // The unit ID is set before the first load request is made.
      ad.setAdUnitId(mContext.getString(R.string.admob_publisher_id_inter));
		ad.setAdListener(new AdListener() {
			@Override
			public void onAdClosed() {
			}
		});
		requestNewInterstitial(ad);
	}
	private static void requestNewInterstitial(InterstitialAd ad) {
		AdRequest adRequest = new AdRequest.Builder()
				.build();
		ad.loadAd(adRequest);
	}
	public static void displayInterstitial(Context mContext, InterstitialAd ad) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);
		long last_ads_time = prefs.getLong("inter_ads_time", 0);
		long current_time= System.currentTimeMillis();
		// Seconds since the last showing; with nothing stored the last time is 0, so the first
		// loaded ad shows at once.
		long diff_secs = (current_time-last_ads_time)/1000;
		
		if ((diff_secs>=600) & ad.isLoaded()) {
			ad.show();
			SharedPreferences.Editor editor = prefs.edit();
			editor.putLong("inter_ads_time", current_time); 
			editor.commit();
	    }
	}
	
}
