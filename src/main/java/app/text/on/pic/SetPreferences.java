/*
 * Shows one of three preference screens, chosen by the launching intent's data URI, and reacts to
 * changes in the default shared preferences. onCreate sets the static xml_prefs and flag, then
 * either loads that XML straight into the activity or adds the nested PF fragment. PF reads the
 * same static fields because it is created without arguments. Both paths wire the same extra
 * listeners per flag: the about dialog and multi-select list on the main screen, and the ringtone
 * entry on the notification screen. The backup screen asks for storage write permission, and the
 * result drives a dialog.
 */
package app.text.on.pic;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.preference.RingtonePreference;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import app.text.on.pic.effphoto.PhotoStatus;
import app.text.on.pic.newpopupmenu.MultiSelectListPreference;
import app.text.on.pic.service.Preferences;
import app.text.on.pic.util.InternetChecker;
import app.text.on.pic.util.LocaleHelper;
import app.text.on.pic.util.PermissionUtils;

import java.util.Arrays;
import java.util.Locale;

public class SetPreferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
   /**
    * Public preference keys; only ACTIVATE_SERVICE and UPDATE_TIME are matched in
    * onSharedPreferenceChanged.
    */
   public static final String UPDATE_TIME = "updateTime";
   public static final String ACTIVATE_SERVICE = "activateService";
   public static final String VIBRATION_NOTIFICATION = "notificationWithVibration";
   public static final String SOUND_NOTIFICATION = "notificationWithSound";
   public static final String HIDE_NOTIFICATION = "hideNotificationAfterConfirmation";
   public static final String DAYS_BEFORE_REMINDER = "daysBeforeReminder";
   /**
    * Set in onCreate and used by the language branch and setLocale, so those rely on onCreate
    * having run in this process.
    */
   static SharedPreferences prefs;
   static PendingIntent intent;
   /**
    * Screen selector: 0 is main, 1 is backup and 2 is notification. Being static, it is shared
    * with PF and survives between launches in the same process.
    */
   static int flag;
   /**
    * Fragment form of the screen, used when getFragmentManager exists. It has no arguments, so it
    * takes the XML resource and screen selector from the activity's static fields, which must be
    * set before it is added.
    */
   @TargetApi(Build.VERSION_CODES.HONEYCOMB)
   public static class PF extends PreferenceFragment
   {
      @Override
      public void onCreate(final Bundle savedInstanceState)
      {
         super.onCreate(savedInstanceState);
         // The XML must be loaded before the findPreference lookups below, which return null for
         // keys this resource lacks.
         addPreferencesFromResource(xml_prefs);
         if (flag == 0) {
            Preference button = findPreference("about_app");
            button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
               public boolean onPreferenceClick(Preference arg0) {
                  AboutDialog aboutDialog = new AboutDialog(getActivity());
                  aboutDialog.setTitle(getString(R.string.about1));
                  aboutDialog.show();
                  return true;
               }
            });  		        
            MultiSelectListPreference listPref = (MultiSelectListPreference) findPreference("nets_checked");
            // The instanceof test is false for null, so a screen without "nets_checked" skips the
            // listener setup.
            if (listPref instanceof MultiSelectListPreference) {
               setMultiSelect(getActivity(), listPref);
            }
         }
         if (flag == 2) {
            // On API 26 and above, the "ringtone" entry opens the app's system notification
            // settings instead of a ringtone picker, which is why notify_pref_v26 declares it as a
            // PreferenceScreen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
               // For OS 8 and above
               final PreferenceScreen button = (PreferenceScreen) findPreference("ringtone");
               // The click opens the system notification settings page for this package; returning
               // true marks the click as handled.
               button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
                  public boolean onPreferenceClick(Preference arg0) {
                     Intent i = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                     i.putExtra(Settings.EXTRA_APP_PACKAGE, getActivity().getPackageName());
                     startActivity(i);
                     return true;
                  }
               });
            } else {
               RingtonePreference listRing = (RingtonePreference) findPreference("ringtone");
               if (listRing instanceof RingtonePreference) {
                  setRingtone(getActivity(), listRing);
               }
            }
         }
      }
   }
   /**
    * Default screen resource; onCreate replaces it when the URI matches, and PF reads it when
    * added.
    */
   private static int xml_prefs = R.xml.mainpref;
   @Override
   protected void attachBaseContext(Context newBase) {
      // Wraps the base context before any resources load, so the screen uses the language that
      // LocaleHelper applies.
      super.attachBaseContext(LocaleHelper.onAttach(newBase));
   }
   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);
      // Cached statically for the language handler and setLocale.
      prefs = PreferenceManager.getDefaultSharedPreferences(this);
      // The data URI picks the screen: activity1 is the main settings, activity2 the backup
      // settings, activity3 the notification settings. xml_prefs and flag are static, so an
      // unmatched or missing URI keeps the values from the previous launch.
      if ("preferences://activity1".equals(getIntent().getDataString())) {
         xml_prefs = R.xml.mainpref;
         flag = 0;
      }  
      if ("preferences://activity2".equals(getIntent().getDataString())) {
         xml_prefs = R.xml.backup_pref;
         flag = 1;
         // RC_WRITE_SD_PERM reaches onRequestPermissionsResult, which shows the denial dialog
         // unless the first result is granted.
         if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            PermissionUtils.requestPermissions(this,
            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PhotoStatus.RC_WRITE_SD_PERM);
         } 
      }  
      if ("preferences://activity3".equals(getIntent().getDataString())) {
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // For OS 8 and above
            xml_prefs = R.xml.notify_pref_v26;
         } else {
            // For older OS
            xml_prefs = R.xml.notify_pref;  
         } 
         flag = 2;   
      }      
      // Below Honeycomb there is no fragment support, so preferences are added directly to the
      // activity.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
         AddResourceApiLessThan11();
      } else {
         boolean methodMissing = false;
         // getMethod finds public methods, inherited ones included; if getFragmentManager is
         // absent, the activity falls back to the direct path.
         try {
            getClass().getMethod("getFragmentManager");
         } catch (NoSuchMethodException e) {
             methodMissing = true;
         }
         if (methodMissing) {
            AddResourceApiLessThan11();
          } else {
            // The layout is set before the fragment is placed into its R.id.content container; the
            // back image closes the screen.
            setContentView(R.layout.prefwindow);
            ImageView bb = (ImageView) findViewById(R.id.back);
            bb.setOnClickListener(new View.OnClickListener() {
               public void onClick(View v) {
                  finish();
               }
            });  		      
            AddResourceApi11AndGreater();
         } 
      }
      // Registered after the screen is built, so the listener fires for later edits; onDestroy
      // unregisters the same instance.
      PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(this);
   }
   @Override
   protected void onDestroy() {
      PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
      super.onDestroy();
   }
   /**
    * Direct path: loads the XML into the activity itself, then applies the same per-flag listener
    * setup as PF.
    */
   protected void AddResourceApiLessThan11()
   {
     addPreferencesFromResource(xml_prefs);          
     setContentView(R.layout.prefwindow);
     ImageView bb = (ImageView) findViewById(R.id.back);
     bb.setOnClickListener(new View.OnClickListener() {
        public void onClick(View v) {
           finish();
        }
     });  		    
     if (flag == 0) {
        Preference button = findPreference("about_app");
        button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
           public boolean onPreferenceClick(Preference arg0) {
              AboutDialog aboutDialog = new AboutDialog(getApplicationContext());
              aboutDialog.setTitle(getString(R.string.about1));
              aboutDialog.show();
              return true;
           }
        });  		        
        MultiSelectListPreference listPref = (MultiSelectListPreference) findPreference("nets_checked");
        if (listPref instanceof MultiSelectListPreference) {
           setMultiSelect(this, listPref);
        }
     }
     if (flag == 2) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
           // For OS 8 and above
           final PreferenceScreen button = (PreferenceScreen) findPreference("ringtone");
           button.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
              public boolean onPreferenceClick(Preference arg0) {
                 Intent i = new Intent(android.provider.Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                 i.putExtra(Settings.EXTRA_APP_PACKAGE, getPackageName());
                 startActivity(i);
                 return true;
              }
           });
        } else {
           // For older OS
           RingtonePreference listRing = (RingtonePreference) findPreference("ringtone");
           if (listRing instanceof RingtonePreference) {
              setRingtone(this, listRing);
           }
        }
     }
  }
  @TargetApi(Build.VERSION_CODES.HONEYCOMB)
  protected void AddResourceApi11AndGreater()
  {
    // replace() swaps out any fragment already in R.id.content, so a recreated activity still
    // holds a single PF there.
    FragmentManager mFragmentManager = getFragmentManager();
    FragmentTransaction mFragmentTransaction = mFragmentManager.beginTransaction();
    PF mPrefsFragment = new PF();
    mFragmentTransaction.replace(R.id.content, mPrefsFragment);
    mFragmentTransaction.commit();
  }
  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
     if (key.equals(ACTIVATE_SERVICE))
     {
        sharedPreferences.getBoolean(ACTIVATE_SERVICE, true);
     }
     else if (key.equals(UPDATE_TIME))
     {
        Preferences.getInstance(getApplicationContext()).getActivateService();
     }
     else if (key.equals("lang")) {
        // Rewrites "lang" (default "en") and resets "mId" and "pos" to 0. commit writes
        // synchronously, so the values are stored before the process is killed, and the next start
        // attaches contexts with the new language.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("lang", prefs.getString("lang", "en"));
        editor.putInt("mId", 0);
        editor.putInt("pos", 0);
        editor.commit();
        finish();
        android.os.Process.killProcess(android.os.Process.myPid());
     }
     else if (key.equals("sortst")) {
        // A new sort order resets the same "mId" and "pos" positions to 0.
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putInt("mId", 0);
        editor.putInt("pos", 0);
        editor.commit();
     }
     else if (key.equals("backup_db_sd_auto")) {
        // Toggling automatic SD backup records the toggle time in milliseconds under
        // "time_sd_auto"; the drive branch below does the same with "time_drive_auto".
        long time=System.currentTimeMillis();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong("time_sd_auto", time);
        editor.commit();        
     }
     else if (key.equals("backup_db_drive_auto")) {
        long time=System.currentTimeMillis();
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putLong("time_drive_auto", time);
        editor.commit();        
     }
     else if (key.equals("update_db")) {
        // With a connection the screen closes; without one a short, centred toast is shown and the
        // screen stays open.
        if (InternetChecker.check(this))
        {
           finish();
        }
        else
        {
           String msg = getString(R.string.send_noinet);
           Toast toast = Toast.makeText(getApplicationContext(),msg,Toast.LENGTH_SHORT);
           toast.setGravity(Gravity.CENTER, 0, 0);
           toast.show();
        }         
     }
  }
  /**
   * Applies lang to the current resources, saves it as "lang", then starts a fresh SetPreferences
   * and finishes this one. The new intent has no data URI, so the static screen choice from before
   * is kept.
   */
  public void setLocale(String lang) {
     SharedPreferences.Editor editor = prefs.edit();         
     Locale myLocale = new Locale(lang);
     Resources res = getResources();
     DisplayMetrics dm = res.getDisplayMetrics();
     Configuration conf = res.getConfiguration();
     conf.locale = myLocale;
     res.updateConfiguration(conf, dm);
     editor.putString("lang", lang);
     editor.commit();
     Intent refresh = new Intent(this, SetPreferences.class);
     startActivity(refresh);
     finish();
  }
  /**
   * Logs the key and attaches a listener that logs the new value, treating it as a CharSequence
   * array; returning true lets every change be stored.
   */
  public static void setMultiSelect(Context context, MultiSelectListPreference listPref) {
    Log.i("***", "MultiSelectListPreference " + listPref.getKey());
    listPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
       public boolean onPreferenceChange(Preference preference, Object newValue) {
          Log.i("***", "Changed " + newValue.toString());              
          CharSequence[] strings = (CharSequence[]) newValue;
          if (Arrays.asList(strings).contains("[]")) {
              Log.i("***", "Changed " + newValue.toString());
          }
          return true;
       }
    });
  }
  /**
   * Keeps the ringtone entry's summary set to the chosen ringtone's title. The listener updates it
   * on each change, falls back to the choose_ringtone text when the URI resolves to no ringtone,
   * and returns true so the value is saved.
   */
  public static void setRingtone(final Context context, final RingtonePreference ringPref) {
    Log.i("***", "RingtonePreference " + ringPref.getKey());
    ringPref.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
       public boolean onPreferenceChange(Preference preference, Object newValue) {
          Log.i("***", "Changed " + newValue.toString());              
          Ringtone r = RingtoneManager.getRingtone(context, Uri.parse((String) newValue));
          if (null == r) {
             ringPref.setSummary(context.getResources().getString(R.string.choose_ringtone));
          } else {
             ringPref.setSummary(r.getTitle(context));
          }
          return true;
       }
    });
    // Sets the initial summary from the stored value. With nothing stored, the choose_ringtone
    // text itself is parsed as the URI, and a null result only logs, leaving the XML summary.
    Ringtone r =
       RingtoneManager.getRingtone(context, Uri.parse(
          ringPref.getSharedPreferences().getString(ringPref.getKey(), 
             context.getResources().getString(R.string.choose_ringtone))));
    if (null == r) {
       Log.d("Debug", "ringtone is null");
    } else {
       ringPref.setSummary(r.getTitle(context));
    }
  }
  private static final String TAG = null;
  @Override
  @TargetApi(Build.VERSION_CODES.M)
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
     // A nonzero request code is passed to super, and a granted first result ends here after
     // logging. A denial, an empty result or request code 0 falls through to the dialog.
     if (requestCode != 0) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length != 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
           Log.v(TAG,"Permission: "+permissions[0]+ "was "+grantResults[0]);
           return;
        }
     }
     // The dialog cannot be cancelled, so the user must pick a button; the message replaces
     // "$Permission$" with the permission's label.
     CharSequence permName = PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE,
        getPackageManager());
     new AlertDialog.Builder(this)
     .setTitle(R.string.app_name)
     .setCancelable(false)
     .setMessage(
        getString(R.string.no_need_permission_F).replace("$Permission$", permName))
     .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {  
              // Accepting the denial closes the settings screen.
              finish();
           }
     })
     .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
           public void onClick(DialogInterface dialog, int which) {
              // When no rationale is to be shown, asking again would not bring up the system
              // prompt, so app settings are opened instead. Otherwise the request is repeated.
              if (!PermissionUtils.shouldShowRational(SetPreferences.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                 PermissionUtils.goToAppSettings(SetPreferences.this);
                 finish();
              } else {
                 // Checked again because the permission may have been granted elsewhere since the
                 // dialog opened.
                 if (!PermissionUtils.hasPermission(SetPreferences.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils.requestPermissions(SetPreferences.this,
                    new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, PhotoStatus.RC_WRITE_SD_PERM);
                 }                        
              }
           }
     })
     .show();
  }
}
