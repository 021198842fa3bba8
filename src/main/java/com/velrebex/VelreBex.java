package com.velrebex;

import com.parse.ParseInstallation;

/**
 * Records this device's FCM token on its Parse installation, so that the SendPush cloud function
 * can reach it.
 */
public class VelreBex {

    public static void register(String token, String deviceId) {
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.setDeviceToken(token);
        installation.setPushType("gcm");
        if (deviceId != null) {
            installation.put("deviceId", deviceId);
        }
        installation.saveInBackground();
    }
}
