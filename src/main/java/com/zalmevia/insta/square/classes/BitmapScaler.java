package com.zalmevia.insta.square.classes;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.File;

/**
 * Loads an image file at a given width, keeping its aspect ratio. The file is sampled while it is
 * decoded, so a large photo is never held whole in memory.
 */
public class BitmapScaler {
    private static final String TAG = "BitmapScaler";
    private Bitmap scaled;

    public BitmapScaler(File file, int width) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Bounds only: this pass fills outWidth and outHeight without allocating any pixels.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            // A file that is not a decodable image leaves scaled null.
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return;
            }
            // The largest power of two that still leaves the decoded width at or above the target.
            int sampleSize = 1;
            // E.g. a 4000-pixel-wide photo for a 1080 target: 4000/2 = 2000 still reaches 1080 and
            // 4000/4 = 1000 does not, so it is decoded 2000 wide and then scaled down.
            while (options.outWidth / (sampleSize * 2) >= width) {
                sampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap sampled = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            if (sampled != null) {
                // Keeps the aspect: 2000×1500 at width 1080 gives height 810. At least 1, so a
                // very wide image never asks for zero height.
                int height = Math.max(1, Math.round((float) sampled.getHeight() * width / sampled.getWidth()));
                scaled = Bitmap.createScaledBitmap(sampled, width, height, true);
            }
        } catch (Exception ex) {
            Log.e(TAG, "Error in BitmapScaler.");
            ex.printStackTrace();
        }
    }

    /**
     * Null when the file could not be decoded.
     */
    public Bitmap getScaled() {
        return scaled;
    }
}
