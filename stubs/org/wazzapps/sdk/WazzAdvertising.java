/*
 * Stand-in for the Wazz SDK's WazzAdvertising (ad service, not served by a reachable registry).
 * No ad network: loadAd readies a placeholder ad, showAd uses it up.
 */
package org.wazzapps.sdk;

import android.app.Activity;
import android.util.Log;

public class WazzAdvertising {
    public static final String LOG_TAG = "WazzAdvertising";
    private boolean adReady = false;

    public WazzAdvertising(Activity activity) {
    }

    public void loadAd() {
        adReady = true;
    }

    public boolean isAdReady() {
        return adReady;
    }

    public void showAd() {
        if (adReady) {
            adReady = false;
            Log.d(LOG_TAG, "placeholder ad shown");
        }
    }
}
