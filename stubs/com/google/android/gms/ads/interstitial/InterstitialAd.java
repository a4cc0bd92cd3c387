// Stand-in for Google Mobile Ads SDK (InterstitialAd): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class InterstitialAd {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    InterstitialAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            InterstitialAdLoadCallback loadCallback) {
        MobileAdsStandIn.post(() -> {
            LoadAdError error = MobileAdsStandIn.loadError(adUnitId);
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                // Context and AdRequest are ignored here.
                loadCallback.onAdLoaded(new InterstitialAd(MobileAdsStandIn.responseInfo()) {
                });
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    /**
     * The Activity is ignored and nothing is drawn; callbacks are read when the posted show runs,
     * so one set just after show() still fires.
     */
    public void show(Activity activity) {
        boolean alreadyShown = shown;
        shown = true;
        MobileAdsStandIn.showFullScreenAd(alreadyShown, () -> fullScreenContentCallback,
                () -> onPaidEventListener, null);
    }
}
