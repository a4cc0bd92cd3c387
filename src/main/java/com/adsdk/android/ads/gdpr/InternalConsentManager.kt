/*
 * Process-wide entry point that picks a consent backend and forwards calls to it. initialize reads
 * a cached tool from OxGdprPrefManager, falling back to the given default, then builds and starts
 * the matching manager. Until then, every query returns false and onMediationInitialized does
 * nothing.
 */
package com.adsdk.android.ads.gdpr

import android.app.Activity
import android.content.Context

import com.adsdk.android.ads.util.AdSdkLog

internal object InternalConsentManager {

    private var manager: BaseConsentManager? = null

    var privacyPolicyLink: String? = null

    fun initialize(
        activity: Activity,
        defaultGDPRTool: GDPRTool,
        privacyPolicyLink: String?,
        consentResultCallback: ConsentCheckResultListener?
    ) {
        // Preferences are initialized first because getGdprTool reads from them next.
        OxGdprPrefManager.init(activity)
        this.privacyPolicyLink = privacyPolicyLink

        val cachedGDPRTool = OxGdprPrefManager.getGdprTool()
        val gdprTool = cachedGDPRTool ?: defaultGDPRTool

        AdSdkLog.d("Init consent manger with:${gdprTool.name}")
        manager = when (gdprTool) {
            GDPRTool.MAX -> MaxConsentManager()
            GDPRTool.GOOGLE_UMP -> GoogleConsentManager()
        }
        manager?.initialize(activity, consentResultCallback)
        // Starts the new manager with its show flag off.
        manager?.initIsShowValue(false)
    }

    fun onMediationInitialized(context: Context) {
        manager?.onMediationInitialized(context)
    }

    fun isSubjectToGDPR(): Boolean {
        return manager?.isSubjectToGDPR() ?: false
    }

    fun showConsentDialog(
        activity: Activity,
        force: Boolean,
        consentDialogDismissCallback: ConsentDialogDismissCallback? = null
    ): Boolean {
        return manager?.showConsentDialog(activity, force, consentDialogDismissCallback) ?: false
    }
}
