/*
 * Stand-in for AdMob's AdRequest (ad service, not served by a reachable registry): it carries
 * nothing, since no ad network is asked.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * The id is dropped; AdMob's builder keeps it.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
