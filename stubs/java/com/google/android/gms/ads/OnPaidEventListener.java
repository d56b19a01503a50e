// Stand-in for the Google Mobile Ads SDK (not served here): a plain local ad service, see README.
package com.google.android.gms.ads;

public interface OnPaidEventListener {

    void onPaidEvent(AdValue v);
}
