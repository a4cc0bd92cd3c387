/*
 * Keeps one shared record of a user's attribution channel and campaign, a daily activity level and
 * a deep-user flag, stores it as JSON in private SharedPreferences, and turns it into AppLovin
 * targeting keywords. initialize loads the saved JSON once, and each setter writes the whole
 * record back only when a value really changes. configApplovinKeywords refreshes channel and
 * campaign from a remote-config UAC campaign or Adjust attribution, resets the daily level when a
 * new day starts, then builds the keyword list filtered by a remote-config bitmask. It also pushes
 * Firebase user properties for the Adjust id and the lifetime ad value.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adsdk.android.ads.OxAdSdkManager;
import com.applovin.sdk.AppLovinSdk;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class KeywordsAndUserPropertiesManager {
    /**
     * Value of the remote-config UAC campaign meaning none is set, so attribution falls back to
     * Adjust.
     */
    public static final String DEFAULT_UAC_CAMPAIGN = "default_campaign";
    /**
     * Used for an empty channel or campaign and for a daily level outside the known constants.
     */
    private static final String UNKNOWN = "unknown";
    private static final String PREF_NAME_KEYWORDS_AND_USER_PROPERTIES
            = "OxSDK_keywords_and_user_properties";
    private static final String PREF_KEY_KEYWORDS = "keywords_json";
    private static final String JSON_KEY_CHANNEL = "channel";
    private static final String JSON_KEY_CAMPAIGN = "campaign";
    private static final String JSON_KEY_DAILY_LEVEL = "daily_level";
    private static final String JSON_KEY_DEEP_USER = "deep_user";
    /**
     * Holds a count of whole days since the epoch, not milliseconds, as computed in
     * isTheFirstLoadOfTheDay.
     */
    private static final String PREF_KEY_LAST_LOAD_TIMESTAMP = "last_load_timestamp";
    /**
     * Set after the first load so later initialize calls do not overwrite in-memory values with
     * stored ones.
     */
    private boolean isInitialized;
    /**
     * These four fields are the in-memory copy of the persisted JSON; they keep these defaults
     * until loaded or set.
     */
    private String mKeywordChannel = null;
    private String mKeywordCampaign = null;
    private boolean mKeywordDepthUser = false;
    private int mKeywordsDailyLevel = 0;
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile KeywordsAndUserPropertiesManager instance;

    private KeywordsAndUserPropertiesManager() {
    }

    public static KeywordsAndUserPropertiesManager getInstance() {

        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (KeywordsAndUserPropertiesManager.class) {
                if (instance == null) {
                    instance = new KeywordsAndUserPropertiesManager();
                }
            }
        }

        return instance;
    }

    private void checkPropAdId(final String adid, FirebaseAnalytics analytics) {
        // user property: AdID(adjust id)
        if (TextUtils.isEmpty(adid)) {
            return;
        }
        // Only runs for a non-empty id; the property is sent to Firebase under the name adjust_id.
        analytics.setUserProperty("adjust_id", adid);
        AdSdkLog.d("Setting Analytics User Property:adjust_id," + adid);
    }

    /**
     * Null or empty input is returned unchanged; otherwise each character that is not an ASCII
     * letter or digit becomes one underscore, so the length is kept, e.g. "Organic Search-1" gives
     * "Organic_Search_1".
     */
    private String getFormattedKeyword(String channelOrCampaign) {
        if (TextUtils.isEmpty(channelOrCampaign)) {
            return channelOrCampaign;
        }
        // The channel will be reported as following format,
        // can only contain numbers (0-9), letters (a-z, A-Z) or
        // underscore (_).
        final char[] chars = new char[channelOrCampaign.length()];
        for (int i = 0; i < channelOrCampaign.length(); i++) {
            final char aChar = channelOrCampaign.charAt(i);
            if ('a' <= aChar && aChar <= 'z') {
                chars[i] = aChar;
            } else if ('A' <= aChar && aChar <= 'Z') {
                chars[i] = aChar;
            } else if ('0' <= aChar && aChar <= '9') {
                chars[i] = aChar;
            } else {
                chars[i] = '_';
            }
        }
        return new String(chars);
    }

    private void initApplovinKeywords(SharedPreferences pref) {
        // With no saved JSON the fields keep their defaults.
        final String keywordsJson = pref.getString(PREF_KEY_KEYWORDS, null);
        if (TextUtils.isEmpty(keywordsJson)) {
            return;
        }
        AdSdkLog.d("Applovin Keywords Initialize:" + keywordsJson);
        try {
            JSONObject jsonObject = new JSONObject(keywordsJson);
            // Only keys present in the JSON overwrite fields; if a value has the wrong type the
            // JSONException stops the loading, leaving fields read before it updated and the rest
            // unchanged.
            if (jsonObject.has(JSON_KEY_CHANNEL)) {
                mKeywordChannel = jsonObject.getString(JSON_KEY_CHANNEL);
            }
            if (jsonObject.has(JSON_KEY_CAMPAIGN)) {
                mKeywordCampaign = jsonObject.getString(JSON_KEY_CAMPAIGN);
            }
            if (jsonObject.has(JSON_KEY_DAILY_LEVEL)) {
                mKeywordsDailyLevel = jsonObject.getInt(JSON_KEY_DAILY_LEVEL);
            }
            if (jsonObject.has(JSON_KEY_DEEP_USER)) {
                mKeywordDepthUser = jsonObject.getBoolean(JSON_KEY_DEEP_USER);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each keyword is one bit; e.g. an allowed mask of 5 (binary 101) permits types 1 and 4 but
     * not 2.
     */
    private boolean isKeywordAllowed(int keyword) {
        int allowedKeywordTypes = OxRemoteConfigHelper.getAllowedKeywordType();
        return (allowedKeywordTypes & keyword) == keyword;
    }

    private boolean isNewUser() {
        final int daysSinceInstall = AdEventCallbackHelper.getDayCountSinceInstall();
        // A negative day count is treated as unknown, so the user is not counted as new.
        if (daysSinceInstall < 0) {
            return false;
        }
        // The bound is inclusive: with a remote value of 3, days 0 through 3 count as new.
        return daysSinceInstall <= OxRemoteConfigHelper.getDaysOfNewUser();
    }

    private boolean isTheFirstLoadOfTheDay(Context context) {
        final SharedPreferences sp = context.getSharedPreferences(
                PREF_NAME_KEYWORDS_AND_USER_PROPERTIES,
                Context.MODE_PRIVATE);
        long lastLoadTimestamp = sp.getLong(PREF_KEY_LAST_LOAD_TIMESTAMP,
                0);
        // Integer division by 86,400,000 ms in total gives the day number in UTC, so the day
        // changes at UTC midnight, not local midnight.
        final long today = (System.currentTimeMillis() / 1000) / 60 / 60 / 24;
        if (lastLoadTimestamp == today) {
            return false;
        } else {
            // On a new day the level is reset to LOW and persisted before the new day number is
            // stored, so this returns true at most once per stored day.
            setDailyLevel(DailyLevel.LOW);
            sp.edit().putLong(PREF_KEY_LAST_LOAD_TIMESTAMP, today).apply();
            return true;
        }
    }

    /**
     * Rewrites the whole record each time; if the SDK context is null nothing is saved and the
     * change lives only in memory.
     */
    private void persistKeywords() {
        final Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        try {
            // Persist keywords to local storage to recover the keywords
            // while the application is launched for next time.
            final JSONObject jsonObject = new JSONObject();
            // A null channel or campaign makes org.json drop that key, so a later load leaves the
            // field at its default.
            jsonObject.put(JSON_KEY_CHANNEL, mKeywordChannel);
            jsonObject.put(JSON_KEY_CAMPAIGN, mKeywordCampaign);
            jsonObject.put(JSON_KEY_DAILY_LEVEL, mKeywordsDailyLevel);
            jsonObject.put(JSON_KEY_DEEP_USER, mKeywordDepthUser);
            final String keywordsJson = jsonObject.toString();
            final SharedPreferences sp = context.getSharedPreferences(
                    PREF_NAME_KEYWORDS_AND_USER_PROPERTIES,
                    Context.MODE_PRIVATE);
            sp.edit().putString(PREF_KEY_KEYWORDS, keywordsJson).apply();
            AdSdkLog.d("Applovin Keywords Changing:" + keywordsJson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void reportKeywords(final Context context,
                                boolean isFirstLoadOfTheDay) {
        // Keywords from remote config come first and the built keywords are added to this same
        // list.
        List<String> list = OxRemoteConfigHelper.getKeywords();
        // Channel keyword
        if (!TextUtils.isEmpty(mKeywordChannel) && isKeywordAllowed(1)) {
            list.add("channel:" + getFormattedChannel());
        }
        // Campaign keyword
        if (!TextUtils.isEmpty(mKeywordCampaign) && isKeywordAllowed(2)) {
            list.add("campaign:" + getFormattedCampaign());
        }
        // Daily level keyword
        if (isKeywordAllowed(4)) {
            String dailyLevel;
            switch (mKeywordsDailyLevel) {
                case DailyLevel.HIGH:
                    dailyLevel = "High";
                    break;
                case DailyLevel.MEDIUM:
                    dailyLevel = "Medium";
                    break;
                case DailyLevel.LOW:
                    // Because a new day resets the level to LOW, the first load of each day
                    // reports Medium and later loads report Low until the level is raised.
                    dailyLevel = isFirstLoadOfTheDay ? "Medium" : "Low";
                    break;
                default:
                    dailyLevel = UNKNOWN;
                    break;
            }
            list.add("UserGroup:" + dailyLevel);
        }
        // Depth user keyword
        if (mKeywordDepthUser && isKeywordAllowed(8)) {
            list.add("DepthUser:true");
        }
        // is new user keyword
        if (isKeywordAllowed(32) && isNewUser()) {
            list.add("is_new_user:true");
        }
        // LTV
        if (isKeywordAllowed(16)) {
            double ltv = AdLTVTracker.getLtAdValue();
            double lowVal = OxRemoteConfigHelper.getAdLtvMedium();
            double highVal = OxRemoteConfigHelper.getAdLtvHigh();
            // If the medium threshold is not below the high one, no LTV keyword is added at all.
            if (lowVal >= highVal) {
                // high ltv should be bigger than medium ltv
                AdSdkLog.e("High ltv should be bigger than medium ltv");
            } else {
                /* ltv < lowVal
                 * lowVal <= ltv < highVal
                 * ltv >= highVal */
                String ltvSection;
                // E.g. medium 0.5 and high 2.0: an LTV of 1.0 falls in LTV_Medium and exactly 2.0
                // in LTV_High.
                if (ltv < lowVal) {
                    ltvSection = "LTV_Low";
                } else if (ltv < highVal) {
                    ltvSection = "LTV_Medium";
                } else {
                    ltvSection = "LTV_High";
                }
                list.add("LTV:" + ltvSection);
            }
        }
        // Sets the whole keyword list for AppLovin on every call.
        AppLovinSdk.getInstance(context).getTargetingData().setKeywords(list);
        AdSdkLog.d("ApplovinKeywords:" + list);
    }

    private String requireKeyword(String channelOrCampaign) {
        // Maps null or empty to "unknown" so stored channel and campaign are never empty once set
        // here.
        return TextUtils.isEmpty(channelOrCampaign) ? UNKNOWN : channelOrCampaign;
    }

    private void setChannelAndCampaign() {
        final String uacCampaign = OxRemoteConfigHelper.getUacCampaign();
        String network = null;
        String campaign = null;
        // A configured non-default UAC campaign wins with network "google"; otherwise Adjust
        // attribution is used; with neither, both become "unknown".
        if (!TextUtils.isEmpty(uacCampaign)
                && !TextUtils.equals(uacCampaign, DEFAULT_UAC_CAMPAIGN)) {
            network = "google";
            campaign = uacCampaign;
        } else if (Adjust.getDefaultInstance().getAttribution() != null) {
            network = Adjust.getDefaultInstance().getAttribution().network;
            campaign = Adjust.getDefaultInstance().getAttribution().campaign;
        }

        // Compares after the same normalisation that is stored, so an unchanged attribution skips
        // the preferences write.
        if (TextUtils.equals(requireKeyword(network), mKeywordChannel)
                && TextUtils.equals(requireKeyword(campaign), mKeywordCampaign)) {
            return;
        }

        mKeywordChannel = requireKeyword(network);
        mKeywordCampaign = requireKeyword(campaign);
        persistKeywords();

    }

    /**
     * Does nothing until Adjust has an attribution and the SDK has a context.
     */
    public void checkUserProperties() {
        AdjustAttribution attribution = Adjust.getDefaultInstance().getAttribution();
        if (attribution == null) {
            return;
        }
        final Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        checkPropAdId(attribution.adid, analytics);
    }

    public void configApplovinKeywords() {
        final Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        // Keywords are only reported when the mediation platform is 0
        if (OxAdSdkManager.getInstance().getMediationPlatform(context)
                != 0) {
            return;
        }
        // Channel and campaign are refreshed before the first-load check, which may reset the
        // daily level that reportKeywords then reads.
        setChannelAndCampaign();

        reportKeywords(context, isTheFirstLoadOfTheDay(context));

    }

    public String getFormattedCampaign() {
        return getFormattedKeyword(mKeywordCampaign);
    }

    public String getFormattedChannel() {
        return getFormattedKeyword(mKeywordChannel);
    }

    /**
     * Reads from the given context, while later writes go through the SDK manager's context.
     */
    public void initialize(final Context context) {
        if (isInitialized) {
            return;
        }
        final SharedPreferences pref = context.getSharedPreferences(
                PREF_NAME_KEYWORDS_AND_USER_PROPERTIES,
                Context.MODE_PRIVATE);
        initApplovinKeywords(pref);
        isInitialized = true;
    }

    /**
     * Takes any int; values other than the DailyLevel constants are reported as "unknown".
     */
    public void setDailyLevel(int level) {
        if (level == mKeywordsDailyLevel) {
            return;
        }
        mKeywordsDailyLevel = level;
        persistKeywords();
    }

    public void setDepthUser(boolean depthUser) {
        if (mKeywordDepthUser == depthUser) {
            return;
        }
        mKeywordDepthUser = depthUser;
        persistKeywords();
    }

    /**
     * Sets the property on every call without checking for an empty value.
     */
    public void setPropLtAdValue(Context context, String ltAdValue) {
        FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(context);
        String userPropertyName = "lt_ad_value";
        analytics.setUserProperty(userPropertyName, ltAdValue);
        AdSdkLog.d("Setting Analytics User Property:" + userPropertyName + "," + ltAdValue);
    }

    /**
     * Source retention only, so these are plain int constants at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface DailyLevel {
        int LOW = 0;
        int MEDIUM = 1;
        int HIGH = 2;
    }
}
