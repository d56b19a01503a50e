// Stand-in for the Google User Messaging Platform (consent) SDK (not served here): no form is ever needed, see README.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

public class UserMessagingPlatform {

    private UserMessagingPlatform() {
    }

    public static ConsentInformation getConsentInformation(Context context) {
        return new StoredConsentInformation(context.getSharedPreferences("ump_stub", Context.MODE_PRIVATE));
    }

    /** No form is required, so this reports back (on the main looper) with no error. */
    public static void loadAndShowConsentFormIfRequired(Activity activity,
                                                        ConsentForm.OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    /** Keeps "updated" in the ump_stub preferences, so ads may be requested at the next launch at once. */
    private static class StoredConsentInformation implements ConsentInformation {

        private final SharedPreferences prefs;

        StoredConsentInformation(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        @Override
        public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                             OnConsentInfoUpdateSuccessListener onSuccess,
                                             OnConsentInfoUpdateFailureListener onFailure) {
            new Handler(Looper.getMainLooper()).post(() -> {
                prefs.edit().putBoolean("updated", true).apply();
                onSuccess.onConsentInfoUpdateSuccess();
            });
        }

        @Override
        public boolean canRequestAds() {
            return prefs.getBoolean("updated", false);
        }

        /** 1 (not required) once updated, else 0 (unknown). */
        @Override
        public int getConsentStatus() {
            return canRequestAds() ? 1 : 0;
        }
    }
}
