// Stand-in for Google Mobile Ads SDK (MediationRewardedAdCallback): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.rewarded.RewardItem;

/**
 * Lacks the SDK's video start and video complete reports.
 */
public interface MediationRewardedAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToShow(AdError adError);

    void onUserEarnedReward(RewardItem rewardItem);

    void reportAdClicked();

    void reportAdImpression();
}
