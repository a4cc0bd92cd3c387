/*
 * Loads a native ad with an AdLoader and passes a CustomUnifiedNativeAdMapper built from it to
 * mediation. load() checks the placement ID, then builds a loader whose native handler maps the ad
 * and calls onSuccess. The loader's AdListener reports load failures and forwards clicks and
 * impressions. Mediation receives the new mapper, not this object.
 */
package com.adsdk.customadapters.admob.admob2admob.adloaders

import android.content.Context
import android.text.TextUtils
import android.util.Log
import com.adsdk.customadapters.admob.admob2admob.ERROR_INVALID_SERVER_PARAMETERS
import com.adsdk.customadapters.admob.admob2admob.createAdapterError
import com.adsdk.customadapters.admob.admob2admob.getPlacementId
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper
import com.google.android.gms.ads.nativead.NativeAdOptions

class NativeAdLoader(
    private val adConfiguration: MediationNativeAdConfiguration,
    private val adLoadCallback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback?>
) : UnifiedNativeAdMapper() {
    /**
     * Filled by onSuccess in the native handler; clicks or impressions before that are not
     * forwarded.
     */
    private var nativeAdCallback: MediationNativeAdCallback? = null
    private val context: Context
        private get() = adConfiguration.context
    private val placementId: String
        private get() = adConfiguration.getPlacementId()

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
        // The AdLoader is built on each load() call, so each call issues a separate request.
        val adLoader = AdLoader.Builder(context, placementId)
            .forNativeAd { nativeAd ->
                Log.d(TAG, "Ad was loaded.")
                // A new mapper for each ad copies its assets and views, using the configuration's
                // context.
                val mappedNativeAd = CustomUnifiedNativeAdMapper(nativeAd, context)
                nativeAdCallback = adLoadCallback.onSuccess(mappedNativeAd)
            }
            .withAdListener(object : AdListener() {
                // Load failures go straight to mediation, and nativeAdCallback is left unchanged.
                override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                    Log.d(TAG, loadAdError.toString())
                    adLoadCallback.onFailure(loadAdError)
                }

                override fun onAdClicked() {
                    Log.d(TAG, "Ad was clicked")
                    if (nativeAdCallback != null) {
                        nativeAdCallback!!.reportAdClicked()
                    }
                }

                override fun onAdImpression() {
                    Log.d(TAG, "Ad recorded an impression.")
                    if (nativeAdCallback != null) {
                        nativeAdCallback!!.reportAdImpression()
                    }
                }
            })
            .withNativeAdOptions(NativeAdOptions.Builder().build())
            .build()
        val adRequest: AdRequest = AdRequest.Builder().build()
        // Results arrive asynchronously through the handlers registered on the builder above.
        adLoader.loadAd(adRequest)
    }

    companion object {
        private const val TAG = "AdmobMediationAdapter"
    }

}
