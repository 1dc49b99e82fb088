package app.text.on.pic;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * <h4>Image And Text Adapter</h4>
 * <p/>
 * {@link ArrayAdapter}
 */
public class ImageAndTextAdapter extends ArrayAdapter<String> {

    // Layout inflater
    private LayoutInflater mInflater;

    // Strings
    private String[] mStrings;

    // Icons
    private TypedArray mIcons;

    // Layout resource
    private int mViewResourceId;

    /**
     * Row i shows strings[i] with the icon at index i of icons, so both must be in the same order.
     * The layout must contain option_icon and option_text.
     */
    public ImageAndTextAdapter(Context context, int textViewResourceId, String[] strings, TypedArray icons) {
        super(context, textViewResourceId, strings);
        // Reference to layout inflater service (UI)
        this.mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Copy strings to mStrings
        this.mStrings = strings;
        // Copy icons to mIcons
        this.mIcons = icons;
        // Get resource id
        this.mViewResourceId = textViewResourceId;
    }

    @Override
    public int getCount() {
        return mStrings.length;
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public String getItem(int position) {
        return mStrings[position];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate new View
        final View rowView = mInflater.inflate(mViewResourceId, null);
        // Reference to icon view
        ImageView imageView = (ImageView) rowView.findViewById(R.id.option_icon);
        // Reference to text view
        TextView textView = (TextView) rowView.findViewById(R.id.option_text);
        // Sent text to text view
        textView.setText(mStrings[position]);
        // Sent icon to image view
        imageView.setImageDrawable(mIcons.getDrawable(position));
        return rowView;
    }
    
}
