/*
 * Shows an about dialog with legal and info texts read from raw resources picked by the device
 * language, plus two buttons that open store pages. The constructor stores the context in a static
 * field that onCreate and the static readRawTextFile both read, so a dialog must be constructed
 * before readRawTextFile is called. onCreate reads each raw file into one string and renders the
 * info text as HTML with links. The rate button builds its address through getGooglePlayStoreUrl.
 */
package app.text.on.pic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class AboutDialog extends Dialog {

    /**
     * Static, so every instance shares it and it holds the context of the most recently
     * constructed dialog; readRawTextFile depends on it being set.
     */
    private static Context mContext;
    
	public AboutDialog(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.about);

		// legal text
		TextView tvLegalText = (TextView) this.findViewById(R.id.legal_text);
		// Only the language code is compared, so a region such as en-GB still matches "en"; any
		// language outside these six falls back to the unsuffixed raw resource.
		String local = Locale.getDefault().getLanguage();
		if("en".equals(local)){
			tvLegalText.setText(readRawTextFile(R.raw.legal_eng));
		} else if ("es".equals(local)){
			tvLegalText.setText(readRawTextFile(R.raw.legal_es));
		} else if ("de".equals(local)){
			tvLegalText.setText(readRawTextFile(R.raw.legal_de));
		} else if ("fr".equals(local)){
			tvLegalText.setText(readRawTextFile(R.raw.legal_fr));
		} else if ("it".equals(local)){
			tvLegalText.setText(readRawTextFile(R.raw.legal_it));
		} else if("pt".equals(local)) {
			tvLegalText.setText(readRawTextFile(R.raw.legal_pt));
		} else {
			tvLegalText.setText(readRawTextFile(R.raw.legal));
		}
		
		// info text
		TextView tvInfoText = (TextView)findViewById(R.id.info_text);
		
		if("en".equals(local)){
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info_eng)));
		} else if ("es".equals(local)){
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info_es)));
		} else if ("de".equals(local)){
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info_de)));
		} else if ("fr".equals(local)){
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info_fr)));
		} else if ("it".equals(local)){
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info_it)));
		} else if("pt".equals(local)) {
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info_pt)));
		} else {
			tvInfoText.setText(Html.fromHtml(readRawTextFile(R.raw.info)));
		}
		
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
			tvInfoText.setLinkTextColor(Color.BLUE);
		} else{
			tvInfoText.setLinkTextColor(Color.WHITE);
		}
		// Runs after the HTML text is set and marks the web addresses, email addresses, phone
		// numbers and map addresses found in that text as links.
		Linkify.addLinks(tvInfoText, Linkify.ALL);
		
		Button rateBut = (Button)findViewById(R.id.markapp);
		rateBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				String url = getGooglePlayStoreUrl(mContext, "com.statuses");
				Intent i = new Intent(Intent.ACTION_VIEW);  
		        i.setData(Uri.parse(url));  
		        mContext.startActivity(i);
			}
		});
		Button appsBut = (Button)findViewById(R.id.ourapps);
		appsBut.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=ExampleDeveloper"));                
                mContext.startActivity(intent);
			}
		});
	}

	
	// подстрока для ссылки на приложение в GooglePlayStore
	private String getGooglePlayStoreUrl(Context context, String pkgName)
    {
      PackageManager pkgManager = context.getPackageManager();
      Uri marketUri = Uri.parse("market://details?id=" + pkgName);

      Intent intent = new Intent(Intent.ACTION_VIEW).setData(marketUri);
      // resolveActivity returns null when no installed activity handles the market scheme; in that
      // case the same id is returned as a web store address instead.
      ResolveInfo resolveInfo = pkgManager.resolveActivity(intent, 0);

      // проверка наличия GooglePlayStore
      if (resolveInfo != null)
      {
        return "market://details?id=" + pkgName;

      }
      else
      {
        return "https://play.google.com/store/apps/details?id=" + pkgName;
      }
    }
	
	public static String readRawTextFile(int id) {
        // Reads line by line and joins the lines with no separator, so line breaks in the file are
        // dropped. An IOException while reading returns null instead of text, and a failure to
        // close the reader in finally is ignored.
        InputStream inputStream = mContext.getResources().openRawResource(id);

        InputStreamReader in = new InputStreamReader(inputStream);
        BufferedReader buf = new BufferedReader(in);
        String line;
        StringBuilder text = new StringBuilder();
        try {
            while ((line = buf.readLine()) != null) text.append(line);
        } catch (IOException e) {
            return null;
        } finally {
            try {
                buf.close();
            } catch (IOException e) {
            }
        }
        return text.toString();
    }
}
