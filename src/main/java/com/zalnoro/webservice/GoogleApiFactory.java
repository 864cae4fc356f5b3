package com.zalnoro.webservice;

import com.zalnoro.MyApplication;
import com.zalnoro.R;

import retrofit2.Retrofit;

/**
 * Retrofit client for the places web service, whose base URL is the string resource
 * google_places_base_url.
 */
public class GoogleApiFactory {

    /**
     * Shares ApiFactory's HTTP client and timeouts. The base URL is read through the application
     * instance, so no Context is passed in.
     */
    public static Retrofit getGoogleRetrofitClient() {
        return ApiFactory.build(MyApplication.getInstance().getString(R.string.google_places_base_url));
    }
}
