/*
 * Receives the result of an AdMob interstitial load for one AdmobInterstitialAdHelper and writes
 * it back into that helper's fields. On success it stores the ad, resets the retry counter,
 * attaches an AdShowCallback for full-screen events and a paid-event listener for revenue, then
 * tells the helper's internal listener. On failure it clears the stored ad, reports the error and,
 * when the helper is set to reload, schedules another load with a growing delay.
 */
package com.adsdk.android.ads.interstitial;

import androidx.core.os.HandlerCompat;

import com.adsdk.android.ads.util.OxAdValueUtils;
import com.adsdk.android.ads.util.OxHandlerManager;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.util.concurrent.TimeUnit;

public class AdLoadCallback extends InterstitialAdLoadCallback {

    /**
     * Helper whose fields this callback and AdShowCallback read and update directly.
     */
    public final AdmobInterstitialAdHelper adHelper;
    /**
     * Placement passed to the load request; it is reported on load events and reused for each
     * retry.
     */
    public final String placement;

    public AdLoadCallback(AdmobInterstitialAdHelper adHelper, String placement) {
        this.adHelper = adHelper;
        this.placement = placement;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        super.onAdLoaded(interstitialAd);
        adHelper.mRetryAttempt = 0;
        adHelper.mInterstitialAd = interstitialAd;
        adHelper.mInterstitialAd.setFullScreenContentCallback(new AdShowCallback(this, interstitialAd));
        // Reports the network of the ad that was paid for, even once it is cleared or replaced. It
        // logs the show placement, not the load placement.
        adHelper.mInterstitialAd.setOnPaidEventListener(adValue -> {
            String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            OxAdValueUtils.logAdmobImpressionRevenue(adHelper.mAdUnitId, "interstitial",
                    adNetwork, adValue, adHelper.mShowPlacement);
        });
        if (adHelper.mInternalAdListener != null) {
            String adNetwork = interstitialAd.getResponseInfo().getMediationAdapterClassName();
            adHelper.mInternalAdListener.onAdLoaded(adHelper.mAdUnitId, placement,
                    adHelper.getDuration(adHelper.mRequestTimestamp), null,
                    adNetwork, null, 0,
                    0, null, 0);
        }
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        super.onAdFailedToLoad(loadAdError);
        adHelper.mInterstitialAd = null;
        if (adHelper.mInternalAdListener != null) {
            adHelper.mInternalAdListener.onAdLoadFailed(adHelper.mAdUnitId,
                    loadAdError.getMessage(), placement, adHelper.getDuration(adHelper.mRequestTimestamp));
        }
        if (adHelper.mReload) {
            adHelper.mIsReloadingInLoadFailed = true;
            adHelper.mRetryAttempt++;
            // exponential backoff, at most 6 retries
            if (adHelper.mRetryAttempt <= 6) {
                // The delay doubles per attempt: attempt 1 waits 2 s, 3 waits 8 s, 6 waits 64 s. A
                // seventh consecutive failure schedules nothing, so loading stops until something
                // else resets mRetryAttempt.
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, adHelper.mRetryAttempt));
                // Posting with the helper as token lets removeCallbacksAndMessages(helper) cancel
                // this pending retry on disconnect or destroy.
                HandlerCompat.postDelayed(OxHandlerManager.getInstance().getMainHandler(), () -> adHelper.loadAdInternal(placement), adHelper, delayMillis);
            }
        }
    }
}
