/*
 * Stand-in for AdMob's banner AdView (ad service, not served by a reachable registry): a plain
 * View that the layout sizes and colours; loadAd asks no network.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class AdView extends View {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void loadAd(AdRequest adRequest) {
        Log.d("AdView", "placeholder banner loaded");
    }
}
