// Stand-in for Google Mobile Ads SDK (AdRequest): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        /**
         * Builds a request that carries no targeting, unlike the SDK's.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
