// Stand-in for the Google Mobile Ads SDK (not served here): a plain local ad service, see README.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError e) {
    }
}
