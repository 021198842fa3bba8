// Stand-in for com.google.android.gms.ads.AdView (play-services-ads-lite): a banner view that
// loads nothing over the network and so stays empty.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private String adUnitId;
    private AdSize adSize;

    public AdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public void loadAd(AdRequest request) {
        Log.d("Ads", "no ad loaded for unit " + adUnitId
                + (adSize == null ? "" : " (" + adSize.width + "x" + adSize.height + " dp)"));
    }
}
