/*
 * Plain holder pairing a display label and icon with the intent they stand for.
 */
package app.text.on.pic.effphoto;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
    
    public CharSequence    title;
    public Drawable         icon;
    public Intent           appIntent;
}
