/*
 * Shared completion handler for both Google UMP form paths. It logs the consent status and
 * notifies the caller's dismiss callback. It then clears the manager's showing flag and logs a
 * dismissal event.
 */
package com.adsdk.android.ads.gdpr

import android.app.Activity

import com.adsdk.android.ads.util.AdSdkLog
import com.google.android.ump.FormError

internal object ConsentFormLoadAction {
    fun onConsentFormResult(
        manager: GoogleConsentManager,
        callback: ConsentDialogDismissCallback?,
        activity: Activity,
        e: FormError?
    ) {
        manager.consentInformation?.let {
            AdSdkLog.d("GoogleConsentManager", "On consent result, status:${it.consentStatus}")
        }
        callback?.onDismiss()
        // Without this reset, every later showConsentDialog call on this manager returns false.
        manager.isShowDialog = false
        manager.trackDialogDismissEvent(activity, manager.consentInformation?.consentStatus)
    }
}
