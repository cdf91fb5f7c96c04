/*
 * Stand-in for AdMob's AdListener (ad service, not served by a reachable registry).
 */
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
