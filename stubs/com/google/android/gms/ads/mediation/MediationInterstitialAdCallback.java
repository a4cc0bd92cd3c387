// Stand-in for Google Mobile Ads SDK (MediationInterstitialAdCallback): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;

public interface MediationInterstitialAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(AdError adError);

    void reportAdClicked();

    void reportAdImpression();
}
