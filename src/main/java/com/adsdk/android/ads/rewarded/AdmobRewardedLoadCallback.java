/*
 * Receives the outcome of one AdMob rewarded load for a given helper and placement, writing the ad
 * and failure count straight into the helper's fields. A failure retries with doubling delays, up
 * to six times. A success attaches the full-screen and paid-event callbacks to the ad and reports
 * the load.
 */
package com.adsdk.android.ads.rewarded;

import androidx.core.os.HandlerCompat;

import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class AdmobRewardedLoadCallback extends RewardedAdLoadCallback {
    public final AdmobRewardedAdHelper adHelper;
    public final String placement;

    public AdmobRewardedLoadCallback(AdmobRewardedAdHelper adHelper, String placement) {
        this.adHelper = adHelper;
        this.placement = placement;
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {

      // Cleared so isReady is false while there is no usable ad.
      adHelper.mRewardedAd = null;

        if (adHelper.mInternalAdListener != null) {
            adHelper.mInternalAdListener.onAdLoadFailed(adHelper.mAdUnitId, loadAdError.getMessage(),
                    placement, adHelper.getDuration(adHelper.mRequestTimestamp));
        }

        if (adHelper.mReload) {
            adHelper.mIsReloadingInLoadFailed = true;

            adHelper.mRetryAttempt++;

            // Attempts 1 to 6 wait 2, 4, 8, 16, 32 and 64 seconds, and the seventh failure stops.
            // The count stays non-zero, so a restored connection can still restart loading.
            if (adHelper.mRetryAttempt > 6) {
                return;
            }

            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, adHelper.mRetryAttempt));

           // Posted with the helper as token, so destroyAd and a lost connection can cancel it.
           HandlerCompat.postDelayed(OxHandlerManager.getInstance().getMainHandler(), () -> adHelper.loadAdInternal(placement), adHelper, delayMillis);
        }

    }

    @Override
    public void onAdLoaded(RewardedAd ad) {

      adHelper.mRewardedAd = ad;
      adHelper.mRetryAttempt = 0;

      // The full-screen callback gets this load callback, so its reloads reuse this placement, and
      // the loaded ad, so its network names come from this ad.
      adHelper.mRewardedAd.setFullScreenContentCallback(new FullScreenCallback(this, ad));

      adHelper.mRewardedAd.setOnPaidEventListener(adValue -> {
            // The network is that of the ad that was paid for, even once it is cleared or replaced.
            String adNetwork = ad.getResponseInfo().getMediationAdapterClassName();
            OxAdValueUtils.logAdmobImpressionRevenue(adHelper.mAdUnitId, "rewarded", adNetwork, adValue, adHelper.mShowPlacement);
        });

      if (adHelper.mInternalAdListener != null) {
            String networkName = ad.getResponseInfo().getMediationAdapterClassName();
            // No waterfall is available here, so those fields go out as null, 0 and 0L, with 0.0
            // revenue.
            adHelper.mInternalAdListener.onAdLoaded(adHelper.mAdUnitId, placement, adHelper.getDuration(adHelper.mRequestTimestamp), null,
                    networkName, null, 0, 0L, null, 0.0);
        }
    }
}
