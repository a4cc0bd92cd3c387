/*
 * Analytics event names, bundle keys and values used by consent logging. GoogleConsentManager
 * passes these to OxEventLogger and tags every bundle with a platform value.
 */
package com.adsdk.android.ads.gdpr

const val EVENT_CONSENT_INIT = "adsdk_consent_init"

const val EVENT_CONSENT_INIT_FINISH = "adsdk_consent_init_finish"

const val EVENT_CONSENT_SHOW_DIALOG = "adsdk_consent_show_dialog"

const val EVENT_CONSENT_DIALOG_DISMISSED = "adsdk_consent_dialog_dismissed"

const val EVENT_CONSENT_ERROR = "adsdk_consent_error"

const val PARAM_PLATFORM = "platform"

const val PARAM_IS_SUBJECT_TO_GDPR = "subject_to_gdpr"

const val PARAM_IS_FORCE_TO_SHOW = "force_to_show"

const val PARAM_WILL_SHOW = "will_show"

const val PARAM_ERROR_MSG = "error_msg"

/**
 * Carries the integer ConsentInformation consentStatus, added only when a status is known.
 */
const val PARAM_GOOGLE_CONSENT_STATUS = "sdk_ump_consent_status"

const val VALUE_GOOGLE = "google"

const val VALUE_MAX = "max"
