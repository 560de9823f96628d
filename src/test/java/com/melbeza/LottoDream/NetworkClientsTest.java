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

import lottoserver.LottoServer;
import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestSupport.useAndroidCallbacks();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void eachClientUsesItsServerAddressFromTheNativeKeys() {
        assertEquals(System.getProperty("keys.main"), SecondaryRetrofitClient.PROVIDER.getOrCreate(app).getRetrofit().baseUrl().toString());
        assertEquals(System.getProperty("keys.dream"), ConnectionRetrofitClient.PROVIDER.getOrCreate(app).getRetrofit().baseUrl().toString());
        assertEquals(System.getProperty("keys.ads"), RetrofitClient.PROVIDER.getOrCreate(app).getRetrofit().baseUrl().toString());
    }

    @Test
    public void answersAreMadeCacheableForFourWeeks() throws Exception {
        LottoServer server = TestSupport.server(Paths.get("stubs/server"));
        try {
            Response<LottoResponse> answer = SecondaryRetrofitClient.PROVIDER.getOrCreate(app).getRetrofit()
                    .create(LottoApiService.class).fetchResults().execute();
            assertEquals(3, answer.body().getResponse().size());
            assertEquals("public, max-age=2419222", answer.headers().get("Cache-Control"));
        } finally {
            server.stop();
        }
    }
}
