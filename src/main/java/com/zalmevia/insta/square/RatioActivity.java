/*
 * Shows an image in a crop view, lets the user pick one of eight aspect ratios, and then opens
 * EditorActivity. onCreate runs its steps in a fixed order: views and fonts are bound first, then
 * the ad loads, then the ratio buttons get their listeners, and last the image is loaded. The
 * image comes from a file path in the launching intent; it is scaled, rotated from its EXIF data
 * and kept in the static bmpSource. On Done that bitmap is replaced by the crop, while Skip leaves
 * it unchanged. The next screen's intent carries only the ratio label, so the bitmap stays in the
 * static field.
 */
package com.zalmevia.insta.square;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.isseiaoki.simplecropview.CropImageView;
import com.zalmevia.insta.square.classes.BitmapScaler;
import com.zalmevia.insta.square.classes.ExifUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class RatioActivity extends AppCompatActivity {

    /**
     * Log tag used by most catch blocks; setToolBar and onOptionsItemSelected log under their own
     * method names instead.
     */
    private static final String TAG = "RatioActivity";
    /**
     * Set to this at the start of setView; stays null until then. The toolbar title, setSelected's
     * colour lookups and redirectToEditor's intent all depend on it.
     */
    private Context mContext;
    private CropImageView imgCrop;
    /**
     * Package-visible and static, so the bitmap outlives this activity once it finishes. loadImage
     * assigns it whenever the intent has extras, even when decoding fails and the result is null.
     * The Done action overwrites it with the cropped bitmap; Skip and Back leave it as loaded.
     */
    static Bitmap bmpSource;
    /**
     * Display width and height in pixels, captured once in setView.
     */
    private int screenWidth, screenHeight;
    /**
     * One button per ratio. setSelected recolours them, and each listener copies its own button's
     * label into ratio.
     */
    private Button btn1_1, btn3_2, btn3_4, btn4_3, btn7_4, btn9_16, btn16_9, btn16_10;
    /**
     * Label sent to the editor. It stays "1:1" until a button is tapped, and then holds that
     * button's trimmed text, so the string passed on is whatever the layout's label reads rather
     * than a value taken from the crop mode.
     */
    private String ratio = "1:1";
    /**
     * Loaded in setView just before setToolBar runs, because setToolBar applies it to the custom
     * title view.
     */
    private Typeface ttfToolbar;
    private AdView adView;

    /**
     * The call order matters because setView fills every field the later steps use. loadAd has no
     * try/catch of its own, so it relies on adView having been bound by setView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ratio);
        setView();
        loadAd();
        setListener();
        loadImage();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_ratio, menu);
        // Returning true makes the inflated Done and Skip items visible.
        return true;
    }

    /**
     * Handles three item ids. Home closes the screen. Done replaces the shared bitmap with the
     * crop and moves on. Skip moves on with the full bitmap. Any exception is only logged, and in
     * every case the item is still passed to the superclass, whose result is returned.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    backPage();
                    break;
                case R.id.action_done:
                    // The crop is stored before redirecting so that bmpSource already holds the
                    // cropped image when EditorActivity starts.
                    bmpSource = imgCrop.getCroppedBitmap();
                    redirectToEditor();
                    break;
                case R.id.action_skip:
                    // Skip leaves bmpSource as loadImage produced it, uncropped, and sends the
                    // current ratio label anyway.
                    redirectToEditor();
                    break;
            }
        } catch (Exception ex) {
            Log.e("onOptionsItemSelected: ", "" + ex);
        }

        // Reached after every branch, including after an exception, so the superclass always sees
        // the item.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds the views and font used by every later step. mContext and ttfToolbar are set before
     * setToolBar because it needs both. All the lookups share one try, so an exception at any step
     * leaves every later field null, with only a log line as trace.
     */
    private void setView() {
        try {
            mContext = this;
            ttfToolbar = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");

            // Must follow the font load above; otherwise the title would be given a null typeface.
            setToolBar();

            adView = (AdView) findViewById(R.id.adView);
            imgCrop = (CropImageView) findViewById(R.id.imgCrop);
            btn1_1 = (Button) findViewById(R.id.btnRatio_1_1);
            btn3_2 = (Button) findViewById(R.id.btnRatio_3_2);
            btn3_4 = (Button) findViewById(R.id.btnRatio_3_4);
            btn4_3 = (Button) findViewById(R.id.btnRatio_4_3);
            btn9_16 = (Button) findViewById(R.id.btnRatio_9_16);
            btn16_9 = (Button) findViewById(R.id.btnRatio_16_9);
            btn7_4 = (Button) findViewById(R.id.btnRatio_7_4);
            btn16_10 = (Button) findViewById(R.id.btnRatio_16_10);

            // Read from the current display metrics, so on a rotated screen the values swap.
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            screenHeight = getResources().getDisplayMetrics().heightPixels;
        } catch (Exception e) {
            Log.e(TAG, "Error in setView.");
        }
    }

    /**
     * Replaces the toolbar's built-in title with a TextView that carries the Roboto font, then
     * installs the toolbar as the action bar with an up arrow. The arrow's clicks arrive in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void setToolBar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            // Blanks the built-in title text before the TextView children are removed, so no
            // default title remains alongside the custom one.
            toolbar.setTitle("");
            // Removes TextView children found at each index so the added title is the only text
            // view that shows.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView) {
                    toolbar.removeView(toolbar.getChildAt(i));
                }
            }

            TextView toolbarTitle = new TextView(mContext);
            toolbarTitle.setText(getString(R.string.txt_set_ratio));
            // Uses the two-argument setTextAppearance(Context, int) form, with mContext as the
            // first argument.
            toolbarTitle.setTextAppearance(mContext, R.style.ActionBar_TitleText);
            toolbarTitle.setTypeface(ttfToolbar);
            // Together with setSingleLine, a long title is cut with an ellipsis instead of
            // wrapping inside the toolbar.
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            toolbarTitle.setSingleLine();
            toolbar.addView(toolbarTitle);

            // The value is in raw pixels, not dp, so the shadow depth differs across screen
            // densities.
            ViewCompat.setElevation(toolbar, 5);

            setSupportActionBar(toolbar);
            // Shows the up arrow, whose taps onOptionsItemSelected routes to backPage.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            Log.e("setToolBar: ", "" + ex);
        }
    }

    /**
     * Sends a default request with no extra parameters; it must run after setView has bound
     * adView.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Each listener does the same three things: it sets the crop frame on imgCrop, copies its
     * button's label into ratio, and highlights that button through setSelected. Five ratios use
     * the crop view's built-in modes. The 7:4, 3:2 and 16:10 ratios use RATIO_CUSTOM followed by
     * setCustomRatio with width then height.
     */
    private void setListener() {
        try {
            btn1_1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Built-in square mode, so the crop frame's width and height are kept equal.
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_1_1);
                    // The stored string comes from the label, so changing a button's text in the
                    // layout changes what the editor receives.
                    ratio = btn1_1.getText().toString().trim();
                    setSelected(btn1_1.getId());
                }
            });

            btn7_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_CUSTOM);
                    // Width comes first, then height: a frame 700 pixels wide is held at 400
                    // pixels tall.
                    imgCrop.setCustomRatio(7, 4);
                    ratio = btn7_4.getText().toString().trim();
                    setSelected(btn7_4.getId());
                }
            });

            btn16_9.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_16_9);
                    ratio = btn16_9.getText().toString().trim();
                    setSelected(btn16_9.getId());
                }
            });

            btn9_16.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_9_16);
                    ratio = btn9_16.getText().toString().trim();
                    setSelected(btn9_16.getId());
                }
            });

            btn4_3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_4_3);
                    ratio = btn4_3.getText().toString().trim();
                    setSelected(btn4_3.getId());
                }
            });

            btn3_2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_CUSTOM);
                    // 3:2 gives a landscape frame; for example, 600 pixels wide becomes 400 tall.
                    imgCrop.setCustomRatio(3, 2);
                    ratio = btn3_2.getText().toString().trim();
                    setSelected(btn3_2.getId());
                }
            });

            btn3_4.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_3_4);
                    ratio = btn3_4.getText().toString().trim();
                    setSelected(btn3_4.getId());
                }
            });

            btn16_10.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    imgCrop.setCropMode(CropImageView.CropMode.RATIO_CUSTOM);
                    // Passed as 16 and 10, which is the same shape as 8:5; for example, 800 wide
                    // gives 500 tall.
                    imgCrop.setCustomRatio(16, 10);
                    ratio = btn16_10.getText().toString().trim();
                    setSelected(btn16_10.getId());
                }
            });

        } catch (Exception ex) {
            // Any failure here, such as an unbound button, stops the remaining listeners from
            // being attached, because they share this one try.
            Log.e(TAG, "Error in setListener.");
            ex.printStackTrace();
        }
    }

    /**
     * Reads the file path from the "path" string extra and decodes it through scaleBitmapIfNeeded.
     * Nothing is loaded when the intent has no extras. If the extras exist but the path is
     * missing, new File(null) throws inside scaleBitmapIfNeeded, which catches it and returns
     * null. That null still overwrites bmpSource, and the crop view is left empty.
     */
    private void loadImage() {
        try {
            if (getIntent().getExtras() != null) {
                String imagePath = getIntent().getStringExtra("path");
                bmpSource = scaleBitmapIfNeeded(imagePath);

                // Skips setImageBitmap on a failed decode, so the crop view keeps no image instead
                // of being handed null.
                if (bmpSource != null) {
                    imgCrop.setImageBitmap(bmpSource);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in loadImage.");
            ex.printStackTrace();
        }
    }

    /**
     * Decodes a content Uri in two passes so that large images are subsampled as they are read.
     * The first pass reads only the header dimensions into options, which calculateInSampleSize
     * turns into a shrink factor. The second pass decodes pixels with that factor. Any failure is
     * logged and null is returned.
     */
    public Bitmap decodeSampledBitmapFromUri(Uri uri, int reqWidth, int reqHeight) {
        Bitmap bm = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream stream = getContentResolver().openInputStream(uri);
            // With inJustDecodeBounds set, this call fills outWidth and outHeight without
            // allocating pixel memory.
            BitmapFactory.decodeStream(stream, null, options);
            stream.close();

            // Calculate inSampleSize
            options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

            // Decode bitmap with inSampleSize set
            options.inJustDecodeBounds = false;
            // The stream is opened again because the first pass has already read through the
            // previous one.
            stream = getContentResolver().openInputStream(uri);
            bm = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
        } catch (FileNotFoundException e) {
            Log.e(TAG, "Error in decodeSampledBitmapFromUri.");
            e.printStackTrace();
        } catch (Exception ex) {
            Log.e(TAG, "Error in decodeSampledBitmapFromUri.");
            ex.printStackTrace();
        }

        return bm;
    }

    /**
     * Returns the factor BitmapFactory uses to shrink a decode. When either side exceeds its
     * request, the shorter side is divided by its matching request. A landscape 4000x3000 image
     * against 1000x1000 compares height: round(3000/1000) = 3. A portrait 3000x4000 image compares
     * width and also gives 3. Both sides within bounds gives 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        try {
            if (height > reqHeight || width > reqWidth) {

                if (width > height) {
                    // Math.round rounds half up: 1500/1000 gives 2, while 1400/1000 gives 1. A
                    // short side well below its request can round to 0; for example, height 400
                    // against 1000 gives round(0.4) = 0, which BitmapFactory treats as 1.
                    inSampleSize = Math.round((float) height / (float) reqHeight);
                } else {
                    // A zero request makes the float division yield Infinity, and Math.round of
                    // that returns Integer.MAX_VALUE rather than throwing.
                    inSampleSize = Math.round((float) width / (float) reqWidth);
                }
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in calculateInSampleSize.");
            ex.printStackTrace();
        }
        return inSampleSize;
    }

    /**
     * Builds a BitmapScaler from the file and the current display width, then hands its bitmap to
     * ExifUtils.rotateBitmap along with the same path. Any exception, including one from a null
     * path, is logged and null is returned.
     */
    private Bitmap scaleBitmapIfNeeded(String imgPath) {
        Bitmap bmp = null;
        try {
            File fileTmp = new File(imgPath);
            BitmapScaler scaler = new BitmapScaler(fileTmp, getResources().getDisplayMetrics().widthPixels);
            // getScaled is called twice here, once for the check and once for the assignment.
            if (scaler.getScaled() != null) {
                bmp = scaler.getScaled();
            }

            // Rotation is attempted only when the scaler produced a bitmap, so ExifUtils is never
            // given null.
            if (bmp != null) {
                bmp = ExifUtils.rotateBitmap(imgPath, bmp);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in scaleBitmapIfNeeded.");
            ex.printStackTrace();
        }

        return bmp;
    }

    // Highlights the chosen ratio button and resets all others.
    private void setSelected(int id) {
        // Every case paints the chosen button in color_grey4 with white text and resets the other
        // seven to color_grey3 with color_black2 text. An id that matches no case leaves all
        // buttons as they are. Before the first tap, the buttons keep the colours set in the
        // layout.
        switch (id) {
            case R.id.btnRatio_1_1:
                // Context.getColor(int) exists only from API 23 (M). Earlier versions take the
                // else branch, which uses Resources.getColor(int) for the same colour resources.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn1_1.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn1_1.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            // Here 3:2 is highlighted and btn1_1 joins the seven buttons being reset.
            case R.id.btnRatio_3_2:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn3_2.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn3_2.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            case R.id.btnRatio_3_4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn3_4.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn3_4.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            case R.id.btnRatio_4_3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn4_3.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn4_3.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            // Reached from the 7:4 listener, one of the three custom-ratio buttons; the colour
            // handling is the same as for the preset ratios.
            case R.id.btnRatio_7_4:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn7_4.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn7_4.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            case R.id.btnRatio_9_16:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn9_16.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn9_16.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            case R.id.btnRatio_16_9:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn16_9.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn16_9.setTextColor(Color.WHITE);

                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_10.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

            // The only case where btn16_9 is among the reset buttons while btn16_10 is
            // highlighted; the two look alike, so their roles are easy to swap when editing.
            case R.id.btnRatio_16_10:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    btn16_10.setBackgroundColor(mContext.getColor(R.color.color_grey4));
                    btn16_10.setTextColor(Color.WHITE);

                    btn16_9.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getColor(R.color.color_black2));
                } else {
                    btn16_10.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey4));
                    btn16_10.setTextColor(Color.WHITE);

                    btn16_9.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn16_9.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_2.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_2.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn1_1.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn1_1.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn3_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn3_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn4_3.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn4_3.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn7_4.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn7_4.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                    btn9_16.setBackgroundColor(mContext.getResources().getColor(R.color.color_grey3));
                    btn9_16.setTextColor(mContext.getResources().getColor(R.color.color_black2));
                }
                break;

        }
    }

    /**
     * The intent carries only the ratio label; the image travels through the static bmpSource.
     * finish() comes after startActivity so that pressing back from the editor does not return
     * here. If startActivity throws, finish is skipped and this screen stays open.
     */
    private void redirectToEditor() {
        try {
            Intent it = new Intent(mContext, EditorActivity.class).putExtra("ratio", ratio);
            startActivity(it);
            finish();
        } catch (Exception ex) {
            Log.e(TAG, "Error in redirectToEditor.");
            ex.printStackTrace();
        }
    }

    /**
     * Closes the screen without setting a result and leaves bmpSource holding whatever was last
     * loaded.
     */
    private void backPage() {
        finish();
    }
}
