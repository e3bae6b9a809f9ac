package com.zalmevia.insta.square.classes;

import android.graphics.Bitmap;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.IntBuffer;

/**
 * An offscreen OpenGL ES 2 surface of a fixed size: a renderer draws into it as it would into a
 * GLSurfaceView, and the frame comes back as a Bitmap.
 */
public class ThumbPixelBuffer {
    private static final String TAG = "ThumbPixelBuffer";
    private final int width, height;
    private EGLDisplay eglDisplay;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GLSurfaceView.Renderer renderer;

    public ThumbPixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        try {
            eglDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
            // The major and minor version go into two throwaway arrays.
            EGL14.eglInitialize(eglDisplay, new int[2], 0, new int[2], 1);
            EGLConfig[] configs = new EGLConfig[1];
            // 8 bits per channel with alpha, so RGBA unsigned-byte reads return whole pixels. The
            // pbuffer and ES 2 bits match the surface and context made below.
            EGL14.eglChooseConfig(eglDisplay, new int[]{
                    EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                    EGL14.EGL_SURFACE_TYPE, EGL14.EGL_PBUFFER_BIT, EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                    EGL14.EGL_NONE}, 0, configs, 0, 1, new int[1], 0);
            // Version 2, to match the GLES20 calls the renderer makes.
            eglContext = EGL14.eglCreateContext(eglDisplay, configs[0], EGL14.EGL_NO_CONTEXT,
                    new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
            // The pbuffer's size is the area glReadPixels reads back.
            eglSurface = EGL14.eglCreatePbufferSurface(eglDisplay, configs[0],
                    new int[]{EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE}, 0);
        } catch (Exception ex) {
            // A failed step is only logged, and the fields it did not reach stay null.
            Log.e(TAG, "Error in ThumbPixelBuffer.");
            ex.printStackTrace();
        }
    }

    /**
     * Makes this surface current on the calling thread and lets the renderer set itself up for it.
     */
    public void setRenderer(GLSurfaceView.Renderer renderer) {
        this.renderer = renderer;
        try {
            // GL calls go to the context current on the calling thread, so getBitmap must run on
            // this same thread.
            EGL14.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            // GLES20 is called directly, so the renderer is given no GL10 or config object.
            renderer.onSurfaceCreated(null, null);
            // The renderer is told the pbuffer's size, so its viewport covers the whole frame.
            renderer.onSurfaceChanged(null, width, height);
        } catch (Exception ex) {
            Log.e(TAG, "Error in setRenderer.");
            ex.printStackTrace();
        }
    }

    /**
     * Draws one frame and reads it back, upright. A null bitmap or buffer is made here at the
     * surface's size. The surface and its context are destroyed afterwards, so each buffer draws
     * once.
     */
    public Bitmap getBitmap(Bitmap bitmap, IntBuffer buffer) {
        try {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if (buffer == null) {
                // A buffer passed in must be array-backed and hold width × height ints. array()
                // below reads it directly; a direct buffer fails there and leaves the bitmap
                // unfilled.
                buffer = IntBuffer.allocate(width * height);
            }
            renderer.onDrawFrame(null);
            // Rewound so a reused buffer is filled from the start.
            buffer.position(0);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            int[] rgba = buffer.array();
            int[] argb = new int[width * height];
            // GL rows run bottom-up and each pixel reads as ABGR; the Bitmap wants ARGB, top-down.
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    // GL's row 0 is the bottom, so it goes to the bitmap's last row.
                    int pixel = rgba[row * width + col];
                    // Keeps alpha and green and swaps the other two bytes: 0xFF0000FF, opaque red
                    // as read, becomes 0xFFFF0000. The mask after the shift drops the copied sign
                    // bits.
                    argb[(height - 1 - row) * width + col] = (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0xff);
                }
            }
            bitmap.setPixels(argb, 0, width, 0, 0, width, height);
            // Unbound before destroying, so neither the surface nor the context is current on this
            // thread.
            EGL14.eglMakeCurrent(eglDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(eglDisplay, eglSurface);
            EGL14.eglDestroyContext(eglDisplay, eglContext);
        } catch (Exception ex) {
            Log.e(TAG, "Error in getBitmap.");
            ex.printStackTrace();
        }
        // After a failure the bitmap comes back as it was passed or made, possibly blank.
        return bitmap;
    }
}
