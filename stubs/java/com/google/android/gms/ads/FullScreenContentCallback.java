// Stand-in for the Google Mobile Ads SDK (not served here): a plain local ad service, see README.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError e) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
