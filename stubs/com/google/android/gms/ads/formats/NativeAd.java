// Stand-in for Google Mobile Ads SDK (formats.NativeAd): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;
import android.net.Uri;

/**
 * Holds only Image, unlike the SDK's NativeAd.
 */
public abstract class NativeAd {
    public abstract static class Image {
        public Image() {
        }

        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }
}
