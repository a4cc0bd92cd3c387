// Stand-in for Google Mobile Ads SDK (MediationNativeAdCallback): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

/**
 * Has only the click and impression reports.
 */
public interface MediationNativeAdCallback {
    void reportAdClicked();

    void reportAdImpression();
}
