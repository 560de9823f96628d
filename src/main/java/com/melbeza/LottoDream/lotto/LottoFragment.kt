/*
 * Fetches lotto periods over Retrofit, fills a spinner with them, and shows the selected period's
 * images in a two-column staggered grid through FeedAdapter. displayItems stores the list in
 * items, and the spinner listener indexes items by the selected position, so items and the
 * spinner's adapter must hold the same list. Clicks reported by the adapter open LottoViewActivity
 * with the image url. A shared counter in Constants.INSTANCE decides when an interstitial ad is
 * shown before the viewer opens. The ad SDK is initialized and the first ad requested in
 * onViewCreated, right after the data request is queued.
 */
package com.melbeza.LottoDream.lotto

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener
import com.melbeza.LottoDream.LottoViewActivity
import com.melbeza.LottoDream.R
import com.melbeza.LottoDream.feed.FeedAdapter
import com.melbeza.LottoDream.model.LottoPeriod
import com.melbeza.LottoDream.model.LottoResponse
import com.melbeza.LottoDream.model.LottoUrl
import com.melbeza.LottoDream.network.LottoApiService
import com.melbeza.LottoDream.network.SecondaryRetrofitClient
import com.melbeza.LottoDream.util.Constants
import com.melbeza.LottoDream.util.SpacingDecoration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LottoFragment : Fragment(), FeedAdapter.OnFeedClickListener {

    private lateinit var rootView: View
    private lateinit var mInterstitialAd: InterstitialAd
    /**
     * Empty until displayItems replaces it with the fetched list; the spinner listener reads it by
     * position.
     */
    private var items = ArrayList<LottoPeriod>()

    /**
     * Ignores the initialization result, so loading the interstitial goes ahead whatever the
     * status is.
     */
    private object NoOpAdListener : OnInitializationCompleteListener {
        override fun onInitializationComplete(status: InitializationStatus) = Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        rootView = inflater.inflate(R.layout.fragment_lotto, container, false)
        return rootView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val spinner = rootView.findViewById<Spinner>(R.id.spinner)
        spinner.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
                // A period with null or empty images shows the error text and clears the grid's
                // adapter instead of building one.
                if (items[position].images == null || items[position].images!!.size <= 0) {
                    rootView.findViewById<LinearLayout>(R.id.layout_progess).visibility = View.VISIBLE
                    rootView.findViewById<TextView>(R.id.tv_loading).setText(getString(R.string.load_error))
                    rootView.findViewById<RecyclerView>(R.id.vr_recycler_view).setAdapter(null)
                } else {
                    rootView.findViewById<LinearLayout>(R.id.layout_progess).visibility = View.GONE
                    // Runs on every selection: a fresh vertical staggered layout with 2 columns.
                    rootView.findViewById<RecyclerView>(R.id.vr_recycler_view).setLayoutManager(StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL))
                    rootView.findViewById<RecyclerView>(R.id.vr_recycler_view).setHasFixedSize(true)
                    // Each selection passes here, so this guard adds the spacing decoration only
                    // once instead of stacking one per pick.
                    if (rootView.findViewById<RecyclerView>(R.id.vr_recycler_view).itemDecorationCount == 0) {
                        rootView.findViewById<RecyclerView>(R.id.vr_recycler_view).addItemDecoration(SpacingDecoration(requireContext(), R.dimen.item_offset))
                    }
                    val adapter = FeedAdapter(requireContext(), items[position].images!!, this@LottoFragment)
                    rootView.findViewById<RecyclerView>(R.id.vr_recycler_view).setAdapter(adapter)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                rootView.findViewById<LinearLayout>(R.id.layout_progess).visibility = View.VISIBLE
                rootView.findViewById<TextView>(R.id.tv_loading).setText(getString(R.string.load_error))
            }
        })
        loadLottoData()
        MobileAds.initialize(requireContext(), NoOpAdListener)
        mInterstitialAd = InterstitialAd(requireContext())
        mInterstitialAd.adUnitId = getString(R.string.ads_interstitial_id)
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches the adapter when the view is destroyed; rootView still refers to this old view
        // until onCreateView runs again.
        val recyclerView = rootView.findViewById<RecyclerView>(R.id.vr_recycler_view)
        recyclerView.setAdapter(null)
    }

    private fun loadLottoData() {
        rootView.findViewById<LinearLayout>(R.id.layout_progess).visibility = View.VISIBLE
        // The client returned by getOrCreate is asserted non-null before its Retrofit instance
        // builds the service.
        val retrofitManager = SecondaryRetrofitClient.PROVIDER.getOrCreate(requireContext())!!
        val apiService = retrofitManager.retrofit.create(LottoApiService::class.java)
        val call = apiService.fetchResults()
        call.enqueue(object : Callback<LottoResponse> {
            override fun onResponse(call: Call<LottoResponse>, response: Response<LottoResponse>) {
                // Unsuccessful responses are ignored, so the progress layout stays visible; a
                // failure shows the error as an empty list does.
                if (response.isSuccessful) {
                    // Both the body and its response list are asserted non-null here.
                    displayItems(response.body()!!.response!!)
                }
            }

            override fun onFailure(call: Call<LottoResponse>?, t: Throwable?) {
                // A network failure goes through the empty-list branch of displayItems, which
                // hides the spinner bar and shows the error text.
                displayItems(ArrayList())
            }
        })
    }

    private fun displayItems(items: ArrayList<LottoPeriod>) {
        // Stored before the activity check, so getItemsList returns the latest list even when the
        // fragment is no longer attached.
        this.items = items
        // The callback can arrive after the fragment has left its activity; the list is then kept
        // but no views are touched.
        activity ?: return
        if (items.isEmpty()) {
            rootView.findViewById<ProgressBar>(R.id.progressBar).visibility = View.GONE
            rootView.findViewById<LinearLayout>(R.id.layout_progess).visibility = View.VISIBLE
            rootView.findViewById<TextView>(R.id.tv_loading).setText(getString(R.string.load_error))
        } else {
            val hostActivity = activity!!
            // The closed spinner shows white text and the dropdown rows show black text, both in
            // myfont.
            val dataAdapter = object : ArrayAdapter<LottoPeriod>(hostActivity.applicationContext, R.layout.simple_spinner_dropdown_item, items) {
                override fun getDropDownView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent) as TextView
                    view.setTextColor(resources.getColor(R.color.black))
                    view.setTypeface(ResourcesCompat.getFont(getContext(), R.font.myfont))
                    return view
                }

                override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
                    val view = super.getView(position, convertView, parent) as TextView
                    view.setTextColor(resources.getColor(R.color.white))
                    view.setTypeface(ResourcesCompat.getFont(getContext(), R.font.myfont))
                    return view
                }
            }
            dataAdapter.setDropDownViewResource(R.layout.support_simple_spinner_dropdown_item)
            val spinner = rootView.findViewById<Spinner>(R.id.spinner)
            // With a new non-empty adapter the spinner selects its first entry, which calls
            // onItemSelected and fills the grid for that period.
            spinner.setAdapter(dataAdapter)
            rootView.findViewById<LinearLayout>(R.id.layout_progess).visibility = View.GONE
        }
    }

    private fun launchImageViewer(imageUrl: String?) {
        val intent = Intent(requireContext(), LottoViewActivity::class.java)
        intent.putExtra("img_url", imageUrl)
        startActivity(intent)
    }

    override fun onItemClick(data: LottoUrl) {
        // Counts clicks: with pageSize 3 and the counter at 1, two clicks raise it to 3 and open
        // the viewer directly; the third click finds it equal, resets it to 1 and tries the ad.
        if (Constants.INSTANCE.initialPage == Constants.INSTANCE.pageSize) {
            // If no ad is loaded, the counter still resets and the viewer opens at once, so that
            // ad turn is skipped.
            if (mInterstitialAd.isLoaded) {
                mInterstitialAd.show()
                Constants.INSTANCE.initialPage = 1
                // The listener is attached after show(), and the viewer opens only from its
                // callbacks, not from the return path below.
                mInterstitialAd.setAdListener(object : AdListener() {
                    override fun onAdClosed() {
                        super.onAdClosed()
                        // Detached first, so a failed reload opens nothing again.
                        mInterstitialAd.setAdListener(null)
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        launchImageViewer(data.url)
                    }

                    // On a load failure reported to this listener, it asks for another ad and
                    // still opens the viewer for the clicked url.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        super.onAdFailedToLoad(errorCode)
                        mInterstitialAd.loadAd(AdRequest.Builder().build())
                        launchImageViewer(data.url)
                    }
                })
                return
            } else {
                Constants.INSTANCE.initialPage = 1
            }
        } else Constants.INSTANCE.initialPage++
        launchImageViewer(data.url)
    }

    /**
     * Returns the live list that displayItems last stored, not a copy.
     */
    fun getItemsList(): ArrayList<LottoPeriod> {
        return items
    }
}
