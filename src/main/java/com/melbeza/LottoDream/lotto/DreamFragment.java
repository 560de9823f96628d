/*
 * Takes a dream typed by the user and opens DreamLottoActivity with it, putting an interstitial ad
 * in front of the screen every so many submissions. onCreateView inflates the layout and binds the
 * input, the error label and the button. onViewCreated then initializes the ad SDK, starts loading
 * one interstitial and wires the button. The click handler checks the text and builds two extras,
 * then either opens the activity at once or leaves that to the ad listener. The submission counter
 * lives in the shared Constants.INSTANCE object, so every instance of this fragment reads and
 * moves the same count.
 */
package com.melbeza.LottoDream.lotto;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.melbeza.LottoDream.DreamLottoActivity;
import com.melbeza.LottoDream.R;
import com.melbeza.LottoDream.util.Constants;

import java.util.HashMap;

import kotlin.text.Regex;

public final class DreamFragment extends Fragment {

    public TextView btnDream;

    public EditText editText;
    private InterstitialAd interstitialAd;
    private View rootView;
    private HashMap viewCache;
    public TextView tvError;

    /**
     * Empties the cache only if one was created; while viewCache is null this does nothing.
     */
    public void clearViewCache() {
        HashMap hashMap = this.viewCache;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Singleton callback handed to MobileAds.initialize; it ignores the status it receives, and
     * loading the interstitial does not wait for it.
     */
    static final class InitListener implements OnInitializationCompleteListener {
        public static final InitListener INSTANCE = new InitListener();
    
        InitListener() {
        }
    
        @Override
        public final void onInitializationComplete(InitializationStatus status) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // attachToRoot is false because the container only supplies layout params, and the
        // fragment manager adds the returned view itself.
        this.rootView = layoutInflater.inflate(R.layout.fragment_dream, viewGroup, false);
        this.editText = this.rootView.findViewById(R.id.yourdream);
        this.tvError = this.rootView.findViewById(R.id.error_tv);
        this.btnDream = this.rootView.findViewById(R.id.gotodream_btn);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        // Runs each time the view is created, so coming back to this fragment initializes the SDK
        // again and replaces the interstitial with a freshly loading one.
        MobileAds.initialize(requireContext(), InitListener.INSTANCE);
        this.interstitialAd = new InterstitialAd(requireContext());
        this.interstitialAd.setAdUnitId(getString(R.string.ads_interstitial_id));
        this.interstitialAd.loadAd(new AdRequest.Builder().build());

        this.btnDream.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View clicked) {
                CharSequence text = getEditText().getText();
                // Only an empty field is rejected; a field holding just spaces passes and turns
                // into a string of %20.
                if (text.length() == 0) {
                    getTvError().setVisibility(View.VISIBLE);
                    getTvError().setText(getString(R.string.please_tell_me_your_dream));
                } else {
                    getTvError().setVisibility(View.GONE);
                    final String title = getEditText().getText().toString();
                    // Only spaces are encoded, so "big snake" becomes "big%20snake", while title
                    // keeps the raw text and travels as the titleyourdream extra.
                    final String dream = new Regex(" ").replace(title, "%20");
                    Intent intent;
                    // An interstitial is shown once the click counter reaches the ad interval
                    if (Constants.INSTANCE.getInitialPage() == Constants.INSTANCE.getPageSize()) {
                        // With an ad ready, opening the activity is handed to the listener below
                        // and the click returns early; both extras are captured from the final
                        // locals.
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                            Constants.INSTANCE.setInitialPage(1);
                            // Both callbacks ask for a fresh ad for the next interval and then
                            // open DreamLottoActivity with the same two extras.
                            interstitialAd.setAdListener(new AdListener() {
                                @Override
                                public void onAdClosed() {
                                    super.onAdClosed();
                                    // Detached first, so a failed reload opens nothing again.
                                    interstitialAd.setAdListener(null);
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                    Intent next = new Intent(requireContext(), DreamLottoActivity.class);
                                    next.putExtra("titleyourdream", title);
                                    next.putExtra("yourdream", dream);
                                    startActivity(next);
                                }

                                @Override
                                public void onAdFailedToLoad(int errorCode) {
                                    super.onAdFailedToLoad(errorCode);
                                    interstitialAd.loadAd(new AdRequest.Builder().build());
                                    Intent next = new Intent(requireContext(), DreamLottoActivity.class);
                                    next.putExtra("titleyourdream", title);
                                    next.putExtra("yourdream", dream);
                                    startActivity(next);
                                }
                            });
                            return;
                        }
                        // No ad is ready, yet the interval still counts as used, so the counter
                        // restarts at 1 and the user goes straight through.
                        Constants.INSTANCE.setInitialPage(1);
                        intent = new Intent(requireContext(), DreamLottoActivity.class);
                    } else {
                        // Example with a page size of 3: clicks move the counter from 1 to 2 to 3
                        // through this branch, and the click that finds 3 resets it to 1 in the
                        // branch above.
                        Constants.INSTANCE.setInitialPage(Constants.INSTANCE.getInitialPage() + 1);
                        intent = new Intent(requireContext(), DreamLottoActivity.class);
                    }
                    intent.putExtra("titleyourdream", title);
                    intent.putExtra("yourdream", dream);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Accessors the click handler uses to reach the views bound in onCreateView; they return null
     * before that method has run.
     */
    public final EditText getEditText() {
        return this.editText;
    }

    public final TextView getTvError() {
        return this.tvError;
    }
}
