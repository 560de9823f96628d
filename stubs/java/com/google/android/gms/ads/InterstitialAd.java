/*
 * Stand-in for the Google Mobile Ads SDK (not served here): loaded once loadAd was called with a
 * network up, else the failure is reported; show() uses the ad up and closes it at once. Both
 * callbacks come on the main thread.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {
    private static final int ERROR_CODE_NETWORK_ERROR = 2;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Context context;
    private String adUnitId;
    private boolean loaded;
    private AdListener adListener;

    public InterstitialAd(Context context) {
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest request) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (adListener != null) {
                        adListener.onAdFailedToLoad(ERROR_CODE_NETWORK_ERROR);
                    }
                }
            });
            return;
        }
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** The listener is read when the close is delivered, so one set right after show() gets it. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (adListener != null) {
                    adListener.onAdClosed();
                }
            }
        });
    }
}
