/*
 * An Adapter subclass for Google Mobile Ads mediation. It answers initialisation at once. For each
 * format, it builds a fresh loader from the configuration and callback and starts it. No state is
 * kept between calls. This class never calls a load callback itself, so whatever mediation hears
 * about a load comes from the loader it was handed to.
 */
package com.adsdk.customadapters.admob.admob2admob

import android.content.Context
import com.adsdk.customadapters.admob.admob2admob.adloaders.BannerAdLoader
import com.adsdk.customadapters.admob.admob2admob.adloaders.InterstitialAdLoader
import com.adsdk.customadapters.admob.admob2admob.adloaders.NativeAdLoader
import com.adsdk.customadapters.admob.admob2admob.adloaders.RewardedAdLoader
import com.google.android.gms.ads.VersionInfo
import com.google.android.gms.ads.mediation.Adapter
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.android.gms.ads.mediation.MediationAdLoadCallback
import com.google.android.gms.ads.mediation.MediationBannerAd
import com.google.android.gms.ads.mediation.MediationBannerAdCallback
import com.google.android.gms.ads.mediation.MediationBannerAdConfiguration
import com.google.android.gms.ads.mediation.MediationConfiguration
import com.google.android.gms.ads.mediation.MediationInterstitialAd
import com.google.android.gms.ads.mediation.MediationInterstitialAdCallback
import com.google.android.gms.ads.mediation.MediationInterstitialAdConfiguration
import com.google.android.gms.ads.mediation.MediationNativeAdCallback
import com.google.android.gms.ads.mediation.MediationNativeAdConfiguration
import com.google.android.gms.ads.mediation.MediationRewardedAd
import com.google.android.gms.ads.mediation.MediationRewardedAdCallback
import com.google.android.gms.ads.mediation.MediationRewardedAdConfiguration
import com.google.android.gms.ads.mediation.UnifiedNativeAdMapper

/**
 * The class the Mobile Ads mediation instantiates: each load call hands on to the matching loader.
 */
class AdmobCustomAdapter : Adapter() {

    /**
     * Success is reported synchronously on every call, whatever configurations are passed in.
     */
    override fun initialize(
        context: Context,
        initializationCompleteCallback: InitializationCompleteCallback,
        mediationConfigurations: List<MediationConfiguration>
    ) {
        // The loaders need no setup of their own.
        initializationCompleteCallback.onInitializationSucceeded()
    }

    /**
     * Both version methods report 1.0.0 as major, minor and micro, one for the adapter and one for
     * the SDK it wraps.
     */
    override fun getVersionInfo(): VersionInfo = VersionInfo(1, 0, 0)

    override fun getSDKVersionInfo(): VersionInfo = VersionInfo(1, 0, 0)

    override fun loadBannerAd(
        adConfiguration: MediationBannerAdConfiguration,
        callback: MediationAdLoadCallback<MediationBannerAd, MediationBannerAdCallback?>
    ) {
        // A new loader serves each request; the adapter keeps no reference to it once load()
        // returns.
        BannerAdLoader(adConfiguration, callback).load()
    }

    override fun loadInterstitialAd(
        adConfiguration: MediationInterstitialAdConfiguration,
        callback: MediationAdLoadCallback<MediationInterstitialAd, MediationInterstitialAdCallback?>
    ) {
        // This follows the same pattern as the banner: one loader per request, started straight
        // away.
        InterstitialAdLoader(adConfiguration, callback).load()
    }

    override fun loadRewardedAd(
        adConfiguration: MediationRewardedAdConfiguration,
        callback: MediationAdLoadCallback<MediationRewardedAd, MediationRewardedAdCallback>
    ) {
        // The rewarded callback's second type argument is non-null here, unlike the other formats.
        RewardedAdLoader(adConfiguration, callback).load()
    }

    override fun loadNativeAdMapper(
        adConfiguration: MediationNativeAdConfiguration,
        callback: MediationAdLoadCallback<UnifiedNativeAdMapper, MediationNativeAdCallback?>
    ) {
        // Native requests come in through loadNativeAdMapper, the Adapter entry point whose
        // callback takes a UnifiedNativeAdMapper.
        NativeAdLoader(adConfiguration, callback).load()
    }
}
