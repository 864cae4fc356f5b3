package com.zalnoro.webservice;

import android.content.Context;

import com.zalnoro.R;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client for the app's backend, whose base URL is the string resource base_url.
 */
public class ApiFactory {

    // One HTTP client (connection pool and dispatcher) is shared by all calls.
    private static OkHttpClient client;

    /**
     * Each call builds a new Retrofit, but all of them share the one HTTP client.
     */
    public static Retrofit getClientWithoutHeader(Context context) {
        return build(context.getString(R.string.base_url));
    }

    /**
     * Synchronized so that concurrent first calls create a single client. Retrofit refuses a base
     * URL whose path does not end in '/'.
     */
    static synchronized Retrofit build(String baseUrl) {
        if (client == null) {
            // Connects within 30 s. Reads and writes may each wait up to 60 s.
            client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .writeTimeout(60, TimeUnit.SECONDS)
                    .build();
        }
        // Gson converts the parts that are not a RequestBody, such as the int fk_ut_id of sign-up.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }
}
