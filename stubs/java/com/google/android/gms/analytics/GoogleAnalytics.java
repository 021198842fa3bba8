// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (play-services-analytics): hands
// out trackers that send nothing over the network.
package com.google.android.gms.analytics;

import android.content.Context;

public class GoogleAnalytics {

    private static GoogleAnalytics instance;

    private GoogleAnalytics() {
    }

    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    /** configResId: the tracker's XML configuration, which the stand-in does not read. */
    public Tracker newTracker(int configResId) {
        return new Tracker("xml:" + configResId);
    }

    public Tracker newTracker(String trackingId) {
        return new Tracker(trackingId);
    }
}
