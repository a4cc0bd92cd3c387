// Stand-in for Google Mobile Ads SDK (NativeAd): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

import java.util.List;

/**
 * Declares a native ad's assets as abstract getters, plus abstract image and AdChoices types and a
 * load listener, leaving every value to subclasses.
 */
public abstract class NativeAd {
    public NativeAd() {
    }

    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract Double getStarRating();

    public abstract String getAdvertiser();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Bundle getExtras();

    public abstract List<NativeAd.Image> getImages();

    public abstract NativeAd.AdChoicesInfo getAdChoicesInfo();

    public abstract ResponseInfo getResponseInfo();

    public abstract void setOnPaidEventListener(OnPaidEventListener listener);

    public abstract void destroy();

    public abstract static class Image {
        public Image() {
        }

        public abstract Drawable getDrawable();

        public abstract Uri getUri();

        public abstract double getScale();
    }

    public abstract static class AdChoicesInfo {
        public AdChoicesInfo() {
        }

        public abstract CharSequence getText();

        public abstract List<NativeAd.Image> getImages();
    }

    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }
}
