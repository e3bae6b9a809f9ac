// Stand-in for the ad service's banner view: an empty view that shows no ad and calls no network.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        // The XML ad size and unit ID are ignored here, while the real banner reads both.
        super(context, attrs);
    }

    /**
     * No ad is ever fetched, so the banner stays empty.
     */
    public void loadAd(AdRequest request) {
    }
}
