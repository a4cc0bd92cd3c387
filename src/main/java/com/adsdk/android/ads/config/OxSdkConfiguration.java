/*
 * The consent-dialog state the mediation reported, with UNKNOWN before any report.
 */
package com.adsdk.android.ads.config;

/**
 * What the mediation SDK reported at initialization.
 */
public interface OxSdkConfiguration {

    enum ConsentDialogState {
        APPLIES,
        DOES_NOT_APPLY,
        UNKNOWN
    }

    ConsentDialogState getConsentDialogState();
}
