// Stand-in for Google Mobile Ads SDK (MediationBannerAdCallback): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

/**
 * Has only the click and impression reports.
 */
public interface MediationBannerAdCallback {
    void reportAdClicked();

    void reportAdImpression();
}
