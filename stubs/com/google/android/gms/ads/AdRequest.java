/*
 * Stand-in for the Google Mobile Ads request, which no registry here serves. It carries nothing,
 * since the stand-in ad views load no ad.
 */
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {

        /**
         * Ignored; the real builder records the test device.
         */
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public Builder setRequestAgent(String requestAgent) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
