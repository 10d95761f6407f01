/*
 * Stand-in for the ad service's start-up call (not served by any registry): it does nothing.
 */
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
