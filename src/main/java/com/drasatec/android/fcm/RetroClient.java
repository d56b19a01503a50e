package com.drasatec.android.fcm;

import android.os.Handler;
import android.os.Looper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the promo/version service. The base url is read from the "promo.base.url" system
 * property on every call, so a run or a test can point it at its own server. Callbacks are posted
 * to the main looper.
 */
public class RetroClient {

    private static final String ROOT_URL = "http://127.0.0.1:8089/";

    private static Retrofit getRetrofitInstance() {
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
