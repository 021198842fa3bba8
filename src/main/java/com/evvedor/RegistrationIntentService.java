/*
 * Fetches a GCM registration token for the app's sender id on the service's worker thread and
 * passes it to SessionManager.storeDeviceToken. Any exception from the fetch or the store is
 * caught and logged at debug level, so a failed attempt stores no token and is not retried here.
 */
package com.evvedor;

import android.app.IntentService;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.android.gms.iid.InstanceID;
import com.fenranix.R;
import com.utils.SessionManager;

public class RegistrationIntentService extends IntentService {
    private static final String TAG = "RegIntentService";

    private SessionManager sessionManager;
    public RegistrationIntentService() {
        super("RegIntentService");
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        PreferenceManager.getDefaultSharedPreferences(this);
        sessionManager=new SessionManager(this);
        try {
            // Initially this call goes out to the network to retrieve the token, subsequent calls
            // are local.
            InstanceID instanceID = InstanceID.getInstance(this);
            // The token is requested for the sender id in the gcm_sender_id string resource, with
            // the "GCM" scope and no extra options.
            String token = instanceID.getToken(getString(R.string.gcm_sender_id),
                    "GCM", null);
            sessionManager.storeDeviceToken(token);
            Log.e(TAG, "GCM Registration Token received");
        } catch (Exception e) {
            Log.d(TAG, "Failed to complete token refresh", e);
        }
    }

}
