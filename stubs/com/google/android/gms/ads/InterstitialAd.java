/*
 * Stand-in for AdMob's InterstitialAd (ad service, not served by a reachable registry). No ad
 * network: loadAd makes a placeholder ad ready, show() uses it up and the ad closes at once.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class InterstitialAd {
    public static final String LOG_TAG = "InterstitialAd";
    private AdListener adListener;
    private boolean loaded = false;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
        Log.d(LOG_TAG, "placeholder ad loaded");
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        Log.d(LOG_TAG, "placeholder ad shown");
        if (adListener != null) {
            // Called before show() returns; AdMob waits until the user closes it.
            adListener.onAdClosed();
        }
    }
}
