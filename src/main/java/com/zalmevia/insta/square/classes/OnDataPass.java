/*
 * Declares one callback that passes a Bundle of values to whoever implements it.
 */
package com.zalmevia.insta.square.classes;

import android.os.Bundle;

public interface  OnDataPass {
    public void onDataPass(Bundle bundle);
}
