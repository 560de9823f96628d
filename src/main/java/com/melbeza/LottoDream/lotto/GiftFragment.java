package com.melbeza.LottoDream.lotto;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melbeza.LottoDream.R;
import com.melbeza.LottoDream.ads.Ad;
import com.melbeza.LottoDream.ads.AdsAdapter;
import com.melbeza.LottoDream.ads.AdResponse;
import com.melbeza.LottoDream.network.LottoApiService;
import com.melbeza.LottoDream.network.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists promoted items fetched from the server for this app's package. Tapping one opens its URL.
 */
public final class GiftFragment extends Fragment implements AdsAdapter.OnAdClickListener {
    private ArrayList<Ad> gifts = new ArrayList<>();
    private LinearLayout nodataLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private HashMap viewCache;

    private final void showGifts(ArrayList<Ad> arrayList) {
        this.gifts = arrayList;
        // The response can arrive after the fragment has left its activity. In that case the list
        // is stored, but no views are touched.
        if (getActivity() != null) {
            // An empty list shows the no-data layout and hides (GONE) the RecyclerView.
            if (this.gifts.size() == 0) {
                LinearLayout linearLayout = this.nodataLayout;
                linearLayout.setVisibility(View.VISIBLE);
                RecyclerView recyclerView2 = this.recyclerView;
                recyclerView2.setVisibility(8);
            } else {
                // Vertical list, not reversed.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), 1, false);
                RecyclerView recyclerView3 = this.recyclerView;
                recyclerView3.setLayoutManager(linearLayoutManager);
                RecyclerView recyclerView4 = this.recyclerView;
                recyclerView4.setItemAnimator(new DefaultItemAnimator());
                RecyclerView recyclerView5 = this.recyclerView;
                Context context = requireContext();
                // The fragment itself is passed as the click listener, so taps come back to
                // onAdClick.
                recyclerView5.setAdapter(new AdsAdapter(context, this.gifts, this));
            }
        }
    }

    private final void loadGifts() {
        RetrofitClient orCreate = RetrofitClient.PROVIDER.getOrCreate(requireContext());
        Object a2 = orCreate.getRetrofit().create(LottoApiService.class);
        // The server is asked for ads keyed by this app's package name.
        Call<AdResponse> fetchPackageInfo = ((LottoApiService) a2).fetchPackageInfo(requireContext().getPackageName().toString());
        fetchPackageInfo.enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                // Unsuccessful responses and network failures are only logged, so the view stays
                // as inflated.
                if (response.isSuccessful()) {
                    ArrayList<Ad> list = response.body().getAds();
                    showGifts(list);
                    Log.d("6666", "ok" + response.body().getAds());
                }
            }

            @Override
            public void onFailure(Call<AdResponse> call, Throwable throwable) {
                Log.d("6666", "error");
            }
        });
    }

    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        RecyclerView recyclerView2 = this.recyclerView;
        // Clearing the adapter drops its references to this fragment and its context once the view
        // is gone.
        recyclerView2.setAdapter(null);
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.fragment_gift, null);
        View view2 = this.rootView;
        this.nodataLayout = view2 != null ? (LinearLayout) view2.findViewById(R.id.nodata_layout) : null;
        View view3 = this.rootView;
        this.recyclerView = view3 != null ? (RecyclerView) view3.findViewById(R.id.recyclerViewPromote) : null;
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        loadGifts();
    }

    @Override
    public void onAdClick(Ad adItem) {
        try {
            Activity activity = getActivity();
            activity.startActivity(new Intent("android.intent.action.VIEW", Uri.parse(adItem.getAdsUrl())));
        } catch (ActivityNotFoundException unused) {
            // The system chooser always opens, and tells that no app can take the link.
            Activity activity2 = getActivity();
            activity2.startActivity(Intent.createChooser(new Intent("android.intent.action.VIEW", Uri.parse(adItem.getAdsUrl())), null));
        }
    }
}
