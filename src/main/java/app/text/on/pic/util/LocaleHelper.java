package app.text.on.pic.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * Gives a context whose configuration carries the language chosen in settings ("lang"). Absent
 * or "default" means Locale.getDefault(), which MyStatuses has already mapped.
 */
public class LocaleHelper {

    public static Context onAttach(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String lang = preferences.getString("lang", "default");
        Locale locale = lang.equals("default") ? Locale.getDefault() : new Locale(lang);
        Configuration config = new Configuration(context.getResources().getConfiguration());
        config.setLocale(locale);
        return context.createConfigurationContext(config);
    }
}
