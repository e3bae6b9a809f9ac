/*
 * Draws an ImageView's content clipped to a rounded rectangle and then strokes a border along that
 * same rectangle. The border paint starts transparent, so nothing is outlined until setBorderColor
 * gives it a colour and redraws the view.
 */
package com.zalmevia.insta.square.classes;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView drawn inside rounded corners, with a border whose colour marks the selected row.
 */
public class RoundedImageView extends ImageView {
    /**
     * Both values are raw pixels and are not scaled for screen density.
     */
    private static final float CORNER_RADIUS = 12, BORDER_WIDTH = 4;
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF bounds = new RectF();

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(BORDER_WIDTH);
        // Transparent by default, so an unmarked view still gets rounded corners but no visible
        // border.
        borderPaint.setColor(Color.TRANSPARENT);
    }

    public void setBorderColor(int color) {
        borderPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The rectangle is inset by half the border width because a stroke is centred on its path;
        // on a 100-pixel-wide view it runs from 2 to 98, so the 4-pixel border ends exactly at the
        // view's edges.
        bounds.set(BORDER_WIDTH / 2, BORDER_WIDTH / 2, getWidth() - BORDER_WIDTH / 2, getHeight() - BORDER_WIDTH / 2);
        clipPath.reset();
        clipPath.addRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        // The clip is restored before the border is drawn, so the stroke's outer half, which lies
        // outside the clip path, is not cut off.
        canvas.restore();
        canvas.drawRoundRect(bounds, CORNER_RADIUS, CORNER_RADIUS, borderPaint);
    }
}
