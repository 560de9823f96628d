package com.melbeza.LottoDream.network;

import android.content.Context;

import c.a.d.f_2;
import c.a.d.g_2;

import com.melbeza.LottoDream.util.Constants;
import com.melbeza.LottoDream.util.NetworkUtil;

import d.e.a.b_2;

import e.a0;
import e.c0;
import e.c_2;
import e.u;
import e.x;

import g.s;
import g.v.a.a_2;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * Holds one lazily built client whose base value comes from Constants.getMainValue. Apart from
 * that value, it is built exactly like RetrofitClient, including the cache directory name.
 */
public final class SecondaryRetrofitClient {

    public static final Provider PROVIDER = new Provider(null);
    private static SecondaryRetrofitClient instance = null;
    private final u cacheInterceptor;
    private final s retrofit;
    private Context context;
    private final u onlineCacheInterceptor;
    private x okHttpClient;

    private SecondaryRetrofitClient(Context context) {
        this.context = context;
        this.cacheInterceptor = CacheInterceptor.INSTANCE;
        // Runs for every call; the network check reads the stored context at request time rather
        // than at construction.
        this.onlineCacheInterceptor = new u() {
            @Override
            public final c0 a(u.a_2 chain) throws IOException {
                a0.a_2 requestBuilder = chain.d().f();
                // Only when this check passes is the request modified; without a network, it goes
                // out as built.
                if (NetworkUtil.INSTANCE.isNetworkAvailable(SecondaryRetrofitClient.this.getContext())) {
                    requestBuilder.a(e.d_2.n);
                }
                c0.a_2 responseBuilder = chain.a(requestBuilder.a()).s();
                responseBuilder.b("Pragma");
                // By HTTP rules, this lets caches reuse the response for 2419222 seconds, close to
                // 28 days (28 × 86400 = 2419200, plus 22).
                responseBuilder.b("Cache-Control", "public, max-age=2419222");
                return responseBuilder.a();
            }
        };
        // RetrofitClient uses the same directory name, so both clients share this folder under
        // getCacheDir.
        File httpCacheDirectory = new File(this.context.getCacheDir(), "androidDreamLotto");
        e.i0.a_2 loggingInterceptor = new e.i0.a_2();
        loggingInterceptor.a(e.i0.a_2.a_3.BODY);
        // 10485760 = 10 × 1024 × 1024, i.e. 10 MiB.
        c_2 cache = new c_2(httpCacheDirectory, 10485760L);
        x.b_2 clientBuilder = new x.b_2();
        clientBuilder.a(cache);
        clientBuilder.a(loggingInterceptor);
        clientBuilder.a(this.onlineCacheInterceptor);
        clientBuilder.b(60L, TimeUnit.SECONDS);
        clientBuilder.a(60L, TimeUnit.SECONDS);
        clientBuilder.b(this.cacheInterceptor);
        x build = clientBuilder.a();
        b_2.a(build, "OkHttpClient.Builder()\n …\n                .build()");
        this.okHttpClient = build;
        x.b_2 plainClientBuilder = new x.b_2();
        plainClientBuilder.a(cache);
        plainClientBuilder.a(loggingInterceptor);
        plainClientBuilder.a();
        g_2 gsonBuilder = new g_2();
        gsonBuilder.b();
        f_2 gson = gsonBuilder.a();
        s.b_2 builder = new s.b_2();
        builder.a(this.okHttpClient);
        builder.a(a_2.a(gson));
        builder.a(Constants.INSTANCE.getMainValue());
        builder.a(a_2.a());
        s build2 = builder.a();
        b_2.a(build2, "Retrofit.Builder()\n     …Factory.create()).build()");
        s.b_2 builder2 = new s.b_2();
        builder2.a(Constants.INSTANCE.getMainValue());
        builder2.a(a_2.a(gson));
        builder2.a(this.okHttpClient);
        s build3 = builder2.a();
        b_2.a(build3, "Retrofit.Builder()\n     …\n                .build()");
        this.retrofit = build3;
    }

    /**
     * The marker is never read; this only exposes the private constructor.
     */
    public SecondaryRetrofitClient(Context context, d.e.a.a_2 marker) {
        this(context);
    }

    /**
     * Storing null causes the next getOrCreate to build a new client.
     */
    public static final void setInstance(SecondaryRetrofitClient instance) {
        SecondaryRetrofitClient.instance = instance;
    }

    public static final SecondaryRetrofitClient getInstance() {
        return instance;
    }

    public final s getRetrofit() {
        return this.retrofit;
    }

    public final Context getContext() {
        return this.context;
    }

    public static final class Provider {
        private Provider() {
        }

        public Provider(d.e.a.a_2 marker) {
            this();
        }

        public final SecondaryRetrofitClient getInstance() {
            return SecondaryRetrofitClient.getInstance();
        }

        public final void setInstance(SecondaryRetrofitClient secondaryRetrofitClient) {
            SecondaryRetrofitClient.setInstance(secondaryRetrofitClient);
        }

        /**
         * Builds the client only on the first call. Later calls ignore their context and return
         * that first instance, which keeps the first context.
         */
        public final SecondaryRetrofitClient getOrCreate(Context context) {
            b_2.b(context, "context");
            if (getInstance() == null) {
                setInstance(new SecondaryRetrofitClient(context, null));
            }
            return getInstance();
        }
    }

    // Drops the Pragma header and marks every response as cacheable.
    private static final class CacheInterceptor implements u {
        public static final CacheInterceptor INSTANCE = new CacheInterceptor();

        private CacheInterceptor() {
        }

        @Override
        public final c0 a(u.a_2 chain) throws IOException {
            a0 request = chain.d();
            a0 requestBuilder = request.f().a();
            c0 originalResponse = chain.a(requestBuilder);
            c0.a_2 responseBuilder = originalResponse.s();
            responseBuilder.b("Pragma");
            responseBuilder.b("Cache-Control", "public, max-age=2419222");
            c0 response = responseBuilder.a();
            return response;
        }
    }
}
