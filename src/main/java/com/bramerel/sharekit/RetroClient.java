package com.bramerel.sharekit;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the kit's promo service on the same server and base url setting as the app's
 * fcm.RetroClient: the "promo.base.url" system property, read on every call. Callbacks are posted
 * to the main looper.
 */
public class RetroClient {

    private static final String ROOT_URL = "http://127.0.0.1:8089/";

    /**
     * Also serves the app's fcm.RetroClient, so both talk to the same server.
     */
    public static Retrofit getRetrofitInstance() {
        return new Retrofit.Builder()
                .baseUrl(System.getProperty("promo.base.url", ROOT_URL))
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(command -> new Handler(Looper.getMainLooper()).post(command))
                .build();
    }

    public static ApiService getApiService() {
        return getRetrofitInstance().create(ApiService.class);
    }
}
