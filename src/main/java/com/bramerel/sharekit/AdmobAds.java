package com.bramerel.sharekit;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

/**
 * Loads native ads for one ad unit and shows them in a container. A click is reported to the
 * listener with its slot: "lang_clicked" for the language screen's container, "adclicked" for the
 * others, and "dialog_clicked" for the exit dialog's ad.
 */
public class AdmobAds {

    private Context context;
    private LinearLayout container;
    private String adUnitId;
    private AdmobAdListener listener;
    private NativeAd dialogNativeAd;

    public AdmobAds(Context context, LinearLayout container, String adUnitId, AdmobAdListener listener) {
        this.context = context;
        this.container = container;
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * Loads a native ad and shows it in the container once it arrives.
     */
    public void refreshAd() {
        String slot = container.getId() == R.id.nativeAdContainerlang ? "lang_clicked" : "adclicked";
        load(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                showNativeAd(nativeAd, container);
            }
        }, slot);
    }

    /**
     * True when a native ad for the exit dialog is ready. Otherwise one starts loading and false is
     * returned, so a later call can find it.
     */
    public boolean refreshAd_dialog() {
        if (dialogNativeAd != null) {
            return true;
        }
        load(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd nativeAd) {
                dialogNativeAd = nativeAd;
            }
        }, "dialog_clicked");
        return false;
    }

    /**
     * Loads a native ad for the unit; a click on it reports the slot to the listener.
     */
    private void load(NativeAd.OnNativeAdLoadedListener onLoaded, final String slot) {
        new AdLoader.Builder(context, adUnitId)
                .forNativeAd(onLoaded)
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        listener.setAdClick(slot);
                    }
                })
                .build()
                .loadAd(new AdRequest.Builder().build());
    }

    public void displayAdmobAdOnLoad_Dialog(LinearLayout layoutContainer) {
        showNativeAd(dialogNativeAd, layoutContainer);
    }

    private void showNativeAd(NativeAd nativeAd, LinearLayout adContainer) {
        NativeAdView adView = (NativeAdView) LayoutInflater.from(context).inflate(R.layout.native_ad_layout, adContainer, false);
        TextView headline = (TextView) adView.findViewById(R.id.adHeadline);
        TextView body = (TextView) adView.findViewById(R.id.adBody);
        Button callToAction = (Button) adView.findViewById(R.id.adCallToAction);
        headline.setText(nativeAd.getHeadline());
        body.setText(nativeAd.getBody());
        callToAction.setText(nativeAd.getCallToAction());
        adView.setHeadlineView(headline);
        adView.setBodyView(body);
        adView.setCallToActionView(callToAction);
        adView.setNativeAd(nativeAd);
        adContainer.removeAllViews();
        adContainer.addView(adView);
        adContainer.setVisibility(View.VISIBLE);
    }
}
