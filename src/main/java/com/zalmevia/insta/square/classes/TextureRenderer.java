/*
 * Draws one texture through a pass-through shader pair onto a quad that fills the view in one
 * direction and is shortened in the other to keep the texture's aspect ratio. init must run first,
 * with a GL context current, because it builds the program and looks up the handles that
 * renderTexture uses. updateTextureSize and updateViewSize both rebuild the quad's corners, so the
 * two sizes can arrive in either order, and both must be known before the quad is narrowed.
 */
package com.zalmevia.insta.square.classes;

import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Draws one texture into the current surface, fitted inside the view with its aspect kept.
 */
public class TextureRenderer {
    private static final String VERTEX_SHADER =
            "attribute vec4 a_position;\n"
                    + "attribute vec2 a_texcoord;\n"
                    + "varying vec2 v_texcoord;\n"
                    + "void main() {\n"
                    + "  gl_Position = a_position;\n"
                    + "  v_texcoord = a_texcoord;\n"
                    + "}\n";
    private static final String FRAGMENT_SHADER =
            "precision mediump float;\n"
                    + "uniform sampler2D tex_sampler;\n"
                    + "varying vec2 v_texcoord;\n"
                    + "void main() {\n"
                    + "  gl_FragColor = texture2D(tex_sampler, v_texcoord);\n"
                    + "}\n";
    /**
     * Texture coordinates of the quad's corners, as a triangle strip.
     */
    private static final float[] TEX_VERTICES = {0f, 1f, 1f, 1f, 0f, 0f, 1f, 0f};

    /**
     * The program and the handles looked up from it are only valid after init has run.
     */
    private int program, texSamplerHandle, texCoordHandle, posCoordHandle;
    private FloatBuffer texVertices, posVertices;
    private int viewWidth, viewHeight, texWidth, texHeight;

    public void init() {
        program = GLToolbox.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
        texSamplerHandle = GLES20.glGetUniformLocation(program, "tex_sampler");
        texCoordHandle = GLES20.glGetAttribLocation(program, "a_texcoord");
        posCoordHandle = GLES20.glGetAttribLocation(program, "a_position");
        texVertices = floatBuffer(TEX_VERTICES);
        // No sizes are known yet at this point, so the quad covers the whole view until
        // updateTextureSize and updateViewSize supply them.
        computeOutputVertices();
    }

    public void updateTextureSize(int texWidth, int texHeight) {
        this.texWidth = texWidth;
        this.texHeight = texHeight;
        computeOutputVertices();
    }

    public void updateViewSize(int viewWidth, int viewHeight) {
        this.viewWidth = viewWidth;
        this.viewHeight = viewHeight;
        computeOutputVertices();
    }

    public void renderTexture(int texId) {
        // Binding framebuffer 0 sends the drawing to the current surface rather than to any
        // offscreen framebuffer left bound.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glUseProgram(program);
        GLES20.glViewport(0, 0, viewWidth, viewHeight);
        // Blending is off, so the texture's alpha does not mix with whatever the surface held
        // before.
        GLES20.glDisable(GLES20.GL_BLEND);

        GLES20.glVertexAttribPointer(texCoordHandle, 2, GLES20.GL_FLOAT, false, 0, texVertices);
        GLES20.glEnableVertexAttribArray(texCoordHandle);
        GLES20.glVertexAttribPointer(posCoordHandle, 2, GLES20.GL_FLOAT, false, 0, posVertices);
        GLES20.glEnableVertexAttribArray(posCoordHandle);

        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, texId);
        // The sampler reads from texture unit 0, the unit that was made active and given texId
        // just above.
        GLES20.glUniform1i(texSamplerHandle, 0);

        GLES20.glClearColor(0f, 0f, 0f, 1f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // Four corners drawn as a triangle strip make the two triangles of the quad.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    /**
     * The quad in clip space: the whole view, narrowed on one axis where the texture's aspect
     * differs from the view's.
     */
    private void computeOutputVertices() {
        float x = 1f, y = 1f;
        if (texWidth > 0 && texHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            // In a 1080x1920 view (aspect 0.5625) with a 1000x1000 texture (aspect 1),
            // relativeAspect is 0.5625, so y becomes 0.5625. The quad then spans the full width
            // and 1080 of the 1920 pixels in height, which keeps the texture square.
            float relativeAspect = ((float) viewWidth / viewHeight) / ((float) texWidth / texHeight);
            if (relativeAspect > 1f) {
                x = 1f / relativeAspect;
            } else {
                y = relativeAspect;
            }
        }
        posVertices = floatBuffer(new float[]{-x, -y, x, -y, -x, y, x, y});
    }

    private static FloatBuffer floatBuffer(float[] values) {
        // The buffer is direct and in native byte order, with 4 bytes per float, because GL reads
        // vertex data from it outside the Java heap. Its position is reset to 0 so that GL starts
        // reading at the first value.
        FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        buffer.put(values).position(0);
        return buffer;
    }
}
