// Stand-in for Google Mobile Ads SDK (OnUserEarnedRewardListener): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads;

import com.google.android.gms.ads.rewarded.RewardItem;

public interface OnUserEarnedRewardListener {
    void onUserEarnedReward(RewardItem rewardItem);
}
