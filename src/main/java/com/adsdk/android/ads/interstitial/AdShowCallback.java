/*
 * Forwards full-screen events of one loaded AdMob interstitial to the owning helper's internal
 * listener, reaching the helper through the AdLoadCallback that created it. Show, close and
 * display-failure events report the helper's show placement and the network of the ad captured at
 * load time; clicks report the load placement. Closing clears the helper's stored ad so isReady
 * turns false, and a display failure starts a new load at once when reload is enabled, without
 * backoff.
 */
package com.adsdk.android.ads.interstitial;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;

public class AdShowCallback extends FullScreenContentCallback {

    public final AdLoadCallback adLoadCallback;
    public final InterstitialAd interstitialAd;

    public AdShowCallback(AdLoadCallback adLoadCallback, InterstitialAd interstitialAd) {
        this.adLoadCallback = adLoadCallback;
        this.interstitialAd = interstitialAd;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        super.onAdDismissedFullScreenContent();
        // Dropping the ad here makes isReady false, so showAd answers Ad Not Ready until another
        // load finishes.
        adLoadCallback.adHelper.mInterstitialAd = null;
        if (adLoadCallback.adHelper.mInternalAdListener != null) {
            String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            // Duration is measured from the show timestamp, unlike the display-failure path, which
            // measures from the request timestamp.
            adLoadCallback.adHelper.mInternalAdListener.onAdClosed(adLoadCallback.adHelper.mAdUnitId,
                    adLoadCallback.adHelper.mShowPlacement, null, adNetwork, null,
                    0, 0, null, 0,
                    adLoadCallback.adHelper.getDuration(adLoadCallback.adHelper.mShowingTimestamp));
        }
    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (adLoadCallback.adHelper.mInternalAdListener != null) {
            String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            adLoadCallback.adHelper.mInternalAdListener.onAdDisplayFailed(adLoadCallback.adHelper.mAdUnitId,
                    adError.getMessage(), adLoadCallback.adHelper.mShowPlacement, null,
                    adNetwork, null, 0, null, adLoadCallback.adHelper.getDuration(adLoadCallback.adHelper.mRequestTimestamp));
        }
        if (adLoadCallback.adHelper.mReload) {
            adLoadCallback.adHelper.mIsReloadingInDisplayFailed = true;
            // Reloads with the placement of the original load and leaves mRetryAttempt untouched,
            // since this is not a load failure.
            adLoadCallback.adHelper.loadAdInternal(adLoadCallback.placement);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {
        if (adLoadCallback.adHelper.mInternalAdListener != null) {
            String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            adLoadCallback.adHelper.mInternalAdListener.onAdDisplayed(adLoadCallback.adHelper.mAdUnitId,
                    adLoadCallback.adHelper.mShowPlacement, null, adNetwork, null,
                    0, 0, null, 0);
        }
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();
        if (adLoadCallback.adHelper.mInternalAdListener != null) {
            // Reads the network from the helper's current ad rather than the captured one,
            // guarding each step, so the value is null if the ad was already cleared or has no
            // response info.
            String adNetwork = (adLoadCallback.adHelper.mInterstitialAd == null ? null :
                    adLoadCallback.adHelper.mInterstitialAd.getResponseInfo()) == null ?
                    null :
                    adLoadCallback.adHelper.mInterstitialAd.getResponseInfo().getMediationAdapterClassName();
            adLoadCallback.adHelper.mInternalAdListener.onAdClicked(adLoadCallback.adHelper.mAdUnitId,
                    adLoadCallback.placement, null, adNetwork, null,
                    0, null, 0);
        }
    }
}
