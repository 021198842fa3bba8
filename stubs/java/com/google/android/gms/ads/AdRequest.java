// Stand-in for com.google.android.gms.ads.AdRequest (play-services-ads-lite): a request that is
// never sent.
package com.google.android.gms.ads;

import java.util.HashSet;
import java.util.Set;

public class AdRequest {

    final Set<String> testDevices;

    private AdRequest(Builder builder) {
        testDevices = new HashSet<>(builder.testDevices);
    }

    public static class Builder {

        private final Set<String> testDevices = new HashSet<>();

        /**
         * The library serves test ads to devices added here; this stub only records the id.
         */
        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
