package com.bramerel.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.squareup.picasso.Picasso;

/**
 * Share page: shows the saved image (the intent's data), shares it to other apps, and shows the
 * native ad of the "NativeAdId" extra (when native_share is "1") and the banner of "AdmobAdId".
 * Back returns to the caller.
 */
public class Photoshare extends Activity {

    /**
     * Kept in a field so the share click sends exactly the uri that was displayed; it is null when
     * the intent carries no data.
     */
    private Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photoshare);

        imageUri = getIntent().getData();
        ImageView shareImage = (ImageView) findViewById(R.id.shareImage);
        Picasso.get().load(imageUri).into(shareImage);

        Button shareButton = (Button) findViewById(R.id.shareButton);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });

        // The default "0" means a missing setting shows no native ad; only the exact string "1"
        // turns it on.
        if (PreferenceManager.getDefaultSharedPreferences(this).getString("native_share", "0").equals("1")) {
            LinearLayout nativeAdContainer = (LinearLayout) findViewById(R.id.nativeAdContainerShare);
            new AdmobAds(this, nativeAdContainer, getIntent().getStringExtra("NativeAdId"), new AdmobAdListener() {
                @Override
                public void setAdClick(String adClick) {
                }
            }).refreshAd();
        }

        DisplayMetrics outMetrics = getResources().getDisplayMetrics();
        // Adaptive banner sizes are given in dp, so the pixel width is divided by density, e.g.
        // 1080 px at density 3.0 gives 360.
        int adWidth = (int) (outMetrics.widthPixels / outMetrics.density);
        AdView adView = new AdView(this);
        adView.setAdUnitId(getIntent().getStringExtra("AdmobAdId"));
        adView.setAdSize(AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth));
        FrameLayout bannerContainer = (FrameLayout) findViewById(R.id.bannerContainerShare);
        // The AdView is created in code and attached to the container before its request is
        // loaded.
        bannerContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
