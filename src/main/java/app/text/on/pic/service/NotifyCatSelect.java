/*
 * Shows a title-less activity whose only job is a multi-choice dialog of notification categories,
 * then saves the choice to default shared preferences and closes. CatSelect builds the dialog from
 * the stored int under NOTIFY_THEME and the comma list under NOTIFY_THEME_SELECT. The click
 * listener keeps the list rows, the selected array and the selectedItems list in step. The
 * positive button turns selectedItems into catpos before selectCat writes both keys back. Either
 * button finishes the activity, and the dialog cannot be dismissed any other way.
 */
package app.text.on.pic.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Window;

import app.text.on.pic.R;
import app.text.on.pic.util.LocaleHelper;

import java.util.ArrayList;

public class NotifyCatSelect extends Activity {
    /**
     * Index chosen on confirm: the single ticked row, row 0 when it heads the list, or -1 when
     * several rows are picked; selectCat reads it right after.
     */
    private int catpos = 0;
    public static final String NOTIFY_PREF = "notify_pref", TAG = null, NOTIFY_THEME = "notify_theme_", NOTIFY_THEME_SELECT = "notify_theme_select_";
    /**
     * Row indices currently ticked, in the order they were added; filled when the dialog opens,
     * edited by the click listener and read on confirm.
     */
    ArrayList<Integer> selectedItems;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Resources looked up later through getString and getResources come from the context that
        // LocaleHelper.onAttach returns.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.making_bar);
        CatSelect();
    }

    private void CatSelect() {
        final SharedPreferences sPref = PreferenceManager.getDefaultSharedPreferences(NotifyCatSelect.this);
        // The defaults give a first run cat 0, which ticks every row except row 1.
        int cat = sPref.getInt(NOTIFY_THEME, 0);
        String catName = sPref.getString(NOTIFY_THEME_SELECT, "1");
        final CharSequence[] items = getResources().getStringArray(
                R.array.widget_category);
        // Set the list of items
        selectedItems = new ArrayList<Integer>();
        final boolean[] selected = new boolean[items.length];
        // Spaces are stripped so that the ", " separator written by selectCat splits into bare
        // entries.
        String[] selectedCats = catName.replace(" ", "").split(",");
        for (int i = 0; i < items.length; i++) {
            // A negative cat means several categories were saved: each list entry is parsed as an
            // int and ticks the row one higher, so a stored "2, 4" ticks rows 3 and 5.
            if (cat < 0) {
                selected[i] = false;
                for (int q = 0; q < selectedCats.length; q++) {
                    if (i == Integer.parseInt(selectedCats[q]) + 1) {
                        selected[i] = true;
                        selectedItems.add(i);
                    }
                }
            }else {
                // cat 0 means every category: all rows are ticked except row 1, which the click
                // listener treats as an exclusive choice.
                if (cat == 0) {
                    if (i != 1) {
                        selected[i] = true;
                        selectedItems.add(i);
                    }else{
                        selected[i] = false;
                    }
                } else {
                    // Any other cat ticks only the row after it, e.g. cat 3 ticks row 4.
                    if (cat == i) {
                        selected[i + 1] = true;
                        selectedItems.add(i + 1);
                    } else if (i != cat + 1) {
                        selected[i] = false;
                    }
                }
            }
        }
        // The value 101 additionally ticks row 1.
        if(cat == 101){
            selected[1] = true;
            selectedItems.add(1);
           }
        AlertDialog dialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.dirs))
                .setMultiChoiceItems(items, selected,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which, boolean isChecked) {
                                // Row 0 acts as select-all: ticking it ticks every row except row
                                // 1 and rebuilds selectedItems from them; unticking it clears all
                                // other rows and leaves selectedItems empty.
                                if(which == 0){
                                   selectedItems.clear();
                                   if(isChecked){
                                       selectedItems.add(which);
                                       for(int i = 0; i < items.length; ++i){
                                           if(i != which & i != 1){
                                               ((AlertDialog) dialog)
                                                       .getListView()
                                                       .setItemChecked( i, true);
                                               selectedItems.add(i);
                                               selected[i] = true;
                                           }
                                       }
                                       ((AlertDialog) dialog).getListView().setItemChecked(1, false);
                                       selected[1] = false;
                                   }else {
                                       for(int i = 0; i < items.length; ++i){
                                           if (i != which) {
                                               ((AlertDialog) dialog)
                                                       .getListView()
                                                       .setItemChecked( i, false);
                                               selected[i] = false;
                                           }
                                       }
                                   }
                                }else if(which == 1){
                                    // Row 1 stands alone: any change to it clears every other row,
                                    // so afterwards selectedItems holds at most row 1.
                                    selectedItems.clear();
                                    for(int i = 0; i < items.length; ++i){
                                        if (i != which) {
                                            ((AlertDialog) dialog)
                                                    .getListView()
                                                    .setItemChecked( i, false);
                                            selected[i] = false;
                                        }
                                    }
                                    if (isChecked) {
                                        selectedItems.add(which);
                                    } else if (selectedItems.contains(which)) {
                                        selectedItems.remove(Integer.valueOf(which));
                                    }
                                }else{
                                    // Touching any other row first drops the first recorded entry
                                    // and unticks row 0, or row 1 if that is the one held, so
                                    // neither stays ticked beside a single pick.
                                    if(selectedItems.contains(0)){
                                        selectedItems.remove(0);
                                        ((AlertDialog) dialog)
                                                .getListView()
                                                .setItemChecked(0, false);
                                        selected[0] = false;
                                    }else if(selectedItems.contains(1)){
                                        selectedItems.remove(0);
                                        ((AlertDialog) dialog)
                                                .getListView()
                                                .setItemChecked(1, false);
                                        selected[1] = false;
                                    }
                                    if (isChecked) {
                                        selectedItems.add(which);
                                    } else if (selectedItems.contains(which)) {
                                        selectedItems.remove(Integer.valueOf(which));
                                    }
                                }
                            }
                        })
                .setCancelable(false)
                .setPositiveButton(R.string.yes,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Confirming with nothing ticked falls back to row 0.
                                if(selectedItems.size() == 0){
                                   selectedItems.add(0);
                                }
                                // E.g. [4] gives catpos 4, [0, 2, 3] gives 0, and [3, 5] gives -1.
                                if(selectedItems.size() == 1 || selectedItems.get(0) == 0){
                                    catpos = selectedItems.get(0);
                                }else if(selectedItems.size() > 1){
                                    catpos = -1;
                                }
                                // Preferences are written before finish, so they are saved even
                                // though the activity closes at once.
                                selectCat();
                                NotifyCatSelect.this.finish();
                            }
                        })
                .setNegativeButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                NotifyCatSelect.this.finish();
                            }
                        }).create();
        dialog.show();
    }
    private void selectCat() {
        // k stays "-1" for a multi-pick; otherwise it is the widget_cat entry at catpos, which
        // must parse as an int for putInt.
        String k = "-1";
        if (catpos >= 0) {
            k = getStringFromArray(R.array.widget_cat, catpos);
        }
            String catName = "";
            // catName joins the widget_cat entries of every ticked row with ", ", the form
            // CatSelect splits on when the dialog is reopened.
            if (selectedItems.size() == 1) {
                catName = getStringFromArray(R.array.widget_cat, selectedItems.get(0));
            }else{
                for(int i = 0; i < selectedItems.size(); i++) {
                    if (i == 0) {
                        catName = getStringFromArray(R.array.widget_cat, selectedItems.get(i));
                    }else{
                        catName = catName + ", " + getStringFromArray(R.array.widget_cat, selectedItems.get(i));
                    }
                }
            }
            SharedPreferences sPref = PreferenceManager
                    .getDefaultSharedPreferences(NotifyCatSelect.this);
            SharedPreferences.Editor ed = sPref.edit();
            ed.putInt(NOTIFY_THEME, Integer.parseInt(k));
            ed.putString(NOTIFY_THEME_SELECT, catName);
            // commit writes synchronously, so the values are stored before the activity finishes.
            ed.commit();
    }
    /**
     * Returns an empty string on any failure, such as an index past the array end, so callers
     * never see an exception.
     */
    private String getStringFromArray(int arrayId, int index) {
        String s = "";
        try {
            String[] catString = getResources().getStringArray(arrayId);
            s = catString[index];
        } catch (Exception ex) {
            s = "";
        }
        return s;
    }
}
