package com.evvedor;

import android.content.Intent;
import android.util.Log;

import com.google.android.gms.iid.InstanceIDListenerService;

public class MyInstanceIDListenerService extends InstanceIDListenerService {


    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called if InstanceID token is updated. Note that this is called when the InstanceID token
     * is initially generated so this is where you would retrieve the token.
     */
    @Override
    public void onTokenRefresh() {
        Log.e("onTokenRefresh::::", "onTokenRefresh::::");
        // Fetch and store the updated Instance ID token.
        Intent intent = new Intent(this, RegistrationIntentService.class);
        // Token retrieval and storage run in RegistrationIntentService, which keeps the network
        // call off this callback's thread.
        startService(intent);
    }


}
