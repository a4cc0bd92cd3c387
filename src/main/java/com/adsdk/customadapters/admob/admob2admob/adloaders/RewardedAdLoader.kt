/*
 * Loads a Google Mobile Ads rewarded ad for a mediation request, then shows it and passes its
 * lifecycle events back to the mediation layer. load() checks the placement ID and requests the
 * ad. On success, it stores both the ad and the MediationRewardedAdCallback returned by onSuccess.
 * showAd() depends on both, so a load must succeed before a show can do anything but report not
 * ready.
 */
package com.adsdk.customadapters.admob.admob2admob.adloaders

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.adsdk.customadapters.admob.admob2admob.ERROR_AD_NOT_READY
import com.adsdk.customadapters.admob.admob2admob.ERROR_INVALID_SERVER_PARAMETERS
import com.adsdk.customadapters.admob.admob2admob.createAdapterError
import com.adsdk.customadapters.admob.admob2admob.getPlacementId
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.rewarded.RewardedAd
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback

/**
 * The mediation layer receives this instance through onSuccess and later calls showAd on it.
 */
class RewardedAdLoader(private val adConfiguration: MediationRewardedAdConfiguration,
                       private val adLoadCallback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
): MediationRewardedAd {

    /**
     * Set only by a successful load. It is cleared on load failure, dismissal or show failure, so
     * a second showAd after a dismissal reports not ready.
     */
    private var rewardedAd: RewardedAd? = null
    /**
     * Stays null until onSuccess returns it, so the safe calls drop any event that arrives before
     * a successful load.
     */
    private var rewardedAdCallback: MediationRewardedAdCallback? = null

    private val context get() = adConfiguration.context
    private val placementId get() = adConfiguration.getPlacementId()

    fun load() {
        // A null or empty placement ID fails at once with an adapter error, before any network
        // request is made.
        if(TextUtils.isEmpty(placementId)) {
            val error = createAdapterError(ERROR_INVALID_SERVER_PARAMETERS,
                "Failed to load interstitial ad from Admob. Missing or invalid Placement ID.")
            Log.e("AdmobMediationAdapter", error.toString())
            adLoadCallback.onFailure(error)
            return
        }

        // A default request with no extra targeting or parameters.
        val adRequest = AdRequest.Builder().build()

        RewardedAd.load(context,placementId, adRequest, object : RewardedAdLoadCallback() {
            override fun onAdFailedToLoad(adError: LoadAdError) {
                Log.d("AdmobMediationAdapter", adError.toString())
                rewardedAd = null
                adLoadCallback.onFailure(adError)
            }

            override fun onAdLoaded(ad: RewardedAd) {
                Log.d("AdmobMediationAdapter", "Ad was loaded.")
                rewardedAd = ad
                // onSuccess hands back the callback that all later show-time events are reported
                // through.
                rewardedAdCallback = adLoadCallback.onSuccess(this@RewardedAdLoader)
            }
        })
    }

    override fun showAd(context: Context) {
        // The content callback is attached before show so this show's events reach the mediation
        // callback. If no ad is loaded, the safe call skips the assignment.
        rewardedAd?.fullScreenContentCallback = object: FullScreenContentCallback() {
            override fun onAdClicked() {
                Log.d("AdmobMediationAdapter", "Ad was clicked.")
                rewardedAdCallback?.reportAdClicked()
            }

            override fun onAdDismissedFullScreenContent() {
                Log.d("AdmobMediationAdapter", "Ad dismissed fullscreen content.")
                rewardedAd = null
                rewardedAdCallback?.onAdClosed()
            }

            override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                Log.e("AdmobMediationAdapter", "Ad failed to show fullscreen content.")
                rewardedAd = null
                rewardedAdCallback?.onAdFailedToShow(adError)
            }

            override fun onAdImpression() {
                Log.d("AdmobMediationAdapter", "Ad recorded an impression.")
                rewardedAdCallback?.reportAdImpression()
            }

            override fun onAdShowedFullScreenContent() {
                Log.d("AdmobMediationAdapter", "Ad showed fullscreen content.")
                rewardedAdCallback?.onAdOpened()
            }
        }

        // RewardedAd.show needs an Activity: with another context, or no loaded ad, the show fails.
        if (rewardedAd != null && context is Activity) {
            // The lambda runs when the user earns the reward and forwards the reward item
            // unchanged.
            rewardedAd?.show(context) { rewardItem ->
                Log.d("AdmobMediationAdapter", "User earned reward.")
                rewardedAdCallback?.onUserEarnedReward(rewardItem)
            }
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
            // This failure goes through the same callback, so it is silently dropped if no load
            // ever succeeded.
            rewardedAdCallback?.onAdFailedToShow(createAdapterError(ERROR_AD_NOT_READY, "The rewarded ad wasn't ready yet."))
        }
    }


}
