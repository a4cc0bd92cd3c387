/*
 * Maps eleven fixed event names to tokens supplied by the caller. Each Builder setter stores one
 * token and returns the builder for chaining. build() hands the builder to the private
 * constructor, which logs a warning for every null or empty token and then fills a HashMap keyed
 * by event name. A missing token still gets an entry, with its null or empty value, so the map
 * always holds all eleven keys.
 */
package com.adsdk.android.ads;

import android.text.TextUtils;

import com.adsdk.android.ads.util.AdSdkLog;

import java.util.HashMap;
import java.util.Map;

public class OxAdjustTokens {

    /**
     * Setters can be called in any order and more than once, and the last value wins. A field that
     * is never set stays null.
     */
    public static class Builder {

        private String top10Token;
        private String top20Token;
        private String top30Token;
        private String top40Token;
        private String top50Token;
        private String top60Token;

        private String adImpressionRevenueToken;
        private String totalAdsRevenue001Token;
        private String totalAdsRevenueFBToken;
        private String totalAdsRevenueMToken;
        private String totalAdsRevenueNToken;

        /**
         * Can be called repeatedly; each call reads the builder's current fields into a new object
         * with a new map.
         */
        public OxAdjustTokens build() {
            return new OxAdjustTokens(this);
        }

        public Builder tokenOfTop10(String token) {
            this.top10Token = token;
            return this;
        }

        public Builder tokenOfTop20(String token) {
            this.top20Token = token;
            return this;
        }

        public Builder tokenOfTop30(String token) {
            this.top30Token = token;
            return this;
        }

        public Builder tokenOfTop40(String token) {
            this.top40Token = token;
            return this;
        }

        public Builder tokenOfTop50(String token) {
            this.top50Token = token;
            return this;
        }

        public Builder tokenOfTop60(String token) {
            this.top60Token = token;
            return this;
        }

        public Builder tokenOfAdImpressionRevenue(String token) {
            this.adImpressionRevenueToken = token;
            return this;
        }

        public Builder tokenOfTotalAdsRevenue001(String token) {
            this.totalAdsRevenue001Token = token;
            return this;
        }

        public Builder tokenOfTotalAdsRevenueFB(String token) {
            this.totalAdsRevenueFBToken = token;
            return this;
        }

        public Builder tokenOfTotalAdsRevenueM(String token) {
            this.totalAdsRevenueMToken = token;
            return this;
        }

        public Builder tokenOfTotalAdsRevenueN(String token) {
            this.totalAdsRevenueNToken = token;
            return this;
        }
    }

    /**
     * The keys are the literal event names, and lookups must match case exactly:
     * "total_ads_revenue_fb" is lower-case while the other ten keys are capitalised.
     */
    private final Map<String, String> adjustTokenMap;

    /**
     * Returns the map itself rather than a copy, so a caller's changes are seen by every other
     * holder of this object.
     */
    public Map<String, String> getAdjustTokenMap() {
        return adjustTokenMap;
    }

    private OxAdjustTokens(Builder builder) {
        // TextUtils.isEmpty treats both null and "" as empty. These checks only log, so
        // construction never fails for missing tokens.
        if (TextUtils.isEmpty(builder.top10Token)) {
            AdSdkLog.w("Lack of token for event:AdLTV_OneDay_Top10Percent");
        }
        if (TextUtils.isEmpty(builder.top20Token)) {
            AdSdkLog.w("Lack of token for event:AdLTV_OneDay_Top20Percent");
        }
        if (TextUtils.isEmpty(builder.top30Token)) {
            AdSdkLog.w("Lack of token for event:AdLTV_OneDay_Top30Percent");
        }
        if (TextUtils.isEmpty(builder.top40Token)) {
            AdSdkLog.w("Lack of token for event:AdLTV_OneDay_Top40Percent");
        }
        if (TextUtils.isEmpty(builder.top50Token)) {
            AdSdkLog.w("Lack of token for event:AdLTV_OneDay_Top50Percent");
        }
        if (TextUtils.isEmpty(builder.top60Token)) {
            AdSdkLog.w("Lack of token for event:AdLTV_OneDay_Top60Percent");
        }
        if (TextUtils.isEmpty(builder.adImpressionRevenueToken)) {
            AdSdkLog.w("Lack of token for event:Ad_Impression_Revenue");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenue001Token)) {
            AdSdkLog.w("Lack of token for event:Total_Ads_Revenue_001");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenueMToken)) {
            AdSdkLog.w("Lack of token for event:Total_Ads_Revenue_m");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenueNToken)) {
            AdSdkLog.w("Lack of token for event:Total_Ads_Revenue_n");
        }
        if (TextUtils.isEmpty(builder.totalAdsRevenueFBToken)) {
            AdSdkLog.w("Lack of token for event:total_ads_revenue_fb");
        }

        // Filled after all the checks and without filtering, so a key whose token was missing maps
        // to null or "". Because this is a HashMap, iteration order does not follow the order of
        // the put calls.
        adjustTokenMap = new HashMap<>();
        adjustTokenMap.put("AdLTV_OneDay_Top10Percent", builder.top10Token);
        adjustTokenMap.put("AdLTV_OneDay_Top20Percent", builder.top20Token);
        adjustTokenMap.put("AdLTV_OneDay_Top30Percent", builder.top30Token);
        adjustTokenMap.put("AdLTV_OneDay_Top40Percent", builder.top40Token);
        adjustTokenMap.put("AdLTV_OneDay_Top50Percent", builder.top50Token);
        adjustTokenMap.put("AdLTV_OneDay_Top60Percent", builder.top60Token);

        adjustTokenMap.put("Ad_Impression_Revenue", builder.adImpressionRevenueToken);

        adjustTokenMap.put("Total_Ads_Revenue_001", builder.totalAdsRevenue001Token);
        adjustTokenMap.put("total_ads_revenue_fb", builder.totalAdsRevenueFBToken);
        adjustTokenMap.put("Total_Ads_Revenue_m", builder.totalAdsRevenueMToken);
        adjustTokenMap.put("Total_Ads_Revenue_n", builder.totalAdsRevenueNToken);
    }

}
