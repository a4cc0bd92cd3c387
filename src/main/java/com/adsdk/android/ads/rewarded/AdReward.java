/*
 * A mutable holder for a reward's amount and label; each is set and read on its own, and nothing
 * here checks either value.
 */
package com.adsdk.android.ads.rewarded;

/**
 * The reward granted for a watched rewarded ad. A fallback reward keeps amount 0 and a null label.
 */
public class AdReward {
    private int mAmount;
    private String mLabel;

    public int getAmount() {
        return mAmount;
    }

    public void setAmount(int amount) {
        mAmount = amount;
    }

    public String getLabel() {
        return mLabel;
    }

    public void setLabel(String label) {
        mLabel = label;
    }
}
