/*
 * Builds a status picture from two layers: a background bitmap held in photo and drawn by a
 * GLSurfaceView through Android media effects, and movable text and sticker entities drawn by a
 * MotionView laid over it at the same size. The background comes from a random gradient, a solid
 * colour, or a camera or gallery image that is copied to a cache file and sent through the
 * CropImage activity. processPhotoUpdate and setBackgroundMotionView fit both views to cropX by
 * cropY and raise mFileToLoad, so the GL thread re-uploads photo as a texture on its next frame.
 * Text style comes back from TextEditor through default shared preferences, and size, alignment
 * and font are changed in place on the selected TextEntity. photo must be non-null before
 * setBackgroundMotionView runs, and the first one is made in the runnable posted from onCreate.
 * The result button saves the background and the MotionView thumbnail on a worker thread and opens
 * MyPhotoStatus with both file paths.
 */
package app.text.on.pic.effphoto;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.net.Uri;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Layout;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.text.on.pic.R;
import app.text.on.pic.effphoto.adapter.FontsAdapter;
import app.text.on.pic.effphoto.cropimage.CropImage;
import app.text.on.pic.effphoto.cropimage.CropRatio;
import app.text.on.pic.effphoto.entity.ImageEntity;
import app.text.on.pic.effphoto.entity.MotionEntity;
import app.text.on.pic.effphoto.entity.TextEntity;
import app.text.on.pic.effphoto.filters.FilterListener;
import app.text.on.pic.effphoto.filters.FilterViewAdapter;
import app.text.on.pic.effphoto.filters.PhotoFilter;
import app.text.on.pic.effphoto.filters.RecyclListener;
import app.text.on.pic.effphoto.filters.RecyclViewAdapter;
import app.text.on.pic.effphoto.pickcolor.ColorPickerDialog;
import app.text.on.pic.effphoto.pickcolor.ColorRangePicker;
import app.text.on.pic.effphoto.utils.FontProvider;
import app.text.on.pic.effphoto.utils.GLToolbox;
import app.text.on.pic.effphoto.utils.TextureRenderer;
import app.text.on.pic.effphoto.utils.Utils;
import app.text.on.pic.effphoto.viewmodel.Font;
import app.text.on.pic.effphoto.viewmodel.Layer;
import app.text.on.pic.effphoto.viewmodel.TextLayer;
import app.text.on.pic.util.FiveStarsDialog;
import app.text.on.pic.util.InternetChecker;
import app.text.on.pic.util.LocaleHelper;
import app.text.on.pic.util.PermissionUtils;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.IntBuffer;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class PhotoStatus extends FragmentActivity
        implements TextEditorDialogFragment.OnTextLayerCallback,
        ColorPickerDialog.OnColorChangedListener,
        SeekBar.OnSeekBarChangeListener,
        FilterListener, RecyclListener, EmojiBSFragment.EmojiListener,
        StickerBSFragment.StickerListener,
        GLSurfaceView.Renderer {
    /**
     * These two values are both the mode handed to RecyclViewAdapter and the pos value that comes
     * back through onRecyclSelected, so a pick can be told apart as a sticker or a text format
     * command.
     */
    public static final int STICKER = 101, TXTFORMAT = 102;
    public static final String TEMP_FON = "tempFon.jpg";
    /**
     * Request code for the CropImage activity; its result carries the cropped file path in the
     * "image-path" extra.
     */
    public static final int CODE_CROP_IMAGE = 4;
    public static final int CODE_TEXT_STYLE = 12;
    /**
     * Used as the log tag for every Log call in this class.
     */
    private static final String TAG = null;
    public static final int RC_WRITE_SD_PERM = 21;
    /**
     * Request codes matched by the switch in onActivityResult; camera results go to the crop step,
     * gallery results are copied to the temp file first.
     */
    private static final int PICK_FROM_CAMERA = 1;
    private static final int CROP_FROM_CAMERA = 2;
    private static final int PICK_FROM_FILE = 3;
    public static final String KEY_IADS = "iads";
    public static final int BACKGROUND = 100;
    /**
     * Pixel size of the background area, shared statically. The GL view and the MotionView both
     * get exactly this size as layout params, and it is recomputed by the posted runnable in
     * onCreate, the background button, the aspect ratio dialog and setBackgroundMotionView.
     */
    public static int cropX = 700;
    public static int cropY = 420;
    static final String KEY_STATUS = "status";
    static final String KEY_BORDER = "border";
    static final String KEY_FILL = "fill";
    /**
     * Aspect passed to CropImage. It holds a small ratio after the aspect dialog, but pixel sizes
     * after the background button or setBackgroundMotionView copy cropX and cropY into it.
     */
    static int aspectX = 3;
    static int aspectY = 5;
    /**
     * Style values read from shared preferences in onActivityResult and then written onto the
     * selected text entity's Font.
     */
    private static int shadowSize;
    private static int borderSize;
    private static int shadowH;
    private static int shadowV;
    private boolean pback = false;
    private String status = "";


    private ProgressDialog pDialog;
    private Bitmap photo;
    private ColorPickerDialog mDialog;

    private boolean iads;
    private InterstitialAd interstitial;
    private SeekBar sizeSBar;

    /**
     * Current picker colours. textcolor, bordcolor and backcolor seed the initial colour of
     * ColorDialog, and bordcolor is also the border colour given to every new text layer.
     */
    private int textcolor = 0xff000000;
    private int bordcolor = 0;
    private int shadowcolor = 0xff000000;
    private int backcolor = 0xffffffff;
    /**
     * Height of the main layout, captured once after the first layout pass; portrait crops use it
     * minus 100dp as their height.
     */
    int mainHeight;
    private Uri mImageCaptureUri;
    private String imgPath = Environment.getExternalStorageDirectory().toString() + "/Statusesinfo/photos/";
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Two GL texture names: index 0 holds the uploaded photo, index 1 receives the effect output.
     */
    private int[] mTextures = new int[2];
    private EffectContext mEffectContext;
    private Effect mEffect;
    private TextureRenderer mTexRenderer = new TextureRenderer();
    /**
     * False until the first onDrawFrame has made the EffectContext and uploaded the first textures
     * on the GL thread.
     */
    private boolean mInitialized = false;
    private GLSurfaceView mEffectView;
    private PhotoFilter mCurrentEffect;
    /**
     * Set on the UI thread when photo changes; the GL thread re-uploads the texture and clears it
     * in onSurfaceChanged.
     */
    private boolean mFileToLoad = false;

    private RecyclerView mRvFilters;
    private RecyclerView mRvFormats;
    private StickerBSFragment mStickerBSFragment;
    private EmojiBSFragment mEmojiBSFragment;
    /**
     * Mirror which horizontal list is showing. Filter, sticker and background lists share
     * mRvFilters, so showing one clears the other flags.
     */
    private boolean mFormatVisible = false;
    private boolean mFilterVisible = false, mStickerVisible = false, mBcgVisible = false;
    private int degRotate;
    /**
     * Last surface size from onSurfaceChanged, used both for re-uploads forced from onDrawFrame
     * and for the pixel readback size.
     */
    int width_surface, height_surface;
    /**
     * Set when a filter is chosen; the next frame reads the rendered surface back into photo and
     * clears it.
     */
    private boolean printOptionEnable;

    private FontProvider fontProvider;
    protected MotionView motionView;
    protected View textEntityEditPanel;
    protected LinearLayout sizeText;
    protected View imageEntityEditPanel;
    /**
     * Seek bar progress that stands for the base font size 0.075. Each step of progress is 0.0012
     * font size units, so progress 60 means size 0.075 + 20 * 0.0012 = 0.099.
     */
    private float defSize = 40;

    @Override
    protected void attachBaseContext(final Context newBase) {
        // The base context is passed through LocaleHelper.onAttach before the superclass stores
        // it, so every resource lookup in this activity goes through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // do not allow to turn horizontal screen
        if (
                (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) |
                        (((getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_NORMAL)))) {
            // Only small and normal size classes are locked to portrait; large and xlarge screens
            // keep the default orientation. The single | evaluates both tests before combining
            // them.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.photostatus);

        mEffectView = (GLSurfaceView) findViewById(R.id.effectsview);
        // OpenGL ES 2.0 context with 8 bits per RGBA channel, an 8-bit depth buffer and no
        // stencil; the translucent format lets the views behind show where nothing is drawn.
        mEffectView.setEGLContextClientVersion(2);
        mEffectView.setEGLConfigChooser(8, 8, 8, 8, 8, 0);
        mEffectView.setRenderer(this);
        mEffectView.getHolder().setFormat(PixelFormat.TRANSLUCENT);
        // With render-when-dirty, nothing is redrawn unless requestRender is called, so every
        // change to photo or to the current effect must be followed by requestRender.
        mEffectView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // NONE makes renderResult draw the raw texture and keeps initEffect and applyEffect from
        // running.
        mCurrentEffect = PhotoFilter.NONE;

        // Both lists scroll horizontally and start hidden; mRvFilters is reused for the filter,
        // sticker and background adapters.
        mRvFilters = (RecyclerView) findViewById(R.id.rvFilterView);
        LinearLayoutManager llmFilters = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvFilters.setLayoutManager(llmFilters);
        mRvFilters.setVisibility(View.GONE);

        mRvFormats = (RecyclerView) findViewById(R.id.rvFormatsView);
        LinearLayoutManager llmFormats = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvFormats.setLayoutManager(llmFormats);
        mRvFormats.setVisibility(View.GONE);

        // The bottom sheets are made once and reused; showBottomSheetDialogFragment refuses to
        // show one that is already added.
        mEmojiBSFragment = new EmojiBSFragment();
        mEmojiBSFragment.setEmojiListener(this);
        mStickerBSFragment = new StickerBSFragment();
        mStickerBSFragment.setStickerListener(this);
        ImageView btnGalery = (ImageView) findViewById(R.id.view_images);
        btnGalery.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putInt("mId", CODE_TEXT_STYLE);
                bundle.putInt("mId1", CODE_TEXT_STYLE);
                // The activity is started for a result but this activity finishes right after, so
                // no result arrives back here.
                Intent video = new Intent(PhotoStatus.this, PhotoStatusView.class);
                video.putExtras(bundle);
                PhotoStatus.this.startActivityForResult(video, PICK_FROM_CAMERA);
                PhotoStatus.this.finish();
            }
        });

        // Storage permission is asked for only below Android 10; the answer arrives in
        // onRequestPermissionsResult with RC_WRITE_SD_PERM.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_SD_PERM);
        }

        // Starting text: shared plain text uses the shared text, a shared image uses the
        // placeholder, and a normal launch uses the KEY_STATUS extra or the placeholder when that
        // extra is missing.
        final Intent in = getIntent();
        final String action = in.getAction();
        final String type = in.getType();
        if (Intent.ACTION_SEND.equals(action) && type != null) {
            if ("text/plain".equals(type)) {
                status = in.getStringExtra(Intent.EXTRA_TEXT);
            } else if (type.startsWith("image/")) {
                status = getString(R.string.add_text);
            }
        } else if (in.getStringExtra(KEY_STATUS) == null) {
            status = getString(R.string.add_text);
        } else status = in.getStringExtra(KEY_STATUS);

        // When the extra is absent the value is true.
        iads = in.getBooleanExtra(KEY_IADS, true);

        // A LINK or PACKAGE extra opens that web address or the store page for the package and
        // finishes this activity; the rest of onCreate still runs before the activity goes away.
        if (getIntent().getExtras() != null) {
            if (getIntent().getStringExtra("LINK") != null) {
                Intent intentShare = new Intent(Intent.ACTION_VIEW);
                intentShare.setData(Uri.parse(getIntent().getStringExtra("LINK")));
                startActivity(intentShare);
                finish();
            } else if (getIntent().getStringExtra("PACKAGE") != null) {
                String strAppLink = Utils.getGooglePlayStoreUrl(this, getIntent().getStringExtra("PACKAGE"));
                Intent intentShare = new Intent(Intent.ACTION_VIEW);
                intentShare.setData(Uri.parse(strAppLink));
                startActivity(intentShare);
                finish();
            }
        }

        fontProvider = new FontProvider(getResources());

        motionView = (MotionView) findViewById(R.id.main_motion_view);

        textEntityEditPanel = findViewById(R.id.main_motion_text_entity_edit_panel);
        imageEntityEditPanel = findViewById(R.id.main_motion_image_entity_edit_panel);
        sizeText=(LinearLayout) findViewById(R.id.sizetext);

        // The callback switches the text and image edit panels whenever the selection in the
        // MotionView changes.
        motionView.setMotionViewCallback(motionViewCallback);

        initTextEntitiesListeners();
        initImageEntitiesListeners();

        // Posted so that the main layout has been measured; before layout getWidth and getHeight
        // return 0. The crop area becomes a square with the shorter side, e.g. a 1080 by 1500
        // layout gives cropX = cropY = 1080 and mainHeight = 1500.
        motionView.post(new Runnable() {
            @Override
            public void run() {
                final LinearLayout mlinLay = (LinearLayout) findViewById(R.id.mainLin);
                mainHeight = cropY = mlinLay.getHeight();
                cropX = mlinLay.getWidth();
                if (cropX > cropY) {
                    cropX = cropY;
                } else cropY = cropX;

                // The first photo is created here, which setBackgroundMotionView needs because it
                // reads photo's size without a null check.
                photo = MyPhotoStatus.convertToBitmap(makeGradientBcg(0, 0, 0), cropX, cropY);
                MyPhotoStatus.SaveImage(PhotoStatus.this, photo, Bitmap.CompressFormat.JPEG, 1);

                setBackgroundMotionView();
                // Mark 1 makes the first text entity show the chosen status text rather than the
                // placeholder.
                addTextSticker(1);

                if (Intent.ACTION_SEND.equals(action) && type != null) {
                    if (type.startsWith("image/")) {
                        // The returned bitmap is not used; what matters is that the shared stream
                        // is copied into the temp file, which doCrop(PICK_FROM_FILE) then hands to
                        // CropImage.
                        handleSendImage(in);
                        doCrop(PICK_FROM_FILE);
                    }
                }
            }
        });

        // Item 0 takes a camera picture, item 1 picks from the gallery.
        final String[] items = new String[]{getString(R.string.picfromcam), getString(R.string.picfromsd)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.selectimg));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
                    File imgSD = new File(getExternalCacheDir().getAbsolutePath());
                    imgSD.mkdirs();
                    File sdImageMainDirectory = new File(imgSD, TEMP_FON);
                    if (sdImageMainDirectory.exists()) sdImageMainDirectory.delete();
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        mImageCaptureUri = FileProvider.getUriForFile(PhotoStatus.this, "app.text.on.pic.fileprovider", sdImageMainDirectory);
                    } else mImageCaptureUri = Uri.fromFile(sdImageMainDirectory);
                    try {
                        intent.putExtra("output", mImageCaptureUri);
                        intent.putExtra("return-data", true);
                        // The result comes back as PICK_FROM_CAMERA, and doCrop then reads the
                        // same cache path the camera wrote to.
                        startActivityForResult(intent, PICK_FROM_CAMERA);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Gallery picks return as PICK_FROM_FILE, where the content stream is copied
                    // into the temp file before cropping.
                    Intent intent = new Intent("android.intent.action.PICK", android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.action_using)), PICK_FROM_FILE);
                }
            }
        });
        final AlertDialog bcgImageDialog = builder.create();

        ImageButton btnBackGround = (ImageButton) findViewById(R.id.btn_crop);
        btnBackGround.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The background button resets the crop area to the square of the shorter layout
                // side, and that square is also the aspect sent to CropImage.
                final LinearLayout mlinLay = (LinearLayout) findViewById(R.id.mainLin);
                cropY = mlinLay.getHeight();
                cropX = mlinLay.getWidth();
                if (cropX > cropY) {
                    cropX = cropY;
                } else cropY = cropX;
                aspectX = cropX;
                aspectY = cropY;
                Log.d(TAG, "resolution " + mlinLay.getHeight() + "x" + mlinLay.getWidth());
                bcgImageDialog.show();
            }
        });
        ImageButton btnFill = (ImageButton) findViewById(R.id.fillcolor);
        btnFill.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                final CropRatio[] ratioTextList = CropRatio.values();
                // The first CropRatio entry is left out, so dialog item i maps to ratioTextList[i
                // + 1].
                String[] ratioStringVals = new String[ratioTextList.length - 1];
                for (int i = 0; i < ratioTextList.length - 1; i++) {
                    ratioStringVals[i] = getResources().getString(ratioTextList[i + 1].getRatio());
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(PhotoStatus.this, android.R.layout.select_dialog_item, ratioStringVals);
                AlertDialog.Builder builder = new AlertDialog.Builder(PhotoStatus.this);
                builder.setTitle(getString(R.string.aspectRatio));

                builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        LinearLayout mlinLay = (LinearLayout) findViewById(R.id.mainLin);
                        aspectX = ratioTextList[item + 1].getAspectRatio()[0];
                        aspectY = ratioTextList[item + 1].getAspectRatio()[1];
                        int maxW = mlinLay.getWidth();
                        int maxH = mlinLay.getHeight();
                        // Wide or square ratios take the full layout width; tall ones take
                        // mainHeight minus 100dp as height. With width 1080 and a 4:3 entry, cropY
                        // = 3 * 1080 / 4 = 810. The multiplication comes first so integer division
                        // truncates only once.
                        if (aspectX >= aspectY) {
                            cropX = maxW;
                            cropY = aspectY * cropX / aspectX;
                        } else {
                            cropY = mainHeight - Utils.dpToPx(100, PhotoStatus.this);
                            cropX = aspectX * cropY / aspectY;
                        }
                        Log.d(TAG, "resolution " + mlinLay.getHeight() + "x" + mlinLay.getWidth());
                        // After the size is set, the user picks a random gradient or a solid
                        // colour to fill it.
                        fillBcg();
                    }
                });
                builder.create().show();
            }
        });
        ImageButton btnPhotoeff = (ImageButton) findViewById(R.id.photoeff2);
        btnPhotoeff.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Effects need a background bitmap, so the button only toggles the filter list
                // once photo exists.
                if (photo == null) {
                    Toast.makeText(PhotoStatus.this, R.string.mystatus7, Toast.LENGTH_SHORT).show();
                } else {
                    if (mFilterVisible) {
                        showFilter(false);
                    } else showFilter(true);
                }
            }
        });
        ImageButton btnSeeRes = (ImageButton) findViewById(R.id.see_result);
        btnSeeRes.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit panels are hidden, then photo and the MotionView thumbnail are saved on
                // a worker thread as background and overlay.
                textEntityEditPanel.setVisibility(View.GONE);
                imageEntityEditPanel.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                if (photo == null) {
                    Toast.makeText(v.getContext(), R.string.mystatus7, Toast.LENGTH_SHORT).show();
                } else {
                    new MakePicsTask().execute(photo, motionView.getThumbnailImage());
                }
            }
        });
        ImageButton btnAddTXTSticker = (ImageButton) findViewById(R.id.main_add_text);
        btnAddTXTSticker.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mark 2 gives the new entity the placeholder text instead of the status text.
                addTextSticker(2);
            }
        });
        ImageButton btnAddStickers = (ImageButton) findViewById(R.id.main_add_sticker);
        btnAddStickers.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Picks from this sheet arrive in onStickerClick.
                showBottomSheetDialogFragment(mStickerBSFragment);
            }
        });
    }

    /**
     * The isAdded check keeps the same fragment instance from being added twice when the button is
     * tapped again while its sheet is open.
     */
    private void showBottomSheetDialogFragment(BottomSheetDialogFragment fragment) {
        if (fragment == null || fragment.isAdded()) {
            return;
        }
        fragment.show(getSupportFragmentManager(), fragment.getTag());
    }

    /**
     * Item 0 makes a new random gradient at the current crop size, saves it with SaveImage mode 1
     * and shows it; item 1 opens the colour picker under KEY_FILL, whose result lands in
     * onColorChanged.
     */
    private void fillBcg() {
        final String[] items = new String[]{getString(R.string.random_gradient), getString(R.string.settings_bg_color_dialog)};
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.select_dialog_item, items);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.fill_color));
        builder.setAdapter(adapter, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                if (item == 0) {
                    photo = MyPhotoStatus.convertToBitmap(makeGradientBcg(0, 0, 0), cropX, cropY);
                    MyPhotoStatus.SaveImage(PhotoStatus.this, photo, Bitmap.CompressFormat.JPEG, 1);
                    setBackgroundMotionView();
                } else ColorDialog(KEY_FILL);
            }
        });
        builder.create().show();
    }

    /**
     * With job 1 the gradient runs top to bottom between the two given colours; any other job
     * ignores them and uses the random pair from ColorRangePicker. Every call in this class passes
     * job 0.
     */
    private GradientDrawable makeGradientBcg(int colorStart, int colorEnd, int job) {
        GradientDrawable bcgDrawable;
        ColorRangePicker cp = new ColorRangePicker();
        int[] rB;
        if (job == 1) {
            bcgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{colorStart, colorEnd});
        } else {
            rB = cp.getColors();
            bcgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{rB[0], rB[1]});
        }
        return bcgDrawable;
    }

    /**
     * Posted so motionView has its size; res is a drawable resource id decoded into a bitmap for a
     * new ImageEntity placed by the MotionView.
     */
    private void addSticker(final int res) {
        motionView.post(new Runnable() {
            @Override
            public void run() {
                Layer layer = new Layer();
                ImageEntity entity = new ImageEntity(layer, BitmapFactory.decodeResource(getResources(), res), motionView.getWidth(), motionView.getHeight());
                motionView.addEntityAndPosition(entity);
            }
        });
    }

    /**
     * Flip and delete act on whatever entity the MotionView has selected; delete also hides the
     * image panel.
     */
    private void initImageEntitiesListeners() {
        findViewById(R.id.image_flip).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                motionView.flipSelectedEntity();
            }
        });
        findViewById(R.id.image_entity_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                motionView.deletedSelectedEntity();
                imageEntityEditPanel.setVisibility(View.GONE);
            }
        });
    }

    private void initTextEntitiesListeners() {
        // The size button hides the format list and shows the seek panel; its back button listener
        // is set again on every tap.
        findViewById(R.id.text_entity_font_size_increase).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showTextFormat(false);
                sizeText.setVisibility(View.VISIBLE);
                ImageButton btnBack = (ImageButton) findViewById(R.id.backseek2);
                btnBack.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sizeText.setVisibility(View.GONE);
                    }
                });
            }
        });
        findViewById(R.id.text_entity_align).setOnClickListener(new OnClickListener() {
            @Override public void onClick(View v) {
                // The format list toggles only while a text entity is selected.
                if (currentTextEntity() != null){
                if (mFormatVisible) {
                    showTextFormat(false);
                } else {
                    sizeText.setVisibility(View.GONE);
                    showTextFormat(true);
                }
                }
            }
        });
        findViewById(R.id.text_entity_color_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextEntityColor();
            }
        });
        findViewById(R.id.text_entity_font_change).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTextEntityFont();
            }
        });
        findViewById(R.id.text_entity_edit).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startTextEntityEditing();
            }
        });
        findViewById(R.id.text_entity_del).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
               deleteTextEntity();
            }
        });
    }

    /**
     * Deletes only when the selection is a text entity, then hides every text editing panel and
     * the format list.
     */
    private void deleteTextEntity() {
        TextEntity textEntity = currentTextEntity();
       if (textEntity != null) {
           motionView.deletedSelectedEntity();
           textEntityEditPanel.setVisibility(View.GONE);
           sizeText.setVisibility(View.GONE);
           showTextFormat(false);
       }
    }

    /**
     * fSize is a number of seek bar steps, each worth 0.0012 font size units, so 10 steps add
     * 0.012.
     */
    private void increaseTextEntitySize(float fSize) {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getFont().increaseSize(fSize * 0.0012f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * Mirror of increaseTextEntitySize, subtracting the same 0.0012 per step.
     */
    private void decreaseTextEntitySize(float fSize) {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            textEntity.getLayer().getFont().decreaseSize(fSize * 0.0012f);
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    /**
     * Sends the selected text and its style to TextEditor. If no background exists yet, a white
     * one at crop size is made and saved first.
     */
    private void changeTextEntityColor() {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            if (photo == null) {
                photo = Bitmap.createBitmap(cropX, cropY, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(photo);
                canvas.drawColor(Color.WHITE);
                MyPhotoStatus.SaveImage(this, photo, Bitmap.CompressFormat.JPEG, 1);
            }
            Intent in = new Intent(PhotoStatus.this, TextEditor.class);
            in.putExtra(KEY_STATUS, textEntity.getLayer().getText());
            in.putExtra("font", textEntity.getLayer().getFont().getTypeface());
            in.putExtra("font_size", textEntity.getLayer().getFont().getSize());
            in.putExtra("typeBI", textEntity.getLayer().getBI());
            in.putExtra("typeUN", textEntity.getLayer().getUnder());
            in.putExtra("typeUP", textEntity.getLayer().getUpper());
            int hh = textEntity.getHeight();

            // Layer x and y are fractions of the background, so they are turned into pixels: x
            // 0.25 on a 1080 wide photo gives 270. The last two values are the photo width and the
            // entity height.
            in.putExtra("points", new int[]{
                    (int) (textEntity.getLayer().getX() * photo.getWidth()),
                    (int) (textEntity.getLayer().getY() * photo.getHeight()),
                    photo.getWidth(), hh
            });
            in.putExtra("image", getTempFile().getPath());

            // The result is handled under CODE_TEXT_STYLE in onActivityResult, which reads the
            // chosen style from shared preferences.
            startActivityForResult(in, CODE_TEXT_STYLE);
        }
    }

    /**
     * The adapter lists fonts in the order of getFontNames, so the clicked index selects the
     * matching name for the selected text entity.
     */
    private void changeTextEntityFont() {
        final List<String> fonts = fontProvider.getFontNames();
        FontsAdapter fontsAdapter = new FontsAdapter(this, fonts, fontProvider);

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.select_font).setAdapter(fontsAdapter, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                TextEntity textEntity = currentTextEntity();
                if (textEntity != null) {
                    textEntity.getLayer().getFont().setTypeface(fonts.get(which));
                    textEntity.updateEntity();
                    motionView.invalidate();
                }
            }
        }).show();
    }

    private void startTextEntityEditing() {
        // TextEditDialog reads the selected text entity in its constructor, so it is opened only
        // when one exists.
        if (currentTextEntity() != null) new TextEditDialog(this).show();
    }

    @Nullable
    private TextEntity currentTextEntity() {
        // Only a TextEntity selection is returned; an image selection or no selection gives null.
        if (motionView != null && motionView.getSelectedEntity() instanceof TextEntity) {
            return (TextEntity) motionView.getSelectedEntity();
        } else {
            return null;
        }
    }

    /**
     * Shows the panel for the type of entity selected and hides the others; with no selection
     * every panel and the format list are hidden.
     */
    private final MotionView.MotionViewCallback motionViewCallback = new MotionView.MotionViewCallback() {
        @Override
        public void onEntitySelected(@Nullable MotionEntity entity) {
            if (entity instanceof TextEntity) {
                textEntityEditPanel.setVisibility(View.VISIBLE);
                TextEntity textEntity = currentTextEntity();
                float progress = defSize;
                if (textEntity != null) {
                    // Font size is turned back into seek bar progress: progress = defSize + (size
                    // - 0.075) / 0.0012, so size 0.099 gives 40 + 20 = 60. The float is truncated
                    // to int for the seek bar.
                    float fsize = textEntity.getLayer().getFont().getSize() - 0.075f;
                    if (fsize != 0) progress = defSize + (fsize / 0.0012f);
                }
                sizeSBar = (SeekBar) findViewById(R.id.size_seek);
                sizeSBar.setProgress((int) progress);
                sizeSBar.setOnSeekBarChangeListener(PhotoStatus.this);
                imageEntityEditPanel.setVisibility(View.GONE);
            } else if (entity instanceof ImageEntity) {
                textEntityEditPanel.setVisibility(View.GONE);
                imageEntityEditPanel.setVisibility(View.VISIBLE);
                sizeText.setVisibility(View.GONE);
            } else {
                textEntityEditPanel.setVisibility(View.GONE);
                imageEntityEditPanel.setVisibility(View.GONE);
                sizeText.setVisibility(View.GONE);
                showTextFormat(false);
            }
        }

        @Override
        public void onEntityDoubleTap(@NonNull MotionEntity entity) {
            // Double tap opens the text edit dialog, which does nothing unless the selection is a
            // text entity.
            startTextEntityEditing();
        }

        @Override
        public void onEntityRotate(MotionEntity entity) {
            // A rotate gesture opens the degree dialog for the same entity.
            Log.d(TAG, "degrees " + entity.getLayer().getRotationInDegrees());
            DegreesRotate(entity);
        }
    };

    /**
     * Mark 1 uses the status text, mark 2 the placeholder. The entity is sized against the crop
     * area and then moved to its own absolute centre.
     */
    protected void addTextSticker(int f) {
        final TextLayer textLayer = createTextLayer(f);
        final TextEntity textEntity = new TextEntity(textLayer, cropX, cropY, fontProvider);
        motionView.addEntityAndPosition(textEntity);
        textEntity.moveCenterTo(textEntity.absoluteCenter());
    }

    /**
     * New layers start black at size 0.075, the base size the seek bar math assumes, with the
     * default font, no border or shadow, and centred text.
     */
    private TextLayer createTextLayer(int mark) {
        TextLayer textLayer = new TextLayer();
        Font font = new Font();
        font.setColor(0xff000000);
        font.setSize(0.075f);
        font.setTypeface(fontProvider.getDefaultFontName());

        font.setBorderColor(bordcolor);
        font.setBorderSize(0);

        font.setShadowColor(Color.BLACK);
        font.setShadowH(0);
        font.setShadowV(0);
        font.setShadowSize(0);
        textLayer.setFont(font);
        textLayer.setAlign(Layout.Alignment.ALIGN_CENTER);
        if (mark == 1) textLayer.setText(status);
        if (mark == 2) textLayer.setText(getString(R.string.add_text));
        return textLayer;
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed first so no dialog window outlives the activity.
        dismissProgressDialog();

        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The rating prompt is built only when a connection is found; showAfter leaves the choice
        // of when to show it to FiveStarsDialog.
        if (InternetChecker.check(this)) {
            new FiveStarsDialog(this, "support@textpic.example")
                    .setRateText(getString(R.string.rate1) + "\n " + getString(R.string.app_name).toUpperCase() + "\n\n " + getString(R.string.rate2))
                    .setStarColor(Color.parseColor("#fed136"))
                    .setPositiveButtonText(getString(R.string.yes))
                    .setNegativeButtonText(getString(R.string.rateRem))
                    .setNeverButtonText(getString(R.string.no))
                    .showAfter();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode != RESULT_OK) return;
        // CODE_TEXT_STYLE is the request sent by changeTextEntityColor. The style is read from
        // default shared preferences, not from data. Missing keys give black colours, border and
        // shadow size 2, and zero offsets.
        if (resultCode == RESULT_OK && requestCode == CODE_TEXT_STYLE) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
            textcolor = preferences.getInt("text_color", 0xff000000);
            bordcolor = preferences.getInt("border_color", 0xff000000);
            shadowcolor = preferences.getInt("shadow_color", 0xff000000);
            borderSize = preferences.getInt("border_size", 2);
            shadowSize = preferences.getInt("shadow_size", 2);

            shadowH = preferences.getInt("shadowH", 0);
            shadowV = preferences.getInt("shadowV", 0);

            // The preference values are applied only if a text entity is still selected; the
            // fields keep them either way.
            TextEntity textEntity = currentTextEntity();
            if (textEntity != null) {
                textEntity.getLayer().getFont().setColor(textcolor);
                textEntity.getLayer().getFont().setBorderColor(bordcolor);
                textEntity.getLayer().getFont().setBorderSize(borderSize);
                textEntity.getLayer().getFont().setShadowColor(shadowcolor);
                textEntity.getLayer().getFont().setShadowSize(shadowSize);
                textEntity.getLayer().getFont().setShadowH(shadowH);
                textEntity.getLayer().getFont().setShadowV(shadowV);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        }
        // CODE_TEXT_STYLE has no case here, so handling falls through without further action.
        switch (requestCode) {
            case PICK_FROM_CAMERA:
                // The camera wrote into the cache file, which goes straight to CropImage.
                doCrop(PICK_FROM_CAMERA);
                break;
            case CROP_FROM_CAMERA:
                if (data != null) {
                    processPhotoUpdate(getTempFile());
                    if (mImageCaptureUri != null) {
                        File fdelete = new File(mImageCaptureUri.getPath());
                        if (fdelete.exists()) {
                            fdelete.delete();
                        }
                    }
                }
                break;
            // The picked content stream is copied into the temp file because CropImage takes a
            // file path, then cropping starts.
            case PICK_FROM_FILE:
                if (data != null) {
                    mImageCaptureUri = data.getData();
                    InputStream inputStream = null;
                    OutputStream fileOutputStream = null;
                    try {
                        inputStream = getContentResolver().openInputStream(data.getData());
                        fileOutputStream = new FileOutputStream(getTempFile());
                        Utils.copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        doCrop(PICK_FROM_FILE);
                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }
                }
                break;
            case CODE_CROP_IMAGE:
                // CropImage returns the path of the cropped file, which becomes the new
                // background.
                if (data != null) {
                    String path = data.getStringExtra("image-path");
                    if (path != null) {
                        processPhotoUpdate(new File(path));
                    }
                }
                break;
        }
    }

    /**
     * For PICK_FROM_FILE the path comes from getTempFile; otherwise it is built directly, and both
     * name TEMP_FON in the external cache when storage is mounted. Both read and write URI grant
     * flags are added.
     */
    private void doCrop(int IMAGE) {
        Intent intent = new Intent(PhotoStatus.this, CropImage.class);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (IMAGE == PICK_FROM_FILE) {
            intent.putExtra("image-path", getTempFile().getPath());
        } else {
            intent.putExtra("image-path", getExternalCacheDir().getAbsolutePath() + "/" + TEMP_FON);
        }
        intent.putExtra("scale", true);
        intent.putExtra("outputX", 0);
        intent.putExtra("outputY", 0);
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        startActivityForResult(intent, CODE_CROP_IMAGE);
    }

    @Override
    public void textChanged(@NonNull String text) {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            TextLayer textLayer = textEntity.getLayer();
            if (!text.equals(textLayer.getText())) {
                textLayer.setText(text);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        }
    }

    @Override
    public void onStickerClick(int mSticker, int job) {
        addSticker(mSticker);
    }

    @Override
    public void onColorChanged(String job, int color) {
        // For a fill, a white bitmap is drawn first and the chosen colour over it, so a colour
        // lowered with the alpha slider blends with white: 0x80FF0000 turns out light red. The
        // result is saved and shown as background.
        if (job == "fill") {
            try {
                final Bitmap bitmap = Bitmap.createBitmap(cropX, cropY, Bitmap.Config.ARGB_8888);
                final Canvas canvas = new Canvas(bitmap);
                canvas.drawColor(Color.WHITE);
                final Bitmap bBcg = Bitmap.createBitmap(cropX, cropY, Bitmap.Config.ARGB_8888);
                final Canvas cBcg = new Canvas(bBcg);
                cBcg.drawColor(color);
                photo = Bitmap.createBitmap(cropX, cropY, Bitmap.Config.ARGB_8888);
                final Canvas cStat = new Canvas(photo);
                cStat.drawBitmap(bitmap, new Matrix(), null);
                cStat.drawBitmap(bBcg, new Matrix(), null);
                MyPhotoStatus.SaveImage(PhotoStatus.this, photo, Bitmap.CompressFormat.JPEG, 1);
            } catch (Exception e) {

            }
            backcolor = color;
            setBackgroundMotionView();
        } else if (job == "text") {
            TextEntity textEntity = currentTextEntity();
            if (textEntity != null) {
                textEntity.getLayer().getFont().setColor(color);
                textEntity.updateEntity();
                motionView.invalidate();
            }
        } else if (job == "border") {
            bordcolor = color;
        } else textcolor = color;
    }


    /**
     * The initial colour follows the key: fill uses backcolor, border uses bordcolor, anything
     * else textcolor. The answer arrives in onColorChanged under the same key.
     */
    private boolean ColorDialog(String pmt) {
        int ini = 0;
        if (pmt == "fill") ini = backcolor;
        else if (pmt == "border") {
            ini = bordcolor;
        } else ini = textcolor;
        mDialog = new ColorPickerDialog(this, pmt, ini);
        mDialog.setOnColorChangedListener(this, pmt);
        mDialog.setAlphaSliderVisible(true);
        mDialog.show();
        return false;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Works out which progress the current font size stands for, with the same formula as
        // onEntitySelected, and applies only the difference. Size 0.075 means progress 40; moving
        // to 50 adds 10 steps, giving 0.087.
        if (seekBar == sizeSBar) {
            TextEntity textEntity = currentTextEntity();
            float currentProgress = defSize;
            if (textEntity != null) {
                float fsize = textEntity.getLayer().getFont().getSize() - 0.075f;
                if (fsize != 0) currentProgress = defSize + (fsize / 0.0012f);
            }
            if (currentProgress < progress) increaseTextEntitySize(progress - currentProgress);
            else if (currentProgress > progress) decreaseTextEntitySize(currentProgress - progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * The task's bitmap becomes photo in onPostExecute, which runs on the UI thread, and only then
     * are the views resized and the texture reload flagged.
     */
    public void processPhotoUpdate(File file) {
        new ProcessProfilePhotoTask() {
            @Override
            protected void onPostExecute(Bitmap bitmap) {
                photo = bitmap;
                setBackgroundMotionView();
            }
        }.execute(file);
    }

    private void setBackgroundMotionView() {
        // The GL view is hidden while its size changes, and mFileToLoad asks the GL thread to
        // upload the new photo.
        mEffectView.setVisibility(View.INVISIBLE);
        mFileToLoad = true;
        int maxW = photo.getWidth();
        int maxH = photo.getHeight();
        // If the crop area is larger than the photo in both directions, it shrinks to the photo
        // size.
        if ((cropX > maxW) & (cropY > maxH)) {
            cropX = maxW;
            cropY = maxH;
        }
        // A portrait photo taller than the crop area gets height mainHeight minus 100dp and a
        // scaled width. E.g. photo 1000 by 2000, crop 1080, mainHeight 1500 and 100dp = 300px:
        // cropY = 1200, which is not above 2000, so cropX = 1200 * 1000 / 2000 = 600.
        if ((maxW < maxH) & (cropY < maxH)) {
            cropY = mainHeight - Utils.dpToPx(100, this);
            if ((cropY > maxH) & (cropX < maxW)) {
                cropY = cropX * maxH / maxW;
            } else cropX = cropY * maxW / maxH;
        }
        // A landscape photo wider than the crop area keeps cropX and scales cropY: photo 2000 by
        // 1000 with cropX 1080 gives cropY = 540.
        if ((maxW > maxH) & (cropX < maxW)) cropY = cropX * maxH / maxW;

        // The fitted pixel size becomes the aspect sent with the next crop.
        aspectX = cropX;
        aspectY = cropY;
        // One centred params object sizes both views, so the overlay lines up with the GL
        // background pixel for pixel.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(cropX, cropY);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mEffectView.setLayoutParams(layoutParams);
        mEffectView.setVisibility(View.VISIBLE);
        // Needed because the GL view draws only on request.
        mEffectView.requestRender();
        motionView.setLayoutParams(layoutParams);
        motionView.invalidate();
        Log.d(TAG, "changeBackground : true");
    }

    /**
     * With external storage mounted this is TEMP_FON in the external cache, created if missing;
     * createNewFile keeps an existing file as it is. Otherwise it is the path of mImageCaptureUri,
     * or null when that is unset.
     */
    private File getTempFile() {
        if (isSDCARDMounted()) {
            File f = new File(getExternalCacheDir(), TEMP_FON);
            try {
                f.createNewFile();
            } catch (IOException e) {
                Toast.makeText(this, R.string.mystatus9, Toast.LENGTH_LONG).show();
            }
            return f;
        } else {
            if (mImageCaptureUri != null) {
                return new File(mImageCaptureUri.getPath());
            } else {
                return null;
            }
        }
    }

    private Uri getTempUri() {
        return Uri.fromFile(getTempFile());
    }

    /**
     * Only the MEDIA_MOUNTED state counts; any other state gives false.
     */
    private boolean isSDCARDMounted() {
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED)) {
            return true;
        }
        return false;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
    }

    @Override
    public void onBackPressed() {
        // Open lists are hidden and the activity always finishes.
        if (mFilterVisible) showFilter(false);
        if (mStickerVisible) showSticker(false);
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Request code 0 breaks out of the switch and reaches the dialog below. Other codes return
        // early only when the first permission was granted, so a denial or an empty result shows
        // the dialog.
        switch (requestCode) {
            case 0:
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                if (grantResults.length != 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.v(TAG, "Permission: " + permissions[0] + "was " + grantResults[0]);
                    return;
                }
        }
        // OK finishes the activity. Cancel opens app settings and finishes when no rationale
        // should be shown, else asks again if the permission is still missing.
        new android.app.AlertDialog.Builder(PhotoStatus.this)
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setMessage(getString(R.string.no_need_permission_F).replace("$Permission$", PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageManager())))
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        PhotoStatus.this.finish();
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (!PermissionUtils.shouldShowRational(PhotoStatus.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            PermissionUtils.goToAppSettings(PhotoStatus.this);
                            PhotoStatus.this.finish();
                        } else {
                            if (!PermissionUtils.hasPermission(PhotoStatus.this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                                PermissionUtils.requestPermissions(PhotoStatus.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, RC_WRITE_SD_PERM);
                        }
                    }
                })
                .show();
    }

    @Override
    public void onFilterSelected(PhotoFilter photoFilter) {
        // Besides drawing the new effect, the flag makes that frame read the rendered surface back
        // into photo, so photo becomes the filtered image at surface size.
        printOptionEnable = true;
        mCurrentEffect = photoFilter;
        mEffectView.requestRender();
    }

    @Override
    public void onRecyclSelected(int select, int pos) {
        // Sticker picks with select 0 are ignored; format picks go to initFormat, where select is
        // the command.
        if (select != 0 && pos == STICKER)
            addSticker(select);
        if (pos == TXTFORMAT) initFormat(select);
    }

    private void initFormat(int type) {
        TextEntity textEntity = currentTextEntity();
        if (textEntity != null) {
            // Commands 0 to 2 set left, centre or opposite alignment. The BI value acts as two
            // flags: command 3 swaps 0 and 1 or 2 and 3, toggling the value-1 flag; command 4
            // swaps 0 and 2 or 1 and 3, toggling the value-2 flag. Values outside 0 to 3 stay as
            // they are. Commands 5 and 6 invert the under and upper flags.
            int currentSetting = textEntity.getLayer().getBI();
            switch (type) {
                case 0:
                    textEntity.getLayer().setAlign(Layout.Alignment.ALIGN_NORMAL);
                    break;
                case 1:
                    textEntity.getLayer().setAlign(Layout.Alignment.ALIGN_CENTER);
                    break;
                case 2:
                    textEntity.getLayer().setAlign(Layout.Alignment.ALIGN_OPPOSITE);
                    break;
                case 3:
                    if (currentSetting == 0) currentSetting = 1;
                    else if (currentSetting == 1) currentSetting = 0;
                    else if (currentSetting == 2) currentSetting = 3;
                    else if (currentSetting == 3) currentSetting = 2;
                    textEntity.getLayer().setBI(currentSetting);
                    break;
                case 4:
                    if (currentSetting == 0) currentSetting = 2;
                    else if (currentSetting == 1) currentSetting = 3;
                    else if (currentSetting == 2) currentSetting = 0;
                    else if (currentSetting == 3) currentSetting = 1;
                    textEntity.getLayer().setBI(currentSetting);
                    break;
                case 5:
                    boolean currentFlag = textEntity.getLayer().getUnder();
                    textEntity.getLayer().setUnder(!currentFlag);
                    break;
                case 6:
                    currentFlag = textEntity.getLayer().getUpper();
                    textEntity.getLayer().setUpper(!currentFlag);
                    break;
            }
            textEntity.updateEntity();
            motionView.invalidate();
        }
    }

    private void loadTextures() {
        // Called once on the first frame. Two texture names are made, and only index 0 is filled,
        // with photo when it exists.
        GLES20.glGenTextures(2, mTextures, 0);
        if (photo != null) {
            // Set the image size
            mImageWidth = photo.getWidth();
            mImageHeight = photo.getHeight();
            // The renderer's texture size must match the bitmap before it is drawn.
            mTexRenderer.updateTextureSize(mImageWidth, mImageHeight);


            // Upload to texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo, 0);

            // Set texture parameters
            GLToolbox.initTexParams();
        }
    }

    /**
     * Runs on every frame while an effect is chosen; the previous Effect is released first so its
     * GL resources are freed before a new one is made. Each filter uses fixed parameter values.
     */
    private void initEffect() {
        EffectFactory effectFactory = mEffectContext.getFactory();
        if (mEffect != null) {
            mEffect.release();
        }

        switch (mCurrentEffect) {
            case AUTO_FIX:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_AUTOFIX);
                mEffect.setParameter("scale", 0.5f);
                break;
            case BLACK_WHITE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_BLACKWHITE);
                mEffect.setParameter("black", .1f);
                mEffect.setParameter("white", .7f);
                break;
            case BRIGHTNESS:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_BRIGHTNESS);
                mEffect.setParameter("brightness", 2.0f);
                break;
            case CONTRAST:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_CONTRAST);
                mEffect.setParameter("contrast", 1.4f);
                break;
            case CROSS_PROCESS:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_CROSSPROCESS);
                break;
            case DOCUMENTARY:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_DOCUMENTARY);
                break;
            case DUE_TONE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_DUOTONE);
                mEffect.setParameter("first_color", Color.YELLOW);
                mEffect.setParameter("second_color", Color.DKGRAY);
                break;
            case FILL_LIGHT:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FILLLIGHT);
                mEffect.setParameter("strength", .8f);
                break;
            case FISH_EYE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FISHEYE);
                mEffect.setParameter("scale", .5f);
                break;
            case FLIP_HORIZONTAL:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
                mEffect.setParameter("horizontal", true);
                break;
            case FLIP_VERTICAL:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_FLIP);
                mEffect.setParameter("vertical", true);
                break;
            case GRAIN:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_GRAIN);
                mEffect.setParameter("strength", 1.0f);
                break;
            case GRAY_SCALE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_GRAYSCALE);
                break;
            case LOMISH:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_LOMOISH);
                break;
            case NEGATIVE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_NEGATIVE);
                break;
            case POSTERIZE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_POSTERIZE);
                break;
            case ROTATE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_ROTATE);
                mEffect.setParameter("angle", 180);
                break;
            case SATURATE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SATURATE);
                mEffect.setParameter("scale", .5f);
                break;
            case SEPIA:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SEPIA);
                break;
            case SHARPEN:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_SHARPEN);
                break;
            case TEMPERATURE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_TEMPERATURE);
                mEffect.setParameter("scale", .9f);
                break;
            case TINT:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_TINT);
                mEffect.setParameter("tint", Color.MAGENTA);
                break;
            case VIGNETTE:
                mEffect = effectFactory.createEffect(EffectFactory.EFFECT_VIGNETTE);
                mEffect.setParameter("scale", .5f);
                break;
            default:
                break;

        }
    }

    private void applyEffect() {
        // Reads texture 0 at the image size and writes the filtered image into texture 1, which
        // renderResult then draws.
        mEffect.apply(mTextures[0], mImageWidth, mImageHeight, mTextures[1]);
    }

    private void renderResult() {
        if (mCurrentEffect != PhotoFilter.NONE) {
            // render the result of applyEffect()
            mTexRenderer.renderTexture(mTextures[1]);
        } else {
            // if no effect is chosen, just render the original bitmap
            mTexRenderer.renderTexture(mTextures[0]);
        }
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        if (!mInitialized) {
            //Only need to do this once
            mEffectContext = EffectContext.createWithCurrentGlContext();
            mTexRenderer.init();
            loadTextures();
            mInitialized = true;
        }
        // A new photo of the current surface size brings no surface change, so it is uploaded here.
        if (mFileToLoad) onSurfaceChanged(gl, width_surface, height_surface);
        if (mCurrentEffect != PhotoFilter.NONE) {
            //if an effect is chosen initialize it and apply it to the texture
            initEffect();
            applyEffect();
        }
        renderResult();
        try {
            if (printOptionEnable) {
                printOptionEnable = false;
                Log.i("hari", "printOptionEnable if condition:" + printOptionEnable);
                int width = width_surface;
                int height = height_surface;
                Log.i("hari", "w:" + width + "-----h:" + height);
                // glReadPixels fills the ints with bytes in RGBA order, which on a little-endian
                // device reads back as 0xAABBGGRR. Tracing 0xFF332211: blue becomes 0x33, red
                // 0x110000, and the result is 0xFF112233. Row i goes to row height-1-i, so the
                // bottom GL row becomes the top bitmap row.
                int bitmapBuffer[] = new int[width * height];
                int bitmapSource[] = new int[width * height];
                IntBuffer intBuffer = IntBuffer.wrap(bitmapBuffer);
                intBuffer.position(0);
                GLES20.glReadPixels(0, 0, width, height, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, intBuffer);
                int offset1, offset2;
                // converting from opengl readpixels to bitmap: flip vertically and swap red/blue
                for (int i = 0; i < height; i++) {
                    offset1 = i * width;
                    offset2 = (height - i - 1) * width;
                    for (int j = 0; j < width; j++) {
                        int texturePixel = bitmapBuffer[offset1 + j];
                        int blue = (texturePixel >> 16) & 0xff;
                        int red = (texturePixel << 16) & 0x00ff0000;
                        int pixel = (texturePixel & 0xff00ff00) | red | blue;
                        bitmapSource[offset2 + j] = pixel;
                    }
                }
                Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                bitmap.copyPixelsFromBuffer(intBuffer);
                // photo is replaced here on the GL thread with the surface-sized image, which any
                // later setBackgroundMotionView then uses for its sizes.
                photo = Bitmap.createBitmap(bitmapSource, width, height, Bitmap.Config.ARGB_8888);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        Log.d(TAG, "onSurfaceChanged w:" + width + " h:" + height);
        this.width_surface = width;
        this.height_surface = height;
        // setBackgroundMotionView raises this flag from the UI thread, and the upload waits until
        // here or the next frame, where the GL context is current. The flag is cleared only after
        // the upload.
        if (mFileToLoad) {
            // Old textures are deleted and two new names made, so a photo of a new size gets fresh
            // storage.
            GLES20.glDeleteTextures(mTextures.length, mTextures, 0);
            GLES20.glGenTextures(mTextures.length, mTextures, 0);
            // Set the image size
            mImageWidth = photo.getWidth();
            mImageHeight = photo.getHeight();

            mTexRenderer.updateTextureSize(mImageWidth, mImageHeight);
            // Upload to texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, photo, 0);

            // Set texture parameters
            GLToolbox.initTexParams();
            mFileToLoad = false;
        }
        // The renderer gets the new view size so the texture can be placed in it.
        if (mTexRenderer != null) mTexRenderer.updateViewSize(width, height);
    }

    /**
     * A new format adapter is attached on every show; picks come back through onRecyclSelected
     * with TXTFORMAT.
     */
    void showTextFormat(boolean showButtonSheet) {
        mFormatVisible = showButtonSheet;
        if (showButtonSheet) {
            RecyclViewAdapter stickerAdapter = new RecyclViewAdapter(this, TXTFORMAT);
            mRvFormats.setAdapter(stickerAdapter);
            mRvFormats.setVisibility(View.VISIBLE);
        } else {
            mRvFormats.setVisibility(View.GONE);
        }
    }

    /**
     * A fresh filter adapter goes into the shared list, and the sticker and background flags are
     * cleared because that list can only show one of them.
     */
    void showFilter(boolean isVisible) {
        mFilterVisible = isVisible;
        if (isVisible) {

            FilterViewAdapter mFilterAdapter = new FilterViewAdapter(this);
            mRvFilters.setAdapter(mFilterAdapter);
            mRvFilters.setVisibility(View.VISIBLE);
            mStickerVisible = false;
            mBcgVisible = false;
        } else {
            mRvFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Sticker mode of the shared list; picks arrive in onRecyclSelected with STICKER.
     */
    void showSticker(boolean isVisible) {
        mStickerVisible = isVisible;
        if (isVisible) {
            RecyclViewAdapter stickerAdapter = new RecyclViewAdapter(this, STICKER);
            mRvFilters.setAdapter(stickerAdapter);
            mRvFilters.setVisibility(View.VISIBLE);
            mFilterVisible = false;
            mBcgVisible = false;
        } else {
            mRvFilters.setVisibility(View.GONE);
        }
    }

    /**
     * Background mode of the shared list, with the other two flags cleared.
     */
    void showSetBackground(boolean isVisible) {
        mBcgVisible = isVisible;
        if (isVisible) {
            RecyclViewAdapter stickerAdapter = new RecyclViewAdapter(this, BACKGROUND);
            mRvFilters.setAdapter(stickerAdapter);
            mRvFilters.setVisibility(View.VISIBLE);
            mFilterVisible = false;
            mStickerVisible = false;
        } else {
            mRvFilters.setVisibility(View.GONE);
        }
    }


    public void DegreesRotate(final MotionEntity entity) {
        // Negative angles are moved into 0..360: -30 becomes 330.
        degRotate = (int) entity.getLayer().getRotationInDegrees();
        if(degRotate<0) degRotate=360+degRotate;

        AlertDialog.Builder alert = new AlertDialog.Builder(this);
        alert.setTitle(R.string.degRotate);
        LayoutInflater inflater = getLayoutInflater();
        View view = inflater.inflate(R.layout.deep_dialog, null);
        alert.setView(view);
        final SeekBar seek = (SeekBar) view.findViewById(R.id.editDeep);

        seek.setMax(360);
        seek.setProgress(degRotate);
        final TextView text = (TextView) view.findViewById(R.id.deep);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        text.setText(degRotate + " \u00b0");
        Button plus = (Button) view.findViewById(R.id.plus);
        Button minus = (Button) view.findViewById(R.id.minus);

        // Dragging, plus and minus change only degRotate and the label, each within 0 to 360;
        // setProgress from the buttons also runs this listener.
        seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                degRotate = progress;
                text.setText(degRotate + " \u00b0");
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        plus.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (degRotate < 360) {
                    degRotate += 1;
                    text.setText(degRotate + " \u00b0");
                    seek.setProgress(degRotate);
                }
            }
        });
        minus.setOnClickListener(new OnClickListener() {

            public void onClick(View view) {
                if (degRotate > 0) {
                    degRotate -= 1;
                    text.setText(degRotate + " \u00b0");
                    seek.setProgress(degRotate);
                }
            }
        });
        alert.setPositiveButton(R.string.okey, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The angle is written to the entity only on OK; closing the dialog any other way
                // leaves the entity unchanged.
                entity.getLayer().setRotationInDegrees(degRotate);
                motionView.invalidate();
                dialog.cancel();
            }
        });
        alert.show();
    }

    /**
     * The dialog is created once, can't be cancelled and is reused for each save.
     */
    private void showProgressDialog() {
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.making));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
        }
    }

    /**
     * Saves the background as JPEG (mode 2) and the overlay as PNG (mode 3) so the overlay keeps
     * its transparency, then opens MyPhotoStatus with both paths. pathBg is set on the worker
     * thread and read in onPostExecute on the UI thread.
     */
    private class MakePicsTask extends AsyncTask<Bitmap, Void, String> {
        String pathBg;
        String pathSt;

        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Bitmap... photo) {

            pathBg = MyPhotoStatus.SaveImage(PhotoStatus.this, photo[0], Bitmap.CompressFormat.JPEG, 2);
            pathSt = MyPhotoStatus.SaveImage(PhotoStatus.this, photo[1], Bitmap.CompressFormat.PNG, 3);

            return pathSt;
        }

        @Override
        protected void onPostExecute(String pathSt) {
            super.onPostExecute(pathSt);
            // If the activity is finishing when saving ends, no new screen is opened.
            if (!isFinishing()) {
                dismissProgressDialog();
                Intent starter = new Intent(PhotoStatus.this, MyPhotoStatus.class);
                starter.putExtra("imagebg", pathBg);
                starter.putExtra("imagest", pathSt);
                PhotoStatus.this.startActivity(starter);
            }
        }
    }

    Bitmap handleSendImage(Intent intent) {
        // The shared stream is copied into the temp file and the copy is decoded; if the copy
        // fails the error is logged and whatever the file holds is decoded.
        mImageCaptureUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        InputStream inputStream = null;
        OutputStream fileOutputStream = null;
        try {
            inputStream = getContentResolver().openInputStream(mImageCaptureUri);
            fileOutputStream = new FileOutputStream(getTempFile());
            Utils.copyStream(inputStream, fileOutputStream);
            fileOutputStream.close();
            inputStream.close();
        } catch (Exception e) {
            Log.e(TAG, "Error while creating temp file", e);
        }
        Bitmap mBitmap = null;
        if (getTempFile().getPath() != null) mBitmap = BitmapFactory.decodeFile(getTempFile().getPath());
        return mBitmap;
    }

    public String getRealPathFromURI(Uri contentUri) {
        String result;
        String[] proj = {MediaStore.Images.Media.DATA};
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            Cursor cursor = managedQuery(contentUri, proj, null, null, null);
            if (cursor == null) return null;
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            result = cursor.getString(column_index);
            return result;
        } else if (contentUri.toString().contains("file://")) {
            return contentUri.getPath();
        } else {
            Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
            result = null;
            if (cursor.moveToFirst()) {
                int idx = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                result = cursor.getString(idx);
            }
            cursor.close();
            return result;
        }
    }

    @Override
    public void onEmojiClick(String emoji) {

    }

    /**
     * The constructor fills the field with the selected text entity's text, so the dialog is
     * opened only when one is selected, as startTextEntityEditing checks.
     */
    class TextEditDialog extends Dialog implements View.OnClickListener {
        EditText number;
        Context mContext;
        Button cancelButton;
        EditText etStatus;
        Button okButton;

        public TextEditDialog(Context context) {
            super(context);
            mContext = context;
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            setContentView(R.layout.dialog_status_edit_ph);
            cancelButton = (Button) findViewById(R.id.backlist);
            etStatus = (EditText) findViewById(R.id.statusSend);
            okButton = (Button) findViewById(R.id.myButton);
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            // The keyboard is asked to close when the dialog opens, and again on either button.
            imm.hideSoftInputFromWindow(etStatus.getWindowToken(), 0);
            // let the text field scroll instead of its parent while it is touched
            etStatus.setOnTouchListener(new View.OnTouchListener() {
                @SuppressLint("ClickableViewAccessibility")
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (v.getId() == R.id.statusSend) {
                        v.getParent().requestDisallowInterceptTouchEvent(true);
                        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
                            // On ACTION_UP the parent may intercept touches again; returning false
                            // leaves normal touch handling to the EditText.
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                    return false;
                }
            });
            etStatus.setText(currentTextEntity().getLayer().getText());
            okButton.setOnClickListener(this);
            cancelButton.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(etStatus.getWindowToken(), 0);
            if (v == okButton) {
                String text = etStatus.getText().toString();
                // Text shorter than two characters is rejected with a toast, and the dialog stays
                // open.
                if (text.length() < 2) {
                    Toast.makeText(v.getContext(), R.string.mystatus5, Toast.LENGTH_SHORT).show();
                    return;
                }
                currentTextEntity().getLayer().setText(text);
                currentTextEntity().updateEntity();
                motionView.invalidate();
                dismiss();
            } else if (v == cancelButton) {
                dismiss();
            }
        }
    }
}
