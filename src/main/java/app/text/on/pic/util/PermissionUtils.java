/*
 * Wraps Android runtime permission calls so that on API 22 and below every permission counts as
 * granted and requests are skipped. Whether a permission was already asked is kept as a boolean in
 * the default shared preferences, keyed by the permission string. shouldAskForPermission combines
 * that flag with the grant check and the rationale check. The flag is only set by
 * markedPermissionAsAsked, so callers must call it after requesting for the answer to change. Also
 * resolves permission labels and opens the app's system settings page.
 */
package app.text.on.pic.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;

public class PermissionUtils {

    public static boolean useRunTimePermissions() {
        // LOLLIPOP_MR1 is API 22, so this is true on API 23 (M) and later, where runtime
        // permissions exist.
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean hasPermission(Activity context, String permission) {
        // This guard is what keeps the M-only call below from running on older devices, despite
        // @TargetApi.
        if (useRunTimePermissions()) {
            int result = context.checkSelfPermission(permission);
            return result == PackageManager.PERMISSION_GRANTED;
        } else {
            // Below M, permissions are granted at install time, so this reports granted.
            return true;
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Activity context, String[] permissions, int requestCode) {
        // On older devices nothing is requested, so no permission result callback follows.
        if (useRunTimePermissions()) {
            context.requestPermissions(permissions, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static void requestPermissions(Fragment fragment, String[] permissions, int requestCode) {
        if (useRunTimePermissions()) {
            fragment.requestPermissions(permissions, requestCode);
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public static boolean shouldShowRational(Activity context, String permission) {
        if (useRunTimePermissions()) {
            return context.shouldShowRequestPermissionRationale(permission);
        }
        return false;
    }

    public static boolean shouldAskForPermission(Activity context, String permission) {
        // Example on API 23+ with the permission denied: never asked gives true; asked before
        // while the system reports no rationale gives false; asked before with a rationale gives
        // true.
        return useRunTimePermissions()
                && !hasPermission(context, permission)
                && (!hasAskedForPermission(context, permission) || PermissionUtils.shouldShowRational(context, permission));
    }

    public static boolean hasAskedForPermission(Activity context, String permission) {
        // Reads from the app-wide default preferences and falls back to false when the key is
        // absent.
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(permission, false);
    }

    public static void markedPermissionAsAsked(Activity context, String permission) {
        PreferenceManager.getDefaultSharedPreferences(context)
                .edit()
                .putBoolean(permission, true)
                .apply();
    }

    public static CharSequence getPermissionLabel(String permission, PackageManager packageManager) {
        try {
            // Returns null when the package manager does not know the permission name.
            return packageManager.getPermissionInfo(permission, 0).loadLabel(packageManager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void goToAppSettings(Activity activity) {
        // The package: URI points the settings screen at this app's own details page.
        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.getPackageName(), null));
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(intent);
    }
}
