/*
 * Lazily builds one Retrofit instance for the build's SERVER_URL with a Gson converter, then
 * returns that same instance on later calls.
 */
package com.draronor.mensweatshirtphotosuit.vq1.rest;

import com.draronor.mensweatshirtphotosuit.vq1.BuildConfig;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static Retrofit retrofit;

    public static Retrofit getClient() {
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(BuildConfig.SERVER_URL)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build();
        }
        return retrofit;
    }
}
