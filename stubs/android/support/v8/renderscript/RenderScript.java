// Replacement for RenderScript's support runtime, which is not served and does not run on the JVM:
// the context of the Java blur in ScriptIntrinsicBlur.
package android.support.v8.renderscript;

import android.content.Context;

public class RenderScript {

    public static RenderScript create(Context context) {
        return new RenderScript();
    }

    /**
     * Does nothing here, unlike RenderScript's, which releases the context.
     */
    public void destroy() {
    }
}
