// Stand-in for com.google.android.gms.ads.MobileAds (play-services-ads-lite): records the app id;
// no ads are fetched.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    static String appId;

    private MobileAds() {
    }

    public static void initialize(Context context, String applicationCode) {
        appId = applicationCode;
    }
}
