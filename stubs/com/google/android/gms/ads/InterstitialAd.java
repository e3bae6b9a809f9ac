// Stand-in for the ad service's full-screen ad: never loaded, so it never shows.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    /**
     * No network is called, so no ad ever arrives.
     */
    public void loadAd(AdRequest request) {
    }

    public boolean isLoaded() {
        // This always gives false, while the real ad gives true once one has loaded.
        return false;
    }

    public void show() {
    }
}
