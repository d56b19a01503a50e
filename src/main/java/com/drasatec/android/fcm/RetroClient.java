package com.drasatec.android.fcm;

/**
 * Builds the promo/version service on the kit's Retrofit instance: the base url is the
 * "promo.base.url" system property, read on every call, so a run or a test can point it at its own
 * server. Callbacks are posted to the main looper.
 */
public class RetroClient {

    public static ApiService getApiService() {
        return com.bramerel.sharekit.RetroClient.getRetrofitInstance().create(ApiService.class);
    }
}
