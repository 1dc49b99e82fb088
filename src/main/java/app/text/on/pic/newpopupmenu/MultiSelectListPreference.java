/*
 * Each time the dialog opens, its checkboxes are rebuilt from the stored string. Taps change only
 * the checked array, which is read back when the dialog closes with the positive button. The
 * chosen values keep entry-value order, not tap order. Because the stored string is split on
 * SEPARATOR, entry values must not contain a comma.
 */
package app.text.on.pic.newpopupmenu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.preference.ListPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A list preference whose dialog lets the user check several entries. The checked entry values
 * are handed to the change listener as a CharSequence[] and kept joined by SEPARATOR.
 */
public class MultiSelectListPreference extends ListPreference {
    public static final String SEPARATOR = ",";
    private boolean[] checked;

    public MultiSelectListPreference(Context context) {
        super(context);
    }

    public MultiSelectListPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The values kept now. */
    private List<String> getCheckedValues() {
        String value = getValue();
        // A null or empty value checks nothing; "a,c" gives [a, c].
        return TextUtils.isEmpty(value) ? new ArrayList<String>() : Arrays.asList(value.split(SEPARATOR));
    }

    @Override
    protected void onPrepareDialogBuilder(AlertDialog.Builder builder) {
        CharSequence[] values = getEntryValues();
        List<String> kept = getCheckedValues();
        checked = new boolean[values.length];
        // Each entry value is checked if it appears among the stored values; stored values that
        // match no entry are ignored.
        for (int i = 0; i < values.length; i++) checked[i] = kept.contains(values[i].toString());
        builder.setMultiChoiceItems(getEntries(), checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        // A negative result, or a dialog that was never prepared, leaves the stored value
        // unchanged.
        if (!positiveResult || checked == null) return;
        List<CharSequence> chosen = new ArrayList<>();
        CharSequence[] values = getEntryValues();
        for (int i = 0; i < values.length; i++) if (checked[i]) chosen.add(values[i]);
        CharSequence[] newValue = chosen.toArray(new CharSequence[0]);
        // The listener receives the array, not the joined string, and returning false keeps the
        // old value. For example, with entries a, b and c and boxes a and c checked, the listener
        // gets {"a", "c"} and the value becomes "a,c".
        if (callChangeListener(newValue)) setValue(TextUtils.join(SEPARATOR, newValue));
    }
}
