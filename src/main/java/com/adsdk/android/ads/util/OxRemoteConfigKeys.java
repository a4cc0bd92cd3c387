/*
 * Names the keys that OxRemoteConfigHelper reads from remote config; each getter falls back to its
 * default when no remote value exists.
 */
package com.adsdk.android.ads.util;

/**
 * All remote config keys are defined here
 */
public class OxRemoteConfigKeys {

    public static final String CONFIG_ADSDK_LOG_LEVEL = "adsdk_log_level";
    /**
     * Read as an int bit mask; a format is banned only when all its bits are set, so mask 6 bans
     * format 2 but not format 3.
     */
    public static final String CONFIG_EVENTS_BANNED_AD_FORMATS = "adsdk_events_banned_ad_formats";
    public static final String CONFIG_DEPTH_USER_LEVEL = "DepthUserLevel";
    public static final String CONFIG_ADSDK_DAYS_OF_NEW_USER = "adsdk_days_of_new_user";
    public static final String CONFIG_ADSDK_LTV_MEDIUM = "adsdk_ltv_medium";
    public static final String CONFIG_ADSDK_LTV_HIGH = "adsdk_ltv_high";

    public static final String CONFIG_ADSDK_KEYWORDS = "adsdk_keywords";
    public static final String CONFIG_ADSDK_KEYWORD_TYPE = "adsdk_keyword_type";
    public static final String CONFIG_ADSDK_UAC_CAMPAIGN = "adsdk_uac_campaign";
    public static final String CONFIG_ADS_REVENUE_THRESHOLD_N = "ads_revenue_threshold_n";
    public static final String CONFIG_ADS_REVENUE_THRESHOLD_M = "ads_revenue_threshold_m";
    public static final String CONFIG_ADSDK_FB_THRESHOLD = "adsdk_fb_threshold";

    /**
     * Read in this order into indices 0 to 5 of the array built by getTopValuesConfig.
     */
    public static final String CONFIG_TOP10 = "s_ad_top10percent";
    public static final String CONFIG_TOP20 = "s_ad_top20percent";
    public static final String CONFIG_TOP30 = "s_ad_top30percent";
    public static final String CONFIG_TOP40 = "s_ad_top40percent";
    public static final String CONFIG_TOP50 = "s_ad_top50percent";
    public static final String CONFIG_TOP60 = "s_ad_top60percent";

    /**
     * Each limit defaults to -1, which turns the check off; otherwise a place is over limit when
     * available memory is below the value.
     */
    public static final String CONFIG_ADSDK_MEMORY_LIMIT_INTER = "adsdk_memory_limit_inter";
    public static final String CONFIG_ADSDK_MEMORY_LIMIT_REWARDED = "adsdk_memory_limit_rewarded";
    public static final String CONFIG_ADSDK_MEMORY_LIMIT_BANNER = "adsdk_memory_limit_banner";
    public static final String CONFIG_ADSDK_MEMORY_LIMIT_MREC = "adsdk_memory_limit_mrec";

    /**
     * A value of Max or UMP selects a GDPR tool; any other value stores a null tool.
     */
    public static final String CONFIG_GDPR_TOOL = "adsdk_gdpr_style";

    public static final String CONFIG_MEDIATION_PLATFORM = "ad_md_style";
}
