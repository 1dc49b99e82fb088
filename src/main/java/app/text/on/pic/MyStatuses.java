/*
 * Applies one app-wide language at startup. A saved "lang" preference wins; otherwise the device
 * language is reduced to one of seven supported codes. The chosen code is kept in lang, set as the
 * default locale and pushed into the base context's resources. onConfigurationChanged repeats
 * these steps with the stored code, so a system configuration change does not replace it.
 */
package app.text.on.pic;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.multidex.MultiDex;

import app.text.on.pic.util.LocaleHelper;

import java.util.Locale;

public class MyStatuses extends Application {

	private String lang;
	private Locale locale;
	private SharedPreferences preferences;

	@Override
	public void onCreate() {
		super.onCreate();
		
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN)
		{
			try
			{
				// Before Jelly Bean, this forces the AsyncTask class to load and initialize on the
				// thread running onCreate; any failure is swallowed.
				Class.forName("android.os.AsyncTask");
			}
			catch(Throwable ignore)
			{
				// ignored
			}
		}
		
		// объект для получения установленных настроек
		preferences = PreferenceManager.getDefaultSharedPreferences(MyStatuses.this);
		// получаем локаль, если не установлен выбор языка в настройках приложения - получаем метод по умолчанию
		lang = preferences.getString("lang", "default");
	
		// Example: a device language of "uk" becomes "ru", and "ja" becomes "en". A saved value
		// other than "default" is used unchanged.
		if(lang.equals("default")){
			lang = Locale.getDefault().getLanguage();
			if(lang.equals("ru") || lang.equals("uk")){ lang = "ru"; }
			else if(lang.equals("es")){ lang = "es"; }
			else if(lang.equals("de")){ lang = "de"; }
			else if(lang.equals("fr")){ lang = "fr"; }
			else if(lang.equals("it")){ lang = "it"; }
			else if(lang.equals("pt")){ lang = "pt"; }
			else{ lang = "en"; }
		}
		
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		// setLocale exists from API 17 on; older versions assign the public locale field instead.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			config.setLocale(locale);
        }else{
        	config.locale = locale;
        }
        Log.i("Lang change", "Locale="+locale);
        getBaseContext().getResources().updateConfiguration(config, null);	
	}
	
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(LocaleHelper.onAttach(base));
		// MultiDex.install runs after super.attachBaseContext because it needs the attached base
		// context.
		MultiDex.install(this);
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		
		locale = new Locale(lang);
		Locale.setDefault(locale);
		Configuration config = new Configuration();
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
			config.setLocale(locale);
        }else{
        	config.locale = locale;
        }
        getBaseContext().getResources().updateConfiguration(config, null);
	}
}
