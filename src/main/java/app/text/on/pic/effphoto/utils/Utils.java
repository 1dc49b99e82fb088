package app.text.on.pic.effphoto.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.TypedValue;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /**
     * The store page of the package: market:// when a store app resolves it, else the https page.
     */
    public static String getGooglePlayStoreUrl(Context context, String pkgName) {
        Intent intent = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=" + pkgName));
        if (context.getPackageManager().resolveActivity(intent, 0) != null) {
            return "market://details?id=" + pkgName;
        }
        return "https://play.google.com/store/apps/details?id=" + pkgName;
    }

    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    /** Copies everything from in to out; neither is closed. */
    public static void copyStream(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
    }
}
