/*
 * Shows a stack of Img layers and lets touch gestures move, scale and rotate them through
 * MultiTouchController. setSourceBitmap adds the editor image with id 1, and addSticker adds
 * layers with id 0. Each addition appends to mDrawables and wraps that last drawable in a new Img.
 * Layers are drawn in list order and hit-tested in reverse, so the topmost layer gets the touch.
 * The controller calls back into the three position methods to find a layer, read its placement
 * and update it.
 */
package com.zalmevia.insta.square.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevia.insta.square.classes.Img;
import com.zalmevia.insta.square.classes.MultiTouchController;

import java.util.ArrayList;

public class InstaView extends View implements MultiTouchController.MultiTouchObjectCanvas<Img> {
    /**
     * Layers in drawing order; the last entry is drawn on top.
     */
    public ArrayList<Img> mImgDrawables = new ArrayList<Img>();
    /**
     * Drawables in the order they were added, and init always wraps the last one. When
     * setSourceBitmap runs first, entry 0 is the source image that setEffectBitmap replaces.
     */
    public ArrayList<Drawable> mDrawables = new ArrayList<Drawable>();
    private MultiTouchController<Img> multiTouchController = new MultiTouchController<Img>(this);
    private MultiTouchController.PointInfo currTouchPoint = new MultiTouchController.PointInfo();
    /**
     * Bit flags: with only UI_MODE_ROTATE set, scaling stays uniform and rotation is allowed.
     */
    private int mUIMode = 0;
    private static final int UI_MODE_ROTATE = 1;
    private static final int UI_MODE_ANISOTROPIC_SCALE = 2;
    private Context mContext;
    private Bitmap bmpSource;

    public InstaView(Context context) {
        super(context);
        mContext = context;
        mUIMode = UI_MODE_ROTATE;
    }

    public InstaView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mUIMode = UI_MODE_ROTATE;
    }

    public InstaView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mUIMode = UI_MODE_ROTATE;
    }

    public void setSourceBitmap(Bitmap bitmap) {
        bmpSource = bitmap;
        mDrawables.add(new BitmapDrawable(mContext.getResources(), bmpSource));
        init(mContext, 1);
    }

    public void setEffectBitmap(Bitmap bitmap) {
        mDrawables.set(0, new BitmapDrawable(mContext.getResources(), bitmap));
        // Replaces only the editor layer's drawable; sticker layers keep their own drawables.
        mImgDrawables.get(findEditorImagePosition()).setDrawable(mDrawables.get(0));
    }

    public Bitmap getBitmap() {
        return ((BitmapDrawable) mImgDrawables.get(findEditorImagePosition()).getDrawable()).getBitmap();
    }

    public void setStrokeDrawable(GradientDrawable gradientDrawable) {
        mImgDrawables.get(findEditorImagePosition()).setStrokeDrawable(gradientDrawable);
    }

    public void init(Context context, int id) {
        Resources res = context.getResources();
        // Wraps the most recently added drawable; id 1 marks the editor image and 0 marks a
        // sticker.
        mImgDrawables.add(new Img(mDrawables.get(mDrawables.size() - 1), res, id));
        loadImages(context);
    }

    public void loadImages(Context context) {
        Resources res = context.getResources();
        for (int i = 0; i < mImgDrawables.size(); i++) {
            mImgDrawables.get(i).load(res);
        }
    }

    public void addSticker(Drawable selectedDrawable) {
        mDrawables.add(selectedDrawable);
        init(mContext, 0);
    }

    /**
     * With one layer this returns 0 without checking ids. Otherwise it returns the first index
     * holding id 1, or 0 if none does; for example, [sticker, editor, sticker] gives 1.
     */
    public int findEditorImagePosition() {
        int position = 0;
        if (mImgDrawables.size() > 1) {
            for (int i = 0; i < mImgDrawables.size(); i++) {
                if (mImgDrawables.get(i).getId() == 1) {
                    position = i;
                    break;
                }
            }
        }
        return position;
    }

    public void undo() {
        // Removes the topmost sticker and never the editor layer. For example, [editor, sticker]
        // and [sticker, editor] both lose the sticker, and a single layer is kept.
        if (mImgDrawables.size() > 1) {
            if (mImgDrawables.get(mImgDrawables.size() - 1).getId() != 1) {
                mImgDrawables.remove(mImgDrawables.size() - 1);
            } else {
                mImgDrawables.remove(mImgDrawables.size() - 2);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < mImgDrawables.size(); i++) {
            mImgDrawables.get(i).draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return multiTouchController.onTouchEvent(event);
    }

    @Override
    public Img getDraggableObjectAtPoint(MultiTouchController.PointInfo touchPoint) {
        float x = touchPoint.getX(), y = touchPoint.getY();
        int n = mImgDrawables.size();
        // Scans from the top layer down so that, where layers overlap, the one drawn last takes
        // the touch.
        for (int i = n - 1; i >= 0; i--) {
            Img img = mImgDrawables.get(i);
            if (img.containsPoint(x, y)) {
                return img;
            }
        }
        return null;
    }

    @Override
    public void selectObject(Img img, MultiTouchController.PointInfo touchPoint) {
        currTouchPoint.set(touchPoint);
        invalidate();
    }

    @Override
    public void getPositionAndScale(Img img, MultiTouchController.PositionAndScale objPosAndScaleOut) {
        // The uniform scale is the average of the two axis scales, so 1.2 and 0.8 give 1.0. With
        // only the rotate flag set, the separate X and Y scales are marked as not updatable.
        objPosAndScaleOut.set(
                img.getCenterX(),
                img.getCenterY(),
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) == 0,
                (img.getScaleX() + img.getScaleY()) / 2,
                (mUIMode & UI_MODE_ANISOTROPIC_SCALE) != 0,
                img.getScaleX(),
                img.getScaleY(),
                (mUIMode & UI_MODE_ROTATE) != 0,
                img.getAngle()
        );
    }

    @Override
    public boolean setPositionAndScale(Img img, MultiTouchController.PositionAndScale newImgPosAndScale, MultiTouchController.PointInfo touchPoint) {

        currTouchPoint.set(touchPoint);
        // Redraws only when the layer accepted the new placement, and returns that same result to
        // the controller.
        boolean ok = img.setPos(newImgPosAndScale);
        if (ok) invalidate();
        return ok;
    }
}
