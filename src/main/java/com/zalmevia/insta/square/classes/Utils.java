package com.zalmevia.insta.square.classes;

import android.view.View;

import com.zalmevia.insta.square.R;

/**
 * Values and helpers the editor's parts share.
 */
public class Utils {
    /**
     * Centre of the laid-out photo in the canvas, where a newly loaded image is placed.
     */
    public static int imageX, imageY;

    /**
     * Background patterns in list order. The first stands for the blurred photo.
     */
    public static int[] patterns = {R.drawable.pattern_0, R.drawable.pattern_1, R.drawable.pattern_2, R.drawable.pattern_3};

    /**
     * Grows the selected item to 110% over 500 ms, on the view's own animator.
     */
    public static void scaleView(View view) {
        // The animator starts on its own. A second call starts a new animation from the current
        // scale.
        view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(500);
    }

    /**
     * Returns an item that is no longer selected, or a recycled one, to its normal size, stopping
     * any growth that scaleView started.
     */
    public static void unscaleView(View view) {
        // Cancelled first, or a running grow would set the scale again on its next frame.
        view.animate().cancel();
        view.setScaleX(1f);
        view.setScaleY(1f);
    }
}
