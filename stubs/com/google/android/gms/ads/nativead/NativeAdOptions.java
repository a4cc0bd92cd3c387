// Stand-in for Google Mobile Ads SDK (NativeAdOptions): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.nativead;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    public static final class Builder {
        public Builder() {
        }

        /**
         * build() always returns empty options in this stub; the SDK's Builder also offers setters
         * such as setAdChoicesPlacement.
         */
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
