/*
 * Fetches a list of promotional ads for this app's package from the backend and shows them in a
 * vertical list, or a no-data panel when the list is empty. onCreateView binds the two views, and
 * onViewCreated starts the asynchronous request. The Retrofit callback hands a successful body to
 * showGifts, which decides which view to show. Tapping a row comes back through onAdClick, which
 * opens that ad's URL.
 */
package com.melbeza.LottoDream.lotto;

import android.content.ActivityNotFoundException;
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

public final class GiftFragment extends Fragment implements AdsAdapter.OnAdClickListener {
    private ArrayList<Ad> gifts = new ArrayList<>();
    private LinearLayout nodataLayout;
    private RecyclerView recyclerView;
    private View rootView;
    private HashMap viewCache;

    /**
     * Stores the list, then touches the views only while the fragment has an activity, since the
     * response can arrive after it has been detached. An empty list shows nodataLayout and hides
     * the list; otherwise a new AdsAdapter is built with this fragment as its click listener.
     */
    private final void showGifts(ArrayList<Ad> arrayList) {
        this.gifts = arrayList;
        if (getActivity() != null) {
            if (this.gifts.size() == 0) {
                this.nodataLayout.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            } else {
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
                this.recyclerView.setLayoutManager(linearLayoutManager);
                this.recyclerView.setItemAnimator(new DefaultItemAnimator());
                this.recyclerView.setAdapter(new AdsAdapter(requireContext(), this.gifts, this));
            }
        }
    }

    private final void loadGifts() {
        RetrofitClient retrofitClient = RetrofitClient.PROVIDER.getOrCreate(requireContext());
        LottoApiService apiService = retrofitClient.getRetrofit().create(LottoApiService.class);
        // The request is keyed by this app's package name, so the server decides which ads come
        // back for this app.
        Call<AdResponse> fetchPackageInfo = apiService.fetchPackageInfo(requireContext().getPackageName());
        // enqueue runs the call off the main thread; Retrofit on Android delivers these callbacks
        // on the main thread, so showGifts can change views directly.
        fetchPackageInfo.enqueue(new Callback<AdResponse>() {
            @Override
            public void onResponse(Call<AdResponse> call, Response<AdResponse> response) {
                // A non-2xx response or a network failure leaves the views as inflated, and
                // nothing is retried.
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
        // Dropping the adapter releases the reference it holds to this fragment as its click
        // listener once the view is gone.
        this.recyclerView.setAdapter(null);
        clearViewCache();
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // Inflated with no parent, so the root's layout_ attributes have nothing to resolve
        // against; the fragment manager attaches the view afterwards.
        this.rootView = layoutInflater.inflate(R.layout.fragment_gift, null);
        this.nodataLayout = this.rootView != null ? this.rootView.findViewById(R.id.nodata_layout) : null;
        this.recyclerView = this.rootView != null ? this.rootView.findViewById(R.id.recyclerViewPromote) : null;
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
            // Throws ActivityNotFoundException when no installed app handles the link, which sends
            // the call to the fallback below.
            getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getAdsUrl())));
        } catch (ActivityNotFoundException unused) {
            // The system chooser always opens, and tells that no app can take the link.
            getActivity().startActivity(Intent.createChooser(new Intent(Intent.ACTION_VIEW, Uri.parse(adItem.getAdsUrl())), null));
        }
    }
}
