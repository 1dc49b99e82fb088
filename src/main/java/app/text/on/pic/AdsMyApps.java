/*
 * Shows promoted apps one at a time, each with a title, an icon and a description. onCreate builds
 * the item list from the device language and picks a start position from the optional ADID extra.
 * It then wires three click areas: left and right step the shared position field with wraparound
 * and redraw through setAdBody, and the body maps the current item's id to a package name and
 * opens its store page. Every handler reads position as an index into mItems, so it has to stay
 * within the list.
 */
package app.text.on.pic;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.text.on.pic.newpopupmenu.AdsMyItem;
import app.text.on.pic.util.LocaleHelper;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AdsMyApps extends Activity {
	private static final String TABLE_MY = "mystatuses";
	private static final String TABLE_LOG = "statuslog"; // Логи последних статусов
	
	private static final String DB_MY = "mystatuses";
    static final String KEY_ACT = "act";
	static final String KEY_STATUS = "status";
	static final String KEY_PATH = "img_path"; // Image path
	static final String KEY_PHFLAG = "phflag";
	
	private static final int PICK_FROM_MIC = 3;
	private static final int REQUEST_CODE_INTERACTIVE_POST = 4;
	
	private static final int maxlength = 250;
	
	private EditText etStatus;
	
	String status;
	
	private String lang;
	
	private InterstitialAd interstitial;
	
	private List<AdsMyItem> mItems;
	private String mApp;
	String st2 = "";
	private int position = 0;
	
	private TextView appTitle, appDesc;
	private ImageView appIcon;
	
	private String TAG;
	
	String st1;
	
	ProgressDialog pdialog;
	TableLayout table;
	Handler handler;
	
	@Override
	protected void attachBaseContext(Context newBase) {
		// The base context passes through LocaleHelper.onAttach before the activity reads any
		// resources, so the getString calls below resolve against that context.
		super.attachBaseContext(LocaleHelper.onAttach(newBase));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		PreferenceManager.getDefaultSharedPreferences(AdsMyApps.this);
		setContentView(R.layout.adsmyapps);
		
		ImageView close = (ImageView)findViewById(R.id.close);
		close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				AdsMyApps.this.finish();
			}
		});
		
		// The list depends on this code. For "de" the ids are added in the order 1, 4, 6, 7, 8.
		// For "fr" only 6 and 7 are added, and every language gets those two, so the list is never
		// empty.
		lang = Locale.getDefault().getLanguage();
		mItems = new ArrayList<>();
		
		// Заполняем массив данных картинками и заголовками (название приложения, иконка приложения, описание приложения)
		
		if ("ru".equals(lang) || "en".equals(lang) || "es".equals(lang) || "de".equals(lang) || "pt".equals(lang)){
			
			mItems.add(new AdsMyItem(1, getString(R.string.app_everifit), R.drawable.everifit,
					getString(R.string.app_everifit_desc)));
		}
		if ("ru".equals(lang) || "en".equals(lang)) {
			mItems.add(new AdsMyItem(2, getString(R.string.app_quotes), R.drawable.quotes,
					getString(R.string.app_quotes_desc)));
		}
		if ("ru".equals(lang)) {
			
			mItems.add(new AdsMyItem(3, getString(R.string.app_proverbs), R.drawable.proverbs,
					getString(R.string.app_proverbs_desc)));
			
			mItems.add(new AdsMyItem(5, getString(R.string.app_znakosha), R.drawable.znakosha,
					getString(R.string.app_znakosha_desc)));
		}
		if ("ru".equals(lang) || "de".equals(lang)) {
			
			mItems.add(new AdsMyItem(4, getString(R.string.app_lovesms), R.drawable.lovesms,
					getString(R.string.app_lovesms_desc)));
		}
		
			mItems.add(new AdsMyItem(6, getString(R.string.app_qrscan), R.drawable.qrscan,
					getString(R.string.app_qrscan_desc)));
			
			mItems.add(new AdsMyItem(7, getString(R.string.app_bdreminder), R.drawable.bdrem,
					getString(R.string.app_bdreminder_desc)));
			
			if ("ru".equals(lang) || "en".equals(lang) || "es".equals(lang) || "de".equals(lang) || "pt".equals(lang)){
			
			mItems.add(new AdsMyItem(8, getString(R.string.app_fff), R.drawable.fff,
					getString(R.string.app_fff_desc)));
			}
		
		// An ADID of 0, or no extra at all, keeps position 0. Otherwise the loop turns the item id
		// into its index. If several items share the id, the last one wins, and an id that is not
		// in the list leaves position at 0. Example: with the "de" list, ADID 6 gives position 2.
		if(getIntent().getIntExtra("ADID", 0) != 0){
			int item = getIntent().getIntExtra("ADID", 0);
			int i = 0;
			for(AdsMyItem ads : mItems){
				if(ads.getItemId() == item){
					position = i;
				}
				i++;
			}
			// position must stay below mItems.size().
			if(mItems.size() < position+1){ position = 0;}
		}
		
		appTitle = (TextView)findViewById(R.id.appName);
		appDesc = (TextView)findViewById(R.id.appDescr);
		appIcon = (ImageView)findViewById(R.id.appIcon);
		
		setAdBody(position);
		
		RelativeLayout appbody = (RelativeLayout)findViewById(R.id.appbody);
		appbody.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				// Ids 2 and 4 choose a package by language, matching the languages that add those
				// items; each other id maps to one package.
				switch (mItems.get(position).getItemId()){
				case 1:
					mApp = "com.everifit.demo";
					break;
				case 2:
					if ("en".equals(lang))
					mApp = "com.wordshow.en";
					if ("ru".equals(lang))
					mApp = "com.wordshow";
					break;
				case 3:
					mApp = "com.proverbs.all";
					break;
				case 4:
					if ("de".equals(lang))
						mApp = "com.lovesmslist.de";
					if ("ru".equals(lang))
						mApp = "com.lovesmslist";
					break;
				case 5:
					mApp = "com.znakosha.ru";
					break;
				case 6:
					mApp = "com.meeks4.qrscanner";
					break;
				case 7:
					mApp = "my.birthdayreminder";
					break;
				case 8:
					mApp = "com.evados.fishing";
					break;
				}
				
				String url = getGooglePlayStoreUrl(mApp);
				Intent i = new Intent(Intent.ACTION_VIEW);  
		        i.setData(Uri.parse(url));  
		        startActivity(i);
				
			}
		});
		
		RelativeLayout left = (RelativeLayout)findViewById(R.id.left);
		left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stepping left from index 0 wraps to the last index; with five items, 0 becomes
				// 4.
				position--;
				if(position < 0){ position = mItems.size()-1;}
				setAdBody(position);
			}
		});
		RelativeLayout right = (RelativeLayout)findViewById(R.id.right);
		right.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Stepping right past the last index wraps to 0; with five items, 4 becomes 0.
				position++;
				if(mItems.size() == position){ position = 0;}
				setAdBody(position);
			}
		});
		
	}
	
	/**
	 * position is an index in mItems, not an item id.
	 */
	private void setAdBody(int position){
		// The item is read three times by index. onCreate and the left/right handlers keep
		// position within mItems, so these get calls stay in range.
		appTitle.setText(mItems.get(position).getTitle());
		appDesc.setText(mItems.get(position).getDesc());
		appIcon.setImageResource(mItems.get(position).getIcon());
	}
	
	/**
	 * Shows the message briefly, centered on the screen with no offset.
	 */
	private void createToast(final CharSequence message) {
		Toast toast = Toast.makeText(this, message,
				Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);

		toast.show();
	}

	/**
	 * Starts the given activity class with an explicit intent from this activity.
	 */
	private void showActivity(Class<?> classActivity) {
		Intent intent = new Intent(this, classActivity);
		startActivity(intent);
	}
	
	public String getGooglePlayStoreUrl(String pkgName)
	  {
	    PackageManager pkgManager = getApplicationContext().getPackageManager();
	    Uri marketUri = Uri.parse("market://details?id=" + pkgName);

	    Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
	    ResolveInfo resolveInfo = pkgManager.resolveActivity(intent, 0);

	
	    // A non-null result means some installed activity handles the market scheme, so the market
	    // address is used; otherwise the web store address for the same package is used.
	    if (resolveInfo != null)
	    {
	      return "market://details?id=" + pkgName;

	    }

	    else
	    {
	      return "https://play.google.com/store/apps/details?id=" + pkgName;
	    }
	  }
	
}
