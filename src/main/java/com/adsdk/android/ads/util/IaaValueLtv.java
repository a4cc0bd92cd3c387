/*
 * A plain bean of six flags that holds no logic. The caller reads each flag through its getter and
 * clears it through its setter. A freshly built instance means no tier has fired yet.
 */
package com.adsdk.android.ads.util;

/**
 * The day's one-shot LTV tiers, stored as JSON by {@link OxAdValueUtils}: true while a tier has
 * not fired yet today.
 */
public class IaaValueLtv {

    /**
     * The field initialisers make true the default, including when an instance is built through
     * the implicit no-argument constructor and no setter is called afterwards.
     */
    private boolean top10 = true;
    private boolean top20 = true;
    private boolean top30 = true;
    private boolean top40 = true;
    private boolean top50 = true;
    private boolean top60 = true;

    public boolean isTop10() {
        return top10;
    }

    public void setTop10(boolean top10) {
        this.top10 = top10;
    }

    public boolean isTop20() {
        return top20;
    }

    public void setTop20(boolean top20) {
        this.top20 = top20;
    }

    public boolean isTop30() {
        return top30;
    }

    public void setTop30(boolean top30) {
        this.top30 = top30;
    }

    public boolean isTop40() {
        return top40;
    }

    public void setTop40(boolean top40) {
        this.top40 = top40;
    }

    public boolean isTop50() {
        return top50;
    }

    public void setTop50(boolean top50) {
        this.top50 = top50;
    }

    public boolean isTop60() {
        return top60;
    }

    public void setTop60(boolean top60) {
        this.top60 = top60;
    }
}
