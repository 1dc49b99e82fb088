/*
 * The first getInstance call creates the single instance from the application context, so no
 * activity context is held. The synchronized method keeps two threads from each building one.
 * getActivateService reads SetPreferences.ACTIVATE_SERVICE and returns true when the key was never
 * set.
 */
package app.text.on.pic.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import app.text.on.pic.SetPreferences;

/**
 * One per process: reads the notification settings from the default shared preferences.
 */
public class Preferences {
    private static Preferences instance;
    private final SharedPreferences prefs;

    private Preferences(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static synchronized Preferences getInstance(Context context) {
        if (instance == null) instance = new Preferences(context.getApplicationContext());
        return instance;
    }

    public boolean getActivateService() {
        return prefs.getBoolean(SetPreferences.ACTIVATE_SERVICE, true);
    }
}
