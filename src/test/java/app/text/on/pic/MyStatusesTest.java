/*
 * Checks how the MyStatuses application picks its language at start. A saved "lang" preference
 * wins, the value "default" maps the device language to a supported one, and LocaleHelper.onAttach
 * applies the result to a context. startWith writes both inputs, runs onCreate, and checks that
 * the resource configuration matches Locale.getDefault.
 */
package app.text.on.pic;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.preference.PreferenceManager;

import org.robolectric.RuntimeEnvironment;

import app.text.on.pic.util.LocaleHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class MyStatusesTest {

    private String startWith(String savedLang, String deviceLang) {
        MyStatuses app = (MyStatuses) RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the value is stored before onCreate reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("lang", savedLang).commit();
        Locale.setDefault(new Locale(deviceLang));
        // The preference and default locale must both be set before this call; the returned
        // language is the default locale that onCreate leaves.
        app.onCreate();
        assertEquals(Locale.getDefault().getLanguage(),
                app.getResources().getConfiguration().getLocales().get(0).getLanguage());
        return Locale.getDefault().getLanguage();
    }

    @Test
    public void savedLanguageWinsOverDevice() {
        assertEquals("de", startWith("de", "fr"));
        Context attached = LocaleHelper.onAttach(RuntimeEnvironment.getApplication());
        assertEquals("de", attached.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void defaultMapsDeviceLanguage() {
        // With "default", Ukrainian becomes Russian, Japanese becomes English and Spanish stays
        // Spanish.
        assertEquals("ru", startWith("default", "uk"));
        assertEquals("en", startWith("default", "ja"));
        assertEquals("es", startWith("default", "es"));
    }

    @Test
    public void attachWithoutChoiceKeepsDefaultLocale() {
        // With no language saved in this test's fresh preferences, onAttach keeps the default
        // locale, here Italian.
        Locale.setDefault(new Locale("it"));
        Context attached = LocaleHelper.onAttach(RuntimeEnvironment.getApplication());
        assertEquals("it", attached.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }
}
