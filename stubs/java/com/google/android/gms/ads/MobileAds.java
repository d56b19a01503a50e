// Stand-in for the Google Mobile Ads SDK (not served here): a plain local ad service, see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    private MobileAds() {
    }

    /** The local stand-in has nothing to set up; loads work with or without this call. */
    public static void initialize(Context context) {
        Log.d("MobileAds", "initialized (local stand-in)");
    }
}
