/*
 * Checks the three Retrofit clients that the PROVIDER objects build. Each takes its base URL from
 * a system property named after its key and has its own OkHttp cache directory. A second test
 * fetches lotto results through the main client from the stub server, then checks the body size
 * and the exact Cache-Control header the caller sees.
 */
package com.melbeza.LottoDream;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.melbeza.LottoDream.model.LottoResponse;
import com.melbeza.LottoDream.network.ConnectionRetrofitClient;
import com.melbeza.LottoDream.network.LottoApiService;
import com.melbeza.LottoDream.network.RetrofitClient;
import com.melbeza.LottoDream.network.SecondaryRetrofitClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.stream.Stream;

import lottoserver.LottoServer;
import okhttp3.OkHttpClient;
import retrofit2.Response;
import retrofit2.Retrofit;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachClientUsesItsServerAddressFromTheNativeKeysAndItsOwnCache() {
        // All three get the same Application, so any difference comes from each client's own
        // setup.
        Retrofit main = SecondaryRetrofitClient.PROVIDER.getOrCreate(app).getRetrofit();
        Retrofit dream = ConnectionRetrofitClient.PROVIDER.getOrCreate(app).getRetrofit();
        Retrofit ads = RetrofitClient.PROVIDER.getOrCreate(app).getRetrofit();
        assertEquals(System.getProperty("keys.main"), main.baseUrl().toString());
        assertEquals(System.getProperty("keys.dream"), dream.baseUrl().toString());
        assertEquals(System.getProperty("keys.ads"), ads.baseUrl().toString());
        // Three distinct cache directories means no two clients share an OkHttp cache.
        assertEquals(3, Stream.of(main, dream, ads).map(client -> ((OkHttpClient) client.callFactory()).cache().directory()).distinct().count());
    }

    @Test
    public void answersAreMadeCacheableForFourWeeks() throws Exception {
        LottoServer server = TestSupport.server(Paths.get("stubs/server"));
        try {
            Response<LottoResponse> answer = SecondaryRetrofitClient.PROVIDER.getOrCreate(app).getRetrofit()
                    .create(LottoApiService.class).fetchResults().execute();
            // The stub data holds three periods, the same three the lotto spinner lists.
            assertEquals(3, answer.body().getResponse().size());
            // The header is compared as a whole string, so any change to its wording or number
            // fails here.
            assertEquals("public, max-age=2419222", answer.headers().get("Cache-Control"));
        } finally {
            // The server is stopped in finally, so a failed check does not leave its port taken.
            server.stop();
        }
    }
}
