/*
 * Receives the check's answer through initConsentManager: whether GDPR applies.
 */
package com.adsdk.android.ads.gdpr;

/**
 * Receives the result of the consent check that consent init starts.
 */
public interface ConsentCheckResultListener {
    void onConsentCheckResult(boolean subjectToGdpr);
}
