// Stand-in for AppLovin MAX SDK (com.applovin.mediation.MaxRewardedAdListener): this build cannot get the real one. Written from the project's calls only.
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {

    void onRewardedVideoStarted(MaxAd ad);

    void onRewardedVideoCompleted(MaxAd ad);

    void onUserRewarded(MaxAd ad, MaxReward reward);
}
