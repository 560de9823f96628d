package com.melbeza.LottoDream.network;

import com.melbeza.LottoDream.ads.AdResponse;
import com.melbeza.LottoDream.model.LottoNumbers;
import com.melbeza.LottoDream.model.LottoResponse;

import g.b_2;
import g.w.d_2;
import g.w.p;

/**
 * fetchResults and fetchPackageInfo share the relative path api.php; searchByKeyword alone uses
 * client/api.php.
 */
public interface LottoApiService {

    @d_2("api.php")
    b_2<LottoResponse> fetchResults();

    @d_2("client/api.php")
    b_2<LottoNumbers> searchByKeyword(
            @p("keyword") String keyword
    );

    @d_2("api.php")
    b_2<AdResponse> fetchPackageInfo(
            @p("package_name") String packageName
    );
}
