/*
 * Runs consent through Google's User Messaging Platform. initialize requests a consent info update
 * and stores the ConsentInformation. Its isConsentFormAvailable serves as the GDPR answer, and
 * showConsentDialog reads the same object, so both report false until initialize has stored it.
 * The isShowDialog flag, shared with ConsentFormLoadAction, is set before a form launches and
 * cleared when the form completes, which blocks overlapping forms. Each step logs an analytics
 * event built from a base bundle carrying the platform value.
 */
package com.adsdk.android.ads.gdpr

import android.app.Activity
import android.content.Context
import android.os.Bundle

import com.adsdk.android.ads.util.AdSdkLog
import com.adsdk.android.ads.util.OxEventLogger
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform

import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

internal class GoogleConsentManager : BaseConsentManager {
    /**
     * Null until initialize runs; ConsentFormLoadAction also reads it for the status it logs.
     */
    internal var consentInformation: ConsentInformation? = null
    /**
     * True while a form is pending or visible; cleared by ConsentFormLoadAction or
     * initIsShowValue.
     */
    internal var isShowDialog = false

    /**
     * Template bundle; the trackers that add keys copy it with Bundle(basicBundle), so their extra
     * keys never leak into later events.
     */
    private val basicBundle = Bundle().apply {
        putString(PARAM_PLATFORM, VALUE_GOOGLE)
    }

    private fun trackInitEvent(context: Context) {
        OxEventLogger.logEvent(context, EVENT_CONSENT_INIT, basicBundle)
    }

    private fun trackConsentErrorEvent(context: Context, msg: String?) {
        // A null message leaves the error key out rather than storing null.
        OxEventLogger.logEvent(context, EVENT_CONSENT_ERROR, Bundle(basicBundle).apply {
            msg?.let {
                putString(PARAM_ERROR_MSG, it)
            }
        })
    }

    private fun trackInitFinishEvent(context: Context, isSubjectToGdpr: Boolean) {
        OxEventLogger.logEvent(context, EVENT_CONSENT_INIT_FINISH, Bundle(basicBundle).apply {
            putBoolean(PARAM_IS_SUBJECT_TO_GDPR, isSubjectToGdpr)
        })
    }

    private fun trackShowDialogEvent(context: Context, force: Boolean, willShow: Boolean) {
        OxEventLogger.logEvent(context, EVENT_CONSENT_SHOW_DIALOG, Bundle(basicBundle).apply {
            putBoolean(PARAM_IS_FORCE_TO_SHOW, force)
            putBoolean(PARAM_WILL_SHOW, willShow)
        })
    }

    /**
     * Internal so ConsentFormLoadAction can log dismissals; a null status omits the status key.
     */
    internal fun trackDialogDismissEvent(context: Context, consentStatus: Int?) {
        OxEventLogger.logEvent(context, EVENT_CONSENT_DIALOG_DISMISSED, Bundle(basicBundle).apply {
            consentStatus?.let {
                putInt(PARAM_GOOGLE_CONSENT_STATUS, it)
            }
        })
    }

    override fun initialize(
        activity: Activity,
        consentCheckResultListener: ConsentCheckResultListener?
    ) {
        trackInitEvent(activity)
        // Marks the user as not under the age of consent for this request.
        val params =
            ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false)
                .build()

        consentInformation = UserMessagingPlatform.getConsentInformation(activity)
        // Success reports form availability and failure reports false, so the listener hears a
        // result either way.
        consentInformation?.requestConsentInfoUpdate(
            activity,
            params,
            {
                // A missing info object counts as not subject.
                val result = consentInformation?.isConsentFormAvailable ?: false
                consentCheckResultListener?.onConsentCheckResult(result)
                AdSdkLog.d(TAG, "Consent check result, isSubjectToGDPR:$result")
                trackInitFinishEvent(activity, result)
            },
            {
                consentCheckResultListener?.onConsentCheckResult(false)
                AdSdkLog.e(TAG, "Request consent error:${it.message}")
                trackConsentErrorEvent(activity, it.message)
            }
        )
    }

    override fun onMediationInitialized(context: Context) {
        // ignore
    }

    override fun isSubjectToGDPR(): Boolean {
        val info = consentInformation
        return if (info != null) {
            info.isConsentFormAvailable
        } else {
            AdSdkLog.w(TAG, "Checking gdpr subject before consent initialized")
            false
        }
    }

    /**
     * @return is any consent form shown
     */
    override fun showConsentDialog(
        activity: Activity,
        force: Boolean,
        consentDialogDismissCallback: ConsentDialogDismissCallback?
    ): Boolean {
        // Prevents stacking a second form while one is pending; no event is logged in this case.
        if (isShowDialog) {
            return false
        }

        // The forced path opens the privacy options form whatever the status, but the return value
        // still reflects form availability. For example, force=true with no available form
        // launches the form yet returns false.
        val dialogWillShow = if (force) {
            // Forms are shown from the main scope. The flag is set before launching, so a second
            // call made before the coroutine runs returns false.
            isShowDialog = true
            MainScope().launch {
                UserMessagingPlatform.showPrivacyOptionsForm(
                    activity
                ) {
                    ConsentFormLoadAction.onConsentFormResult(
                        this@GoogleConsentManager, consentDialogDismissCallback, activity, it
                    )
                }
            }
            consentInformation?.isConsentFormAvailable == true
        } else {
            // The non-forced path shows only when a form exists and the status is REQUIRED. For
            // example, status OBTAINED yields false and launches nothing.
            val shouldShow = (consentInformation?.isConsentFormAvailable == true &&
                    consentInformation?.consentStatus == ConsentInformation.ConsentStatus.REQUIRED)
            if (shouldShow) {
                isShowDialog = true
                MainScope().launch {
                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                        activity
                    ) {
                        ConsentFormLoadAction.onConsentFormResult(
                            this@GoogleConsentManager, consentDialogDismissCallback, activity, it
                        )
                    }
                }
            }
            shouldShow
        }
        // Logged once the launch is scheduled, before the form actually appears.
        trackShowDialogEvent(activity, force, dialogWillShow)
        return dialogWillShow
    }

    /**
     * Lets InternalConsentManager set the flag directly after initialize.
     */
    override fun initIsShowValue(isShow: Boolean) {
        isShowDialog = isShow
    }

    companion object {
        private const val TAG = "GoogleConsentManager"
    }
}
