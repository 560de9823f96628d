/*
 * Builds and keeps one process-wide Retrofit instance aimed at Constants.getDreamValue, backed by
 * an OkHttp client with its own disk cache. PROVIDER.getOrCreate constructs it on the first call
 * and returns that same object afterwards. Each call passes the logging interceptor and then the
 * online interceptor, which forces a server fetch whenever NetworkUtil reports a connection.
 * Responses from the server get their cache headers rewritten by the network interceptor before
 * the cache stores them, so calls made while offline can be answered from disk.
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

public final class ConnectionRetrofitClient {

    /**
     * Static entry point; each of its methods reads or writes the instance field below.
     */
    public static final Provider PROVIDER = new Provider(null);
    /**
     * Null until getOrCreate or setInstance runs; putting null back makes the next getOrCreate
     * build a new client.
     */
    private static ConnectionRetrofitClient instance = null;
    private final Interceptor cacheInterceptor;
    private final Retrofit retrofit;
    /**
     * Read by the online interceptor on every request to test connectivity, so it stays the
     * context passed at first creation.
     */
    private Context context;
    private final Interceptor onlineCacheInterceptor;
    private OkHttpClient okHttpClient;

    private ConnectionRetrofitClient(Context context) {
        this.context = context;
        this.cacheInterceptor = CacheInterceptor.INSTANCE;
        this.onlineCacheInterceptor = new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // Application interceptors run before the cache. Online, the no-cache directive
                // makes OkHttp skip stored copies and go to the server. Offline, the request keeps
                // its own directives, so a fresh stored response can be returned.
                if (NetworkUtil.INSTANCE.isNetworkAvailable(ConnectionRetrofitClient.this.getContext())) {
                    requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                }
                Response.Builder responseBuilder = chain.proceed(requestBuilder.build()).newBuilder();
                // Repeats CacheInterceptor's header rewrite on the response handed back to the
                // caller, whether it came from the server or the cache.
                responseBuilder.removeHeader("Pragma");
                // max-age counts seconds, so 2419222 is 28 days (2419200 s) plus 22 s.
                responseBuilder.header("Cache-Control", "public, max-age=2419222");
                return responseBuilder.build();
            }
        };
        // The name differs from the folders of the other two clients, so this cache never mixes
        // with theirs.
        File httpCacheDirectory = new File(this.context.getCacheDir(), "androidDreamLottoConn");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The cap is in bytes: 10485760 is 10 × 1024 × 1024, and OkHttp evicts least recently used
        // entries past it.
        Cache cache = new Cache(httpCacheDirectory, 10485760L);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cache(cache);
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(this.onlineCacheInterceptor);
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        // Network interceptors run only for requests that reach the server, and their output is
        // what the cache writes to disk.
        clientBuilder.addNetworkInterceptor(this.cacheInterceptor);
        this.okHttpClient = clientBuilder.build();
        OkHttpClient.Builder plainClientBuilder = new OkHttpClient.Builder();
        plainClientBuilder.cache(cache);
        plainClientBuilder.addInterceptor(loggingInterceptor);
        plainClientBuilder.build();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lets Gson accept JSON that strict parsing rejects, for example unquoted names or
        // single-quoted strings.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(this.okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.baseUrl(Constants.INSTANCE.getDreamValue());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // Retrofit's baseUrl throws IllegalArgumentException unless the value's path ends in a
        // slash.
        retrofitBuilder.baseUrl(Constants.INSTANCE.getDreamValue());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(this.okHttpClient);
        this.retrofit = retrofitBuilder.build();
    }

    public ConnectionRetrofitClient(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final void setInstance(ConnectionRetrofitClient instance) {
        ConnectionRetrofitClient.instance = instance;
    }

    public static final ConnectionRetrofitClient getInstance() {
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

        public final ConnectionRetrofitClient getInstance() {
            return ConnectionRetrofitClient.getInstance();
        }

        public final void setInstance(ConnectionRetrofitClient connectionRetrofitClient) {
            ConnectionRetrofitClient.setInstance(connectionRetrofitClient);
        }

        public final ConnectionRetrofitClient getOrCreate(Context context) {
            // Throws for a null context before any client is constructed.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // Once an instance exists the context argument is ignored, so a later call with
            // another context still returns the first client.
            if (getInstance() == null) {
                setInstance(new ConnectionRetrofitClient(context, null));
            }
            return getInstance();
        }
    }

    // Drops the Pragma header and marks every response as cacheable.
    private static final class CacheInterceptor implements Interceptor {
        public static final CacheInterceptor INSTANCE = new CacheInterceptor();

        private CacheInterceptor() {
        }

        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            Request rebuiltRequest = request.newBuilder().build();
            Response originalResponse = chain.proceed(rebuiltRequest);
            Response.Builder responseBuilder = originalResponse.newBuilder();
            responseBuilder.removeHeader("Pragma");
            responseBuilder.header("Cache-Control", "public, max-age=2419222");
            return responseBuilder.build();
        }
    }
}
