/*
 * Loads an interstitial through InterstitialAd.load and passes its lifecycle on to the mediation
 * callbacks. load() checks the placement ID; the load callback then either stores the ad and hands
 * this object to onSuccess, or reports the failure. showAd() attaches a FullScreenContentCallback
 * that turns open, close, click, impression and show-failure events into calls on the callback
 * that onSuccess returned. The stored ad is cleared on load failure, dismissal and show failure,
 * so each successful load supports one show.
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
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration

class InterstitialAdLoader(
    private val adConfiguration: MediationInterstitialAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback?>
) : MediationInterstitialAd {
    /**
     * This is non-null only between a successful load and the end of that ad's display.
     */
    private var interstitialAd: InterstitialAd? = null
    /**
     * Set only from onSuccess, so it stays null until a load succeeds; every forwarding call below
     * checks it.
     */
    private var interstitialAdCallback: MediationInterstitialAdCallback? = null
    private val context: Context
        private get() = adConfiguration.context
    private val placementId: String
        private get() = adConfiguration.getPlacementId()

    /**
     * Nothing loads until this is called. The outcome arrives later through the load callback
     * below.
     */
    fun load() {
        if (TextUtils.isEmpty(placementId)) {
            val adError = createAdapterError(
                ERROR_INVALID_SERVER_PARAMETERS,
                "Failed to load interstitial ad from Admob. Missing or invalid Placement ID."
            )
            Log.e(TAG, adError.toString())
            adLoadCallback.onFailure(adError)
            return
        }
        // A default request: only the context and placement ID are taken from the mediation
        // configuration.
        val adRequest: AdRequest = AdRequest.Builder().build()
        InterstitialAd.load(context, placementId, adRequest, object : InterstitialAdLoadCallback() {
            override fun onAdLoaded(loadedAd: InterstitialAd) {
                Log.d(TAG, "Ad was loaded.")
                interstitialAd = loadedAd
                // this@InterstitialAdLoader hands mediation the outer loader, not the anonymous
                // load callback.
                interstitialAdCallback = adLoadCallback.onSuccess(this@InterstitialAdLoader)
            }

            override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                Log.d(TAG, loadAdError.toString())
                interstitialAd = null
                adLoadCallback.onFailure(loadAdError)
            }
        })
    }

    override fun showAd(context: Context) {
        if (interstitialAd != null) {
            // The callback is replaced on each call, so only the latest show's events are
            // forwarded.
            interstitialAd!!.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    Log.d(TAG, "Ad dismissed fullscreen content.")
                    // Clearing the ad here means a second showAd without a new load takes the
                    // not-ready branch.
                    interstitialAd = null
                    if (interstitialAdCallback != null) {
                        interstitialAdCallback!!.onAdClosed()
                    }
                }

                // A show failure also discards the ad, so the show cannot be retried without a new
                // load.
                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    Log.e(TAG, "Ad failed to show fullscreen content.")
                    interstitialAd = null
                    if (interstitialAdCallback != null) {
                        interstitialAdCallback!!.onAdFailedToShow(adError)
                    }
                }

                override fun onAdShowedFullScreenContent() {
                    Log.d(TAG, "Ad showed fullscreen content.")
                    if (interstitialAdCallback != null) {
                        interstitialAdCallback!!.onAdOpened()
                    }
                }

                override fun onAdClicked() {
                    Log.d(TAG, "Ad was clicked.")
                    if (interstitialAdCallback != null) {
                        interstitialAdCallback!!.reportAdClicked()
                    }
                }

                override fun onAdImpression() {
                    Log.d(TAG, "Ad recorded an impression.")
                    if (interstitialAdCallback != null) {
                        interstitialAdCallback!!.reportAdImpression()
                    }
                }
            }
        }
        // show() needs an Activity. With any other context, or before a load succeeds, nothing is
        // shown and the mediation callback is told that the show failed.
        if (interstitialAd != null && context is Activity) {
            interstitialAd!!.show(context)
        } else {
            Log.d("TAG", "The interstitial ad wasn't ready yet.")
            // Before any successful load this callback is still null, so the safe call reports
            // nothing.
            interstitialAdCallback?.onAdFailedToShow(createAdapterError(ERROR_AD_NOT_READY, "The interstitial ad wasn't ready yet."))
        }
    }

    companion object {
        private const val TAG = "AdmobMediationAdapter"
    }

}
