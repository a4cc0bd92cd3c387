package com.adsdk.android.ads.util;

import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.OxGdprPrefManager;
import com.adsdk.android.ads.util.remoteconfig.OxRemoteConfig;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class OxRemoteConfigHelper {

    /**
     * get event level used to decide whether the SDK will log events
     *
     * @return 2 when debug is enabled, otherwise the remote log level (default 0)
     */
    public static int getEventLevel() {
        // Debug mode always wins over the remote value, so events are logged at level 2 whatever
        // the config says.
        if (OxAdSdkManager.getInstance().isDebugEnabled()) {
            return 2;
        }
        return getInt(OxRemoteConfigKeys.CONFIG_ADSDK_LOG_LEVEL, 0);
    }

    /**
     * get events' banned ad formats
     *
     * @return bit mask of the banned ad formats, 0 when no events are banned
     */
    private static int getEventsBannedAdFormats() {
        return getInt(OxRemoteConfigKeys.CONFIG_EVENTS_BANNED_AD_FORMATS, 0);
    }

    /**
     * check if event log is banned
     *
     * @param adFormat ad format bit
     * @return true / false
     */
    public static boolean isEventsBanned(int adFormat) {
        int bannedAdFormats = getEventsBannedAdFormats();
        // A mask of zero or below bans nothing. This also keeps adFormat 0 from matching, since
        // (mask & 0) == 0 would otherwise report it as banned.
        if (bannedAdFormats <= 0) {
            return false;
        }
        // Every bit of adFormat must be set in the mask. For example, mask 6 bans format 2 (6 & 2
        // = 2) but not format 3 (6 & 3 = 2, not 3).
        return (bannedAdFormats & adFormat) == adFormat;
    }

    /**
     * Determine the user level
     *
     * @return The level used to identify depth users
     */
    public static int getDepthUserLevel() {
        return getInt(OxRemoteConfigKeys.CONFIG_DEPTH_USER_LEVEL, 400);
    }

    /**
     * Get the days of new user
     *
     * @return The number of days during which a user is considered a new user
     */
    public static int getDaysOfNewUser() {
        return getInt(OxRemoteConfigKeys.CONFIG_ADSDK_DAYS_OF_NEW_USER, 1);
    }

    /**
     * gets the medium threshold of ad LTV
     */
    public static double getAdLtvMedium() {
        return getDouble(OxRemoteConfigKeys.CONFIG_ADSDK_LTV_MEDIUM, 0.5d);
    }

    /**
     * gets the high threshold of ad LTV
     */
    public static double getAdLtvHigh() {
        return getDouble(OxRemoteConfigKeys.CONFIG_ADSDK_LTV_HIGH, 2d);
    }

    /**
     * Keywords for the ad request
     * <p>
     * format: ["keyword1","keyword2","keyword3",...]
     *
     * @return keywords
     */
    public static List<String> getKeywords() {
        List<String> keywords = new ArrayList<>();
        // A missing key gives null, which TextUtils.isEmpty treats like "" and turns into an empty
        // list.
        String keywordString = getString(OxRemoteConfigKeys.CONFIG_ADSDK_KEYWORDS, null);
        if (TextUtils.isEmpty(keywordString)) {
            // 如果没有设置关键词则不添加
            return keywords;
        }

        // A parse error stops the loop, but keywords collected before it are still returned. Empty
        // entries are skipped.
        try {
            JSONArray keywordArray = new JSONArray(keywordString);
            for (int i = 0; i < keywordArray.length(); i++) {
                String keyword = keywordArray.getString(i);
                if (!TextUtils.isEmpty(keyword)) {
                    keywords.add(keyword);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return keywords;
    }

    /**
     * gets allow keyword type
     *
     * @return keyword type, default 0
     */
    public static int getAllowedKeywordType() {
        return getInt(OxRemoteConfigKeys.CONFIG_ADSDK_KEYWORD_TYPE, 0);
    }

    /**
     * gets Ads Revenue Threshold N
     */
    public static double getTotalAdsRevenueN() {
        return getDouble(OxRemoteConfigKeys.CONFIG_ADS_REVENUE_THRESHOLD_N, 0);
    }

    /**
     * gets Ads Revenue Threshold M
     */
    public static double getTotalAdsRevenueM() {
        return getDouble(OxRemoteConfigKeys.CONFIG_ADS_REVENUE_THRESHOLD_M, 0);
    }

    /**
     * gets FB Threshold
     */
    public static double getFBThreshold() {
        return getDouble(OxRemoteConfigKeys.CONFIG_ADSDK_FB_THRESHOLD, 0);
    }

    /**
     * gets uac campaign
     *
     * @return default:"default_campaign"
     */
    public static String getUacCampaign() {
        return getString(OxRemoteConfigKeys.CONFIG_ADSDK_UAC_CAMPAIGN, "default_campaign");
    }

    /**
     * Index i holds the share for the top (i + 1) * 10 percent key. Each value is read on its own,
     * so the shares are not normalized against each other.
     */
    public static double[] getTopValuesConfig() {
        double[] values = new double[6];
        values[0] = getDouble(OxRemoteConfigKeys.CONFIG_TOP10, 0.4d);
        values[1] = getDouble(OxRemoteConfigKeys.CONFIG_TOP20, 0.3d);
        values[2] = getDouble(OxRemoteConfigKeys.CONFIG_TOP30, 0.2d);
        values[3] = getDouble(OxRemoteConfigKeys.CONFIG_TOP40, 0.1d);
        values[4] = getDouble(OxRemoteConfigKeys.CONFIG_TOP50, 0.08d);
        values[5] = getDouble(OxRemoteConfigKeys.CONFIG_TOP60, 0.05d);
        return values;
    }

    /**
     * All typed getters go through the Firebase provider, and each call builds a new provider
     * object.
     */
    public static boolean getBool(String key, boolean defaultValue) {
        return OxRemoteConfig.getInstance()
                .defaultRemoteConfig()
                .getBool(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        return OxRemoteConfig.getInstance()
                .defaultRemoteConfig()
                .getInt(key, defaultValue);
    }

    public static double getDouble(String key, double defaultValue) {
        return OxRemoteConfig.getInstance()
                .defaultRemoteConfig()
                .getDouble(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return OxRemoteConfig.getInstance()
                .defaultRemoteConfig()
                .getString(key, defaultValue);
    }

    public static void saveGdprTool() {
        // Only the exact strings "Max" and "UMP" select a tool. Anything else, including the empty
        // default, maps to null.
        String tool = getRemoteString(OxRemoteConfigKeys.CONFIG_GDPR_TOOL, "");
        GDPRTool gdprTool = null;
        if ("Max".equals(tool)) {
            gdprTool = GDPRTool.MAX;
        } else if ("UMP".equals(tool)) {
            gdprTool = GDPRTool.GOOGLE_UMP;
        }
        AdSdkLog.d("Save gdpr tool:"+(gdprTool == null ? "null": gdprTool.name()));
        // null is stored too, so a missing or unknown remote value replaces any tool saved
        // earlier.
        OxGdprPrefManager.INSTANCE.setGdprTool(gdprTool);
    }

    public static boolean isMemoryLimitReached(String placeName) {
        // A negative limit turns the check off. This includes the -1 returned when the key is not
        // set.
        int memoryLimit = getMemoryLimit(placeName);
        if (memoryLimit < 0) {
            return false;
        } else {
            // The remote limit must use the same unit as AppUtils.getAvailableMemory().
            return AppUtils.getAvailableMemory() < memoryLimit;
        }
    }

    private static int getMemoryLimit(String placeName) {
        // Place names not listed below keep this key, so unless it is set remotely they get -1 and
        // no limit applies.
        String remote = "meaningless_place_holder";
        // placeName must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (placeName) {
            case "interstitial":
                remote = OxRemoteConfigKeys.CONFIG_ADSDK_MEMORY_LIMIT_INTER;
                break;
            case "rewarded":
                remote = OxRemoteConfigKeys.CONFIG_ADSDK_MEMORY_LIMIT_REWARDED;
                break;
            case "banner":
                remote = OxRemoteConfigKeys.CONFIG_ADSDK_MEMORY_LIMIT_BANNER;
                break;
            case "mrec":
                remote = OxRemoteConfigKeys.CONFIG_ADSDK_MEMORY_LIMIT_MREC;
                break;
        }
        return getInt(remote, -1);
    }

    /**
     * Same lookup as getString. Both return the caller's default unless a fetched remote value
     * exists.
     */
    public static String getRemoteString(String key, String defaultValue) {
        return OxRemoteConfig.getInstance()
                .defaultRemoteConfig()
                .getString(key, defaultValue);
    }
}
