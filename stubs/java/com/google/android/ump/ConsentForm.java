// Stand-in for the Google User Messaging Platform (consent) SDK (not served here): no form is ever needed, see README.
package com.google.android.ump;

public interface ConsentForm {

    interface OnConsentFormDismissedListener {

        void onConsentFormDismissed(FormError e);
    }
}
