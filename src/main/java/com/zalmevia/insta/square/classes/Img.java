package com.zalmevia.insta.square.classes;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

/**
 * One image on the editor's canvas, the photo (id 1) or a sticker (id 0), with its own centre,
 * scale and angle. Its border, if any, is drawn around it with the same position, scale and angle.
 */
public class Img {
    /**
     * Smallest width or height, in pixels, that a pinch may shrink the image to, so it cannot vanish.
     */
    private static final float MIN_SIZE = 20;
    private Drawable drawable;
    private GradientDrawable strokeDrawable;
    private final int id;
    private boolean firstLoad = true;
    private int width, height;
    private float centerX, centerY, scaleX = 1, scaleY = 1, angle;

    public Img(Drawable drawable, Resources res, int id) {
        this.drawable = drawable;
        this.id = id;
    }

    /**
     * The first load places the image at its own size on the photo's centre; later loads keep
     * where the user moved it.
     */
    public void load(Resources res) {
        // The intrinsic size in pixels; draw and containsPoint both work in it.
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
        // This needs Utils.imageX and imageY to be set before the first load.
        if (firstLoad) {
            firstLoad = false;
            centerX = Utils.imageX;
            centerY = Utils.imageY;
        }
    }

    /**
     * Takes the new position unless it would shrink the image below MIN_SIZE.
     */
    public boolean setPos(MultiTouchController.PositionAndScale pos) {
        // Without separate axes, both axes take the single scale.
        float newScaleX = pos.isUpdateScaleXY() ? pos.getScaleX() : pos.getScale();
        float newScaleY = pos.isUpdateScaleXY() ? pos.getScaleY() : pos.getScale();
        // The whole update is refused, move and angle too, so the image stays where it was. E.g. a
        // 100-pixel sticker stops shrinking at scale 0.2.
        if (width * newScaleX < MIN_SIZE || height * newScaleY < MIN_SIZE) {
            return false;
        }
        centerX = pos.getXOff();
        centerY = pos.getYOff();
        scaleX = newScaleX;
        scaleY = newScaleY;
        angle = pos.getAngle();
        return true;
    }

    public void draw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerX, centerY);
        // The angle is kept in radians, but Canvas rotates in degrees.
        canvas.rotate((float) Math.toDegrees(angle));
        canvas.scale(scaleX, scaleY);
        // Centred on the origin. An odd size puts the extra pixel on the right or bottom: width 7
        // spans -3 to 4.
        drawable.setBounds(-width / 2, -height / 2, width - width / 2, height - height / 2);
        drawable.draw(canvas);
        if (strokeDrawable != null) {
            // The border shares the image's bounds, so it turns and scales with it.
            strokeDrawable.setBounds(drawable.getBounds());
            strokeDrawable.draw(canvas);
        }
        canvas.restore();
    }

    /**
     * Whether the point, in canvas coordinates, falls on the image as it is turned and scaled.
     */
    public boolean containsPoint(float x, float y) {
        // Undoes draw's steps in reverse order: move to the centre, turn back by the angle, divide
        // out the scale. The result is then compared with half the size.
        double cos = Math.cos(-angle), sin = Math.sin(-angle);
        double localX = ((x - centerX) * cos - (y - centerY) * sin) / scaleX;
        double localY = ((x - centerX) * sin + (y - centerY) * cos) / scaleY;
        return Math.abs(localX) <= width / 2f && Math.abs(localY) <= height / 2f;
    }

    public int getId() {
        return id;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
        width = drawable.getIntrinsicWidth();
        height = drawable.getIntrinsicHeight();
    }

    public void setStrokeDrawable(GradientDrawable strokeDrawable) {
        this.strokeDrawable = strokeDrawable;
    }

    public float getCenterX() {
        return centerX;
    }

    public float getCenterY() {
        return centerY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getAngle() {
        return angle;
    }
}
