/*
 * Retrofit service whose calls all return an unparsed ResponseBody; two use fixed paths under the
 * base URL and two take a caller-supplied URL.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest;

import com.google.gson.JsonObject;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Url;

public interface ApiInterface {

    /**
     * Sends pkgName in the form-encoded body under the field name pkgname.
     */
    @FormUrlEncoded
    @POST("appServices/getQuckcodeAds.php")
    Call<ResponseBody> getHomeAdsData(@Field("pkgname") String pkgName);



    @POST
    Call<ResponseBody> getUrlData(@Url String url, @Body JsonObject postData);

    @GET("appServices/getAppsHub.php")
    Call<ResponseBody> getStoreAdsData();
    @GET
    Call<ResponseBody> getVersionDataFromServer(@Url() String url);
}
