// Replacement for the crop view library: an ImageView that shows its bitmap with the crop frame of
// the current ratio over it, and hands back the pixels inside that frame.
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Draws a white frame of the current ratio over the bitmap and crops to it. The frame is always
 * the largest one of that ratio, centred on the bitmap, and touch cannot move or resize it, unlike
 * the library's view, where the user drags the frame.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        RATIO_1_1(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3), RATIO_9_16(9, 16), RATIO_16_9(16, 9), RATIO_CUSTOM(1, 1);

        final int width, height;

        CropMode(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    private Bitmap mBitmap;
    private CropMode mCropMode = CropMode.RATIO_1_1;
    private int mCustomWidth = 1, mCustomHeight = 1;
    private final Paint mFramePaint = new Paint();

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setStrokeWidth(4);
        mFramePaint.setColor(Color.WHITE);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        mBitmap = bm;
        super.setImageBitmap(bm);
    }

    public void setCropMode(CropMode mode) {
        mCropMode = mode;
        invalidate();
    }

    /**
     * The ratio of RATIO_CUSTOM, as width to height.
     */
    public void setCustomRatio(int width, int height) {
        mCustomWidth = width;
        mCustomHeight = height;
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        if (mBitmap == null) {
            return null;
        }
        Rect frame = getFrame();
        return Bitmap.createBitmap(mBitmap, frame.left, frame.top, frame.width(), frame.height());
    }

    /**
     * The largest rectangle of the current ratio centred on the bitmap, in bitmap pixels.
     */
    private Rect getFrame() {
        int ratioWidth = mCropMode == CropMode.RATIO_CUSTOM ? mCustomWidth : mCropMode.width;
        int ratioHeight = mCropMode == CropMode.RATIO_CUSTOM ? mCustomHeight : mCropMode.height;
        int width = mBitmap.getWidth();
        int height = width * ratioHeight / ratioWidth;
        if (height > mBitmap.getHeight()) {
            height = mBitmap.getHeight();
            width = height * ratioWidth / ratioHeight;
        }
        int left = (mBitmap.getWidth() - width) / 2;
        int top = (mBitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        RectF frame = new RectF(getFrame());
        getImageMatrix().mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, mFramePaint);
    }
}
