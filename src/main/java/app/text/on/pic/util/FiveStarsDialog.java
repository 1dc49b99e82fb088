/*
 * The count and the off flag live in a private SharedPreferences file, so they last across
 * launches. Callers set the texts and star colour through the chained setters before showAfter,
 * because show reads them only when it builds the dialog. While the dialog is on, each showAfter
 * call raises the count and shows the dialog at the fifth call and at every later one, until a
 * button changes the state. All three buttons go through onClick, which reads the ratingBar that
 * show stored.
 */
package app.text.on.pic.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.utils.Utils;

/**
 * Asks for a rating once showAfter has been called SHOW_AFTER times. Four or five stars open
 * this app's store page, fewer an e-mail to the support address; later starts the count again,
 * and never or a rating turns the dialog off for good.
 */
public class FiveStarsDialog implements DialogInterface.OnClickListener {
    static final String PREFS = "five_stars_dialog";
    static final String KEY_COUNT = "count";
    static final String KEY_OFF = "off";
    static final int SHOW_AFTER = 5;

    private final Context context;
    private final String supportEmail;
    private final SharedPreferences prefs;
    private String rateText, positiveText, negativeText, neverText;
    private int starColor;
    private RatingBar ratingBar;

    public FiveStarsDialog(Context context, String supportEmail) {
        this.context = context;
        this.supportEmail = supportEmail;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FiveStarsDialog setRateText(String rateText) {
        this.rateText = rateText;
        return this;
    }

    public FiveStarsDialog setStarColor(int starColor) {
        this.starColor = starColor;
        return this;
    }

    public FiveStarsDialog setPositiveButtonText(String text) {
        positiveText = text;
        return this;
    }

    public FiveStarsDialog setNegativeButtonText(String text) {
        negativeText = text;
        return this;
    }

    public FiveStarsDialog setNeverButtonText(String text) {
        neverText = text;
        return this;
    }

    /** Counts this call and shows the dialog once the count reaches SHOW_AFTER, unless it is off. */
    public void showAfter() {
        if (prefs.getBoolean(KEY_OFF, false)) return;
        // A missing count reads as 0; for example, a stored 4 becomes 5, which reaches SHOW_AFTER.
        int count = prefs.getInt(KEY_COUNT, 0) + 1;
        prefs.edit().putInt(KEY_COUNT, count).apply();
        if (count >= SHOW_AFTER) show();
    }

    private void show() {
        View view = LayoutInflater.from(context).inflate(R.layout.five_stars, null);
        ((TextView) view.findViewById(R.id.rate_text)).setText(rateText);
        ratingBar = view.findViewById(R.id.rating_bar);
        // If setStarColor was never called, starColor is 0, a fully transparent tint.
        ratingBar.setProgressTintList(ColorStateList.valueOf(starColor));
        new AlertDialog.Builder(context).setView(view)
                .setPositiveButton(positiveText, this)
                .setNegativeButton(negativeText, this)
                .setNeutralButton(neverText, this)
                .show();
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            Intent intent;
            // A rating of 4.0 or more opens the store page; 3.5 or less goes to e-mail instead.
            if (ratingBar.getRating() >= 4) {
                intent = new Intent(Intent.ACTION_VIEW,
                        Uri.parse(Utils.getGooglePlayStoreUrl(context, context.getPackageName())));
            } else {
                // Opens a mailto intent to the support address, with the app name as the subject.
                intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + supportEmail))
                        .putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
            }
            context.startActivity(intent);
            // Set after either path, so a rating of any value turns the dialog off.
            prefs.edit().putBoolean(KEY_OFF, true).apply();
        } else if (which == DialogInterface.BUTTON_NEGATIVE) {
            // "Later" resets the count to 0, so five more showAfter calls are needed before the
            // dialog shows again.
            prefs.edit().putInt(KEY_COUNT, 0).apply();
        } else {
            // The neutral "never" button, and any other value of which, turns the dialog off.
            prefs.edit().putBoolean(KEY_OFF, true).apply();
        }
        dialog.dismiss();
    }
}
