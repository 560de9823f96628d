/*
 * Shows two result numbers fetched from a remote service for a keyword passed in the launching
 * intent. onCreate reads the "titleyourdream" and "yourdream" extras and, only when extras exist,
 * hands the keyword to loadDream. loadDream puts the screen in its loading state and enqueues an
 * asynchronous Retrofit call. The callback either writes an error into the loading text or passes
 * both numbers to setResultTexts, which swaps the loading text for the result layout.
 */
package com.melbeza.LottoDream

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.melbeza.LottoDream.model.LottoNumbers
import com.melbeza.LottoDream.network.ConnectionRetrofitClient
import com.melbeza.LottoDream.network.LottoApiService
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class DreamLottoActivity : AppCompatActivity() {

    /**
     * Also carries the error message, so on any failure it stays visible with the error text
     * instead of being hidden.
     */
    lateinit var loadingView: TextView
    lateinit var resultLayout: LinearLayout
    private var titleYourDream: String? = null
    private var yourDream: String? = null
    private var yourDreamView: TextView? = null
    private var num1View: TextView? = null
    private var num31View: TextView? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dreamlotto)
        // custom toolbar
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        supportActionBar!!.setDisplayShowTitleEnabled(false)
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        val titleToolbar = toolbar.findViewById<TextView>(R.id.toolbar_title)
        titleToolbar.text = resources.getString(R.string.title_dream)

        loadingView = findViewById(R.id.tv_loading)
        resultLayout = findViewById(R.id.lay_result)

        // loadDream runs before num1View and num31View are looked up below. This works because
        // enqueue delivers its callback on the main thread, and that callback cannot run until
        // onCreate returns.
        val bundle = intent.extras
        bundle?.let {
            titleYourDream = bundle.getString("titleyourdream")
            yourDream = bundle.getString("yourdream")
            loadDream(yourDream)
        }

        yourDreamView = findViewById(R.id.txt_yourdream)
        yourDreamView!!.text =
            getString(R.string.yourdream) + " " + titleYourDream
        num1View = findViewById(R.id.num_1)
        num31View = findViewById(R.id.num_f31)

    }

    /**
     * Hides the result layout and shows the loading text before the request, so only one of the
     * two areas is visible while waiting. The service is created from the client that
     * ConnectionRetrofitClient.PROVIDER returns for this context.
     */
    private fun loadDream(keyword: String?) {

        resultLayout.visibility = View.GONE
        loadingView.visibility = View.VISIBLE
        val connectionRetrofitClient = ConnectionRetrofitClient.PROVIDER.getOrCreate(this)
        val lottoApiService: LottoApiService =
            connectionRetrofitClient!!.retrofit.create(
                LottoApiService::class.java
            )
        val call = lottoApiService.searchByKeyword(keyword)
        call.enqueue(object : Callback<LottoNumbers?> {
            override fun onResponse(
                call: Call<LottoNumbers?>,
                response: Response<LottoNumbers?>
            ) {
                // isSuccessful is true only for HTTP 2xx; any other status leaves the loading text
                // on screen, replaced with the error string.
                if (response.isSuccessful) {
                    // The call was successful, and the response contains the expected data.
                    setResultTexts(
                        response.body()!!.goodluckNumber,
                        response.body()!!.goodNumber
                    )
                } else {
                    // The call was not successful, due to either an HTTP error or some other error.
                    loadingView.setText(getString(R.string.errot_get_dream))
                }
            }

            override fun onFailure(call: Call<LottoNumbers?>, t: Throwable) {
                // The call failed entirely, so show an error message to the user.
                loadingView.setText(getString(R.string.errot_get_dream))
            }
        })
    }

    /**
     * Treats the result as missing only when both strings are empty. For example, "" and "" shows
     * the error, while "12" and "" still shows the result layout with a blank second number.
     */
    private fun setResultTexts(num1: String, num31: String) {
        if(num1.equals("") && num31.equals("")){
            loadingView.setText(getString(R.string.errot_get_dream))
        }else{
            num1View!!.setText(num1)
            num31View!!.setText(num31)
            resultLayout.visibility = View.VISIBLE
            loadingView.visibility = View.GONE
        }
    }

    public override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    /**
     * The up arrow goes through onBackPressed, which finishes the activity. The item is still
     * passed to super, and its result is returned.
     */
    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        if (menuItem.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(menuItem)
    }
}
