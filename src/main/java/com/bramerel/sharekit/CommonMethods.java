package com.bramerel.sharekit;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.preference.PreferenceManager;

import com.google.android.gms.ads.AdValue;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Small helpers shared by the app: preferences, connectivity and ad revenue reporting.
 */
public class CommonMethods {

    private Context context;

    public CommonMethods(Context context) {
        this.context = context;
    }

    public void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    /**
     * True when the active network is connected.
     */
    public boolean isConnectedToInternet() {
        ConnectivityManager connec = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connec.getActiveNetworkInfo() != null && connec.getActiveNetworkInfo().isConnected();
    }

    /**
     * Logs the paid impression as a "paid_ad_impression" analytics event.
     */
    public void Paid_Ad_Impression(AdValue adValue, String adUnitId) {
        Bundle bundle = new Bundle();
        bundle.putDouble("value", adValue.getValueMicros() / 1000000.0);
        bundle.putString("currency", adValue.getCurrencyCode());
        bundle.putInt("precision", adValue.getPrecisionType());
        bundle.putString("adunitid", adUnitId);
        FirebaseAnalytics.getInstance(context).logEvent("paid_ad_impression", bundle);
    }

    /**
     * Adds the value to today's total, kept in the default preferences under
     * "daily_ads_revenue_" + yyyyMMdd.
     */
    public void Daily_Ads_Revenue(AdValue adValue) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        String key = "daily_ads_revenue_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        float total = preferences.getFloat(key, 0f) + (float) (adValue.getValueMicros() / 1000000.0);
        preferences.edit().putFloat(key, total).apply();
    }
}
