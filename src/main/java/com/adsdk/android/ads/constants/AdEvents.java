/*
 * Defines the analytics event names and parameter keys shared by the ad and consent code, and
 * sorts event names into groups. The required group is checked through isRequiredEvents, while the
 * basic, sdk and mediation groups are exposed through eventLevelMap under the keys 1 to 3. The six
 * AdLTV top-percent names are reachable two ways: by group index through getCountEventName, and as
 * the eventsShouldBeCounted list, both in the same order. All collections are static and built
 * once when the class loads.
 */
package com.adsdk.android.ads.constants;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AdEvents {

    /**
     * Ad lifecycle events; all ten names from here down to EVENT_AD_GOTTEN_CREDIT make up
     * basicEvents, level 1 of eventLevelMap.
     */
    public final static String EVENT_AD_REQUEST = "Ad_Request";
    public final static String EVENT_AD_LOADED = "Ad_Loaded";
    public final static String EVENT_AD_FAILED = "Ad_Failed";
    public static final String EVENT_AD_SHOW = "Ad_Show";

    public static final String EVENT_AD_SHOWING = "Ad_Showing";
    public static final String EVENT_AD_IMPRESSION = "Ad_Impression";
    public static final String EVENT_AD_SHOW_FAILED = "Ad_Show_Failed";
    public static final String EVENT_AD_CLICK = "Ad_Click";
    public static final String EVENT_AD_CLOSE = "Ad_Close";
    public static final String EVENT_AD_GOTTEN_CREDIT = "Ad_GottenCredit";

    public static final String EVENT_AD_MEMORY_LIMITED = "Ad_Memory_Limited";

    public static final String PARAM_PLACEMENT = "Placement";
    public static final String PARAM_AD_FORMAT = "AdFormat";
    /**
     * Unlike the other parameter keys, this one is written in lower snake case.
     */
    public static final String PARAM_FIREBASE_AD_FORMAT = "ad_format";
    public static final String PARAM_SIZE = "Size";
    public static final String PARAM_LATENCY_MILLIS = "LatencyMillis";
    public static final String PARAM_NETWORK_NAME = "NetworkName";
    public static final String PARAM_AD_UNIT_ID = "AdUnitId";
    public static final String PARAM_ERROR = "Error";
    public static final String PARAM_REVENUE = "Revenue";
    public static final String PARAM_NETWORK_TYPE = "NetworkType";
    public static final String PARAM_CREATIVE_ID = "CreativeId";
    public static final String PARAM_CAMPAIGN = "Campaign";
    public static final String PARAM_NETWORK_STATE = "NetworkState";
    public static final String PARAM_WATERFALL_NAME = "WaterfallName";
    public static final String PARAM_CHANNEL = "Channel";

    public static final String PARAM_FREE_MEMORY = "FreeMemory";
    public static final String PARAM_MEMORY_LIMIT_TYPE = "MemoryLimitType";

    /**
     * Of these revenue events, every one except EVENT_TOTAL_ADS_REVENUE_FB is listed in
     * requiredEvents.
     */
    public static final String EVENT_AD_IMPRESSION_REVENUE = "Ad_Impression_Revenue";
    public static final String EVENT_TOTAL_ADS_REVENUE_FB="total_ads_revenue_fb";
    public static final String EVENT_TOTAL_ADS_REVENUE_M="Total_Ads_Revenue_m";
    public static final String EVENT_TOTAL_ADS_REVENUE_N="Total_Ads_Revenue_n";
    public static final String EVENT_TOTAL_ADS_REVENUE_001="Total_Ads_Revenue_001";

    /**
     * Six one-day LTV percentile names, reached by index 1 to 6 through getCountEventName.
     */
    public static final String EVENT_TOP10 = "AdLTV_OneDay_Top10Percent";
    public static final String EVENT_TOP20 = "AdLTV_OneDay_Top20Percent";
    public static final String EVENT_TOP30 = "AdLTV_OneDay_Top30Percent";
    public static final String EVENT_TOP40 = "AdLTV_OneDay_Top40Percent";
    public static final String EVENT_TOP50 = "AdLTV_OneDay_Top50Percent";
    public static final String EVENT_TOP60 = "AdLTV_OneDay_Top60Percent";

    public static final String PARAM_NETWORK_RESPONSES="NetworkResponses";
    public static final String PARAM_FAILED_DURATION="FailedDuration";
    public static final String PARAM_LOADED_DURATION="LoadedDuration";
    public static final String PARAM_SHOWING_DURATION="ShowingDuration";
    public static final String PARAM_LIMITATION="Limitation";
    public static final String PARAM_VERSION="Version";

    /**
     * Consent-flow events tracked by CustomConsentDialog and CustomPrivacyDialog; all eight are
     * grouped in sdkEvents.
     */
    public static final String EVENT_CLICK_SDK_CONSENT_MORE = "click_sdk_consent_more";
    public static final String EVENT_CLICK_SDK_CONSENT_SAVE_ACCEPT = "click_sdk_consent_save_accept";
    public static final String EVENT_CLICK_SDK_CONSENT_SAVE_REJECT = "click_sdk_consent_save_reject";
    public static final String EVENT_SHOW_SDK_CONSENT_PRIVACY = "show_sdk_consent_privacy";
    public static final String EVENT_CLICK_SDK_CONSENT_BACK_KEY = "click_sdk_consent_back_key";
    public static final String EVENT_CONSENT_GDPR_YES = "consent_gdpr_yes";
    public static final String EVENT_CONSENT_GDPR_NO =  "consent_gdpr_no";
    public static final String EVENT_SHOW_SDK_CONSENT_OPTION = "show_sdk_consent_option";

    /**
     * 不可配置的事件
     */
    private static final List<String> requiredEvents = Arrays.asList(
            EVENT_TOP10,
            EVENT_TOP20,
            EVENT_TOP30,
            EVENT_TOP40,
            EVENT_TOP50,
            EVENT_TOP60,
            EVENT_AD_IMPRESSION_REVENUE,
            EVENT_TOTAL_ADS_REVENUE_001,
            EVENT_TOTAL_ADS_REVENUE_M,
            EVENT_TOTAL_ADS_REVENUE_N,
            EVENT_AD_MEMORY_LIMITED
    );

    /**
     * 可配置的事件
     */
    private static final List<String> basicEvents = Arrays.asList(
            EVENT_AD_REQUEST,
            EVENT_AD_LOADED,
            EVENT_AD_FAILED,
            EVENT_AD_SHOW,
            EVENT_AD_SHOWING,
            EVENT_AD_IMPRESSION,
            EVENT_AD_SHOW_FAILED,
            EVENT_AD_CLICK,
            EVENT_AD_CLOSE,
            EVENT_AD_GOTTEN_CREDIT
    );

    /**
     * Consent-flow events, stored as level 2 of eventLevelMap.
     */
    private static final List<String> sdkEvents = Arrays.asList(
            EVENT_SHOW_SDK_CONSENT_PRIVACY, EVENT_CLICK_SDK_CONSENT_BACK_KEY,
            EVENT_CLICK_SDK_CONSENT_SAVE_ACCEPT, EVENT_CLICK_SDK_CONSENT_SAVE_REJECT,
            EVENT_CLICK_SDK_CONSENT_MORE, EVENT_CONSENT_GDPR_YES, EVENT_CONSENT_GDPR_NO,
            EVENT_SHOW_SDK_CONSENT_OPTION
    );

    /**
     * Immutable and empty, so level 3 of eventLevelMap yields no events, and adding to it throws
     * UnsupportedOperationException.
     */
    private static final List<String> mediationEvents = Collections.emptyList();

    /**
     * Public map from level 1, 2, 3 to the basic, sdk and mediation lists; the list values are
     * fixed-size, so get and set work but add and remove throw.
     */
    public static final Map<Integer, List<String>> eventLevelMap = new HashMap<>(3);

    static {
        eventLevelMap.put(1, basicEvents);
        eventLevelMap.put(2, sdkEvents);
        eventLevelMap.put(3, mediationEvents);
    }

    /**
     * Membership is tested with equals over the fixed list, so null or unknown names return false;
     * for example "Ad_Impression_Revenue" gives true and "Ad_Request" gives false.
     */
    public static boolean isRequiredEvents(String event) {
        return requiredEvents.contains(event);
    }

    /**
     * Index is 1-based: 3 returns AdLTV_OneDay_Top30Percent, while 0, 7 or any negative value
     * returns null, which callers must handle.
     */
    public static String getCountEventName(int groupIndex) {
        switch (groupIndex) {
            case 1:
                return EVENT_TOP10;
            case 2:
                return EVENT_TOP20;
            case 3:
                return EVENT_TOP30;
            case 4:
                return EVENT_TOP40;
            case 5:
                return EVENT_TOP50;
            case 6:
                return EVENT_TOP60;
            default:
                return null;
        }
    }

    /**
     * Same six names in the same order as getCountEventName, so get(i) equals getCountEventName(i
     * + 1) for i from 0 to 5.
     */
    public static final List<String> eventsShouldBeCounted =
            Arrays.asList(EVENT_TOP10, EVENT_TOP20, EVENT_TOP30, EVENT_TOP40, EVENT_TOP50, EVENT_TOP60);

}
