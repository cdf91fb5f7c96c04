/*
 * Fragment base that, on every third view creation, shows an ad: the getWazzAdvertising one if
 * ready, else the loaded interstitial, else nothing.
 */
package com.wa.common;

import android.os.Bundle;
import android.view.View;

public class InterstitialFragment extends BaseFragment {

    /**
     * Static, so every instance and subclass shares one count.
     */
    private static int nRun = 0;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        nRun++;
        if (nRun % 3 == 0) {
            if (getBaseActivity().getWazzAdvertising().isAdReady()) {
                getBaseActivity().getWazzAdvertising().showAd();
            } else if (getBaseActivity().getmInterstitialAd().isLoaded()) {
                getBaseActivity().getmInterstitialAd().show();
            }
        }
    }
}
