/*
 * An Android screen that edits the picture handed over in RatioActivity.bmpSource. It fits a frame
 * to the chosen aspect ratio, puts a blurred copy of the picture or a pattern behind it, and shows
 * the picture in an InstaView that can take a colour effect, a rounded border and stickers.
 * onCreate binds the views, loadEditor fills the adapters and sizes the frame, and setListener
 * wires the controls. It also posts a task that measures the laid-out picture; the effect renderer
 * and the scaled picture depend on that task. Saving flattens the background and the InstaView
 * into one bitmap and opens ShareActivity.
 */
package com.zalmevia.insta.square;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.support.v8.renderscript.Allocation;
import android.support.v8.renderscript.Element;
import android.support.v8.renderscript.RenderScript;
import android.support.v8.renderscript.ScriptIntrinsicBlur;
import android.text.TextUtils;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.zalmevia.insta.square.adapter.ColorAdapter;
import com.zalmevia.insta.square.adapter.EffectsAdapter;
import com.zalmevia.insta.square.adapter.PatternAdapter;
import com.zalmevia.insta.square.classes.OnDataPass;
import com.zalmevia.insta.square.classes.ThumbImageRenderer;
import com.zalmevia.insta.square.classes.ThumbPixelBuffer;
import com.zalmevia.insta.square.classes.Utils;
import com.zalmevia.insta.square.widget.InstaView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Receives sticker choices through OnDataPass and dialog dismissals through OnDismissListener. All
 * other work is driven by its own click, seek-bar and list listeners.
 */
public class EditorActivity extends AppCompatActivity implements OnDataPass, DialogInterface.OnDismissListener {

    /**
     * Composited output of saveImage. It is assigned just before ShareActivity is started, so it
     * holds the most recent save.
     */
    public static Bitmap bmpFinal;
    private static final String TAG = "EditorActivity";
    private Context mContext;
    private View lytParents, lytMain, lytBlur, lytPattern, lytStroke, lytStrokeBottom;
    private HorizontalListView lstViewEffects, lstViewPatterns, lstViewStrokeColors;
    private PatternAdapter adpPattern;
    private EffectsAdapter adpEffects;
    private ColorAdapter adpStrokeColor;
    private ImageButton btnBlur, btnBg, ibEffects, btnStroke, btnSticker, btnWidth, btnAlpha, btnCorner, btnStrokeColor;
    private SeekBar seekbarBlurRadius, seekbarStrokeWidth, seekbarStrokeCorner, seekbarStrokeAlpha;
    private InstaView instaView;
    private ImageView imgBlur, imgTmp;
    /**
     * Unscaled source picture taken from RatioActivity.bmpSource. Both the blur and the plain
     * no-effect image are always rebuilt from this bitmap.
     */
    private Bitmap bmpMain;
    private ThumbPixelBuffer pixelBuffer;
    private ThumbImageRenderer effectRenderer;
    /**
     * Measured size of the hidden placeholder image, filled in by the task posted in setListener.
     * It stays 0 until that task runs, and the no-effect path scales bmpMain to this size.
     */
    private int dstWidth, dstHeight;
    private Typeface ttfToolbar;
    /**
     * The sticker dialog that is currently open. onDataPass dismisses it through this field.
     */
    private StickerDialogFragment stickerDailog;
    private TextView tvBlurRadius;
    /**
     * A single drawable reused by every setStroke call, so the InstaView always receives the same
     * instance with updated settings.
     */
    private GradientDrawable strokeDrawable = new GradientDrawable();
    /**
     * Smallest border width in pixels. The width seek bar adds its progress to this, so progress 0
     * gives a 10 px border.
     */
    private int baseStrokeWidth = 10;
    private int strokeWidth = baseStrokeWidth, strokeAlpha = 255, strokeCorner = 0, strokeColor = Color.WHITE;
    private int[] strokeColors;
    /**
     * Radius passed to ScriptIntrinsicBlur. It starts at 20, which matches the seek bar's initial
     * progress of 80 divided by 4.
     */
    private int blurRadius = 20;
    private int screenWidth;
    /**
     * Height limit for the frame: the screen width plus 10 percent. For example, 1080 + 108 gives
     * 1188.
     */
    private int maxHeight;

    /**
     * The order matters. setView binds the views and computes screenWidth and maxHeight, and
     * loadEditor needs both. setListener comes last, so its posted measuring task runs only after
     * the layout holds the picture.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_editor);
        setView();
        loadEditor();
        setListener();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Undo asks the InstaView to step back and then redraws it. Share flattens the image and opens
     * the share screen. Any exception is only logged, and the result always comes from the
     * superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            switch (item.getItemId()) {

                case android.R.id.home:
                    backPage();
                    break;
                case R.id.action_undo:
                    instaView.undo();
                    instaView.invalidate();
                    break;

                case R.id.action_share:
                    saveImage();
                    break;

                default:
                    break;
            }
        } catch (Exception ex) {
            Log.e("onOptionsItemSelected: ", ex + "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        backPage();
    }

    /**
     * Called with the chosen sticker. The bundle's "path" value is opened as an asset stream and
     * decoded into a Drawable. The stream is closed before the sticker is added, and the view is
     * redrawn so the sticker appears. Failures are logged and nothing is added.
     */
    @Override
    public void onDataPass(Bundle data) {
        try {
            stickerDailog.dismiss();
            String stickerPath = data.getString("path");
            InputStream stream = getAssets().open(stickerPath);
            Drawable d = Drawable.createFromStream(stream, null);
            stream.close();
            instaView.addSticker(d);
            instaView.invalidate();
        } catch (IOException e) {
            Log.e(TAG, "Error in onDataPass.");
            e.printStackTrace();
        } catch (Exception e) {
            Log.e(TAG, "Error in onDataPass.");
            e.printStackTrace();
        }
    }

    /**
     * Puts the sticker button back to its unpressed icon, undoing the pressed icon that
     * setViewVisibility sets when the chooser opens.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        try {
            btnSticker.setImageResource(R.drawable.ic_sticker);
        } catch (Exception e) {
            Log.e(TAG, "Error in onDismiss.");
            e.printStackTrace();
        }
    }

    /**
     * mContext and the toolbar font must be set before setToolBar runs, because the custom title
     * view is built with both.
     */
    private void setView() {
        try {
            mContext = EditorActivity.this;
            ttfToolbar = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            setToolBar();
            imgBlur = (ImageView) findViewById(R.id.ivBlurImg);
            imgTmp = (ImageView) findViewById(R.id.ivTmp);
            lytBlur = findViewById(R.id.lytBlur);

            lytMain = findViewById(R.id.lytMain);
            lytParents = findViewById(R.id.lytParents);
            lytStroke = findViewById(R.id.lytStroke);
            lytPattern = findViewById(R.id.lytPattern);
            lytStrokeBottom = findViewById(R.id.lytStrokeBottom);
            ibEffects = (ImageButton) findViewById(R.id.ibEffects);
            btnBlur = (ImageButton) findViewById(R.id.btnBlur);
            btnBg = (ImageButton) findViewById(R.id.btnBackground);
            btnStroke = (ImageButton) findViewById(R.id.btnStroke);
            btnSticker = (ImageButton) findViewById(R.id.btnSticker);
            btnWidth = (ImageButton) findViewById(R.id.btnWidth);
            btnAlpha = (ImageButton) findViewById(R.id.btnAlpha);
            btnCorner = (ImageButton) findViewById(R.id.btnCornor);
            btnStrokeColor = (ImageButton) findViewById(R.id.btnStrokeColor);
            tvBlurRadius = (TextView) findViewById(R.id.tvBlurRadius);

            instaView = (InstaView) findViewById(R.id.instaView);

            lstViewEffects = (HorizontalListView) findViewById(R.id.lstViewEffects);
            lstViewPatterns = (HorizontalListView) findViewById(R.id.lstViewPatterns);
            lstViewStrokeColors = (HorizontalListView) findViewById(R.id.lstViewStrokeColors);

            seekbarBlurRadius = (SeekBar) findViewById(R.id.seekbarBlurRadius);
            seekbarStrokeWidth = (SeekBar) findViewById(R.id.seekbarStrokeWidth);
            seekbarStrokeCorner = (SeekBar) findViewById(R.id.seekbarStrokeCorner);
            seekbarStrokeAlpha = (SeekBar) findViewById(R.id.seekbarStrokeAlpha);

            //ColorPicker
            strokeColors = getResources().getIntArray(R.array.picker_color);


            // This runs before any listener is attached, so setting the progress does not change
            // blurRadius or regenerate the blur here.
            seekbarBlurRadius.setProgress(80);
            tvBlurRadius.setText("80");
            screenWidth = getResources().getDisplayMetrics().widthPixels;
            // Frames taller than this are scaled down in calculateRatio. For example, a 1080 px
            // wide screen gives (int)(1080 + 108.0) = 1188.
            maxHeight = (int) (screenWidth + (screenWidth * 0.1));
            Log.e("maxHeight", maxHeight + "");
        } catch (Exception e) {
            Log.e(TAG, "Error in setView.");
        }
    }

    /**
     * Replaces the toolbar's built-in title with a TextView in the Roboto font. It also turns on
     * the Up arrow, whose android.R.id.home item leads to backPage.
     */
    private void setToolBar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");

            // Removes any TextView children of the toolbar, so the only text shown is the custom
            // title added below.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView) {
                    toolbar.removeView(toolbar.getChildAt(i));
                }
            }

            TextView toolbarTitle = new TextView(mContext);
            toolbarTitle.setText(getString(R.string.editor));
            toolbarTitle.setTextAppearance(mContext, R.style.ActionBar_TitleText);
            toolbarTitle.setTypeface(ttfToolbar);
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            toolbarTitle.setSingleLine(true);
            toolbar.addView(toolbarTitle);

            ViewCompat.setElevation(toolbar, 5);

            setSupportActionBar(toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            Log.e("setToolBar: ", ex + "");
        }
    }

    /**
     * Does nothing when RatioActivity.bmpSource is null. In that case bmpMain stays null and no
     * adapter or frame size is set.
     */
    private void loadEditor() {
        if (RatioActivity.bmpSource != null) {
            bmpMain = RatioActivity.bmpSource;
            loadEffects(bmpMain);
            loadPatterns();
            loadStrokeColors();
            setRatio();
        }
    }

    /**
     * Sizes lytMain from the intent's "ratio" extra. A missing extra gives a screen-wide square,
     * and a ratio string not listed here leaves the layout's own size. It then draws the first
     * blurred background.
     */
    private void setRatio() {
        if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("ratio")) {
            String ratio = getIntent().getStringExtra("ratio");

            if (ratio.equals("1:1")) {
                lytMain.getLayoutParams().width = screenWidth;
                lytMain.getLayoutParams().height = screenWidth;
                lytMain.requestLayout();
            } else if (ratio.equals("3:2")) {
                calculateRatio(3, 2);
            } else if (ratio.equals("3:4")) {
                calculateRatio(3, 4);
            } else if (ratio.equals("4:3")) {
                calculateRatio(4, 3);
            } else if (ratio.equals("7:4")) {
                calculateRatio(7, 4);
            } else if (ratio.equals("9:16")) {
                calculateRatio(9, 16);
            } else if (ratio.equals("16:9")) {
                calculateRatio(16, 9);
            } else if (ratio.equals("16:10")) {
                calculateRatio(16, 10);
            }
        } else {
            lytMain.getLayoutParams().width = screenWidth;
            lytMain.getLayoutParams().height = screenWidth;
            lytMain.requestLayout();
        }

        imgBlur.setImageBitmap(generateBlurImage(bmpMain));
    }


    /**
     * Attaches every control's listener. It then posts the task that measures the picture and
     * creates effectRenderer. Effects chosen before that task runs have no renderer and no target
     * size.
     */
    private void setListener() {
        try {
            btnBg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisibility(btnBg.getId());
                }
            });

            ibEffects.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisibility(ibEffects.getId());
                }
            });

            btnBlur.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisibility(btnBlur.getId());
                }
            });

            btnStroke.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisibility(btnStroke.getId());
                    setStroke(strokeWidth, strokeColor, strokeAlpha, strokeCorner);
                }
            });

            btnSticker.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setViewVisibility(btnSticker.getId());
                    openStickerChooser();
                }
            });

            btnWidth.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStrokeSelectors(btnWidth.getId());
                }
            });

            btnAlpha.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStrokeSelectors(btnAlpha.getId());
                }
            });

            btnCorner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStrokeSelectors(btnCorner.getId());
                }
            });

            btnStrokeColor.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setStrokeSelectors(btnStrokeColor.getId());
                }
            });

            seekbarBlurRadius.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    blurRadius = progress / 4;

                    if (blurRadius <= 0) {
                        blurRadius = 1;
                    }
                    imgBlur.setImageBitmap(generateBlurImage(bmpMain));
                    tvBlurRadius.setText("" + progress);
                }
            });

            seekbarStrokeWidth.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    strokeWidth = baseStrokeWidth + progress;
                    setStroke(strokeWidth, strokeColor, strokeAlpha, strokeCorner);
                }
            });

            seekbarStrokeCorner.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress,
                                              boolean fromUser) {
                    strokeCorner = progress;
                    setStroke(strokeWidth, strokeColor, strokeAlpha, strokeCorner);
                }
            });

            seekbarStrokeAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    strokeAlpha = progress;
                    setStroke(strokeWidth, strokeColor, strokeAlpha, strokeCorner);
                }
            });


            lstViewEffects.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    try {
                        adpEffects.setSelectedItem(position);
                        Bitmap bmpEffect;

                        if (position == 0) {
                            bmpEffect = Bitmap.createScaledBitmap(bmpMain, dstWidth, dstHeight, true);
                        } else {
                            bmpEffect = applyEffect(position);
                        }

                        instaView.setEffectBitmap(bmpEffect);
                        instaView.invalidate();

                    } catch (Exception ex) {
                        Log.e("onItemClick: ", ex + "");
                    }
                }
            });

            lstViewPatterns.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Choosing a pattern replaces the blurred background and disables the blur
                    // button. Position 0 re-enables the blur button and regenerates the blur, so
                    // Utils.patterns[0] is never shown from this list.
                    if (position > 0) {
                        btnBlur.setEnabled(false);
                        applyPattern(position);
                    } else {
                        btnBlur.setEnabled(true);
                        imgBlur.setImageBitmap(generateBlurImage(bmpMain));
                    }
                }
            });

            lstViewStrokeColors.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // strokeColors is the same array given to ColorAdapter, so a list position
                    // maps straight to its colour.
                    strokeColor = strokeColors[position];
                    setStroke(strokeWidth, strokeColor, strokeAlpha, strokeCorner);
                    adpStrokeColor.setSelectedColor(position);
                }
            });

            // The placeholder is shown with bmpMain only so that layout gives it a size. The code
            // inside post runs after that layout pass, when getWidth and getHeight are real
            // values.
            imgTmp.setImageBitmap(bmpMain);
            imgTmp.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        dstWidth = imgTmp.getWidth();
                        dstHeight = imgTmp.getHeight();

                        // Stores the placeholder's centre in the parent's coordinates in Utils.
                        // For example, x = 0 and width = 1080 give cx = 540.
                        int cx = (int) (imgTmp.getX() + (imgTmp.getWidth() / 2));
                        int cy = (int) (imgTmp.getY() + (imgTmp.getHeight() / 2));

                        Utils.imageX = cx;
                        Utils.imageY = cy;

                        Log.e("imageX", Utils.imageX + "");
                        Log.e("imageY", Utils.imageY + "");

                        // The placeholder is removed with GONE once measured. From then on the
                        // InstaView shows the picture.
                        imgTmp.setVisibility(View.GONE);

                        // The InstaView source and the effect renderer are built from the same
                        // scaled bitmap, so effect output matches the displayed size.
                        Bitmap bmpEffect = Bitmap.createScaledBitmap(bmpMain, dstWidth, dstHeight, true);
                        instaView.setSourceBitmap(bmpEffect);
                        instaView.invalidate();
                        effectRenderer = new ThumbImageRenderer(mContext, bmpEffect);

                    } catch (Exception ex) {
                        Log.e("post Runnable: ", ex + "");
                    }

                }
            });

        } catch (Exception ex) {
            Log.e(TAG, "Error in setListener.");
            ex.printStackTrace();
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in stickerDailog, so onDataPass can close the
     * one that is showing.
     */
    private void openStickerChooser() {
        try {
            stickerDailog = new StickerDialogFragment();
            stickerDailog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.DialogTheme);
            stickerDailog.show(getSupportFragmentManager(), "");
        } catch (Exception ex) {
            Log.e(TAG, "Error in openStickerChooser.");
            ex.printStackTrace();
        }
    }

    /**
     * Takes the screen width and derives the height from the ratio. If that height exceeds
     * maxHeight, the height is capped and the width is recomputed. Integer division truncates. For
     * example, at 1080 px, 16:9 gives 1080x607. For 3:4, the raw height is 1440, which exceeds
     * 1188, so the frame becomes 891x1188. These locals shadow the dstWidth and dstHeight fields,
     * which stay unchanged.
     */
    private void calculateRatio(int widRatio, int heiRatio) {
        int dstWidth = screenWidth;
        int dstHeight = (screenWidth * heiRatio) / widRatio;

        if (dstHeight > maxHeight) {
            dstHeight = maxHeight;
            dstWidth = (maxHeight * widRatio) / heiRatio;
        }

        lytMain.getLayoutParams().width = dstWidth;
        lytMain.getLayoutParams().height = dstHeight;
        lytMain.requestLayout();
    }

    /**
     * The same GradientDrawable is reconfigured as a rectangle with the given stroke, corner
     * radius and alpha. It is then handed to the InstaView and redrawn.
     */
    private void setStroke(int strokeWidth, int strokeColor, int strokeAlpha, int strokeCorner) {
        strokeDrawable.setShape(GradientDrawable.RECTANGLE);
        strokeDrawable.setStroke(strokeWidth, strokeColor);
        strokeDrawable.setCornerRadius(strokeCorner);
        strokeDrawable.setAlpha(strokeAlpha);
        instaView.setStrokeDrawable(strokeDrawable);
        instaView.invalidate();
    }

    private void loadPatterns() {
        try {
            adpPattern = new PatternAdapter(mContext);
            lstViewPatterns.setAdapter(adpPattern);
        } catch (Exception e) {
            Log.e(TAG, "Error in loadPatterns.");
            e.printStackTrace();
        }
    }

    private void loadStrokeColors() {
        try {
            adpStrokeColor = new ColorAdapter(strokeColors, mContext);
            lstViewStrokeColors.setAdapter(adpStrokeColor);
        } catch (Exception e) {
            Log.e(TAG, "Error in loadStrokeColors.");
            e.printStackTrace();
        }
    }

    /**
     * Shows the pattern drawable at this index of Utils.patterns in place of the blurred
     * background. A position outside the array is caught and logged.
     */
    private void applyPattern(int position) {
        try {
            imgBlur.setImageResource(Utils.patterns[position]);
        } catch (Exception e) {
            Log.e(TAG, "Error in setPattern.");
            e.printStackTrace();
        }
    }

    /**
     * Scales one thumbnail to the row dimensions, and the adapter is given that thumbnail and all
     * effect names together. Each row's list position is the index later passed to applyEffect.
     */
    private void loadEffects(Bitmap bmp) {
        try {
            Bitmap thumb = Bitmap.createScaledBitmap(bmp, (int) getResources().getDimension(R.dimen.row_imgWidth), (int) getResources().getDimension(R.dimen.row_imgHeight), true);
            String[] effects = getResources().getStringArray(R.array.effects);
            adpEffects = new EffectsAdapter(effects, thumb, mContext);
            lstViewEffects.setAdapter(adpEffects);
        } catch (Exception e) {
            Log.e(TAG, "Error in loadEffects.");
            e.printStackTrace();
        }
    }

    /**
     * Captures the background and the InstaView from their drawing caches. It paints the
     * background at full size and centres the InstaView image on top, then stores the result in
     * bmpFinal. ShareActivity is started only if both caches are non-null.
     */
    private void saveImage() {
        try {
            imgBlur.setDrawingCacheEnabled(true);
            imgBlur.buildDrawingCache(true);

            instaView.setDrawingCacheEnabled(true);
            instaView.buildDrawingCache();

            Bitmap bmpLargeImg = imgBlur.getDrawingCache(true);
            Bitmap bmpEffect = instaView.getDrawingCache(true);

            if (bmpEffect != null && bmpLargeImg != null) {
                bmpFinal = Bitmap.createBitmap(bmpLargeImg.getWidth(), bmpLargeImg.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bmpFinal);

                // Centres the overlay. For example, an 1080x1188 background with an 891x1188
                // overlay gives newX = 540 - 445 = 95 and newY = 0.
                int newX = (bmpLargeImg.getWidth() / 2) - (bmpEffect.getWidth() / 2);
                int newY = (bmpLargeImg.getHeight() / 2) - (bmpEffect.getHeight() / 2);

                canvas.drawBitmap(bmpLargeImg, 0, 0, null);
                canvas.drawBitmap(bmpEffect, newX, newY, null);

                startActivity(new Intent(mContext, ShareActivity.class));
                imgBlur.setDrawingCacheEnabled(false);
                instaView.setDrawingCacheEnabled(false);
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in saveImage.");
        }
    }

    /**
     * Builds the blurred background from a quarter-size copy of the source, so the blur runs on
     * fewer pixels and looks wider once stretched back up. For example, a 1080x1920 source is
     * blurred at 270x480, and a 1080x1080 one at 270x270. A null source, or any failure in the
     * blur, returns bmpMain unblurred instead.
     */
    private Bitmap generateBlurImage(Bitmap bmpSource) {
        // Both branches scale the same way, to a quarter of each side. A source smaller than 4 px
        // on a side gives a zero size, and the resulting exception falls through to the bmpMain
        // return.
        Bitmap bmpBlurred;
        if (bmpSource != null) {
            try {

                bmpBlurred = bmpSource;
                int dstWidth = bmpBlurred.getWidth() / 4;
                int dstHeight = bmpBlurred.getHeight() / 4;

                if (bmpBlurred.getHeight() > bmpBlurred.getWidth()) {
                    Log.e("portrait: ", "portrait");
                    bmpBlurred = Bitmap.createScaledBitmap(bmpBlurred, dstWidth, dstHeight, true);
                } else if (bmpBlurred.getWidth() >= bmpBlurred.getHeight()) {
                    Log.e("landscape: ", "landscape");
                    bmpBlurred = Bitmap.createScaledBitmap(bmpBlurred, dstWidth, dstHeight, true);
                }

                // The output bitmap has the same size as the scaled input. The RenderScript
                // context is destroyed once the result has been copied back into it.
                Bitmap bitmap = Bitmap.createBitmap(bmpBlurred.getWidth(), bmpBlurred.getHeight(), Bitmap.Config.ARGB_8888);
                RenderScript rs = RenderScript.create(mContext);
                ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                Allocation inAlloc = Allocation.createFromBitmap(rs, bmpBlurred, Allocation.MipmapControl.MIPMAP_NONE, Allocation.USAGE_GRAPHICS_TEXTURE);
                Allocation outAlloc = Allocation.createFromBitmap(rs, bitmap);
                // ScriptIntrinsicBlur accepts radii above 0 up to 25. The blur seek bar never
                // passes 0 because of the clamp to 1.
                script.setRadius(blurRadius);
                script.setInput(inAlloc);
                script.forEach(outAlloc);
                outAlloc.copyTo(bitmap);
                rs.destroy();
                return bitmap;

            } catch (Exception e) {
                Log.e(TAG, "Error in generateBlurImage.");
                e.printStackTrace();
            }
        }
        // Every caller passes bmpMain, so this fallback is the same picture, unblurred.
        return bmpMain;
    }

    /**
     * Builds an offscreen buffer the size of the InstaView's current bitmap and attaches the
     * renderer created in setListener. It selects the effect by list position and returns the
     * rendered bitmap. On any exception it logs and returns null.
     */
    private Bitmap applyEffect(int position) {
        Bitmap bmpEffect = null;

        try {
            Bitmap temp = instaView.getBitmap();
            pixelBuffer = new ThumbPixelBuffer(temp.getWidth(), temp.getHeight());
            pixelBuffer.setRenderer(effectRenderer);
            effectRenderer.mCurrentEffect = position;

            bmpEffect = pixelBuffer.getBitmap(null, null);

        } catch (Exception ex) {
            Log.e("applyEffect: ", ex + "");
        }

        return bmpEffect;
    }

    /**
     * Each of the four panel buttons shows its own panel, hides the other three, and sets the
     * pressed icon on itself and the normal icon on the rest. The sticker id only swaps the
     * sticker icon. Any other id, such as -1 from backPage, matches no case and changes nothing.
     */
    private void setViewVisibility(int id) {
        try {
            switch (id) {
                case R.id.ibEffects:
                    lstViewEffects.setVisibility(View.VISIBLE);
                    lytBlur.setVisibility(View.GONE);
                    lytPattern.setVisibility(View.GONE);
                    lytStroke.setVisibility(View.GONE);

                    btnBlur.setImageResource(R.drawable.ic_blur);
                    btnBg.setImageResource(R.drawable.ic_pattern);
                    btnStroke.setImageResource(R.drawable.ic_stroke);
                    ibEffects.setImageResource(R.drawable.ic_effect_press);
                    break;

                case R.id.btnBlur:
                    lytBlur.setVisibility(View.VISIBLE);
                    lytPattern.setVisibility(View.GONE);
                    lstViewEffects.setVisibility(View.GONE);
                    lytStroke.setVisibility(View.GONE);

                    btnBlur.setImageResource(R.drawable.ic_blur_press);
                    btnBg.setImageResource(R.drawable.ic_pattern);
                    btnStroke.setImageResource(R.drawable.ic_stroke);
                    ibEffects.setImageResource(R.drawable.ic_effect);
                    break;

                case R.id.btnBackground:
                    lytPattern.setVisibility(View.VISIBLE);
                    lstViewEffects.setVisibility(View.GONE);
                    lytBlur.setVisibility(View.GONE);
                    lytStroke.setVisibility(View.GONE);

                    btnBlur.setImageResource(R.drawable.ic_blur);
                    btnBg.setImageResource(R.drawable.ic_pattern_press);
                    btnStroke.setImageResource(R.drawable.ic_stroke);
                    ibEffects.setImageResource(R.drawable.ic_effect);
                    break;

                case R.id.btnStroke:
                    lytStroke.setVisibility(View.VISIBLE);
                    lstViewEffects.setVisibility(View.GONE);
                    lytBlur.setVisibility(View.GONE);
                    lytPattern.setVisibility(View.GONE);

                    btnBlur.setImageResource(R.drawable.ic_blur);
                    btnBg.setImageResource(R.drawable.ic_pattern);
                    btnStroke.setImageResource(R.drawable.ic_stroke_press);
                    ibEffects.setImageResource(R.drawable.ic_effect);
                    break;

                case R.id.btnSticker:
                    btnSticker.setImageResource(R.drawable.ic_sticker_press);
                    break;
            }
        } catch (Exception e) {
            Log.e(TAG, "Error in setViewVisibility.");
            e.printStackTrace();
        }
    }

    /**
     * Reveals the stroke control area and then shows only the control for the tapped button, with
     * that button's pressed icon. The corner case uses the R.id.btnCornor id as declared.
     */
    private void setStrokeSelectors(int id) {
        try {
            lytStrokeBottom.setVisibility(View.VISIBLE);
            switch (id) {
                case R.id.btnWidth:
                    seekbarStrokeWidth.setVisibility(View.VISIBLE);
                    seekbarStrokeAlpha.setVisibility(View.GONE);
                    seekbarStrokeCorner.setVisibility(View.GONE);
                    lstViewStrokeColors.setVisibility(View.GONE);

                    btnWidth.setImageResource(R.drawable.ic_stroke_width_press);
                    btnAlpha.setImageResource(R.drawable.ic_stroke_alpha);
                    btnCorner.setImageResource(R.drawable.ic_stroke_corner);
                    btnStrokeColor.setImageResource(R.drawable.ic_stroke_color);
                    break;

                case R.id.btnCornor:
                    seekbarStrokeWidth.setVisibility(View.GONE);
                    seekbarStrokeAlpha.setVisibility(View.GONE);
                    seekbarStrokeCorner.setVisibility(View.VISIBLE);
                    lstViewStrokeColors.setVisibility(View.GONE);

                    btnWidth.setImageResource(R.drawable.ic_stroke_width);
                    btnAlpha.setImageResource(R.drawable.ic_stroke_alpha);
                    btnCorner.setImageResource(R.drawable.ic_stroke_corner_press);
                    btnStrokeColor.setImageResource(R.drawable.ic_stroke_color);
                    break;

                case R.id.btnAlpha:
                    seekbarStrokeWidth.setVisibility(View.GONE);
                    seekbarStrokeAlpha.setVisibility(View.VISIBLE);
                    seekbarStrokeCorner.setVisibility(View.GONE);
                    lstViewStrokeColors.setVisibility(View.GONE);

                    btnWidth.setImageResource(R.drawable.ic_stroke_width);
                    btnAlpha.setImageResource(R.drawable.ic_stroke_alpha_press);
                    btnCorner.setImageResource(R.drawable.ic_stroke_corner);
                    btnStrokeColor.setImageResource(R.drawable.ic_stroke_color);
                    break;

                case R.id.btnStrokeColor:
                    lstViewStrokeColors.setVisibility(View.VISIBLE);
                    seekbarStrokeWidth.setVisibility(View.GONE);
                    seekbarStrokeAlpha.setVisibility(View.GONE);
                    seekbarStrokeCorner.setVisibility(View.GONE);

                    btnWidth.setImageResource(R.drawable.ic_stroke_width);
                    btnAlpha.setImageResource(R.drawable.ic_stroke_alpha);
                    btnCorner.setImageResource(R.drawable.ic_stroke_corner);
                    btnStrokeColor.setImageResource(R.drawable.ic_stroke_color_press);

                    break;

            }
        } catch (Exception e) {
            Log.e(TAG, "Error in setStrokeSelectors.");
            e.printStackTrace();
        }
    }

    /**
     * Passing -1 matches no panel case, so no panel changes. The confirmation dialog finishes the
     * activity only on the positive button; the negative button just closes the dialog.
     */
    private void backPage() {
        try {
            setViewVisibility(-1);

            MaterialDialog dialog = new MaterialDialog.Builder(this)
                    .title(getString(R.string.txt_confirm))
                    .content(getString(R.string.txt_exit_msg))
                    .positiveText(getString(R.string.txt_yes))
                    .negativeText(getString(R.string.txt_no))
                    .positiveColor(Color.BLACK)
                    .negativeColor(Color.BLACK)
                    .callback(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onPositive(MaterialDialog dialog) {
                            dialog.dismiss();
                            finish();
                        }

                        @Override
                        public void onNegative(MaterialDialog dialog) {
                            dialog.dismiss();
                        }
                    })
                    .build();

            dialog.show();
        } catch (Exception ex) {
            Log.e("onBackPressed: ", ex + "");
        }
    }
}
