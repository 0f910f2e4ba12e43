// Stand-in for the ad SDK, which cannot be had here: the callbacks that an interstitial calls.
package com.google.android.gms.ads;

public abstract class AdListener {

    public void onAdClosed() {
    }
}
