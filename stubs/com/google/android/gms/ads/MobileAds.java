// Stand-in for the ad SDK, which cannot be had here: there is no ad server, so nothing is set up.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String appId) {
    }
}
