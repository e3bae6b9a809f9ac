// Replacement for RenderScript's support runtime: an allocation is the bitmap it was made from.
package android.support.v8.renderscript;

import android.graphics.Bitmap;

public class Allocation {

    public enum MipmapControl {
        MIPMAP_NONE
    }

    public static final int USAGE_GRAPHICS_TEXTURE = 0x0002;

    final Bitmap bitmap;
    final int[] pixels;

    private Allocation(Bitmap bitmap) {
        this.bitmap = bitmap;
        pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * rs, mips and usage are ignored here, while RenderScript uses them to place the allocation.
     */
    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap, MipmapControl mips, int usage) {
        return new Allocation(bitmap);
    }

    public static Allocation createFromBitmap(RenderScript rs, Bitmap bitmap) {
        return new Allocation(bitmap);
    }

    public void copyTo(Bitmap bitmap) {
        bitmap.setPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
    }
}
