/*
 * Builds one picture from a background image and an overlay image, whose file paths come in the
 * launching intent, shows it, and lets the user save or share it. SetPicTask decodes and composes
 * off the main thread and stores the result in phFinal, which the save and share buttons read. The
 * `water` flag decides whether drawTextToBitmap stamps a logo-and-name watermark; it comes from
 * the "nowater" preference timestamp, and a rewarded video that pays out writes that timestamp and
 * rebuilds the picture without the mark. Interstitial ads are loaded and shown only when
 * timeNoWater seconds have passed since the "inter_ads_savePic" timestamp. Back presses go through
 * displayInterstitial, so the activity finishes either at once or when the ad closes.
 */
package app.text.on.pic.effphoto;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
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
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import app.text.on.pic.R;
import app.text.on.pic.service.NotifyCatSelect;
import app.text.on.pic.util.LocaleHelper;
import app.text.on.pic.util.PermissionUtils;
import app.text.on.pic.util.Utils;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class MyPhotoStatus extends Activity {

    /**
     * True makes drawTextToBitmap add the watermark; displayInterstitial also requires it before
     * showing an ad. It is set in onCreate from preferences and cleared after a paid-out rewarded
     * video.
     */
    Boolean water = true;
    private RewardedVideoAd mRewardedVideoAd;
    /**
     * Ad state: 0 before a requested video is shown, 1 once shown, raised by each load callback,
     * and 10 after a reward, which onRewardedVideoAdClosed tests for.
     */
    private int flagShow = 0;
    /**
     * Set only by onBackPressed, so an interstitial shown after a save closes back to this screen,
     * while one shown on back finishes the activity.
     */
    private boolean pback = false;
    private InterstitialAd interstitial;
    /**
     * Composed picture; null until the first SetPicTask finishes, and null again if composition
     * failed, which is why save and share check it.
     */
    private Bitmap phFinal;
    private ImageView img;
    private Button btnRemoveWater;
    private SharedPreferences prefs;
    /**
     * Seconds used both as the watermark-free period after a reward and as the minimum gap between
     * interstitials.
     */
    private int timeNoWater = 1200;  // 20 min
    /**
     * Paths from the "imagebg" and "imagest" extras, kept so the picture can be rebuilt after a
     * reward.
     */
    private String pathbg, pathst;
    /**
     * Shared by both tasks and created lazily by showProgressDialog.
     */
    ProgressDialog pDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context through LocaleHelper before anything else reads resources, so
        // strings resolve through the returned context.
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int screenLayout = getResources().getConfiguration().screenLayout;
        // Keeps only the size bits; only small and normal screens count as phones and are locked
        // to portrait, large ones are not locked.
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isPhone = (screenLayout == Configuration.SCREENLAYOUT_SIZE_SMALL || screenLayout == Configuration.SCREENLAYOUT_SIZE_NORMAL);
        if (isPhone) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.myphotostatus);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // watermark stays off for timeNoWater seconds after a rewarded ad
        if ((System.currentTimeMillis() - prefs.getLong("nowater", 0)) / 1000 >= timeNoWater) {
            water = true;
        } else {
            water = false;
        }
        btnRemoveWater = (Button) findViewById(R.id.removeWater);
        btnRemoveWater.setText(getString(R.string.remove_water)+" ("+getString(R.string.see_vads)+")");
        if (!water) btnRemoveWater.setVisibility(View.GONE);
        // This button start ads 'rewarded'
        btnRemoveWater.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRewardedAds();
            }
        });
        // The SDK is initialised before the rewarded instance is fetched and its listener
        // attached, and before the button can request a load.
        MobileAds.initialize(this, getString(R.string.admob_app_id));
        mRewardedVideoAd = MobileAds.getRewardedVideoAdInstance(this);
        setRewardedListener();

        ImageView back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // Asked only below Android Q; on Q and later the public Pictures folder is written through
        // MediaStore instead. The answer arrives in onRequestPermissionsResult.
        if (!PermissionUtils.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            PermissionUtils.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PhotoStatus.RC_WRITE_SD_PERM);
        }

        Intent intent = getIntent();

        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.admob_publisher_id_inter_ph));
        // Closing the ad finishes the activity only when it was opened by a back press.
        interstitial.setAdListener(new AdListener() {
            public void onAdClosed() {
                if (pback){
                    finish();
                }
            }
        });

        // Must follow the prefs assignment and the interstitial creation above, since it reads the
        // one and loads into the other.
        requestNewInterstitial();
        img = (ImageView) findViewById(R.id.myimage);
        pathbg = intent.getStringExtra("imagebg");
        pathst = intent.getStringExtra("imagest");

        // Composition runs in the background; the buttons below toast until onPostExecute has set
        // phFinal.
        new SetPicTask().execute(pathbg, pathst);

        ImageButton savePicBtn = (ImageButton) findViewById(R.id.savepic);
        savePicBtn.setOnClickListener(
            new View.OnClickListener() {
                public void onClick(View view) {
                    if (phFinal == null) {
                        Toast.makeText(view.getContext(), R.string.mystatus7, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Maker 0 writes a JPEG into the public Pictures/Text_on_pic folder with a
                    // toast; displayInterstitial(1) may then show an ad but never finishes the
                    // activity.
                    SaveImage(MyPhotoStatus.this, phFinal, Bitmap.CompressFormat.JPEG, 0);
                    displayInterstitial(1);
                }
            }
        );

        ImageButton shareBtn = (ImageButton) findViewById(R.id.share);
        shareBtn.setOnClickListener(
                new View.OnClickListener() {
                    public void onClick(View view) {
                        if (phFinal == null) {
                            Toast.makeText(view.getContext(), R.string.mystatus7, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        new MakeShareTask().execute(phFinal);
                    }
                }
        );

    }

    /**
     * Writes the picture as a JPEG under one fixed name in Pictures/Text_on_pic, replacing the
     * previous copy, then opens a share chooser; the String result is always null and only lets
     * onPostExecute dismiss the dialog.
     */
    private class MakeShareTask extends AsyncTask<Bitmap, Void, String> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected String doInBackground(Bitmap... bitmaps) {
            Bitmap bitmap = bitmaps[0];

            Intent sendIntent = new Intent(Intent.ACTION_SEND);
            sendIntent.setType("image/jpeg");
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File myDir = new File(root + File.separator + "Text_on_pic");
            myDir.mkdirs();
            String fnamem = "Image_status-share.jpg";
            File file = new File(myDir, fnamem);
            // An earlier share file is removed by display name first, so the fixed name can be
            // reused on each share.
            if (file.exists())
                Utils.deleteFileUsingDisplayName(MyPhotoStatus.this, file.getName());
            try {
                OutputStream outputStream;
                // On Q and later a MediaStore row with a relative path receives the bytes; older
                // versions write the file directly, which needs the storage permission.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    ContentResolver resolver = getContentResolver();
                    ContentValues contentValues = new ContentValues();
                    contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fnamem);
                    contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                    contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                            Environment.DIRECTORY_PICTURES + File.separator + "Text_on_pic");
                    Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                    outputStream = resolver.openOutputStream(imageUri);
                } else {
                    outputStream = new FileOutputStream(file);
                }
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
                outputStream.flush();
                outputStream.close();

                // The shared URI follows the platform: a MediaStore lookup by display name on Q
                // and later, a FileProvider URI under the app's authority from N, and a plain file
                // URI before that.
                Uri screenshotUri = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ?
                        Utils.getUriFromDisplayName(MyPhotoStatus.this, file.getName()): // Q+ code
                            (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(MyPhotoStatus.this,
                                "app.text.on.pic.fileprovider", file) : Uri.fromFile(file)));

                sendIntent.putExtra(Intent.EXTRA_STREAM, screenshotUri);
                startActivity(Intent.createChooser(sendIntent , getResources().getText(R.string.send_share2)));
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            dismissProgressDialog();
        }
    }

    /**
     * Decodes both paths, composes them, frees the decoded sources and hands the result to
     * onPostExecute, which replaces phFinal and the ImageView. It runs again after a reward, when
     * water is false.
     */
    private class SetPicTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected void onPreExecute() {
            showProgressDialog();
        }

        @Override
        protected Bitmap doInBackground(String... strings) {
            // decodeFile gives null for an unreadable path; drawTextToBitmap then throws inside
            // its try and returns null, so phFinal ends up null and save and share only toast.
            Bitmap bmimg = BitmapFactory.decodeFile(strings[0]);
            Bitmap bmimgst = BitmapFactory.decodeFile(strings[1]);
            Bitmap phFd  = drawTextToBitmap(bmimg, bmimgst);
            if (bmimg != null) bmimg.recycle();
            if (bmimgst != null) bmimgst.recycle();
            return phFd;
        }

        @Override
        protected void onPostExecute(Bitmap bitmapout) {
            super.onPostExecute(bitmapout);
            phFinal = bitmapout;
            img.setImageBitmap(phFinal);
            dismissProgressDialog();
        }
    }

    private void showProgressDialog() {
        // Built once as a non-cancelable dialog and reused by every task.
        if (pDialog == null) {
            pDialog = new ProgressDialog(this);
            pDialog.setMessage(getString(R.string.making));
            pDialog.setIndeterminate(false);
            pDialog.setCancelable(false);
        }
        pDialog.show();
    }

    private void dismissProgressDialog() {
        // Does nothing when the dialog was never created or is already hidden.
        if (pDialog != null) {
            if (pDialog.isShowing()) {
                pDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the window goes away so the dialog is not left attached to a destroyed
        // activity.
        dismissProgressDialog();
        super.onDestroy();
        if (phFinal != null) {
            phFinal.recycle();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The result has the background's size; the overlay is stretched separately in x and y to
     * cover it. Example: background 1080x1920 and overlay 540x960 give scales 2.0 and 2.0, and the
     * width scale becomes myScale for the watermark. Any exception, such as a null input, returns
     * null.
     */
    public Bitmap drawTextToBitmap(Bitmap bmbg, Bitmap bmimgst) {
        Bitmap resultBitmap;
        Canvas mCanvas;
        float myScale;
        try{
            resultBitmap = Bitmap.createBitmap(bmbg.getWidth(), bmbg.getHeight(), Bitmap.Config.ARGB_8888);
            mCanvas = new Canvas(resultBitmap);
            mCanvas.drawBitmap(bmbg, new Matrix(), null);

            float scaleWidth = (float) bmbg.getWidth() / (float) bmimgst.getWidth();
            float scaleHeight = (float) bmbg.getHeight() / (float) bmimgst.getHeight();

            Matrix  mSx = new Matrix();
            mSx.postScale(scaleWidth, scaleHeight);
            myScale  = scaleWidth;

            Paint mPaint = new Paint();
            mPaint.setAntiAlias(true);
            mPaint.setFilterBitmap(true);
            mPaint.setDither(true);
            mCanvas.drawBitmap(bmimgst, mSx, mPaint);
            // The background is recycled here once drawn, so callers must not draw it again.
            bmbg.recycle();
        } catch (Exception ioe){
            return null;
        }
        if (water){
            try {
                String tmstr = getString(R.string.app_name);
                Resources resources = getResources();
                Drawable logo = resources.getDrawable(R.drawable.icon);
                // Logo side in pixels: with a 1080 px display and myScale 2.0, 1080 * 2.0 / 500 *
                // 35 = 151.2, cut to 151.
                int szlogo = (int) (getApplicationContext().getResources().getDisplayMetrics().widthPixels * myScale / 500F * 35F);
                Bitmap mLogo = convertToBitmap(logo, szlogo, szlogo);
                Bitmap watermark =  drawWatermark(this, mLogo, tmstr, Color.YELLOW,
                        Typeface.DEFAULT_BOLD, 16F, myScale);
                mCanvas.drawBitmap(resultBitmap, new Matrix(), null);
                // Places the watermark in the bottom-right corner, 5 px above the bottom edge. If
                // drawWatermark returned null, this throws and the catch makes the whole result
                // null.
                int xPos = mCanvas.getWidth() - watermark.getWidth();
                int yPos = mCanvas.getHeight() - watermark.getHeight() - 5;
                mCanvas.drawBitmap(watermark, xPos, yPos, null);
            } catch (Exception ioe){
                return null;
            }
        }
        return resultBitmap;

    }

    /**
     * Builds a box sized from the display width and scaleWidth, draws the logo at its top-left and
     * lays the text out in the space to its right, centred on the logo's height. Any exception
     * returns null.
     */
    public Bitmap drawWatermark(Context mContext, Bitmap bmp, String marktext,
                                int color, Typeface tf, float textSizet, float scaleWidth) {
        try {
            // Same base as the logo: 1080 px wide with scaleWidth 2.0 gives scale 4.32. The box is
            // then 583x151 px, and the 151 px logo fills its full height on the left.
            float myScale = getApplicationContext().getResources().getDisplayMetrics().widthPixels * scaleWidth / 500F;

            int w_width = (int)(135 * myScale);
            int w_height = (int)(35 * myScale);
            Bitmap bm = Bitmap.createBitmap(w_width,w_height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            Matrix mT = new Matrix();
            canvas.drawBitmap(bmp, mT, null);

            TextPaint tPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
            // In the 4.32 example a size of 16 becomes 69.12 px.
            tPaint.setTextSize(textSizet * myScale);
            tPaint.setTypeface(tf);
            tPaint.setColor(color);

            Rect mRectt = new Rect(0, 0, canvas.getWidth() - bmp.getWidth(), canvas.getHeight());
            tPaint.getTextBounds(marktext, 0, marktext.length(), mRectt);

            // Wrap width is the box width minus the logo and a 10 px gap: 583 - 151 - 10 = 422 px
            // in the example. A logo wider than the box makes this width negative and the
            // constructor throws, which returns null.
            StaticLayout mTextLayout = new StaticLayout(marktext, tPaint, canvas.getWidth() - bmp.getWidth() - 10,
                    Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, false);

            int mLineHeight = mTextLayout.getHeight();
            // Save and restore keep the translation to the text only.
            canvas.save();
            // Text starts 10 px right of the logo; the vertical offset uses integer division, so a
            // layout 81 px tall next to a 151 px logo starts at (151 - 81) / 2 = 35.
            canvas.translate(bmp.getWidth() + 10, (bmp.getHeight() - mLineHeight) / 2);
            mTextLayout.draw(canvas);
            canvas.restore();

            return bm;
        } catch (Exception ioe){
            return null;
        }

    }

    /**
     * Maker picks name and place: 0 gives a time-based JPEG name in public Pictures/Text_on_pic
     * plus a toast; 1 to 4 give fixed names in the app's external cache folder that are
     * overwritten each call. Returns the file's absolute path, or null after a failure toast.
     */
    public static String SaveImage(Context context, Bitmap finalBitmap, Bitmap.CompressFormat type, int maker) {
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + File.separator + "Text_on_pic");

        String fnamem = "Image_status-" + (int) System.currentTimeMillis() + ".jpg";
        if (maker == 1) fnamem = "tempFon.jpg";
        if (maker == 2) fnamem = "bkg_status.jpg";
        if (maker == 3) fnamem = "img_status.png";
        if (maker == 4) fnamem = "bkg_edittxt.png";
        // Only makers 1 to 4 move to the cache folder; any other value keeps the public folder and
        // the time-based name.
        if (maker == 1 || maker == 2 || maker == 3 || maker == 4)
            myDir = new File(context.getExternalCacheDir().getAbsolutePath());
        myDir.mkdirs();

        File file = new File(myDir, fnamem);
        if (file.exists())
            Utils.deleteFileUsingDisplayName(context, file.getName());

        try {
            OutputStream outputStream;
            // Only a maker 0 save on Q and later goes through MediaStore; every other case writes
            // the File directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q & maker == 0) {
                ContentResolver resolver = context.getContentResolver();
                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, fnamem);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/jpg");
                contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH,
                        Environment.DIRECTORY_PICTURES + File.separator + "Text_on_pic");
                Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
                outputStream = resolver.openOutputStream(imageUri);
            } else {
                outputStream = new FileOutputStream(file);
            }
            // Quality 100; PNG, used for some maker names, ignores the quality setting.
            finalBitmap.compress(type, 100, outputStream);

            outputStream.flush();
            outputStream.close();
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The returned path is the File built above in both branches, and the scan broadcast
            // points at that same path.
            final String realpath = file.getAbsolutePath();
            intent.setData(Uri.fromFile( new File(realpath)));
            context.sendBroadcast(intent);

            // Only user saves (maker 0) show where the file went.
            if (maker == 0)
                Toast.makeText(context,
                            context.getResources().getString(R.string.mystatus8)+" "+myDir+"/"+fnamem, Toast.LENGTH_LONG).show();
            return realpath;
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(context, R.string.mystatus9, Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Draws the drawable stretched to the given size onto a new ARGB bitmap; both sizes must be
     * positive or createBitmap throws.
     */
    public static Bitmap convertToBitmap(Drawable drawable, int widthPixels, int heightPixels) {
        Bitmap mutableBitmap = Bitmap.createBitmap(widthPixels, heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mutableBitmap);
        drawable.setBounds(0, 0, widthPixels, heightPixels);
        drawable.draw(canvas);
        return mutableBitmap;
    }

    /**
     * The first call stores the current time, so delta is 0 and no ad loads until timeNoWater
     * seconds later. Example: a timestamp 1300 s old gives 1300 >= 1200, so an ad is requested.
     */
    private void requestNewInterstitial() {

        long nownow =  System.currentTimeMillis();
        long pref_inter = prefs.getLong("inter_ads_savePic", 0);
        if (pref_inter == 0){
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("inter_ads_savePic", nownow);
            editor.commit();
            pref_inter = nownow;
        }
        long delta =  (nownow - pref_inter) / 1000;

        if (delta >= timeNoWater) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            // Load ads into Interstitial Ads
            interstitial.loadAd(adRequest);
        }
    }

    /**
     * Shows an ad only when the gap has passed, an ad is loaded and the watermark is on, then
     * restarts the gap from now. Otherwise pflag 2 finishes at once and pflag 1 does nothing more.
     */
    public void displayInterstitial(int pflag) {
        long nownow =  System.currentTimeMillis();
        long delta =  (nownow - prefs.getLong("inter_ads_savePic", 0)) / 1000;
        if (delta >= timeNoWater & interstitial.isLoaded() & water) {
            interstitial.show();
            SharedPreferences.Editor editor = prefs.edit();
            editor.putLong("inter_ads_savePic", nownow);
            editor.commit();
        } else if (pflag == 2) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Set before displayInterstitial so that, if an ad is shown, its close handler finishes
        // the activity.
        pback = true;
        displayInterstitial(2);
    }

    private void getRewardedAds() {
        // Reset so the next load callback may prompt. If the video is not ready yet, the toast
        // shows and onRewardedVideoAdLoaded offers it in a dialog once it loads.
        flagShow = 0;
        mRewardedVideoAd.loadAd(getString(R.string.ad_unit_id), new AdRequest.Builder().build());
        if (mRewardedVideoAd.isLoaded()) {
            mRewardedVideoAd.show();
            flagShow = 1;
        } else {
            createToast(getString(R.string.rewarded_loading));
        }
    }

    private void createToast(CharSequence message) {
        Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.BOTTOM, 0, 0);
        toast.show();
    }

    private void setRewardedListener() {
        mRewardedVideoAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {

            @Override
            public void onRewardedVideoAdLoaded() {
                if (mRewardedVideoAd.isLoaded()&flagShow==0) { // play only once - flag
                    if (!isFinishing()) {
                        AlertDialog alertDialog = new AlertDialog.Builder(MyPhotoStatus.this)
                                .setMessage(getString(R.string.rewarded_loaded).
                                        replace("$reward$",getString(R.string.remove_water)))
                                .setPositiveButton(android.R.string.ok,
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                mRewardedVideoAd.show();
                                                flagShow =1;
                                            }
                                        }).setNegativeButton(android.R.string.cancel, null).create();
                        alertDialog.show();
                    }
                }
                // Raised after any prompt, so a later load callback does not prompt again until
                // the button resets the value to 0.
                flagShow++;
            }

            @Override
            public void onRewardedVideoAdOpened() {
            }

            @Override
            public void onRewardedVideoStarted() {
            }

            @Override
            public void onRewardedVideoAdClosed() {
                // The watermark goes only if onRewarded set 10 before the close; closing early
                // keeps it. The saved time starts the watermark-free period read in onCreate.
                if (flagShow == 10 && !isFinishing()) {
                    water = false;
                    btnRemoveWater.setVisibility(View.GONE);
                    long nownow =  System.currentTimeMillis();
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putLong("nowater", nownow);
                    editor.commit();

                    // Rebuilds from the saved paths, now without the watermark.
                    new SetPicTask().execute(pathbg, pathst);

                }
            }

            @Override
            public void onRewarded(RewardItem reward) {
                flagShow = 10; // set 10 disable other rewards
            }

            @Override
            public void onRewardedVideoAdLeftApplication() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
                createToast(getString(R.string.no_source));
            }

            @Override
            public void onRewardedVideoCompleted() {
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] from, @NonNull int[] res) {

        if (requestCode != 0) {
            super.onRequestPermissionsResult(requestCode, from, res);

            if (res.length != 0 && res[0] == PackageManager.PERMISSION_GRANTED) {
                Log.v(NotifyCatSelect.TAG, "Permission: " + from[0] + "was " + res[0]);
                return;
            }
        }
        new AlertDialog.Builder(MyPhotoStatus.this)
                .setTitle(R.string.app_name)
                .setCancelable(false)
                .setMessage(getString(R.string.no_need_permission_F).
                        replace("$Permission$", PermissionUtils.getPermissionLabel(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageManager())))
                .setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    })
                .setNegativeButton(R.string.cancel,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (!PermissionUtils.shouldShowRational(MyPhotoStatus.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionUtils.goToAppSettings(MyPhotoStatus.this);
                                finish();
                            } else if (!PermissionUtils.hasPermission(MyPhotoStatus.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                PermissionUtils.requestPermissions(MyPhotoStatus.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, PhotoStatus.RC_WRITE_SD_PERM);
                            }
                        }
                    })
                .show();
    }
}
