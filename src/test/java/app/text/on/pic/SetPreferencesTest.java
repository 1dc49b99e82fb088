package app.text.on.pic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.widget.TextView;

import app.text.on.pic.newpopupmenu.MultiSelectListPreference;
import app.text.on.pic.service.SummaryEditTextPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetPreferencesTest {
    /**
     * These are the test application's default preferences, the same store the activity uses, so
     * tests can seed values and read back results.
     */
    private final SharedPreferences prefs =
            PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private SetPreferences activity;
    private PreferenceFragment fragment;

    private void open(String screen) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("preferences://" + screen));
        activity = Robolectric.buildActivity(SetPreferences.class, intent).setup().get();
        // Preferences are reached through this fragment, found in the activity's content
        // container.
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
    }

    private Preference click(String key) {
        Preference preference = fragment.findPreference(key);
        // performClick needs the owning screen; idling the main looper then runs whatever the
        // click posted.
        preference.performClick(fragment.getPreferenceScreen());
        shadowOf(Looper.getMainLooper()).idle();
        return preference;
    }

    @Test
    public void mainScreenOpensAboutBox() {
        open("activity1");
        // The activity1 screen has five top-level preferences.
        assertEquals(5, fragment.getPreferenceScreen().getPreferenceCount());
        click("about_app");
        assertTrue(ShadowDialog.getLatestDialog() instanceof AboutDialog);
        assertEquals(activity.getString(R.string.about1), shadowOf(ShadowDialog.getLatestDialog()).getTitle());
    }

    @Test
    public void languageChoiceResetsPositionAndEndsTheProcess() {
        open("activity1");
        // mId and pos are seeded with 4 and 9 so the check below can see them reset.
        prefs.edit().putInt("mId", 4).putInt("pos", 9).commit();
        ((ListPreference) fragment.findPreference("lang")).setValue("de");
        assertEquals("de", prefs.getString("lang", ""));
        // The sum is 0 when both values were set back to 0.
        assertEquals(0, prefs.getInt("mId", -1) + prefs.getInt("pos", -1));
        // A language change both finishes the activity and kills the process.
        assertTrue(activity.isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void restartWithoutDataKeepsTheScreen() {
        open("activity1");
        // setLocale starts an intent with no data. An activity built from that intent still shows
        // the five-item main screen.
        activity.setLocale("de");
        Intent refresh = shadowOf(activity).getNextStartedActivity();
        assertNull(refresh.getData());
        activity = Robolectric.buildActivity(SetPreferences.class, refresh).setup().get();
        fragment = (PreferenceFragment) activity.getFragmentManager().findFragmentById(R.id.content);
        assertEquals(5, fragment.getPreferenceScreen().getPreferenceCount());
    }

    @Test
    public void closedScreenNoLongerReacts() {
        ActivityController<SetPreferences> closed = Robolectric.buildActivity(SetPreferences.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("preferences://activity1"))).setup();
        // Once the activity is paused, stopped and destroyed, a later lang change no longer kills
        // the process.
        closed.pause().stop().destroy();
        prefs.edit().putString("lang", "de").commit();
        assertFalse(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void sortOrderResetsPosition() {
        open("activity1");
        prefs.edit().putInt("mId", 4).putInt("pos", 9).commit();
        ((ListPreference) fragment.findPreference("sortst")).setValue("1");
        assertEquals(0, prefs.getInt("mId", -1) + prefs.getInt("pos", -1));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void updateNeedsANetwork() {
        open("activity1");
        ((CheckBoxPreference) fragment.findPreference("update_db")).setChecked(true);
        assertTrue(activity.isFinishing());

        open("activity1");
        // With no active network, changing update_db shows the no-internet toast and leaves the
        // activity open.
        shadowOf((android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        ((CheckBoxPreference) fragment.findPreference("update_db")).setChecked(false);
        assertEquals(activity.getString(R.string.send_noinet), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void netsKeepTheCheckedValues() {
        open("activity1");
        MultiSelectListPreference nets = (MultiSelectListPreference) click("nets_checked");
        AlertDialog dialog = (AlertDialog) nets.getDialog();
        // Checking items 0 and 2 and pressing OK stores their values joined by a comma, here
        // mail,social.
        shadowOf(dialog).clickOnItem(0);
        shadowOf(dialog).clickOnItem(2);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("mail,social", prefs.getString("nets_checked", ""));

        dialog = (AlertDialog) ((MultiSelectListPreference) click("nets_checked")).getDialog();
        // Reopening the dialog restores the stored selection: item 2 is checked and item 1 is not.
        assertTrue(dialog.getListView().isItemChecked(2));
        assertFalse(dialog.getListView().isItemChecked(1));
    }

    @Test
    public void backupAsksForStorageAndExplainsADenial() {
        // The device's label for the storage permission.
        PermissionInfo storage = new PermissionInfo();
        storage.name = Manifest.permission.WRITE_EXTERNAL_STORAGE;
        storage.packageName = "android";
        storage.nonLocalizedLabel = "Storage";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPermissionInfo(storage);
        // Opening activity2 requests storage permission with request code 21.
        open("activity2");
        assertEquals(21, shadowOf(activity).getLastRequestedPermission().requestCode);
        // A denial shows an alert whose message must contain the label Storage and no leftover
        // $Permission$ placeholder.
        activity.onRequestPermissionsResult(21, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        String message = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertTrue(message, message.contains("Storage") && !message.contains("$Permission$"));

        ((CheckBoxPreference) fragment.findPreference("backup_db_sd_auto")).setChecked(true);
        ((CheckBoxPreference) fragment.findPreference("backup_db_drive_auto")).setChecked(true);
        // Turning on each automatic backup stores a positive timestamp under its own time key.
        assertTrue(prefs.getLong("time_sd_auto", 0) > 0 && prefs.getLong("time_drive_auto", 0) > 0);
    }

    @Test
    public void notificationsOpenTheAppNotificationSettings() {
        open("activity3");
        Preference updateTime = fragment.findPreference(SetPreferences.UPDATE_TIME);
        // Summaries are filled when the view is bound, so getView comes before reading the
        // summary, here Every 12 hours.
        updateTime.getView(null, null);
        assertEquals("Every 12 hours", updateTime.getSummary().toString());

        // A plain summary is kept, and a preference with no value yet shows @value as nothing.
        SummaryEditTextPreference days = new SummaryEditTextPreference(activity);
        days.setSummary("Remind @value days before");
        days.getView(null, null);
        // The empty value replaces @value, leaving the two spaces that surrounded it.
        assertEquals("Remind  days before", days.getSummary().toString());

        // The ringtone preference opens the system notification settings for this app's package.
        click("ringtone");
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, started.getAction());
        assertEquals(activity.getPackageName(), started.getStringExtra(Settings.EXTRA_APP_PACKAGE));
    }
}
