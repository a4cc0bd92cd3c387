/*
 * Error codes and domain for this adapter, an AdError builder in that domain, and the placement ID
 * lookup that the loaders check before any request.
 */
package com.adsdk.customadapters.admob.admob2admob

import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.mediation.MediationAdConfiguration
import org.json.JSONObject

const val ERROR_DOMAIN = "com.adsdk.customadapters.admob.admob2admob"
const val PLACEMENT_ID = "placementId"
const val ERROR_INVALID_SERVER_PARAMETERS = 101
const val ERROR_AD_NOT_READY = 102

fun createAdapterError(errorCode: Int, errorMessage: String): AdError {
    return AdError(errorCode, errorMessage, ERROR_DOMAIN)
}

/**
 * Returns "" when the "parameter" entry is absent, is not valid JSON, or lacks a placementId key.
 */
fun MediationAdConfiguration.getPlacementId(): String {
    val parameter = serverParameters.getString("parameter") ?: return ""
    return try {
        JSONObject(parameter).getString(
            PLACEMENT_ID
        )
    } catch (e: Exception) {
        ""
    }
}
