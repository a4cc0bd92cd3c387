/*
 * Reports the full-screen lifecycle of one loaded AdMob rewarded ad to the helper's internal
 * listener. It reaches the helper through the load callback that created it. Network names come
 * from the ad passed in, not from whatever ad the helper holds now. Dismissal clears the helper's
 * ad. A show failure reloads immediately when reloading is enabled.
 */
package com.adsdk.android.ads.rewarded;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;

public class FullScreenCallback extends FullScreenContentCallback {
    public final AdmobRewardedLoadCallback loadCallback;
    public final RewardedAd rewardedAd;

    public FullScreenCallback(AdmobRewardedLoadCallback loadCallback, RewardedAd rewardedAd) {
        this.loadCallback = loadCallback;
        this.rewardedAd = rewardedAd;
    }

    @Override
    public void onAdClicked() {
        super.onAdClicked();

        if (loadCallback.adHelper.mInternalAdListener != null) {
            String networkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            loadCallback.adHelper.mInternalAdListener.onAdClicked(loadCallback.adHelper.mAdUnitId, loadCallback.adHelper.mShowPlacement, null,
                    networkName, null, 0, null, 0.0);
        }

    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Cleared before reporting, so a listener that calls isReady or showAd on close sees no
        // ad.
        loadCallback.adHelper.mRewardedAd = null;

        if (loadCallback.adHelper.mInternalAdListener != null) {
            String networkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();

            // Close duration counts from mShowingTimestamp.
            loadCallback.adHelper.mInternalAdListener.onAdClosed(loadCallback.adHelper.mAdUnitId, loadCallback.adHelper.mShowPlacement, null,
                    networkName, null, 0, 0L, null, 0.0, loadCallback.adHelper.getDuration(loadCallback.adHelper.mShowingTimestamp));
        }

    }

    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        if (loadCallback.adHelper.mInternalAdListener != null) {
            String networkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();

            // Failure duration counts from mRequestTimestamp, not from the show.
            loadCallback.adHelper.mInternalAdListener.onAdDisplayFailed(loadCallback.adHelper.mAdUnitId, adError.getMessage(), loadCallback.adHelper.mShowPlacement,
                    null, networkName, null, 0, null, loadCallback.adHelper.getDuration(loadCallback.adHelper.mRequestTimestamp));
        }

        // Unlike load failures, no delay or attempt count applies. The reload uses the placement
        // of the load that produced this ad.
        if (loadCallback.adHelper.mReload) {
            loadCallback.adHelper.mIsReloadingInDisplayFailed = true;
            loadCallback.adHelper.loadAdInternal(loadCallback.placement);
        }
    }

    @Override
    public void onAdShowedFullScreenContent() {

        if (loadCallback.adHelper.mInternalAdListener != null) {
            String networkName = rewardedAd.getResponseInfo().getMediationAdapterClassName();
            loadCallback.adHelper.mInternalAdListener.onAdDisplayed(loadCallback.adHelper.mAdUnitId, loadCallback.adHelper.mShowPlacement, null,
                    networkName, null, 0, 0L, null, 0.0);
        }
    }
}
