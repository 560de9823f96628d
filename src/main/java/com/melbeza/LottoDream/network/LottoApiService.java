/*
 * Declares three GET calls; Retrofit resolves each relative path against the base URL of whichever
 * Retrofit instance creates this service.
 */
package com.melbeza.LottoDream.network;

import com.melbeza.LottoDream.ads.AdResponse;
import com.melbeza.LottoDream.model.LottoNumbers;
import com.melbeza.LottoDream.model.LottoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LottoApiService {

    @GET("api.php")
    Call<LottoResponse> fetchResults();

    @GET("client/api.php")
    Call<LottoNumbers> searchByKeyword(
            @Query("keyword") String keyword
    );

    /**
     * Same path as fetchResults; only the package_name query parameter tells the server which
     * response to send.
     */
    @GET("api.php")
    Call<AdResponse> fetchPackageInfo(
            @Query("package_name") String packageName
    );
}
