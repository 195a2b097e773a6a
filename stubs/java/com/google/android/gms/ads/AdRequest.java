// Stand-in for Google Mobile Ads' AdRequest (the SDK is not rebuilt here): a request with no targeting.
package com.google.android.gms.ads;

public final class AdRequest {
    public static final int ERROR_CODE_INVALID_REQUEST = 1;

    private AdRequest() {
    }

    public static final class Builder {
        // Test devices only matter to the real ad server; nothing is served here.
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
