/*
 * Contract for the consent backends that InternalConsentManager chooses between and forwards calls
 * to. Each backend reports GDPR status and shows consent dialogs.
 */
package com.adsdk.android.ads.gdpr

import android.app.Activity
import android.content.Context

internal interface BaseConsentManager {
    fun initialize(
        activity: Activity,
        consentCheckResultListener: ConsentCheckResultListener?
    )

    fun onMediationInitialized(context: Context)

    fun isSubjectToGDPR(): Boolean

    /**
     * Returns whether a form will be shown. The dismiss callback defaults to null, so callers can
     * skip dismissal notice.
     */
    fun showConsentDialog(
        activity: Activity,
        force: Boolean,
        consentDialogDismissCallback: ConsentDialogDismissCallback? = null
    ): Boolean

    fun initIsShowValue(isShow: Boolean)
}
