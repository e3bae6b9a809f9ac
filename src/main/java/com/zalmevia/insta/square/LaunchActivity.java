package com.zalmevia.insta.square;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.meetme.android.horizontallistview.HorizontalListView;
import com.zalmevia.insta.square.adapter.RecentAdapter;
import com.zalmevia.insta.square.classes.BitmapScaler;
import com.zalmevia.insta.square.classes.ExifUtils;

import java.io.File;
import java.util.ArrayList;

/**
 * This class is used to show list of recent images and provide options to select image from gallery and camera.
 * <p/>
 * - Load recent images using content resolver.
 * - Provide listener to recent images. When user select image from recent images, redirect to {@link com.zalmevia.insta.square.RatioActivity}.
 * - Provide listener to camera. When user click on camera, open camera and capture image and after capture image, redirect to {@link com.zalmevia.insta.square.RatioActivity}.
 * - Provide Gallery - When pick image from gallery, redirect to {@link com.zalmevia.insta.square.RatioActivity}.
 */

public class LaunchActivity extends AppCompatActivity {

    private Context ctx;
    private static final String TAG = "LaunchActivity";
    private HorizontalListView lstViewRecent;
    private TextView txtGallery, txtCamera,txtAppTitle;
    Uri mCapturedImageURI;
    final int TAKE_PICTURE = 2;
    final int IMAGE_PICK = 1;

    //Variables related to AdMob
    private AdView adView_launch;

    //Variables related to RecentAdapter
    private RecentAdapter adpRecent;
    private ArrayList<String> lstPath = new ArrayList<>();

    //Variables related to Camera
    Uri selectedImageUri;
    //Bitmap to load image from camera.
    Bitmap imagebitmap;
    private Typeface ttfText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            setContentView(R.layout.activity_launch);
            ctx = this;
            // The camera app may outlive this activity, so the row it writes into comes back here.
            if (savedInstanceState != null) {
                mCapturedImageURI = savedInstanceState.getParcelable("capturedImageURI");
            }
            ttfText = Typeface.createFromAsset(getAssets(), "fonts/leelawad.ttf");
            //Initialize the view.
            lstViewRecent = (HorizontalListView) findViewById(R.id.lstViewRecent);
            txtGallery = (TextView) findViewById(R.id.txtGallery);
            txtCamera = (TextView) findViewById(R.id.txtCamera);
            txtAppTitle = (TextView) findViewById(R.id.txtTitle3);
            adView_launch = (AdView) findViewById(R.id.adView_launch);
            //Set custom font.
            txtGallery.setTypeface(ttfText);
            txtCamera.setTypeface(ttfText);
            txtAppTitle.setTypeface(ttfText, Typeface.BOLD);

            setClickListeners();
            loadRecents();

            //Request to AdMob for ad.
            AdRequest adRequest = new AdRequest.Builder().build();
            adView_launch.loadAd(adRequest);
        } catch (Exception ex) {
            Log.e("onCreate: ", "" + ex);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("capturedImageURI", mCapturedImageURI);
    }

    /**
     * The method used to load list of recent images from phone storage.
     * -  Get cursor using content resolver.
     * - Fetch image path from cursor.
     * - Set path with images in {@link RecentAdapter}.
     */
    private void loadRecents() {
        try {
            String[] projection = new String[]{
                    MediaStore.Images.ImageColumns._ID,
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.DATE_TAKEN,
                    MediaStore.Images.ImageColumns.MIME_TYPE
            };
            // The sort order string carries the LIMIT clause, so at most the 50 newest images by
            // date taken are listed.
            final Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
                    null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC LIMIT 50");
            while (cursor.moveToNext()) {
                // Column 1 is DATA, the file path, by its position in the projection above;
                // reordering the projection changes what is read.
                lstPath.add(cursor.getString(1));
            }
            cursor.close();
            // With no images the adapter is never set, so the recent list stays empty.
            if (lstPath != null && lstPath.size() > 0) {
                adpRecent = new RecentAdapter(ctx, lstPath);
                lstViewRecent.setAdapter(adpRecent);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in loadRecents.");
            ex.printStackTrace();
        }
    }

    /**
     * The method used to set click listeners.
     * - OnClick listener to Recent images to open {@link RatioActivity}.
     * - OnClick listener to camera icon to open default camera application
     * and take picture.
     * - OnClick listener of gallery icon to redirect to Gallery.
     */
    private void setClickListeners() {
        try {
            //Provide click listener to recent images.
            lstViewRecent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Positions map straight into lstPath, which is filled once in loadRecents and
                    // must stay in the same order as the adapter's data.
                    redirectToRatio(lstPath.get(position));
                }
            });

            //Provide click listener to camera.
            txtCamera.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //Launch the Intent to take the picture from the camera
                    try {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.TITLE, getString(R.string.img_desc));
                        // An empty MediaStore row is created first so the camera app writes into
                        // it; its URI is kept in a field because onActivityResult reads it later.
                        mCapturedImageURI = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        Intent intentPicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        intentPicture.putExtra(MediaStore.EXTRA_OUTPUT, mCapturedImageURI);
                        startActivityForResult(intentPicture, TAKE_PICTURE);
                    } catch (Exception ex) {
                        Log.e("btnCamera: ", "" + ex);
                    }
                }
            });

            //Provide click listener to gallery.
            txtGallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //create an instance of the intent of the type image
                    try {
                        // ACTION_PICK on the external images URI returns a content URI that
                        // getPath resolves to a file path. setType alone would clear that URI.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                        startActivityForResult(intent, IMAGE_PICK);
                    } catch (Exception ex) {
                        Log.e("btnGallery: ", "" + ex);
                    }
                }
            });
        } catch (Exception ex) {
            Log.e("setClickListeners: ", "" + ex);
        }
    }

    /**
     * This is method of activity class and used to capture onActivityResult of
     * called activity
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        try {
            switch (requestCode) {
                //Get result of ImagePicker.
                case IMAGE_PICK:
                    if (resultCode == RESULT_OK) {
                        try {
                            //the address of the image on the SD Card.
                            selectedImageUri = data.getData();
                            //to get the image from the SD Card you need to know the path.
                            String selectedImagePath = getPath(selectedImageUri);
                            redirectToRatio(selectedImagePath);
                        } catch (Exception ex) {
                            Log.e("onActivityResult 1: ", "" + ex);
                        }
                    }
                    break;
                case TAKE_PICTURE:
                    //Get result from Camera.
                    if (resultCode == RESULT_OK) {
                        try {
                            // The path comes from the URI inserted before the camera launched; it
                            // is kept in the instance state if the activity is recreated meanwhile.
                            String selectedImagePath = getPath(mCapturedImageURI);
                            //If there is some image, redirect to ratio screen.
                            imagebitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), mCapturedImageURI);
                            if (imagebitmap != null) {
                                redirectToRatio(selectedImagePath);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else if (mCapturedImageURI != null) {
                        // No photo was taken, so the empty row inserted for it is removed.
                        getContentResolver().delete(mCapturedImageURI, null, null);
                    }
                    break;
            }
        } catch (Exception ex) {
            Log.e("onActivityResult 2: ", "" + ex);
        }
    }


    /**
     * The method used to scale bitmap if exists.
     *
     * @param bmp
     * @param imgPath
     */

    private void scaleBitmapIfNeeded(Bitmap bmp, String imgPath) {
        // Any scaled result replaces bmp only locally, because reassigning a parameter does not
        // reach the caller.
        try {
            File fileTmp = new File(imgPath);
            BitmapScaler scaler = new BitmapScaler(fileTmp, getResources().getDisplayMetrics().widthPixels);
            if (scaler.getScaled() != null) {
                bmp = scaler.getScaled();
            }
        } catch (Exception ex) {
            Log.e("scale bitmap: ", "" + ex);
        }
        if (bmp == null)
            return;
        try {
            ExifUtils.rotateBitmap(imgPath, bmp);
        } catch (Exception ex) {
            Log.e("scaleBitmapIfNeeded: ", "" + ex);
        }
    }

    /**
     * Returns the DATA column of the first row for the URI. An empty cursor makes getString throw,
     * which each caller catches and logs.
     */
    private String getPath(Uri uri) {
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = managedQuery(uri, projection, null, null, null);
        int column_index = cursor
                .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        cursor.moveToFirst();
        return cursor.getString(column_index);
    }

    private void redirectToRatio(String path) {
        try {
            // RatioActivity receives the image as a file path under the "path" extra.
            Intent intent = new Intent(ctx, RatioActivity.class).putExtra("path", path);
            startActivity(intent);
        } catch (Exception ex) {
            Log.e("redirectToRatio: ", "" + ex);
        }
    }


}
