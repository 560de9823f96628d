/*
 * Keeps one process-wide Retrofit instance for the main base URL, built on the first
 * PROVIDER.getOrCreate call and reused after that. The OkHttp client writes to a 10 MiB disk cache
 * and runs logging and an online-check interceptor on every call, then a header-rewriting
 * interceptor on each call that reaches the network. While a connection exists every call bypasses
 * the cache. Without one, a stored response may be returned until its max-age runs out, because
 * the network interceptor marked it cacheable when it was saved.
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

/**
 * Holds one lazily built client whose base value comes from Constants.getMainValue. Apart from
 * that value and the cache directory name, it is built exactly like RetrofitClient.
 */
public final class SecondaryRetrofitClient {

    /**
     * All access goes through here; its getter and setter read and write the static field below.
     */
    public static final Provider PROVIDER = new Provider(null);
    /**
     * Null until first use; resetting it to null through setInstance makes getOrCreate construct a
     * new client on its next call.
     */
    private static SecondaryRetrofitClient instance = null;
    private final Interceptor cacheInterceptor;
    private final Retrofit retrofit;
    /**
     * The interceptor needs it for NetworkUtil's connectivity check on each request; it is
     * whatever context came with the first getOrCreate.
     */
    private Context context;
    private final Interceptor onlineCacheInterceptor;
    private OkHttpClient okHttpClient;

    private SecondaryRetrofitClient(Context context) {
        this.context = context;
        this.cacheInterceptor = CacheInterceptor.INSTANCE;
        this.onlineCacheInterceptor = new Interceptor() {
            @Override
            public final Response intercept(Interceptor.Chain chain) throws IOException {
                Request.Builder requestBuilder = chain.request().newBuilder();
                // Online, FORCE_NETWORK sets no-cache and every call reaches the server. Offline,
                // the request is left as sent, so OkHttp may answer it from a fresh stored entry.
                if (NetworkUtil.INSTANCE.isNetworkAvailable(SecondaryRetrofitClient.this.getContext())) {
                    requestBuilder.cacheControl(CacheControl.FORCE_NETWORK);
                }
                // Runs before the cache layer, so the response here may come either from disk or
                // from the server.
                Response.Builder responseBuilder = chain.proceed(requestBuilder.build()).newBuilder();
                responseBuilder.removeHeader("Pragma");
                // The max-age value is in seconds: 2419222 s equals 28 days plus 22 s.
                responseBuilder.header("Cache-Control", "public, max-age=2419222");
                return responseBuilder.build();
            }
        };
        // RetrofitClient uses "androidDreamLottoAds", so this folder under getCacheDir is this
        // client's alone.
        File httpCacheDirectory = new File(this.context.getCacheDir(), "androidDreamLotto");
        HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor();
        loggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // The size limit is in bytes, 10485760 being 10 MiB; beyond it OkHttp evicts the least
        // recently used entries.
        Cache cache = new Cache(httpCacheDirectory, 10485760L);
        OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
        clientBuilder.cache(cache);
        clientBuilder.addInterceptor(loggingInterceptor);
        clientBuilder.addInterceptor(this.onlineCacheInterceptor);
        clientBuilder.readTimeout(60L, TimeUnit.SECONDS);
        clientBuilder.connectTimeout(60L, TimeUnit.SECONDS);
        // A network interceptor is skipped on cache hits and runs before the cache writes, so only
        // server responses get its headers stored.
        clientBuilder.addNetworkInterceptor(this.cacheInterceptor);
        this.okHttpClient = clientBuilder.build();
        OkHttpClient.Builder plainClientBuilder = new OkHttpClient.Builder();
        plainClientBuilder.cache(cache);
        plainClientBuilder.addInterceptor(loggingInterceptor);
        plainClientBuilder.build();
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Without this, Gson rejects non-standard JSON such as unquoted names; with it, such input
        // is parsed.
        gsonBuilder.setLenient();
        Gson gson = gsonBuilder.create();
        Retrofit.Builder builder = new Retrofit.Builder();
        builder.client(this.okHttpClient);
        builder.addConverterFactory(GsonConverterFactory.create(gson));
        builder.baseUrl(Constants.INSTANCE.getMainValue());
        builder.addConverterFactory(GsonConverterFactory.create());
        builder.build();
        Retrofit.Builder retrofitBuilder = new Retrofit.Builder();
        // The value must end in a slash, or Retrofit's baseUrl throws IllegalArgumentException.
        retrofitBuilder.baseUrl(Constants.INSTANCE.getMainValue());
        retrofitBuilder.addConverterFactory(GsonConverterFactory.create(gson));
        retrofitBuilder.client(this.okHttpClient);
        this.retrofit = retrofitBuilder.build();
    }

    /**
     * Reached only from Provider.getOrCreate; the marker is ignored.
     */
    public SecondaryRetrofitClient(Context context, DefaultConstructorMarker marker) {
        this(context);
    }

    public static final void setInstance(SecondaryRetrofitClient instance) {
        SecondaryRetrofitClient.instance = instance;
    }

    public static final SecondaryRetrofitClient getInstance() {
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

        public final SecondaryRetrofitClient getInstance() {
            return SecondaryRetrofitClient.getInstance();
        }

        public final void setInstance(SecondaryRetrofitClient secondaryRetrofitClient) {
            SecondaryRetrofitClient.setInstance(secondaryRetrofitClient);
        }

        public final SecondaryRetrofitClient getOrCreate(Context context) {
            // Throws for a null context before anything is built.
            Intrinsics.checkParameterIsNotNull(context, "context");
            // When an instance already exists, the given context is not used and the first client
            // comes back.
            if (getInstance() == null) {
                setInstance(new SecondaryRetrofitClient(context, null));
            }
            return getInstance();
        }
    }

    // Drops the Pragma header and marks every response as cacheable.
    private static final class CacheInterceptor implements Interceptor {
        /**
         * Has no fields, so one shared object serves every client.
         */
        public static final CacheInterceptor INSTANCE = new CacheInterceptor();

        private CacheInterceptor() {
        }

        @Override
        public final Response intercept(Interceptor.Chain chain) throws IOException {
            Request request = chain.request();
            // The rebuilt request matches the incoming one; the interceptor changes only the
            // response.
            Request rebuiltRequest = request.newBuilder().build();
            Response originalResponse = chain.proceed(rebuiltRequest);
            Response.Builder responseBuilder = originalResponse.newBuilder();
            responseBuilder.removeHeader("Pragma");
            responseBuilder.header("Cache-Control", "public, max-age=2419222");
            return responseBuilder.build();
        }
    }
}
