/*
 * Lists font names in the platform's dialog row layout and draws each row in the typeface
 * FontProvider returns for that name.
 */
package app.text.on.pic.effphoto.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.text.on.pic.effphoto.utils.FontProvider;

import java.util.List;

/**
 * The rows of the font dialog, each name shown in its own typeface.
 */
public class FontsAdapter extends ArrayAdapter<String> {
    private final FontProvider fontProvider;

    public FontsAdapter(Context context, List<String> fonts, FontProvider fontProvider) {
        super(context, android.R.layout.select_dialog_item, fonts);
        this.fontProvider = fontProvider;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The platform layout is a single TextView, so ArrayAdapter's row, recycled or new, can be
        // cast and only its typeface changed.
        TextView row = (TextView) super.getView(position, convertView, parent);
        row.setTypeface(fontProvider.getTypeface(getItem(position)));
        return row;
    }
}
