package com.zalmevia.insta.square.classes;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.util.Log;

import java.nio.IntBuffer;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

/**
 * An offscreen OpenGL ES 2 surface of a fixed size: a renderer draws into it as it would into a
 * GLSurfaceView, and the frame comes back as a Bitmap.
 */
public class ThumbPixelBuffer {
    private static final String TAG = "ThumbPixelBuffer";
    private static final int EGL_CONTEXT_CLIENT_VERSION = 0x3098, EGL_OPENGL_ES2_BIT = 4;
    private final int width, height;
    private EGL10 egl;
    private EGLDisplay eglDisplay;
    private EGLConfig eglConfig;
    private EGLContext eglContext;
    private EGLSurface eglSurface;
    private GL10 gl;
    private GLSurfaceView.Renderer renderer;

    public ThumbPixelBuffer(int width, int height) {
        this.width = width;
        this.height = height;
        try {
            egl = (EGL10) EGLContext.getEGL();
            eglDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
            egl.eglInitialize(eglDisplay, new int[2]);
            EGLConfig[] configs = new EGLConfig[1];
            egl.eglChooseConfig(eglDisplay, new int[]{
                    EGL10.EGL_RED_SIZE, 8, EGL10.EGL_GREEN_SIZE, 8, EGL10.EGL_BLUE_SIZE, 8, EGL10.EGL_ALPHA_SIZE, 8,
                    EGL10.EGL_SURFACE_TYPE, EGL10.EGL_PBUFFER_BIT, EGL10.EGL_RENDERABLE_TYPE, EGL_OPENGL_ES2_BIT,
                    EGL10.EGL_NONE}, configs, 1, new int[1]);
            eglConfig = configs[0];
            eglContext = egl.eglCreateContext(eglDisplay, eglConfig, EGL10.EGL_NO_CONTEXT,
                    new int[]{EGL_CONTEXT_CLIENT_VERSION, 2, EGL10.EGL_NONE});
            eglSurface = egl.eglCreatePbufferSurface(eglDisplay, eglConfig,
                    new int[]{EGL10.EGL_WIDTH, width, EGL10.EGL_HEIGHT, height, EGL10.EGL_NONE});
            gl = eglContext == null ? null : (GL10) eglContext.getGL();
        } catch (Exception ex) {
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
            egl.eglMakeCurrent(eglDisplay, eglSurface, eglSurface, eglContext);
            renderer.onSurfaceCreated(gl, eglConfig);
            renderer.onSurfaceChanged(gl, width, height);
        } catch (Exception ex) {
            Log.e(TAG, "Error in setRenderer.");
            ex.printStackTrace();
        }
    }

    /**
     * Draws one frame and reads it back, upright. A null bitmap or buffer is made here at the
     * surface's size.
     */
    public Bitmap getBitmap(Bitmap bitmap, IntBuffer buffer) {
        try {
            if (bitmap == null) {
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            }
            if (buffer == null) {
                buffer = IntBuffer.allocate(width * height);
            }
            renderer.onDrawFrame(gl);
            buffer.position(0);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, buffer);
            int[] rgba = buffer.array();
            int[] argb = new int[width * height];
            // GL rows run bottom-up and each pixel reads as ABGR; the Bitmap wants ARGB, top-down.
            for (int row = 0; row < height; row++) {
                for (int col = 0; col < width; col++) {
                    int pixel = rgba[row * width + col];
                    argb[(height - 1 - row) * width + col] = (pixel & 0xff00ff00) | ((pixel << 16) & 0x00ff0000) | ((pixel >> 16) & 0xff);
                }
            }
            bitmap.setPixels(argb, 0, width, 0, 0, width, height);
        } catch (Exception ex) {
            Log.e(TAG, "Error in getBitmap.");
            ex.printStackTrace();
        }
        return bitmap;
    }
}
