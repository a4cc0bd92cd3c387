// Stand-in for Google Mobile Ads SDK (RewardItem): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
    int getAmount();

    String getType();
}
