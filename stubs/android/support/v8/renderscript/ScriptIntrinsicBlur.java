// Replacement for RenderScript's support runtime: a Gaussian blur of 8-bit RGBA pixels, in Java.
package android.support.v8.renderscript;

public class ScriptIntrinsicBlur {
    private float radius = 5;
    private Allocation input;

    /**
     * Element is not checked here; RenderScript's rejects types other than U8 and U8_4.
     */
    public static ScriptIntrinsicBlur create(RenderScript rs, Element e) {
        return new ScriptIntrinsicBlur();
    }

    /**
     * As RenderScript's, a radius must be above 0 and at most 25.
     */
    public void setRadius(float radius) {
        // Throws IllegalArgumentException here; RenderScript throws RSIllegalArgumentException.
        if (radius <= 0 || radius > 25) {
            throw new IllegalArgumentException("Radius out of range (0 < r <= 25).");
        }
        this.radius = radius;
    }

    public void setInput(Allocation input) {
        this.input = input;
    }

    /**
     * Blurs the input into out, which has the input's size: one horizontal and one vertical pass
     * of a Gaussian kernel reaching radius pixels each way, edges clamped.
     */
    public void forEach(Allocation out) {
        int width = input.bitmap.getWidth(), height = input.bitmap.getHeight();
        int r = (int) Math.ceil(radius);
        double sigma = 0.4 * radius + 0.6;
        float[] kernel = new float[2 * r + 1];
        float sum = 0;
        for (int i = -r; i <= r; i++) {
            kernel[i + r] = (float) Math.exp(-(i * i) / (2 * sigma * sigma));
            sum += kernel[i + r];
        }
        for (int i = 0; i < kernel.length; i++) {
            kernel[i] /= sum;
        }
        int[] pass = new int[width * height];
        convolve(input.pixels, pass, width, kernel, 1, width);
        convolve(pass, out.pixels, width, kernel, width, height);
    }

    /**
     * One pass along rows (step 1, length width) or columns (step width, length height).
     */
    private static void convolve(int[] src, int[] dst, int width, float[] kernel, int step, int length) {
        int r = kernel.length / 2;
        for (int p = 0; p < src.length; p++) {
            int pos = step == 1 ? p % width : p / width;
            float a = 0, red = 0, green = 0, blue = 0;
            for (int k = -r; k <= r; k++) {
                int q = p + (Math.min(length - 1, Math.max(0, pos + k)) - pos) * step;
                int c = src[q];
                float w = kernel[k + r];
                a += w * (c >>> 24);
                red += w * ((c >> 16) & 0xff);
                green += w * ((c >> 8) & 0xff);
                blue += w * (c & 0xff);
            }
            dst[p] = (Math.round(a) << 24) | (Math.round(red) << 16) | (Math.round(green) << 8) | Math.round(blue);
        }
    }
}
