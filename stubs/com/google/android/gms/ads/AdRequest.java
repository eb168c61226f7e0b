/*
 * Stand-in for the ad SDK's AdRequest and its builder.
 */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps only the test devices and the request agent, out of the SDK's many request options.
 */
public class AdRequest {
    final List<String> testDevices;
    final String requestAgent;

    AdRequest(Builder builder) {
        testDevices = new ArrayList<>(builder.testDevices);
        requestAgent = builder.requestAgent;
    }

    public static class Builder {
        private final List<String> testDevices = new ArrayList<>();
        private String requestAgent;

        public Builder addTestDevice(String deviceId) {
            testDevices.add(deviceId);
            return this;
        }

        public Builder setRequestAgent(String agent) {
            requestAgent = agent;
            return this;
        }

        public AdRequest build() {
            return new AdRequest(this);
        }
    }
}
