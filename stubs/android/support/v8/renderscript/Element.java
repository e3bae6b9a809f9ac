// Replacement for RenderScript's support runtime: the pixel element type; only 8-bit RGBA exists here.
package android.support.v8.renderscript;

public class Element {

    public static Element U8_4(RenderScript rs) {
        return new Element();
    }
}
