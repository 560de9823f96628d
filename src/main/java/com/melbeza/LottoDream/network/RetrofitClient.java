/*
 * Holds a single lazily built Retrofit instance whose base URL is Constants.getAdsValue, sharing
 * one OkHttp client and disk cache across all its calls. The first PROVIDER.getOrCreate builds it,
 * and later calls hand back that object. A request first passes body logging, then an interceptor
 * that demands a server fetch when the device is online. Answers that actually come from the
 * server are made cacheable by the network interceptor before OkHttp stores them, so offline
 * requests can still get a stored reply.
 */
package com.melbeza.LottoDream.network;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import com.melbeza.LottoDream.util.Constants;
import com.melbeza.LottoDream.util.NetworkUtil;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.CacheControl;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

public final class RetrofitClient {

    /**
     * Entry point for callers; it only forwards to the static getter and setter below.
     */
    public static final Provider PROVIDER = new Provider(null);
    /**
     * Stays null until the first getOrCreate; assigning null through setInstance lets the next
     * getOrCreate rebuild everything.
     */
    private static RetrofitClient instance = null;
    private final Interceptor cacheInterceptor;
    private final Retrofit retrofit;
    /**
     * Kept because the online interceptor asks NetworkUtil about connectivity with it on each
     * request.
     */
    private Context context;
    private final Interceptor onlineCacheInterceptor;
    private OkHttpClient okHttpClient;

    private RetrofitClient(Context context) {
        this.context = context;
        this.cacheInterceptor = CacheInterceptor.INSTANCE;
        this.onlineCacheInterceptor = new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // With a connection, FORCE_NETWORK adds no-cache, so a stored copy is never
                // returned. Without one, the request goes on unchanged and the cache can answer if
                // its entry is still fresh.
                if (NetworkUtil.INSTANCE.isNetworkAvailable(RetrofitClient.this.getContext())) {
                    requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                }
                // proceed passes the request on to the cache and the network; the headers below
                // are then reset on whatever comes back.
                Response.Builder responseBuilder = chain.proceed(requestBuilder.build()).newBuilder();
                responseBuilder.removeHeader("Pragma");
                // 2419222 seconds is 28 days and 22 seconds; within that window an offline request
                // can be served from disk.
                responseBuilder.header("Cache-Control", "public, max-age=2419222");
                return responseBuilder.build();
            }
        };
        // Apart from SecondaryRetrofitClient's "androidDreamLotto", as two caches must not share one
        // folder under getCacheDir.
        File httpCacheDirectory = new File(this.context.getCacheDir(), "androidDreamLottoAds");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 10485760 bytes, that is 10 MiB, is the size past which OkHttp drops the least recently
        // used entries.
        Cache cache = new Cache(httpCacheDirectory, 10485760L);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cache(cache);
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(this.onlineCacheInterceptor);
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        // Added as a network interceptor, so it sees only server responses, and the cache stores
        // its rewritten headers.
        clientBuilder.addNetworkInterceptor(this.cacheInterceptor);
        this.okHttpClient = clientBuilder.build();
        OkHttpClient.Builder plainClientBuilder = new OkHttpClient.Builder();
        plainClientBuilder.cache(cache);
        plainClientBuilder.addInterceptor(loggingInterceptor);
        plainClientBuilder.build();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient mode makes Gson tolerate malformed JSON such as unquoted keys instead of
        // throwing.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(this.okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.baseUrl(Constants.INSTANCE.getAdsValue());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit rejects a base URL whose path lacks a trailing slash by throwing
        // IllegalArgumentException here.
        retrofitBuilder.baseUrl(Constants.INSTANCE.getAdsValue());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(this.okHttpClient);
        this.retrofit = retrofitBuilder.build();
    }

    /**
     * Only Provider calls this; the marker is unused and passed as null.
     */
    public RetrofitClient(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final void setInstance(RetrofitClient instance) {
        RetrofitClient.instance = instance;
    }

    public static final RetrofitClient getInstance() {
        return instance;
    }

    public final Retrofit getRetrofit() {
        return this.retrofit;
    }

    public final Context getContext() {
        return this.context;
    }

    public static final class Provider {
        private Provider() {
        }

        public Provider(DefaultConstructorMarker marker) {
            this();
        }

        public final RetrofitClient getInstance() {
            return RetrofitClient.getInstance();
        }

        public final void setInstance(RetrofitClient retrofitClient) {
            RetrofitClient.setInstance(retrofitClient);
        }

        public final RetrofitClient getOrCreate(Context context) {
            // A null context throws here, before any cache directory is touched.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // The context counts only when no instance exists yet; otherwise the stored client is
            // returned unchanged.
            if (getInstance() == null) {
                setInstance(new RetrofitClient(context, null));
            }
            return getInstance();
        }
    }

    // Drops the Pragma header and marks every response as cacheable.
    private static final class CacheInterceptor implements Interceptor {
        /**
         * Holds no state, so one object serves every client.
         */
        public static final CacheInterceptor INSTANCE = new CacheInterceptor();

        private CacheInterceptor() {
        }

        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // Rebuilding leaves the request as it was; only the response headers are changed.
            Request rebuiltRequest = request.newBuilder().build();
            Response originalResponse = chain.proceed(rebuiltRequest);
            Response.Builder responseBuilder = originalResponse.newBuilder();
            responseBuilder.removeHeader("Pragma");
            responseBuilder.header("Cache-Control", "public, max-age=2419222");
            return responseBuilder.build();
        }
    }
}
