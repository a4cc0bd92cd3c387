// Stand-in for Google Mobile Ads SDK (AdLoader): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;

import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;

import java.util.Collections;
import java.util.List;

public class AdLoader {
    private final String adUnitId;
    private final NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        this.adUnitId = builder.adUnitId;
        this.nativeAdLoadedListener = builder.nativeAdLoadedListener;
        this.adListener = builder.adListener;
    }

    /**
     * The request is ignored, so every load gets the same fixed ad, unlike the Google Mobile Ads
     * SDK, which sends the request's data to the ad server.
     */
    public void loadAd(AdRequest adRequest) {
        MobileAdsStandIn.post(() -> {
            LoadAdError error = MobileAdsStandIn.loadError(adUnitId);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            LoadedNativeAd ad = new LoadedNativeAd(MobileAdsStandIn.responseInfo());
            if (nativeAdLoadedListener != null) {
                nativeAdLoadedListener.onNativeAdLoaded(ad);
            }
            // The impression is reported on a later post without any view being shown, whereas the
            // SDK records it only once the ad appears in a registered NativeAdView.
            MobileAdsStandIn.post(() -> recordImpression(ad));
        });
    }

    private void recordImpression(LoadedNativeAd ad) {
        if (ad.destroyed) {
            return;
        }
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (ad.onPaidEventListener != null) {
            ad.onPaidEventListener.onPaidEvent(MobileAdsStandIn.paidValue());
        }
        MobileAdsStandIn.inlineAdShown(() -> {
            if (!ad.destroyed && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private NativeAd.OnNativeAdLoadedListener nativeAdLoadedListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.nativeAdLoadedListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            this.adListener = listener;
            return this;
        }

        public Builder withNativeAdOptions(NativeAdOptions options) {
            // The options are dropped in this stub, unlike the SDK, which applies them to the
            // native ads it loads.
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }

    /** The native ad a fill delivers: plain values, with images drawn as solid colours. */
    private static final class LoadedNativeAd extends NativeAd {
        private final ResponseInfo responseInfo;
        private final NativeAd.Image icon = new PlainImage(Color.BLUE);
        private final List<NativeAd.Image> images = Collections.singletonList(new PlainImage(Color.GRAY));
        private final Bundle extras = new Bundle();
        private OnPaidEventListener onPaidEventListener;
        private boolean destroyed;

        LoadedNativeAd(ResponseInfo responseInfo) {
            this.responseInfo = responseInfo;
        }

        @Override
        public String getHeadline() {
            return "Stand-in native ad";
        }

        @Override
        public String getBody() {
            return "Body text of the stand-in native ad.";
        }

        @Override
        public String getCallToAction() {
            return "Install";
        }

        @Override
        public NativeAd.Image getIcon() {
            return icon;
        }

        @Override
        public Double getStarRating() {
            return 4.5;
        }

        @Override
        public String getAdvertiser() {
            return "Stand-in advertiser";
        }

        @Override
        public String getPrice() {
            return "Free";
        }

        @Override
        public String getStore() {
            return "Google Play";
        }

        @Override
        public Bundle getExtras() {
            return extras;
        }

        @Override
        public List<NativeAd.Image> getImages() {
            return images;
        }

        @Override
        public NativeAd.AdChoicesInfo getAdChoicesInfo() {
            return new NativeAd.AdChoicesInfo() {
                @Override
                public CharSequence getText() {
                    return "AdChoices";
                }

                @Override
                public List<NativeAd.Image> getImages() {
                    return Collections.emptyList();
                }
            };
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void setOnPaidEventListener(OnPaidEventListener listener) {
            this.onPaidEventListener = listener;
        }

        @Override
        public void destroy() {
            destroyed = true;
        }
    }

    private static final class PlainImage extends NativeAd.Image {
        private final Drawable drawable;

        PlainImage(int color) {
            this.drawable = new ColorDrawable(color);
        }

        @Override
        public Drawable getDrawable() {
            return drawable;
        }

        @Override
        public Uri getUri() {
            return Uri.EMPTY;
        }

        @Override
        public double getScale() {
            return 1.0;
        }
    }
}
