/*
 * Declares two Retrofit GET endpoints, one for the cross-promotion app list and one for a version
 * list, each resolved against the client's base URL.
 */
package com.drasatec.android.fcm;

import com.drasatec.android.VersionList;

import retrofit2.Call;
import retrofit2.http.GET;

public interface ApiService {

    @GET("mobilestores/https/cross_promo_pavanapps/cross_promo_pavanphoto_apps.json")
    Call<CrossPromotionList> getMyJSON();

    @GET("mobilestores/https/cross_promo_photoapps/verison.json")
    Call<VersionList> getVersion();
}
