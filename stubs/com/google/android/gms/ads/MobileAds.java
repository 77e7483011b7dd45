// Stand-in for Google's Mobile Ads SDK, which no registry here serves: it contacts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * Empty here; the real call initializes the SDK.
     */
    public static void initialize(Context context, String applicationCode) {
    }
}
