/*
 * Loads a banner through an AdView built from the mediation configuration and reports the result
 * to the mediation load callback. The init block sets the view's unit ID, size and listener;
 * load() then checks the placement ID and sends a default request. This object is its own
 * AdListener, so a successful load hands it to onSuccess, and later clicks and impressions go to
 * the callback that onSuccess returns.
 */
package com.adsdk.customadapters.admob.admob2admob.adloaders

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import com.adsdk.customadapters.admob.admob2admob.ERROR_INVALID_SERVER_PARAMETERS
import com.adsdk.customadapters.admob.admob2admob.createAdapterError
import com.adsdk.customadapters.admob.admob2admob.getPlacementId
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration

class BannerAdLoader(
    private val adConfiguration: MediationBannerAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback?>
) : AdListener(), MediationBannerAd {
    /**
     * This uses the context getter, which reads adConfiguration directly, so it works here even
     * though the getter is declared below.
     */
    private val adView: AdView = AdView(context)
    private var bannerAdCallback: MediationBannerAdCallback? = null
    private val context: Context
        private get() = adConfiguration.context
    private val placementId: String
        /**
         * The value is recomputed on every read, so each access parses the server JSON again.
         */
        private get() = adConfiguration.getPlacementId()

    override fun getView(): View? {
        return adView
    }

    fun load() {
        if (TextUtils.isEmpty(placementId)) {
            val adError = createAdapterError(
                ERROR_INVALID_SERVER_PARAMETERS,
                "Failed to load banner ad from Admob. Missing or invalid Placement ID."
            )
            Log.e(TAG, adError.toString())
            adLoadCallback.onFailure(adError)
            return
        }
        val adRequest: AdRequest = AdRequest.Builder().build()
        adView.loadAd(adRequest)
    }

    override fun onAdLoaded() {
        Log.d(TAG, "Ad was loaded.")
        // The returned callback is kept for forwarding; clicks or impressions that arrive before
        // this point are not reported.
        bannerAdCallback = adLoadCallback.onSuccess(this)
    }

    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
        Log.d(TAG, loadAdError.toString())
        adLoadCallback.onFailure(loadAdError)
    }

    override fun onAdClicked() {
        Log.d(TAG, "Ad was clicked.")
        if (bannerAdCallback != null) {
            bannerAdCallback!!.reportAdClicked()
        }
    }

    override fun onAdImpression() {
        Log.d(TAG, "Ad recorded an impression.")
        if (bannerAdCallback != null) {
            bannerAdCallback!!.reportAdImpression()
        }
    }

    companion object {
        private const val TAG = "AdmobMediationAdapter"
    }

    /**
     * This runs after adView is created at its declaration. It must finish before load() so the
     * request uses this unit ID and size.
     */
    init {
        adView.adUnitId = placementId
        adView.adSize = adConfiguration.adSize
        adView.adListener = this
    }
}
