package com.cyridor.app.base;

import com.cyridor.common.data.brand.passenger.PassengerApp;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Url;

public interface BrandingManager$BrandService
{
    /**
     * Resolved against the Retrofit base URL and returns the full passenger app configuration.
     */
    @GET("passenger-app/{app_id}/config")
    Call<PassengerApp> getAppConfig(@Path("app_id") String appId);

    @GET
    Call<ResponseBody> getResource(@Url String url);
}
