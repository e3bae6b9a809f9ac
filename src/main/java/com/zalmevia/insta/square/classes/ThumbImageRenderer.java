/*
 * Renders one thumbnail bitmap through a single Android media effect on a GLSurfaceView. On each
 * frame, onDrawFrame builds an EffectContext from the current GL context. It then uploads the
 * bitmap into the first of two textures, or a bundled sample drawable when no bitmap was given.
 * Next it creates the effect picked by mCurrentEffect, writes the filtered image into the second
 * texture, and has TextureRenderer draw that texture. TextureRenderer gets the surface size from
 * onSurfaceChanged and the image size on every texture load.
 */
package com.zalmevia.insta.square.classes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.effect.Effect;
import android.media.effect.EffectContext;
import android.media.effect.EffectFactory;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.util.Log;

import com.zalmevia.insta.square.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class ThumbImageRenderer implements GLSurfaceView.Renderer {

    private Context context;
    /**
     * Receives the surface size from onSurfaceChanged and the image size from loadTextures before
     * it is asked to draw the filtered texture.
     */
    private TextureRenderer mTexRenderer = new TextureRenderer();
    private int mImageWidth;
    private int mImageHeight;
    /**
     * Two texture names: index 0 holds the uploaded source bitmap, and index 1 is passed to the
     * effect as its output.
     */
    private int[] mTextures = new int[2];
    private EffectContext mEffectContext;
    private Effect mEffect;
    /**
     * Selects the effect that initEffect builds, 1 to 21 as listed in its switch. It is read on
     * every frame, so a new value shows from the next drawn frame.
     */
    public int mCurrentEffect = 1;
    /**
     * Source image; when it is null, loadTextures decodes R.drawable.sample_0 in its place.
     */
    Bitmap bmpThumb;
    public ThumbImageRenderer(Context context, Bitmap bmpThumb){
        this.context = context;
        this.bmpThumb = bmpThumb;
    }

    /**
     * Left empty because onDrawFrame creates all of its GL objects again on every frame.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {

    }

    /**
     * Forwards the new surface width and height so the renderer works with the current view size
     * on later frames.
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int w, int h) {
        if (mTexRenderer != null) {
            mTexRenderer.updateViewSize(w, h);
        }
    }

    /**
     * Every frame rebuilds the effect context, textures and effect from scratch, because
     * EffectContext must be created on the thread that holds the current GL context, which is only
     * guaranteed inside this callback. They are released again at the frame's end, in the same
     * GL context, so no frame leaves textures or an effect context behind.
     */
    @Override
    public void onDrawFrame(GL10 gl) {
        try {
            // Must come before initEffect, which takes its EffectFactory from this context.
            mEffectContext = EffectContext.createWithCurrentGlContext();
            // Called on every frame ahead of loading and drawing, so it runs in the GL context
            // that this frame uses.
            mTexRenderer.init();
            loadTextures();
            initEffect();
            applyEffect();
            renderResult();
            // Resources are released in order: the effect first, then its context, then both
            // textures. mEffect is set to null so that the release call in initEffect skips an
            // effect that is already released.
            mEffect.release();
            mEffect = null;
            mEffectContext.release();
            GLES20.glDeleteTextures(2, mTextures, 0);
        } catch (Exception ex) {
            // Any exception from the steps above is logged with its message, and the frame ends
            // there.
            Log.e("onDrawFrame: ",ex + "");
        }
    }
    private void loadTextures() {
        try {
            // Both names are generated, but only texture 0 is filled in this method; texture 1 is
            // only named here and is handed to applyEffect as the output.
            GLES20.glGenTextures(2, mTextures, 0);

            // Load input bitmap
            Bitmap bitmap;
            if (bmpThumb != null) {
                bitmap = bmpThumb;
            } else {
                bitmap = BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.sample_0);
            }
            // Kept for applyEffect, which passes them as the input size; for example, a 300 by 300
            // thumbnail gives a 300 by 300 input.
            mImageWidth = bitmap.getWidth();
            mImageHeight = bitmap.getHeight();

            mTexRenderer.updateTextureSize(mImageWidth, mImageHeight);

            // Upload to texture
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextures[0]);
            // Uploads the bitmap into mip level 0 of texture 0, using the bitmap's own size and
            // format.
            GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, bitmap, 0);

            // Set texture parameters
            GLToolbox.initTexParams();
        } catch (Exception ex) {
            // Load failures are only logged, and onDrawFrame goes on to the effect step.
            Log.e("loadTextures: ",ex+"");
        }
    }
    /**
     * Builds mEffect from mCurrentEffect with this frame's factory. Cases 4 to 6 are the same
     * duotone effect with different color pairs, and several cases set one strength or scale
     * parameter right after creation.
     */
    private void initEffect() {
        try {
            try {
                EffectFactory effectFactory = mEffectContext.getFactory();
                // Releases any effect still held; after a completed frame, onDrawFrame has already
                // cleared this to null.
                if (mEffect != null) {
                    mEffect.release();
                }

        /*
         * Initialize the correct effect based on the selected menu/action item
         */
                switch (mCurrentEffect) {

                    case 1:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_GRAYSCALE);
                        break;

                    case 2:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_CROSSPROCESS);
                        break;

                    case 3:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_DOCUMENTARY);
                        break;

                    case 4:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_DUOTONE);
                        mEffect.setParameter("first_color", Color.YELLOW);
                        mEffect.setParameter("second_color", Color.DKGRAY);
                        break;

                    case 5:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_DUOTONE);
                        mEffect.setParameter("first_color", Color.MAGENTA);
                        mEffect.setParameter("second_color", Color.CYAN);
                        break;

                    case 6:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_DUOTONE);
                        mEffect.setParameter("first_color", Color.GREEN);
                        mEffect.setParameter("second_color", Color.BLUE);
                        break;


                    case 7:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_FILLLIGHT);
                        // Fill light strength runs from 0, which leaves the image unchanged, to 1,
                        // so 0.8 is close to full strength.
                        mEffect.setParameter("strength", 0.8f);
                        break;

                    case 8:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_LOMOISH);
                        break;

                    case 9:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_GRAIN);
                        mEffect.setParameter("strength", 1.0f);
                        break;

                    case 10:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_AUTOFIX);
                        mEffect.setParameter("scale", 0.5f);
                        break;

                    case 11:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_TINT);
                        mEffect.setParameter("tint", Color.MAGENTA);
                        break;

                    case 12:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_SHARPEN);
                        break;

                    case 13:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_SEPIA);
                        break;

                    case 14:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_SATURATE);
                        // Saturation scale runs from -1 to 1, with 0 leaving the image unchanged,
                        // so 0.5 raises saturation halfway.
                        mEffect.setParameter("scale", 0.5f);
                        break;

                    case 15:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_VIGNETTE);
                        mEffect.setParameter("scale", 0.5f);
                        break;

                    case 16:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_NEGATIVE);
                        break;

                    case 17:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_POSTERIZE);
                        break;

                    case 18:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_TEMPERATURE);
                        // Temperature scale runs from 0 for cool to 1 for warm, with 0.5
                        // unchanged, so 0.9 shifts the image well toward warm.
                        mEffect.setParameter("scale", 0.9f);
                        break;

                    case 19:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_FLIP);
                        // Mirrors the image left to right; the vertical flip stays at its default.
                        mEffect.setParameter("horizontal", true);
                        break;

                    case 20:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_BRIGHTNESS);
                        // Brightness is a multiplier where 1.0 leaves the image unchanged, so 2.0
                        // doubles it.
                        mEffect.setParameter("brightness", 2.0f);
                        break;

                    case 21:
                        mEffect = effectFactory
                                .createEffect(EffectFactory.EFFECT_CONTRAST);
                        // Contrast of 1.0 means no change, so 1.4 raises contrast by 40 percent.
                        mEffect.setParameter("contrast", 1.4f);
                        break;

                    // 0 and any number not listed create nothing, so mEffect keeps its earlier
                    // value, which is null after a completed frame.
                    case 0:
                    default:
                        break;

                }
            } catch (IllegalArgumentException iex) {
            }
        } catch (Exception ex) {
            Log.e("initEffect: ",ex + "");
        }
    }
    /**
     * Reads texture 0 at the loaded image size and writes the filtered result into texture 1,
     * using the effect made in initEffect.
     */
    private void applyEffect() {
        mEffect.apply(mTextures[0], mImageWidth, mImageHeight, mTextures[1]);
    }
    private void renderResult() {

        // Draws only the output texture, so the unfiltered source in texture 0 is never shown
        // directly.
        mTexRenderer.renderTexture(mTextures[1]);

    }

}
