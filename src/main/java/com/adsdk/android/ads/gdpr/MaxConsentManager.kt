/*
 * Works out whether the user is subject to GDPR through the AppLovin MAX SDK, reports that once to
 * a listener, and opens consent or privacy dialogs through CustomConsentManager. initialize stores
 * the application context and listener. onMediationInitialized then delivers the result, either at
 * once if a mediation SDK is already up or on a later call. Every analytics event starts from a
 * shared bundle tagged with the platform.
 */
package com.adsdk.android.ads.gdpr

import android.app.Activity
import android.content.Context
import android.os.Bundle
import com.adsdk.android.ads.gdpr.custom.CustomConsentManager
import com.adsdk.android.ads.manager.AdMobAdSdkManager
import com.adsdk.android.ads.manager.MaxAdSdkManager
import com.adsdk.android.ads.util.AdSdkLog
import com.adsdk.android.ads.util.DataTools
import com.adsdk.android.ads.util.OxEventLogger
import com.applovin.sdk.AppLovinSdk
import com.applovin.sdk.AppLovinSdkConfiguration

class MaxConsentManager : BaseConsentManager {

    companion object {
        private const val TAG = "MaxConsentManager"
    }

    /**
     * Cleared after the first delivery, so each initialize reports a result at most once.
     */
    private var consentCheckResultListener: ConsentCheckResultListener? = null
    /**
     * Application context rather than the activity; it stays null until initialize runs.
     */
    private var context: Context? = null
    /**
     * Shared base for every event; events that add keys copy it first so it keeps only the
     * platform entry.
     */
    private val basicBundle = Bundle()

    init {
        basicBundle.putString("platform", "max")
    }

    override fun initialize(activity: Activity, consentCheckResultListener: ConsentCheckResultListener?) {
        context = activity.applicationContext
        trackInitEvent(activity)
        this.consentCheckResultListener = consentCheckResultListener
        // If neither SDK is ready yet, nothing is reported until onMediationInitialized is called.
        if (MaxAdSdkManager.getInstance().isSdkInitialed() || AdMobAdSdkManager.getInstance().isSdkInitialed()) {
            onMediationInitialized(activity)
        }
    }

    override fun isSubjectToGDPR(): Boolean {
        // Before initialize there is no context, so the answer is false.
        val context = this.context ?: return false

        // 0: Max mediation platform
        if (DataTools.getMediationPlatform(context) == 0) {
            // An uninitialized SDK only triggers a warning, and the check still goes ahead.
            if (!AppLovinSdk.getInstance(context).isInitialized) {
                AdSdkLog.w(TAG, "Checking gdpr subject before consent initialized")
            }

            // A null configuration makes the left side null, which is not APPLIES, so the result
            // is false.
            return (AppLovinSdk.getInstance(context).configuration?.consentDialogState
                    == AppLovinSdkConfiguration.ConsentDialogState.APPLIES)
        }
        // Any platform code other than 0 is treated as not subject.
        return false
    }


    override fun onMediationInitialized(context: Context) {
        // Without a listener, the Unity Ads consent step and the finish event are skipped too, and
        // any later calls do nothing.
        if (consentCheckResultListener != null) {
            val gdpr = isSubjectToGDPR()
            consentCheckResultListener?.onConsentCheckResult(gdpr)
            consentCheckResultListener = null
            if (gdpr) {
                OxUnitAdsGdprUtil.initUnityAdsGdprConsentIfShould(context)
            }
            trackInitFinishEvent(context, gdpr)
        }
    }


    /**
     * Returns true only when a dialog was actually started.
     */
    override fun showConsentDialog(activity: Activity, force: Boolean, consentDialogDismissCallback: ConsentDialogDismissCallback?): Boolean {
        val gdpr = isSubjectToGDPR()
        AdSdkLog.d("OxAdSdk isShowDialog = " + CustomConsentManager.getInstance(activity).isShowDialog())
        // Nothing happens when the user is not subject or the custom manager already reports a
        // dialog showing.
        if (gdpr && !CustomConsentManager.getInstance(activity).isShowDialog()) {
            AdSdkLog.d("OxAdSdk isShowDialog == ")
            CustomConsentManager.getInstance(activity).setShowConsentDialog(force)

            var willShow = false
            // With force, the consent dialog always opens. Otherwise the privacy dialog opens only
            // while consent is unset. For example, force=false with consent already set logs
            // will_show=false and returns false.
            if (force) {
                willShow = true
                // On dismiss, the caller's callback runs first and the dismiss event is logged
                // after it.
                val dismissListener = {
                    if (consentDialogDismissCallback != null) {
                        consentDialogDismissCallback.onDismiss()
                    }
                    trackDialogDismissEvent(activity)
                }
                CustomConsentManager.getInstance(activity).showConsentDialog(activity, dismissListener)
            } else {
                if (CustomConsentManager.getInstance(activity).isConsentUnset()) {
                    willShow = true
                    val dismissListener = {
                        if (consentDialogDismissCallback != null) {
                            consentDialogDismissCallback.onDismiss()
                        }
                        trackDialogDismissEvent(activity)
                    }
                    CustomConsentManager.getInstance(activity).showPrivacyDialog(activity, dismissListener)
                }
            }
            trackShowDialogEvent(activity, force, willShow)
            return willShow
        }
        return false
    }


    override fun initIsShowValue(isShow: Boolean) {
        context?.let {
            CustomConsentManager.getInstance(it).initIsShowValue(false)
        }
    }

    private fun trackInitEvent(context: Context) {
        // gdpr检测初始化
        OxEventLogger.logEvent(context, "adsdk_consent_init", basicBundle)
    }

    private fun trackInitFinishEvent(context: Context, subjectToGdpr: Boolean) {
        // gdpr检测结束
        val bundle = Bundle(basicBundle)
        // Written to a copy, so basicBundle itself is never changed.
        bundle.putBoolean("subject_to_gdpr", subjectToGdpr)

        OxEventLogger.logEvent(context, "adsdk_consent_init_finish", bundle)
    }

    private fun trackShowDialogEvent(context: Context, force: Boolean, willShow: Boolean) {
        // 展示gdpr弹窗
        val bundle = Bundle(basicBundle)
        // Logged whether or not a dialog opened, so it also records skipped attempts.
        bundle.putBoolean("force_to_show", force)
        bundle.putBoolean("will_show", willShow)

        OxEventLogger.logEvent(context, "adsdk_consent_show_dialog", bundle)
    }

    private fun trackDialogDismissEvent(context: Context) {
        // 消失gdpr弹窗
        OxEventLogger.logEvent(context, "adsdk_consent_dialog_dismissed", basicBundle)
    }
}
