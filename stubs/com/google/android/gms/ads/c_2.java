/*
 * Stand-in for the ad SDK's AdRequest and its builder (b_2), under their obfuscated names.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class c_2 {
    final List<String> testDevices;
    final String requestAgent;

    c_2(b_2 builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        requestAgent = builder.requestAgent;
    }

    public static class b_2 {
        private final List<String> testDevices = new ArrayList<>();
        private String requestAgent;

        /** addTestDevice */
        public b_2 c(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        /** setRequestAgent */
        public b_2 i(String agent) {
            requestAgent = agent;
            return this;
        }

        /** build */
        public c_2 d() {
            return new c_2(this);
        }
    }
}
