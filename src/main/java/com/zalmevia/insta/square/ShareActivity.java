package com.zalmevia.insta.square;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * This class shows preview of edited image. Also provide option to Save and Share.
 * - Show {@link InterstitialAd} after the edited image is saved, if it is loaded.
 * - Provides functionality of Save to store edited image and add it to Gallery.
 * - Provides functionality of Share to share edited image on other social networks.
 */
public class ShareActivity extends AppCompatActivity {
    private static final String TAG = "ShareActivity";
    private Context mContext;

    //Variables related to view.
    private ImageView imgPreview;
    private View lytSave, lytShare;
    private Typeface ttfToolbar;

    //Variable related to AdMob.
    private AdView adView;
    private InterstitialAd admob_interstitial;
    private AdRequest interstial_adRequest;
    private String filePath = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        setView();
        loadAd();
        loadInterStitialAd();
        setListeners();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        try {
            switch (item.getItemId()) {
                case android.R.id.home:
                    finish();
                    break;
            }
        } catch (Exception ex) {
            Log.e("onOptionsItemSelected: ", "" + ex);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * This method is used to initialize views.
     */
    private void setView() {
        try {
            mContext = this;
            ttfToolbar = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Medium.ttf");
            setToolBar();
            //Initialize views.
            imgPreview = (ImageView) findViewById(R.id.imgPreview);
            lytSave = findViewById(R.id.lytSave);
            lytShare = findViewById(R.id.lytShare);
            adView = (AdView) findViewById(R.id.adView);
            setPreview();
        } catch (Exception ex) {
            Log.e("setView: ", "" + ex);
        }
    }

    /**
     * The method used to set image preview.
     */
    private void setPreview() {
        // The preview reads the static EditorActivity.bmpFinal, so that field must be set before
        // this screen starts.
        imgPreview.setImageBitmap(EditorActivity.bmpFinal);
    }

    /**
     * The method used to set Toolbar with necessary views.
     */
    private void setToolBar() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setTitle("");
            // Title TextViews are removed so only the custom title added below stays. Removing a
            // child shifts the later ones down, so the child after a removed one is skipped.
            for (int i = 0; i < toolbar.getChildCount(); i++) {
                if (toolbar.getChildAt(i) instanceof TextView)
                    toolbar.removeView(toolbar.getChildAt(i));
            }
            TextView toolbarTitle = new TextView(mContext);
            toolbarTitle.setText(getString(R.string.txt_share));
            toolbarTitle.setTextAppearance(mContext, R.style.ActionBar_TitleText);
            toolbarTitle.setTypeface(ttfToolbar);
            toolbarTitle.setEllipsize(TextUtils.TruncateAt.END);
            toolbarTitle.setSingleLine(true);
            toolbar.addView(toolbarTitle);
            ViewCompat.setElevation(toolbar, 5);
            setSupportActionBar(toolbar);
            // This runs after setSupportActionBar; before it getSupportActionBar would be null.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        } catch (Exception ex) {
            Log.e("setToolBar: ", "" + ex);
        }
    }

    /**
     * The method used to set listeners to views.
     */
    private void setListeners() {
        //Provide listener to share button.
        lytShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Save the image first if it has not been saved yet.
                if(filePath == null){
                    saveImage();
                }
                // Still null means saving failed, so nothing is shared.
                if (filePath == null) {
                    return;
                }
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(filePath)));
                startActivity(share);
            }
        });
        //Provide listener to save button.
        lytSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage();
            }
        });
    }

    /**
     * Each call writes a new file named with the current milliseconds, so pressing Save twice
     * gives two copies.
     */
    private void saveImage() {
        File file = new File(Environment.getExternalStorageDirectory(), "/" + getString(R.string.app_name));

        if (!file.exists()) {
            //create folder if not available.
            file.mkdirs();
        }
        String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + getString(R.string.app_name);
        // The path is built as external storage plus "/" plus the app name, the same folder as the
        // File created above.
        File f = new File(dirPath + "/", "IMG_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(f);
            // Quality 100 is the JPEG maximum. A null bmpFinal throws here and is caught by the
            // generic catch before anything is inserted.
            EditorActivity.bmpFinal.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            //Insert in Gallery
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.TITLE, getString(R.string.img_desc));
            values.put(MediaStore.Images.Media.DESCRIPTION, getString(R.string.img_desc));
            values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, System.currentTimeMillis());
            // The bucket id is the lowercased folder path's hashCode; the bucket name is the
            // lowercased folder name, so every saved image joins one album.
            values.put(MediaStore.Images.ImageColumns.BUCKET_ID, file.toString().toLowerCase(Locale.US).hashCode());
            values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, file.getName().toLowerCase(Locale.US));
            values.put(MediaStore.Images.ImageColumns.DATA, f.getAbsolutePath());
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // Set only after the file is written and inserted, so the share button depends on a
            // complete save.
            filePath = f.getAbsolutePath();
            Toast.makeText(mContext,"Image saved",Toast.LENGTH_SHORT).show();
            //If ad available, show ad.
            if (admob_interstitial.isLoaded()) {
                admob_interstitial.show();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Image not saved", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(mContext, "Image not saved", Toast.LENGTH_SHORT).show();
        } catch (Exception ex) {
            Log.e("save: ", "" + ex);
            Toast.makeText(mContext, "Image not saved", Toast.LENGTH_SHORT).show();
        } finally {
            // Closed here too, so a failed write does not leave the file open.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The method used to load ad in AdView.
     */
    private void loadAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * The method used to load {@link InterstitialAd}.
     */
    private void loadInterStitialAd() {
        try {
            admob_interstitial = new InterstitialAd(mContext);
            admob_interstitial.setAdUnitId(getString(R.string.admob_interstial_ad_unit));
            interstial_adRequest = new AdRequest.Builder().build();
            admob_interstitial.loadAd(interstial_adRequest);
        } catch (Exception ex) {
            Log.e(TAG, "Error in loadInterStitialAd.");
            ex.printStackTrace();
        }
    }
}
