/*
 * Builds Retrofit instances for several server roots, each on a freshly built OkHttpClient with a
 * Gson converter. Every public factory takes its base URL from a string resource or a system
 * property and calls getOkHttpClient, so nothing is reused between calls except the disk Cache.
 * getCache keeps one static Cache bound to the app's cache directory, and every client built here
 * shares it with clearCache. Request and response bodies are logged only when the application is
 * flagged debuggable.
 */
package com.dalroza.enterprise.server.common;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.dalroza.enterprise.R;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    /**
     * Both timeouts are in milliseconds: 60000 lets a connect or a read wait up to 60 seconds
     * before OkHttp fails the call.
     */
    public static final int READ_TIMEOUT_MS = 60000;
    public static final int CONNECT_TIMEOUT_MS = 60000;
    private static OkHttpClient httpClient;
    /**
     * Written by both getClient and getClientUnsubscribe, so it holds whichever of the two ran
     * last.
     */
    private static Retrofit retrofit;

    private static Retrofit retrofitRegistration;

    private static Retrofit retrofitGeoCoder;

    private static Retrofit retrofitForceUpate;

    /**
     * Created lazily by getCache and replaced when a context reports a different cache directory.
     */
    private static Cache cache;

    /**
     * Maximum cache size in bytes: 10485760 = 10 × 1024 × 1024, i.e. 10 MiB.
     */
    private static int cacheSize = 10485760;

    /*Maps Request to Registration Server*/
    public static Retrofit getRegistrationClient(Context context) {
        // Builds a new Retrofit and OkHttpClient on every call; only the disk Cache carries over
        // from earlier clients.
        retrofitRegistration = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.baseUrlIH))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofitRegistration;
    }

    /*Maps Request to Backend Server*/
    public static Retrofit getClient(Context context) {
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.baseUrlRPS))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }

    /*Maps Request to Google Maps geocoding service*/
    public static Retrofit getGeoCoderClient(Context context) {
        // The geoCoderBaseUrl system property overrides the built-in default host; Retrofit
        // rejects a base URL whose path does not end in a slash.
        retrofitGeoCoder = new Retrofit.Builder()
                .baseUrl(System.getProperty("geoCoderBaseUrl", "https://maps.googleapis.com/"))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofitGeoCoder;
    }

    /*Maps Request to force update configuration host*/
    public static Retrofit getForceUpdateClient(Context context) {
        // Same pattern as the geocoder client, with forceUpdateBaseUrl as the overriding property.
        retrofitForceUpate = new Retrofit.Builder()
                .baseUrl(System.getProperty("forceUpdateBaseUrl", "https://raw.githubusercontent.com/sampleorg/"))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofitForceUpate;
    }

    /**
     * Creates a new OkHttpClient instance with required configurations
     * @param context the application context
     * @return returns the okHttpClient
     */
    private static OkHttpClient getOkHttpClient(Context context) {

        /*Logs the okhttp request/response info, in debug builds only*/
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        // FLAG_DEBUGGABLE is set only for debuggable builds, where BODY logs headers and full
        // bodies; NONE turns logging off otherwise.
        logging.setLevel((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0
                ? HttpLoggingInterceptor.Level.BODY : HttpLoggingInterceptor.Level.NONE);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        builder.addInterceptor(logging);

        builder.addNetworkInterceptor(new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Request request = chain.request();
                Request newRequest = request.newBuilder().build();
                return chain.proceed(newRequest);
            }
        }).build();

        Cache cache = getCache(context);

        // The returned client combines the 60-second timeouts, the shared cache, the logging
        // interceptor as an application interceptor, and a network interceptor.
        httpClient = new OkHttpClient.Builder()
                .readTimeout(READ_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .connectTimeout(CONNECT_TIMEOUT_MS, TimeUnit.MILLISECONDS)
                .cache(cache)
                .addInterceptor(logging)
                .addNetworkInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Forwards a rebuilt copy of each request with no headers or body changed.
                        Request request = chain.request();
                        Request newRequest = request.newBuilder().build();
                        return chain.proceed(newRequest);
                    }
                }).build();

        return httpClient;
    }

    /*Clear all cache in application*/
    public static void clearCache(Context context){
        // The clients' own Cache evicts their entries. Failures are only printed.
        Cache cache = getCache(context);
        try {
            // Deletes every stored response in the directory, which empties the cache for all
            // clients built here.
            cache.evictAll();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /*One Cache for the cache directory, shared by every client: OkHttp allows one per directory*/
    private static synchronized Cache getCache(Context context) {
        // Reuses the stored Cache unless none exists yet or the given context's cache directory
        // differs, in which case a new Cache replaces the field.
        if (cache == null || !cache.directory().equals(context.getCacheDir())) {
            cache = new Cache(context.getCacheDir(), cacheSize);
        }
        return cache;
    }

    /*for unsubscribe user */
    public static Retrofit getClientUnsubscribe(Context context) {
        // Uses the unsubscribe base URL resource but otherwise matches getClient, including a
        // fresh OkHttpClient.
        retrofit = new Retrofit.Builder()
                .baseUrl(context.getString(R.string.baseUrlRPSUnsubscribe))
                .client(getOkHttpClient(context))
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        return retrofit;
    }
}
