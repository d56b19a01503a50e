package com.bramerel.sharekit;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * The kit's view of the promo server; the path is relative to the Retrofit base url.
 */
public interface ApiService {

    @GET("mobilestores/https/cross_promo_pavanapps/cross_promo_pavanphoto_apps.json")
    Call<CrossPromotionListHealthApp> getMyJSON();
}
