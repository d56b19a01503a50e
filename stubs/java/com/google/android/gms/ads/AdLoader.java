// Stand-in for the Google Mobile Ads SDK (not served here): a plain local ad service, see README.
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

public class AdLoader {

    private final Context context;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        context = builder.context;
        nativeAdLoadedListener = builder.nativeAdLoadedListener;
        adListener = builder.adListener;
    }

    /** Answers on the main looper: a native ad of plain strings while online, a network error offline. */
    public void loadAd(AdRequest request) {
        // No request is sent. The answer comes only from the device's connectivity state, whereas
        // the real SDK fetches an ad over the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(new LoadAdError(2, "Network error", "com.google.android.gms.ads"));
                }
                return;
            }
            if (nativeAdLoadedListener != null) {
                nativeAdLoadedListener.onNativeAdLoaded(new TestNativeAd());
            }
        });
    }

    private class TestNativeAd extends NativeAd {

        private OnPaidEventListener onPaidEventListener;

        @Override
        public String getHeadline() {
            return "Test ad";
        }

        @Override
        public String getBody() {
            return "A plain local stand-in ad.";
        }

        @Override
        public String getCallToAction() {
            return "Open";
        }

        @Override
        public void destroy() {
            onPaidEventListener = null;
        }

        /** The impression is paid for once a listener is there to hear it. */
        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            onPaidEventListener = listener;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (onPaidEventListener != null) {
                    onPaidEventListener.onPaidEvent(new AdValue(1, "USD", 2000));
                }
            });
        }

        @Override
        protected void recordClick() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
        }
    }

    public static class Builder {

        private final Context context;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        /**
         * The ad unit id is ignored here, whereas the real SDK's builder uses it to choose which
         * ad unit to request.
         */
        public Builder(Context context, String adUnitId) {
            this.context = context;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
