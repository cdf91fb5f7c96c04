/*
 * Stand-in for Unity Ads (ad service, not served by a reachable registry). The rewarded video
 * unlocks paid content, so it stays a gate: with no ad network no video can be shown, unless a
 * test's own call to prepareVideoForTest made one ready. Showing a ready video uses it up and
 * reports to the listener given to init, later on the main thread, as a played video would.
 */
package com.unity3d.ads.android;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class UnityAds {
    private static IUnityAdsListener listener;
    private static String zone;
    private static boolean videoReady = false;

    public static void init(Activity activity, String gameId, IUnityAdsListener adsListener) {
        listener = adsListener;
    }

    /**
     * For tests alone: the app never calls it.
     */
    public static void prepareVideoForTest() {
        videoReady = true;
    }

    public static boolean canShow() {
        return videoReady;
    }

    public static void setZone(String zoneId) {
        zone = zoneId;
    }

    public static boolean show() {
        if (!videoReady) {
            return false;
        }
        videoReady = false;
        final IUnityAdsListener shownTo = listener;
        final String shownZone = zone;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                shownTo.onShow();
                shownTo.onVideoStarted();
                // Always reports an unskipped video; real Unity Ads reports a skip when the user
                // skips.
                shownTo.onVideoCompleted(shownZone, false);
                shownTo.onHide();
            }
        });
        return true;
    }
}
