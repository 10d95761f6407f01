/*
 * Stand-in for the ad service's banner view (not served by any registry): an empty view that
 * inflates from a layout and serves no ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest request) {
        // No ad service here: nothing is loaded and the view stays empty.
    }
}
