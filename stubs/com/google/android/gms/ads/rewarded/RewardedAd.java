// Stand-in for Google Mobile Ads SDK (RewardedAd): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAdsStandIn;
import com.google.android.gms.ads.OnPaidEventListener;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.ResponseInfo;

public abstract class RewardedAd {
    private final ResponseInfo responseInfo;
    private FullScreenContentCallback fullScreenContentCallback;
    private OnPaidEventListener onPaidEventListener;
    private boolean shown;

    RewardedAd(ResponseInfo responseInfo) {
        this.responseInfo = responseInfo;
    }

    public static void load(Context context, String adUnitId, AdRequest adRequest,
                            RewardedAdLoadCallback loadCallback) {
        // The context and adRequest are ignored in this stub. Whether the load fails depends only
        // on MobileAdsStandIn.loadError for the ad unit id, and no network request is made.
        MobileAdsStandIn.post(() -> {
            LoadAdError error = MobileAdsStandIn.loadError(adUnitId);
            if (error != null) {
                loadCallback.onAdFailedToLoad(error);
            } else {
                loadCallback.onAdLoaded(new RewardedAd(MobileAdsStandIn.responseInfo()) {
                });
            }
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public FullScreenContentCallback getFullScreenContentCallback() {
        return fullScreenContentCallback;
    }

    public void setOnPaidEventListener(OnPaidEventListener listener) {
        this.onPaidEventListener = listener;
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        boolean alreadyShown = shown;
        shown = true;
        MobileAdsStandIn.showFullScreenAd(alreadyShown, () -> fullScreenContentCallback,
                () -> onPaidEventListener, () -> {
                    if (rewardListener == null) {
                        return;
                    }
                    // The reward comes from MobileAdsStandIn's static fields as they are when the
                    // reward runs, not from the ad unit's settings.
                    final int amount = MobileAdsStandIn.rewardAmount;
                    final String type = MobileAdsStandIn.rewardType;
                    rewardListener.onUserEarnedReward(new RewardItem() {
                        @Override
                        public int getAmount() {
                            return amount;
                        }

                        @Override
                        public String getType() {
                            return type;
                        }
                    });
                });
    }
}
