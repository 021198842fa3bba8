package com.utils;

import android.app.Application;

import com.fenranix.R;
import com.firebase.client.Firebase;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.google.firebase.FirebaseApp;
import com.parse.Parse;

/**
 * Start-up work shared by every screen and service: Parse, the legacy Firebase client, the
 * default FirebaseApp and the chat node URLs. The server addresses come from
 * res/values/settings.xml.
 */
public class MyApplication extends Application {

    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        Parse.initialize(new Parse.Configuration.Builder(this)
                .applicationId(getString(R.string.parse_app_id))
                .server(getString(R.string.parse_server_url))
                .build());
        Firebase.setAndroidContext(this);
        FirebaseApp.initializeApp(this);
        Config.setFirebaseRoot(getString(R.string.firebase_url));
    }

    /**
     * The app's analytics tracker, made on first use.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(getPackageName());
        }
        return mTracker;
    }
}
