package com.zalmevia.insta.square.classes;

import android.opengl.GLES20;

/**
 * Small OpenGL ES 2 helpers for building shader programs and setting up textures.
 */
public class GLToolbox {

    /**
     * Compiles one shader; throws with the compiler's log when it does not compile.
     */
    public static int loadShader(int shaderType, String source) {
        int shader = GLES20.glCreateShader(shaderType);
        GLES20.glShaderSource(shader, source);
        GLES20.glCompileShader(shader);
        int[] compiled = new int[1];
        GLES20.glGetShaderiv(shader, GLES20.GL_COMPILE_STATUS, compiled, 0);
        if (compiled[0] == 0) {
            String info = GLES20.glGetShaderInfoLog(shader);
            // The shader is deleted before throwing, so a failed compile keeps no shader object.
            GLES20.glDeleteShader(shader);
            throw new RuntimeException("Could not compile shader " + shaderType + ": " + info);
        }
        return shader;
    }

    /**
     * Links a program from a vertex and a fragment shader source; throws with the linker's log
     * when it does not link.
     */
    public static int createProgram(String vertexSource, String fragmentSource) {
        int program = GLES20.glCreateProgram();
        // A source that does not compile throws here, before the link.
        GLES20.glAttachShader(program, loadShader(GLES20.GL_VERTEX_SHADER, vertexSource));
        GLES20.glAttachShader(program, loadShader(GLES20.GL_FRAGMENT_SHADER, fragmentSource));
        GLES20.glLinkProgram(program);
        int[] linked = new int[1];
        GLES20.glGetProgramiv(program, GLES20.GL_LINK_STATUS, linked, 0);
        // Shaders that each compile can still fail to link, e.g. when their varyings do not match.
        if (linked[0] != GLES20.GL_TRUE) {
            String info = GLES20.glGetProgramInfoLog(program);
            GLES20.glDeleteProgram(program);
            throw new RuntimeException("Could not link program: " + info);
        }
        return program;
    }

    /**
     * Linear filtering and clamped edges for the bound 2D texture.
     */
    public static void initTexParams() {
        // With no mipmap filter and clamped wrapping, ES 2 can sample a texture whose sides are
        // not powers of two, such as a photo. Mipmapped minification or repeat wrapping would make
        // such a texture sample as black.
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES20.GL_TEXTURE_2D, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
    }
}
