// Stand-in for Google Mobile Ads' AdRequest (the SDK is not served by the registries, and ad
// services are not rebuilt here): a request that no ad server ever answers.
package com.google.android.gms.ads;

public class AdRequest {

    private AdRequest() {
    }

    public static class Builder {

        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
