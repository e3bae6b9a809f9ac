package com.zalmevia.insta.square.classes;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.util.Log;

/**
 * Turns a decoded photo upright, since decoding ignores the orientation the camera wrote into the
 * file's EXIF data.
 */
public class ExifUtils {
    private static final String TAG = "ExifUtils";

    /**
     * Returns bmp turned or mirrored as the EXIF orientation of the file at path says, or bmp
     * itself when it says normal, nothing, or cannot be read.
     */
    public static Bitmap rotateBitmap(String path, Bitmap bmp) {
        try {
            // A file without the tag reads as normal and comes back unchanged.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            Matrix matrix = new Matrix();
            switch (orientation) {
                case ExifInterface.ORIENTATION_FLIP_HORIZONTAL:
                    matrix.setScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    matrix.setRotate(180);
                    break;
                case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                    matrix.setScale(1, -1);
                    break;
                // The mirrored cases turn and then flip left to right, since postScale applies
                // after setRotate.
                case ExifInterface.ORIENTATION_TRANSPOSE:
                    matrix.setRotate(90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_90:
                    matrix.setRotate(90);
                    break;
                case ExifInterface.ORIENTATION_TRANSVERSE:
                    matrix.setRotate(-90);
                    matrix.postScale(-1, 1);
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    matrix.setRotate(-90);
                    break;
                default:
                    return bmp;
            }
            // For the quarter-turn cases the result's width and height are swapped. The source
            // bitmap is left as it is, and filtering smooths the resampled pixels.
            return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true);
        } catch (Exception ex) {
            Log.e(TAG, "Error in rotateBitmap.");
            ex.printStackTrace();
        }
        // Any failure to read the file or build the result leaves the photo as it was decoded.
        return bmp;
    }
}
