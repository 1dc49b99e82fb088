/*
 * Builds an AlertDialog-based menu whose rows are text lines with an optional left icon and a
 * per-row typeface and size. Callers add items to an internal adapter, register a listener, then
 * call createMenu. A tap looks up the tapped row and passes its action tag to the listener. Items
 * are expected to be added before the dialog is shown, as addItem does not notify the adapter.
 */
package app.text.on.pic.effphoto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class IconContextMenu implements DialogInterface.OnCancelListener, DialogInterface.OnDismissListener {
	
	/**
	 * Minimum row height passed to setMinHeight, which takes raw pixels, not dp.
	 */
	private static final int LIST_PREFERED_HEIGHT = 65;
	private IconMenuAdapter menuAdapter = null;
	private Activity parentActivity = null;
	private IconContextMenuOnClickListener clickHandler = null;

	/**
	 * Immutable row data; actionTag is what the click listener receives and what getItemId
	 * returns.
	 */
	protected class IconContextMenuItem {
		public final CharSequence text;
		public final String typefont;
		public final int size;
		public final Drawable image;
		public final int actionTag;

		public IconContextMenuItem(Resources res, CharSequence title,
				int imageRID, String typefont, int size, int actionTag) {
			this.typefont = typefont;
			this.size = size;
			this.text = title;
			// An imageRID of -1 means no icon; any other value must be a valid drawable resource.
			if (imageRID != -1)
				this.image = res.getDrawable(imageRID);
			else
				this.image = null;
			this.actionTag = actionTag;
		}

		public IconContextMenuItem(Resources res, int titleRID, int imageRID,
				String typefont, int size, int actionTag) {
			this.typefont = typefont;
			this.size = size;
			this.text = res.getString(titleRID);
			if (imageRID != -1)
				this.image = res.getDrawable(imageRID);
			else
				this.image = null;
			this.actionTag = actionTag;
		}
	}

	protected class IconMenuAdapter extends BaseAdapter {

		private Context context = null;
		private ArrayList<IconContextMenuItem> mItems = new ArrayList<>();

		public IconMenuAdapter(Context context) {
			this.context = context;
		}

		public void addItem(IconContextMenuItem item) {
			mItems.add(item);
		}

		@Override
		public int getCount() {
			return mItems.size();
		}

		@Override
		public Object getItem(int position) {
			return mItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return ((IconContextMenuItem) getItem(position)).actionTag;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			IconContextMenuItem item = (IconContextMenuItem) getItem(position);
			TextView v;
			Resources res = parentActivity.getResources();
			// Rows are built only when no recycled view is offered. Everything item-specific below
			// is reset on every call, because a recycled row still carries the previous item's
			// typeface, text and icon.
			if (convertView == null) {
				v = new TextView(context);
				v.setLayoutParams(new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
				// Horizontal padding of 15 dp is converted to pixels (30 px at density 2.0), while
				// the vertical 5 is in raw pixels.
				v.setPadding((int) toPixel(res, 15), 5,
						(int) toPixel(res, 15), 5);
				v.setGravity(Gravity.CENTER_VERTICAL);

				Resources.Theme theme = context.getTheme();
				TypedValue value = new TypedValue();
				// Keeps the TextView's default appearance if the theme lacks this attribute.
				if (theme.resolveAttribute(android.R.attr.textAppearanceLargeInverse, value, true))
					v.setTextAppearance(context, value.resourceId);

				v.setMinHeight(LIST_PREFERED_HEIGHT);
				v.setCompoundDrawablePadding((int) toPixel(res, 14));
			} else {
				v = (TextView) convertView;
			}

			// A null typefont means bold default; otherwise it is an asset path loaded on each
			// bind.
			if (item.typefont == null ) {
				v.setTypeface(Typeface.DEFAULT_BOLD);
			} else {
				v.setTypeface(Typeface.createFromAsset(context.getAssets(),
						item.typefont));
			}

			// setTextSize treats the item size as sp.
			v.setTextSize(item.size);
			v.setTextColor(Color.BLACK);
			v.setTag(item);
			v.setText(item.text);
			if (item.image != null) {
				// setCompoundDrawables uses the drawable's own bounds, so they are fixed at 64×64
				// pixels here; without bounds the icon would not draw.
				item.image.setBounds(0, 0, 64, 64);
				v.setCompoundDrawables(item.image, null, null, null);
			} else {
				v.setCompoundDrawables(null, null, null, null);
			}
			return v;
		}

		/**
		 * Converts dp to pixels with the display density, e.g. 14 dp at density 3.0 gives 42.
		 */
		private float toPixel(Resources res, int dp) {
			return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
					res.getDisplayMetrics());
		}
	}

	public IconContextMenu(Activity parent, int menuResourceID) {
		parentActivity = parent;
		menuAdapter = new IconMenuAdapter(parentActivity);
	}

	public void addItem(Resources res, CharSequence title, int imageRID,
			String typefont, int size, int actionTag) {
		menuAdapter.addItem(new IconContextMenuItem(res, title, imageRID,
				typefont, size, actionTag));
	}

	public void addItem(Resources res, int titleRID, int imageRID,
			String typefont, int size, int actionTag) {
		menuAdapter.addItem(new IconContextMenuItem(res, titleRID, imageRID,
				typefont, size, actionTag));
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		clickHandler = listener;
	}

	public Dialog createMenu(String menuItemName) {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				parentActivity);
		builder.setTitle(menuItemName);
		builder.setAdapter(menuAdapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int item) {
				IconContextMenuItem menuItem = (IconContextMenuItem) menuAdapter
						.getItem(item);
				// With no listener set, a tap only closes the dialog.
				if (clickHandler != null)
					clickHandler.onClick(menuItem.actionTag);
			}
		});
		builder.setInverseBackgroundForced(true);
		AlertDialog icm = builder.create();
		// This object handles both cancel and dismiss for every dialog it creates.
		icm.setOnCancelListener(this);
		icm.setOnDismissListener(this);
		return icm;
	}

	public interface IconContextMenuOnClickListener {
		void onClick(int menuId);
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling is turned into an explicit dismiss, which also reaches onDismiss.
		dialog.dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
