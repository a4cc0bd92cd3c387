// Stand-in for Google Mobile Ads SDK (AdView): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    private AdSize adSize;
    private String adUnitId;
    private AdListener adListener;
    private OnPaidEventListener onPaidEventListener;
    private ResponseInfo responseInfo;
    private boolean destroyed;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public void loadAd(AdRequest adRequest) {
        MobileAdsStandIn.post(() -> {
            if (destroyed) {
                return;
            }
            LoadAdError error = MobileAdsStandIn.loadError(adUnitId);
            if (error != null) {
                if (adListener != null) {
                    adListener.onAdFailedToLoad(error);
                }
                return;
            }
            responseInfo = MobileAdsStandIn.responseInfo();
            if (adListener != null) {
                adListener.onAdLoaded();
            }
            // An impression follows every fill here, while the SDK waits until the ad is actually
            // on screen.
            MobileAdsStandIn.post(this::recordImpression);
        });
    }

    private void recordImpression() {
        if (destroyed) {
            return;
        }
        if (adListener != null) {
            adListener.onAdImpression();
        }
        if (onPaidEventListener != null) {
            onPaidEventListener.onPaidEvent(MobileAdsStandIn.paidValue());
        }
        MobileAdsStandIn.inlineAdShown(() -> {
            if (!destroyed && adListener != null) {
                adListener.onAdClicked();
            }
        });
    }

    /**
     * Does nothing here, while the SDK pauses the ad's extra processing.
     */
    public void pause() {
    }

    public void resume() {
    }

    /**
     * Only stops later callbacks here, while the SDK also releases the view's resources.
     */
    public void destroy() {
        destroyed = true;
    }
}
