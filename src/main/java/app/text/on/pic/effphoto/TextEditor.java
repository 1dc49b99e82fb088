/*
 * Previews a short status text drawn over a cropped photo and lets the user tune the text, border
 * and shadow colors plus the border width, shadow blur and shadow offsets. onCreate reads the text
 * styling and crop rectangle from the launching intent, restores the color and size settings from
 * the default SharedPreferences, crops the decoded image and renders the first preview with
 * drawTextToBitmap. Each seek-bar move or color pick updates the matching field and re-renders the
 * whole preview from the cropped photo. Settings are written back to preferences when a drag ends
 * or a color is picked, and Save returns RESULT_OK with no data.
 */
package app.text.on.pic.effphoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.pickcolor.ColorPickerDialog;
import app.text.on.pic.effphoto.pickcolor.ColorPickerPanelView;
import app.text.on.pic.effphoto.utils.FontProvider;
import app.text.on.pic.util.LocaleHelper;

import java.nio.ShortBuffer;

public class TextEditor extends Activity implements
        TextView.OnEditorActionListener,
        android.view.View.OnClickListener,
        SeekBar.OnSeekBarChangeListener,
        ColorPickerDialog.OnColorChangedListener {

    private FontProvider fontProvider;
    private Typeface mFace = Typeface.DEFAULT;
    /**
     * Style constant passed to Typeface.create, such as Typeface.NORMAL or BOLD.
     */
    private int mTypeBI = 0;
    private boolean mTypeUN;
    private boolean mTypeUP;
    /**
     * Font size before scaling by screen density in drawTextToBitmap.
     */
    private float mSize = 24.0F;

    private ColorPickerPanelView colorText, colorBorder, colorShadow;
    private Button saveButton;
    private ImageView img;
    private ColorPickerDialog mDialog;
    private SeekBar shadowSBar, shadowHSBar, shadowVSBar, borderSBar;
    /**
     * Static, so every instance shares it; it is reassigned to the default preferences on each
     * onCreate.
     */
    private static SharedPreferences prefs;
    private int textColor = Color.BLACK;
    private int borderColor = Color.BLACK;
    private int shadowColor = Color.GRAY;
    /**
     * These four settings are static, so they are shared by all instances of the activity, and
     * each onCreate reloads them from preferences.
     */
    private static int borderSize;
    private static int shadowSize;
    private static int shadowH;
    private static int shadowV;

    private Bitmap photo;

    String status;
    /**
     * cropY/cropX is the aspect ratio of the preview box; onCreate lowers cropY to 134 when the
     * phflag extra is 1.
     */
    private int cropX = 550;
    private int cropY = 330;

    private int imgWidth;

    @Override
    protected void attachBaseContext(Context base) {
        // The base context is swapped for the one LocaleHelper.onAttach returns before the
        // activity is set up, so later resource lookups go through it.
        super.attachBaseContext(LocaleHelper.onAttach(base));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Percentage of the smaller screen side that the preview box takes: 90 on small or normal
        // screen layouts, 80 otherwise.
        float MIX = 80;

        boolean isSmall = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
        boolean isNormal = (getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL;

        isSmall |= isNormal;
        if (isSmall)
            MIX = 90;

        setContentView(R.layout.text_editor);

        fontProvider = new FontProvider(getResources());

        Intent intent = getIntent();
        status = intent.getStringExtra(TextEditor.KEY_STATUS);
        // Text longer than 30 characters is cut to its first 30 before it is drawn.
        if (status.length() > 30) {
            status = getShortString(status);
        }

        String fontName = intent.getStringExtra(TextEditor.KEY_mFACE);
        if (fontName == null)
            mFace = Typeface.DEFAULT;
        else
            mFace = fontProvider.getTypeface(fontName);

        mTypeBI = intent.getIntExtra(TextEditor.KEY_mTYBI, Typeface.NORMAL);
        mTypeUN = intent.getBooleanExtra(TextEditor.KEY_mTYUN, false);
        mTypeUP = intent.getBooleanExtra(TextEditor.KEY_mTYUP, false);
        mSize = intent.getIntExtra(TextEditor.KEY_mSIZE, 24);

        if (intent.getIntExtra(TextEditor.KEY_PHFLAG, 0) == 1) {
            cropY = 134;
        }

        DisplayMetrics dm = getApplicationContext().getResources().getDisplayMetrics();
        LinearLayout ll = (LinearLayout) findViewById(R.id.phstatus);

        int width = dm.widthPixels;
        int height = dm.heightPixels;

        int picWidth = width;
        if (picWidth > height)
            picWidth = height;

        // Example: picWidth 1080 and MIX 90 give cropw 972 and croph (330/550)*972 = 583; with
        // phflag set, (134/550)*972 truncates to 236.
        float factorHw = (float) cropY / (float) cropX;
        int croph = (int) (factorHw * ((float) picWidth * MIX / (float) 100));
        int cropw = (int) ((float) picWidth * MIX / (float) 100);

        ll.setLayoutParams(new LinearLayout.LayoutParams(cropw, croph));

        String fullPhotoPath = intent.getStringExtra("image");
        Bitmap intentBitmap = BitmapFactory.decodeFile(fullPhotoPath);

        // The points extra holds a y offset at index 1, a width at index 2 and a height at index
        // 3; index 0 is not read and the crop always starts at x 0.
        int[] bwh = null;
        bwh = intent.getIntArrayExtra("points");
        if (bwh[1] < 0)
            bwh[1] = 0;

        // If the rectangle would run past the bottom, the crop falls back to the full image height
        // from the top, keeping createBitmap inside the source.
        if (bwh[1] + bwh[3] > intentBitmap.getHeight()) {
            bwh[1] = 0;
            bwh[3] = intentBitmap.getHeight();
        }
        if (bwh[2] > intentBitmap.getWidth() || bwh[2] < 0)
            bwh[2] = intentBitmap.getWidth();

        if (bwh[3] > intentBitmap.getHeight() || bwh[3] < 0)
            bwh[3] = intentBitmap.getHeight();

        // Width and height are also capped at the preview box, so a 2000x1500 source with a
        // 972x583 box is cut to at most 972x583.
        if (bwh[2] > cropw)
            bwh[2] = cropw;

        if (bwh[3] > croph)
            bwh[3] = croph;

        photo = Bitmap.createBitmap(
                intentBitmap,
                0,
                bwh[1],
                bwh[2],
                bwh[3]
        );

        // Each setProgress below runs before its listener is attached, so restoring a value does
        // not call onProgressChanged while img is still unassigned.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);

        textColor = prefs.getInt("text_color", Color.BLACK);
        colorText = (ColorPickerPanelView) findViewById(R.id.text_color);
        colorText.setOnClickListener(this);
        colorText.setColor(textColor);

        borderColor = prefs.getInt("border_color", Color.BLACK);
        colorBorder = (ColorPickerPanelView) findViewById(R.id.border_color);
        colorBorder.setOnClickListener(this);
        colorBorder.setColor(borderColor);

        // The stored default is black, so the gray field initializer only applies until this line
        // runs.
        shadowColor = prefs.getInt("shadow_color", Color.BLACK);
        colorShadow = (ColorPickerPanelView) findViewById(R.id.shadow_color);
        colorShadow.setOnClickListener(this);
        colorShadow.setColor(shadowColor);

        borderSize = prefs.getInt("border_size", 0);
        borderSBar = (SeekBar) findViewById(R.id.border_seek);
        borderSBar.setProgress(borderSize);
        borderSBar.setOnSeekBarChangeListener(this);

        shadowSize = prefs.getInt("shadow_size", 0);
        shadowSBar = (SeekBar) findViewById(R.id.shadow_seek);
        shadowSBar.setProgress(shadowSize);
        shadowSBar.setOnSeekBarChangeListener(this);

        shadowH = prefs.getInt("shadowH", 0);
        shadowHSBar = (SeekBar) findViewById(R.id.hori_seek);
        // The shadow offset bars show the offset plus 25, because a SeekBar cannot go below 0 and
        // the shadow offsets can be negative; onProgressChanged takes the 25 off again.
        shadowHSBar.setProgress(shadowH + 25);
        shadowHSBar.setOnSeekBarChangeListener(this);

        shadowV = prefs.getInt("shadowV", 0);
        shadowVSBar = (SeekBar) findViewById(R.id.ver_seek);
        shadowVSBar.setProgress(shadowV + 25);
        shadowVSBar.setOnSeekBarChangeListener(this);

        saveButton = (Button) findViewById(R.id.save_btn);
        saveButton.setOnClickListener(this);

        Button cancelButton = (Button) findViewById(R.id.cancel_btn);
        cancelButton.setOnClickListener(this);

        img = (ImageView) findViewById(R.id.txt_img);
        // A MATCH_PARENT width is a negative constant rather than a size, so it is swapped for the
        // screen width in pixels.
        imgWidth = img.getLayoutParams().width;
        if (imgWidth == ViewGroup.LayoutParams.MATCH_PARENT)
            imgWidth = getResources().getDisplayMetrics().widthPixels;

        Bitmap refreshStat = drawTextToBitmap(this, photo, status);

        img.setImageBitmap(refreshStat);
        colorText.setOnClickListener(this);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    }

    /**
     * Bitmap handler
     */
    class Util {
        /**
         * Convert the pixels from BGR to RGB
         *
         * @param b      bitmap to be converted
         * @param width  width of the bitmap
         * @param height height of the bitmap
         */
        void bitmapBGRtoRGB(Bitmap b, int width, int height) {
            // The buffer holds one 16-bit value per pixel, so the bitmap must store two bytes per
            // pixel or the copy will not fit.
            int dim = width * height;
            short[] pixel = new short[dim];
            ShortBuffer sbuf = ShortBuffer.wrap(pixel);
            b.copyPixelsToBuffer(sbuf);

            for (int i = 0; i < pixel.length; ++i) {
                short rgb = pixel[i];
                // The low five bits move to the top, the middle six stay and the top five move to
                // the bottom; for example 0xF800 becomes 0x001F and 0x001F becomes 0xF800.
                short red = (short) (rgb & 0x1F);
                red <<= 11;     // BGR565 to RGB565
                short green = (short) (rgb & 0x7E0);
                green |= ((rgb & 0xF800) >> 11);
                rgb = (short) (red | green);
                pixel[i] = rgb;
            }
            // copyPixelsToBuffer leaves the position at the end; without the rewind the copy back
            // would start past the data.
            sbuf.rewind();
            b.copyPixelsFromBuffer(sbuf);
        }
    }

    /**
     * Returns the first 30 characters, or the string unchanged when it is shorter.
     */
    public String getShortString(String s) {
        String dummy = s;
        if (s.length() >= 30)
            dummy = s.substring(0, 30);

        return dummy;
    }

    /**
     * Renders the text centred on a transparent layer the size of b, then returns a new bitmap
     * with b drawn first and the layer on top; b itself is not changed.
     */
    public Bitmap drawTextToBitmap(Context gContext, Bitmap b, String gText) {

        Resources resources = gContext.getResources();

        float scale = resources.getDisplayMetrics().density;

        if (mTypeUP)
            gText = gText.toUpperCase();

        Bitmap bg = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);

        Typeface tf = Typeface.create(mFace, mTypeBI);
        Canvas canvas = new Canvas(bg);
        TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTypeface(tf);
        textPaint.setColor(textColor);

        // Size is scaled by density and truncated, so 24 at density 2.0 gives 48 pixels.
        textPaint.setTextSize((int) (mSize * scale));

        // Blur radius and x/y offsets come straight from the shared shadow settings, so negative
        // offsets push the shadow left or up.
        textPaint.setShadowLayer(shadowSize, shadowH, shadowV, shadowColor);
        // The underline flag is set when requested and XOR-cleared only when already set, so the
        // paint never gains an underline it was not asked for.
        if (mTypeUN)
            textPaint.setFlags(textPaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
        else if ((textPaint.getFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG)
            textPaint.setFlags(textPaint.getFlags() ^ Paint.UNDERLINE_TEXT_FLAG);

        TextPaint outlinePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        // The outline paint is only set up when a border is wanted; it strokes the same typeface
        // and size with a width of borderSize pixels.
        if (borderSize > 0) {
            outlinePaint.setAntiAlias(true);
            outlinePaint.setColor(borderColor);
            outlinePaint.setTextSize(mSize * scale);
            outlinePaint.setTypeface(tf);
            outlinePaint.setStyle(Paint.Style.STROKE);
            outlinePaint.setStrokeWidth(borderSize);

            if (mTypeUN)
                outlinePaint.setFlags(outlinePaint.getFlags() | Paint.UNDERLINE_TEXT_FLAG);
            else if ((outlinePaint.getFlags() & Paint.UNDERLINE_TEXT_FLAG) == Paint.UNDERLINE_TEXT_FLAG)
                outlinePaint.setFlags(outlinePaint.getFlags() ^ Paint.UNDERLINE_TEXT_FLAG);

            Rect outlineBounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

            outlinePaint.getTextBounds(gText, 0, gText.length(), outlineBounds);

        }

        Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
        textPaint.getTextBounds(gText, 0, gText.length(), bounds);

        // Wrapping width is the bitmap width minus 20, which with the x offset of 10 leaves a
        // 10-pixel margin on each side.
        StaticLayout staticLayout = new StaticLayout(gText, textPaint, canvas.getWidth() - 20, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);

        int textHeight = staticLayout.getHeight();

        canvas.save();

        int x = 10;
        // Centres the text block vertically, for example (330 - 100) / 2 = 115 for a 330-pixel
        // photo and a 100-pixel layout.
        int y = (bg.getHeight() - textHeight) / 2;
        canvas.translate(x, y);
        staticLayout.draw(canvas);

        if (borderSize > 0) {
            // The outline is laid out with the same width and alignment and drawn after the fill
            // under the same translation, so the stroke sits over the filled glyph edges.
            StaticLayout staticLayoutOutline = new StaticLayout(gText, outlinePaint, canvas.getWidth() - 20, Layout.Alignment.ALIGN_CENTER, 1.0F, 1.0F, false);
            staticLayoutOutline.draw(canvas);
        }

        // Restores the canvas to its state before the translate, balancing the earlier save.
        canvas.restore();

        Bitmap combination = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvasC = new Canvas(combination);
        canvasC.drawBitmap(b, new Matrix(), null);
        canvasC.drawBitmap(bg, new Matrix(), null);

        return combination;
    }


    @Override
    public void onClick(View v) {
        // The three color swatches open a picker keyed by name; save and cancel both close the
        // activity.
        switch (v.getId()) {
            case R.id.text_color:
                ColorDialog("text");
                break;
            case R.id.border_color:
                ColorDialog("border");
                break;
            case R.id.shadow_color:
                ColorDialog("shadow");
                break;
            case R.id.save_btn: {
                // No data is attached; Cancel just finishes, leaving the activity's default
                // RESULT_CANCELED.
                setResult(Activity.RESULT_OK);
                finish();
                break;
            }

            case R.id.cancel_btn: {
                finish();
                break;
            }
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (seekBar == borderSBar) {
            borderSize = progress;
            Bitmap refreshStat = drawTextToBitmap(this, photo, status);
            img.setImageBitmap(refreshStat);
        }

        if (seekBar == shadowSBar) {
            shadowSize = progress;
            Bitmap refreshStat = drawTextToBitmap(this, photo, status);
            img.setImageBitmap(refreshStat);
        }

        if (seekBar == shadowHSBar) {
            // Progress is shifted down by the same 25 added above, so the low end of the bar gives
            // a negative shadow offset.
            shadowH = progress - 25;
            Bitmap refreshStat = drawTextToBitmap(this, photo, status);
            img.setImageBitmap(refreshStat);
        }

        if (seekBar == shadowVSBar) {
            // Same shift as the horizontal offset: progress 0 gives -25 and progress 50 gives 25.
            shadowV = progress - 25;
            Bitmap refreshStat = drawTextToBitmap(this, photo, status);
            img.setImageBitmap(refreshStat);
        }
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }


    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (seekBar == borderSBar) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("border_size", borderSize);
            editor.commit();
        }

        if (seekBar == shadowSBar) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("shadow_size", shadowSize);
            editor.commit();
        }

        if (seekBar == shadowHSBar) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("shadowH", shadowH);
            editor.commit();
        }

        if (seekBar == shadowVSBar) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.putInt("shadowV", shadowV);
            editor.commit();
        }
    }

    /**
     * Any key other than shadow or border opens the picker on the text color; the return value is
     * always false and onClick does not use it.
     */
    private boolean ColorDialog(String key) {
        int start;

        if (key == "shadow") {
            start = shadowColor;
        } else if (key == "border") {
            start = borderColor;
        } else {
            start = textColor;
        }

        mDialog = new ColorPickerDialog(this, key, start);

        // The key is handed to the dialog so onColorChanged can tell which swatch the chosen color
        // belongs to.
        mDialog.setOnColorChangedListener(this, key);
        mDialog.setAlphaSliderVisible(true);
        mDialog.show();

        return false;
    }

    @Override
    public void onColorChanged(String key, int color) {
        SharedPreferences.Editor editor = prefs.edit();
        if (key == "shadow") {
            shadowColor = color;
            colorShadow.setColor(shadowColor);
            editor.putInt("shadow_color", shadowColor);
            editor.commit();
        } else if (key == "border") {
            borderColor = color;
            colorBorder.setColor(borderColor);
            editor.putInt("border_color", borderColor);
            editor.commit();
        } else {
            textColor = color;
            colorText.setColor(textColor);
            editor.putInt("text_color", textColor);
            editor.commit();
        }

        Bitmap refreshStat = drawTextToBitmap(this, photo, status);
        img.setImageBitmap(refreshStat);
    }

    // Key to get Text from intent
    static final String KEY_TEXT = "text";
    // Key to get Font from intent
    static final String KEY_mFACE = "font";
    // Key to get Regular, Italic, BOLD BOLDITALIC from intent
    static final String KEY_mTYBI = "typeBI";
    // Key to get uppercase from intent
    static final String KEY_mTYUP = "typeUP";
    // Key to get Underline from intent
    static final String KEY_mTYUN = "typeUN";
    // Key to get Size of Font from intent
    static final String KEY_mSIZE = "font_size";
    // Key to get the status text from intent
    static final String KEY_STATUS = "status";
    /**
     * Same text as the shadow and border keys that ColorDialog and onColorChanged compare against.
     */
    static final String KEY_BORDER = "border";
    static final String KEY_SHADOW = "shadow";
    // Key to get the crop height flag from intent
    static final String KEY_PHFLAG = "phflag";

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Returning false leaves any editor action to its default handling.
        return false;
    }
}
