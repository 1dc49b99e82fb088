/*
 * Shows a list of image Uris full screen in a ViewPager, one inflated page per position. Each page
 * decodes its image through the content resolver when the pager instantiates it, then adds itself
 * to the container; destroyItem removes that same view. The constructor keeps the given list
 * itself, so remove() changes that list and the count the pager reads.
 */
package app.text.on.pic.effphoto.imageslider;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.text.on.pic.R;

import java.io.IOException;
import java.util.List;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	private List<Uri> _imageUris;
	private LayoutInflater inflater;

	public FullScreenImageAdapter(Activity activity,
                                  List<Uri> imageUris) {
		this._activity = activity;
		this._imageUris = imageUris;
	}

	@Override
	public int getCount() {
		return this._imageUris.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page object is the inflated root view itself, so an identity check is enough; the
		// cast requires that root to be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		inflater = (LayoutInflater) _activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		View viewLayout = inflater.inflate(R.layout.layout_fullscreen_image, container,
				false);
		final TouchImageView imgDisplay;

		imgDisplay = (TouchImageView) viewLayout.findViewById(R.id.imgDisplay);
		Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);


		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		Bitmap bitmap = null;
		try {

			// ImageDecoder exists from API 28 (P); older releases use
			// MediaStore.Images.Media.getBitmap instead.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				ImageDecoder.Source source = ImageDecoder.createSource(_activity.getContentResolver(), _imageUris.get(position));
				bitmap = ImageDecoder.decodeBitmap(source);
			} else {
				bitmap = MediaStore.Images.Media.getBitmap(_activity.getContentResolver(), _imageUris.get(position));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// If decoding threw IOException, bitmap is still null here and is passed to the view as
		// is.
		imgDisplay.setImageBitmap(bitmap);

		// close button click event
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping close on any page ends the whole hosting activity.
				_activity.finish();
			}
		});

		((ViewPager) container).addView(viewLayout);

		// Returning the root view lets isViewFromObject and destroyItem recognise this page later.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);

	}

	public void remove(int position) {
		// Later positions shift down by one.
		_imageUris.remove(position);

	}
}
