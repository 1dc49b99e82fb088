/*
 * Shows the images listed by Utils.getUriImgs full screen in a swipeable pager that opens at a
 * requested position. It has buttons to step forward, step back or jump to a random picture, and
 * to share or delete the picture on screen. The list of URIs is shared by the adapter and every
 * button handler, so all of them index it by the pager's current item. Deleting removes the file
 * and the adapter entry, then finishes and either closes or relaunches this activity at a
 * neighbouring position. Leaving goes through an interstitial ad that is loaded and shown only
 * after a 30-minute period, timed by a timestamp in shared preferences.
 */
package app.text.on.pic.effphoto;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.imageslider.FullScreenImageAdapter;
import app.text.on.pic.newpopupmenu.GoogleAdListener;
import app.text.on.pic.util.LocaleHelper;
import app.text.on.pic.util.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class FullScreenViewActivity extends Activity {

	private InterstitialAd interstitial;
	private String lang;
	private FullScreenImageAdapter adapter;
	private ViewPager viewPager;
	private List<Uri> imageUris = new ArrayList<Uri>();

	/**
	 * Minimum gap between interstitials, in seconds: 30 × 60 = 1800. It is compared against
	 * elapsed milliseconds divided by 1000.
	 */
	private int iTime = 30*60;
	private int mId;
	static final String KEY_STATUS = "status";
	static final String KEY_PATH = "img_path";
	/**
	 * Item ids for the menu built in onCreateContextMenu and dispatched in onContextItemSelected;
	 * the two must stay distinct.
	 */
	public static final int	IDM_SEND = 204;
    public static final int	IDM_DEL = 214;

	@Override
	protected void attachBaseContext(Context newBase) {
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}

	@SuppressLint("Recycle")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.onephotostatus);

		ImageView img_back = findViewById(R.id.back);
		img_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});

		// Initiate the Banner Advertisement
		AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.setAdListener(new GoogleAdListener(this, mAdView));
        mAdView.loadAd(adRequest);

        // Initiate the Interstitial Advertisement; closing it finishes this activity.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_publisher_id_inter_back));

        interstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                finish();
            }
        });

        // Loads only if the stored period has passed; on the very first run it only records the
        // start time.
        requestNewInterstitial();

        // Get the local language
		lang = Locale.getDefault().getLanguage();

		Bundle extras = getIntent().getExtras();
		// The launching intent must carry extras, since getExtras() is read directly;
		// showOneStatus passes mId and position through a bundle.
		mId = extras.getInt("mId");

		TextView count = findViewById(R.id.count);
		count.setVisibility(View.GONE);

		viewPager = findViewById(R.id.pager);
		// Index to open at, 0 when the caller gives none; it is applied only after the adapter is
		// attached.
		int position = getIntent().getIntExtra("position", 0);
		imageUris = Utils.getUriImgs(getApplicationContext());

		adapter = new FullScreenImageAdapter(FullScreenViewActivity.this, imageUris);
		viewPager.setAdapter(adapter);

		viewPager.setCurrentItem(position);

		final ImageView edit = findViewById(R.id.edit_menu);
		final ImageView share = findViewById(R.id.img_status);
		final ImageView context = findViewById(R.id.context_menu);

		// Registering lets openContextMenu on this view show the send/delete menu; the click
		// handler below opens it on a plain tap as well.
		this.registerForContextMenu(context);

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

			}
		});

		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");

				int currentPosition = viewPager.getCurrentItem();
				// Shares whichever picture the pager shows at tap time, not the one it opened on.
				Uri mUri = imageUris.get(currentPosition);
				shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
				startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_share2)));
			}
		});

		context.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				FullScreenViewActivity.this.openContextMenu(arg0);
			}
		});

		ImageView next = findViewById(R.id.next); //Next button
		next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int currentPosition = viewPager.getCurrentItem();
				int endPosition = imageUris.size()-1;
				// Clamps at the last index: with three pictures and the pager on index 2, it stays
				// on 2.
				if(currentPosition != endPosition){
					currentPosition = currentPosition + 1;
				}
	            viewPager.setCurrentItem(currentPosition);
			}
		});

		ImageView prev = findViewById(R.id.prev); //Prev button
		prev.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int currentPosition = viewPager.getCurrentItem();
				// Clamps at the first picture so the index never goes below 0.
				if(currentPosition != 0){
					currentPosition = currentPosition - 1;
				}
				viewPager.setCurrentItem(currentPosition);
			}
		});

		ImageView random = findViewById(R.id.random); //Random button
		random.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				int currentPosition = viewPager.getCurrentItem();
				int totalImg = imageUris.size();
				Random n = new Random();
				// Picks any index from 0 to size-1, possibly the current one; nextInt needs a
				// positive bound, so this relies on the list holding at least one picture.
				currentPosition = n.nextInt(totalImg);
	            viewPager.setCurrentItem(currentPosition); //Random button
			}
		});
	}

	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.add(0, IDM_SEND, 0, R.string.menu_send);
        menu.add(0, IDM_DEL, 0, R.string.menu_del);
	}
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
		// Read before the switch so both send and delete act on the picture currently shown.
		int currentPosition = viewPager.getCurrentItem();
		Uri mUri = imageUris.get(currentPosition);
        switch(item.getItemId()) {
        	case IDM_SEND: {
				Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
				startActivity(Intent.createChooser(shareIntent, getResources().getText(R.string.send_share2)));
				break;
        	}
        	case IDM_DEL: {
        		// A null URI skips deleting the file, but the entry is still dropped from the
        		// adapter.
        		if (mUri != null) {
					String mDisplayName = Utils.getNameFromURI(this, mUri);
					Utils.deleteFileUsingDisplayName(this, mDisplayName);
				}
				adapter.remove(currentPosition);
				adapter.notifyDataSetChanged();
				// Reopens on the preceding picture, clamped to 0: deleting index 3 reopens at 2,
				// and deleting index 0 reopens at 0, which is then the former index 1.
				int position = currentPosition - 1;
				if (position < 0) {
					position = 0;
				}
				// adapter.remove has already taken the picture out of imageUris, so this closes
				// without reopening only when no picture is left. Otherwise this instance finishes
				// and a fresh one reloads the list from Utils.getUriImgs.
				if (imageUris.size() <= 0) {
					finish();
				}
				else {
					finish();
					showOneStatus(mId, position);
				}
        		break;
        	}
        	default: {
        		super.onContextItemSelected(item);
        	}
        }
        if ("" !="") {
        	Toast toast = Toast.makeText(getApplicationContext(), "", Toast.LENGTH_SHORT);
        	toast.setGravity(Gravity.CENTER, 0, 0);
        	toast.show();
		}
		// Returns true for every item, marking the selection handled even for ids this menu does
		// not add.
		return true;
	}

	// Request a new interstitial once the period has passed
	private void requestNewInterstitial() {
		// The stored value is the time an interstitial was last shown; 0 means none yet, so the
		// current time is saved and diff becomes 0, deferring the first load by a full period.
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long start = System.currentTimeMillis();
		long count = preferences.getLong("inter_ads_back", 0);
		if (count == 0) {
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("inter_ads_back", start);
			editor.commit();
			count = start;
		}
		// With 1,000,000 ms stored and a current time of 2,900,000 ms, diff is 1900 s, which
		// reaches 1800 and triggers a load.
		long diff = (start - count) / 1000;
		if (diff >= iTime) {
			AdRequest adRequest = new AdRequest.Builder().build();
			interstitial.loadAd(adRequest);
		}
	}

	// Display the Interstitial ad when leaving this activity, otherwise finish
	public void displayInterstitial() {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
		long currentTime = System.currentTimeMillis();
		long first = preferences.getLong("inter_ads_back", 0);
		long diff = (currentTime - first) / 1000;
		boolean isLoaded = interstitial.isLoaded();
		// Needs both the elapsed period and a finished load; the ad's close listener then finishes
		// the activity, and the timestamp is reset so the next period starts now.
		if(diff >= iTime&isLoaded){
			interstitial.show();
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("inter_ads_back", currentTime);
			editor.commit();
		}
		else
			finish();
	}

	// If press back Button this activity
	@Override
	public void onBackPressed() {
		// Back is routed through the ad check instead of super, so the activity finishes either
		// there or when the ad closes.
		displayInterstitial();
	}

	private void showOneStatus(int mId, int position) {
		Bundle bundle = new Bundle();
		bundle.putInt("mId", mId);
		bundle.putInt("position", position);

		// Relaunches with the same mId so the new instance rebuilds its list from the current
		// images.
		Intent i = new Intent(this, FullScreenViewActivity.class);
		i.putExtras(bundle);

		startActivityForResult(i, 1);
	}
}
