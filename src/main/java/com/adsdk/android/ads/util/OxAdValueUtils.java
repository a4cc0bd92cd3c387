/*
 * Turns each ad impression's revenue, from AdMob or AppLovin MAX, into a Bundle of analytics
 * parameters, sends it to two event trackers, and adds it to a per-day revenue tally. Both entry
 * points express revenue in micros and pass it to recorderIaaValue. That method extends or
 * restarts the daily total depending on isSameDay, fires one-off threshold events in logLtvValue,
 * then runs four running-sum accumulators. The daily total, the last-day timestamp and the
 * threshold flags live in the private FILE_NAME preferences file. The accumulator caches live in
 * the default SharedPreferences, so the two stores are separate.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager.DailyLevel;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdk;
import com.google.android.gms.ads.AdValue;
import com.google.gson.Gson;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class OxAdValueUtils {

    private static final String TAG = "OxAdValue";
    private static final String FILE_NAME = "MavlADSDK_sp";

    public static final String PREF_IAA_VALUE = "pref_iaa_value";
    public static final String PREF_IAA_LTV_VALUE = "pref_iaa_ltv_value";
    public static final String PREF_IAA_LAST_TIME = "pref_iaa_last_time";

    public static final String PREF_TaichiTroasCache = "pref_TaichiTroasCache";
    public static final String PREF_TaichiTroasFBCache = "pref_TaichiTroasFBCache";
    public static final String PREF_TaichiMTroasCache = "pref_TaichiMTroasCache";
    public static final String PREF_TaichiNTroasCache = "pref_TaichiNTroasCache";


    public static final String AD_PLATFORM_ADMOB = "AdMob";
    public static final String AD_PLATFORM_MAX = "MAX";

    public static final String PARAM_KEY_CORE_LEVEL = "core_level";
    public static final String PARAM_KEY_AD_PLATFORM = "ad_platform";
    public static final String PARAM_KEY_COUNTRY = "country";
    public static final String PARAM_KEY_AD_UNIT_IDENTIFIER = "adUnitIdentifier";
    public static final String PARAM_KEY_NETWORK_NAME = "networkName";
    public static final String PARAM_KEY_CREATIVE_IDENTIFIER = "creativeIdentifier";
    public static final String PARAM_KEY_NETWORK_PLACEMENT = "networkPlacement";
    public static final String PARAM_KEY_REVENUE = "revenue";
    public static final String PARAM_KEY_ADFORMAT = "adformat";
    public static final String PARAM_KEY_PLACEMENT = "placement";
    public static final String PARAM_KEY_PRECISION_TYPE = "precisionType";
    public static final String PARAM_KEY_CURRENCY = "currency";
    public static final String PARAM_KEY_VALUE = "value";

    /**
     * Micros per currency unit: dividing micros by it gives dollars and multiplying dollars gives
     * micros, e.g. 2500 micros / 1000000 = 0.0025.
     */
    public static final double AD_UNIT_VALUE = 1000000D;

    public static final String S_USER_REVENUE = "Ad_User_Revenue";

    /**
     * AdMob reports revenue as whole micros, so 1234 micros becomes 0.001234 under both the value
     * and revenue keys. core_level is 0 until OxPreferenceManager has been initialized or given a
     * level.
     */
    public static void logAdmobImpressionRevenue(String adUnitId, String format, String networkName, AdValue adValue, String placement) {
        Bundle params = new Bundle();
        double value = adValue.getValueMicros() / AD_UNIT_VALUE;
        // value
        params.putDouble(PARAM_KEY_VALUE, value);
        params.putDouble(PARAM_KEY_REVENUE, value);
        params.putString(PARAM_KEY_PLACEMENT, placement);
        params.putString(PARAM_KEY_CURRENCY, "USD");
        params.putString(PARAM_KEY_PRECISION_TYPE, String.valueOf(adValue.getPrecisionType()));
        params.putString(PARAM_KEY_NETWORK_NAME, networkName);
        params.putString(PARAM_KEY_AD_UNIT_IDENTIFIER, adUnitId);
        params.putString(PARAM_KEY_ADFORMAT, format);
        params.putString(PARAM_KEY_AD_PLATFORM, AD_PLATFORM_ADMOB);
        params.putInt(PARAM_KEY_CORE_LEVEL, OxPreferenceManager.getInstance().getGameLevel());
        AdSdkLog.d(TAG, String.valueOf(params));
        AdEventUtil.trackAdEvent("Ad_Impression_Revenue", params);
        OxTAEventTracker.getInstance().trackEvent("Ad_Impression_Revenue", params);

        // The daily tally receives the raw micros unchanged, while the LTV tracker receives
        // dollars.
        recorderIaaValue(OxAdSdkManager.getInstance().getContext(), adValue.getValueMicros());
        AdLTVTracker.addAdValue(adValue.getValueMicros() / AD_UNIT_VALUE);
    }

    /**
     * MAX reports revenue as a dollar double, so it is multiplied into micros here. The caller's
     * placement is used only when MAX's own placement is null or empty. The country code comes
     * from the AppLovin SDK configuration.
     */
    public static void logMaxImpressionRevenue(MaxAd ad, String placement) {
        double revenue = ad.getRevenue() * AD_UNIT_VALUE;
        String countryCode = AppLovinSdk.getInstance(OxAdSdkManager.getInstance().getContext()).getConfiguration().getCountryCode();
        String adUnitIdentifier = ad.getAdUnitId();
        String networkName = ad.getNetworkName();
        String networkPlacement = ad.getNetworkPlacement();
        String creativeIdentifier = ad.getCreativeId();
        String maxPlacement = ad.getPlacement();
        MaxAdFormat maxAdFormat = ad.getFormat();
        Bundle params = new Bundle();
        params.putString(PARAM_KEY_AD_UNIT_IDENTIFIER, adUnitIdentifier);
        params.putString(PARAM_KEY_NETWORK_NAME, networkName);
        params.putString(PARAM_KEY_NETWORK_PLACEMENT, networkPlacement);
        params.putString(PARAM_KEY_CREATIVE_IDENTIFIER, creativeIdentifier);
        params.putString(PARAM_KEY_PLACEMENT, TextUtils.isEmpty(maxPlacement) ? placement : maxPlacement);
        // Dividing back gives dollars again, so value equals ad.getRevenue() apart from double
        // rounding.
        double value = revenue / AD_UNIT_VALUE;
        // value
        params.putDouble(PARAM_KEY_VALUE, value);
        params.putDouble(PARAM_KEY_REVENUE, value);
        params.putString(PARAM_KEY_ADFORMAT, maxAdFormat.getLabel());
        params.putString(PARAM_KEY_COUNTRY, countryCode);
        params.putString(PARAM_KEY_AD_PLATFORM, AD_PLATFORM_MAX);
        params.putString(PARAM_KEY_CURRENCY, "USD");
        params.putInt(PARAM_KEY_CORE_LEVEL, OxPreferenceManager.getInstance().getGameLevel());
        AdSdkLog.d(TAG, String.valueOf(params));
        AdEventUtil.trackAdEvent("Ad_Impression_Revenue", params);
        OxTAEventTracker.getInstance().trackEvent("Ad_Impression_Revenue", params);

        // The cast truncates toward zero, so sub-micro fractions are dropped from the stored daily
        // total.
        recorderIaaValue(OxAdSdkManager.getInstance().getContext(), (long) revenue);
        // The LTV tracker gets the unrounded dollar amount, unlike the truncated daily tally. For
        // example, 0.0000015 dollars is 1.5 micros, which adds only 1 to the tally.
        AdLTVTracker.addAdValue(ad.getRevenue());
    }

    /**
     * Sends the 0.01 accumulator's payout, with value and revenue carrying the same amount.
     */
    private static void LogTaichiTroasFirebaseAdRevenueEvent(double value){
        Bundle eventBundle = new Bundle();
        eventBundle.putDouble("value", value);
        eventBundle.putDouble("revenue", value);
        eventBundle.putString("currency", "USD");
        AdEventUtil.trackAdEvent("Total_Ads_Revenue_001", eventBundle);
    }

    /**
     * Receives a single impression's micros, not the daily total, and feeds the same dollar amount
     * into each of the four accumulators. Each accumulator keeps its own cached sum.
     */
    private static void LogTaichiTroasValue(Context context, long value) {
            double revenue = value / AD_UNIT_VALUE;
            handleTroas001(context, revenue);
            handleTroasFB(context, revenue);
            handleTotalAdsRevenueM(context, revenue);
            handleTotalAdsRevenueN(context, revenue);
    }

    /**
     * Fixed 0.01 threshold. The cached float is added to this impression via
     * AppUtils.floatAndDouble. Once the sum reaches 0.01, the whole sum is logged and the cache
     * reset to 0, so nothing carries over. Otherwise the new sum is stored. Example: cache 0.006
     * plus 0.005 gives 0.011, which is reported, and the cache becomes 0.
     */
    private static void handleTroas001(Context context , double value) {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float revenue_001 =  AppUtils.floatAndDouble(sp.getFloat(PREF_TaichiTroasCache, 0f), value);
        if (revenue_001 >= 0.01){
            // upload
            LogTaichiTroasFirebaseAdRevenueEvent(Double.valueOf(String.valueOf(revenue_001)));
            sp.edit().putFloat(PREF_TaichiTroasCache, 0f).apply();
        }else {
            sp.edit().putFloat(PREF_TaichiTroasCache, revenue_001).apply();
        }
    }

    /**
     * The threshold comes from remote config. A value of zero or below disables this accumulator
     * and leaves its cache untouched. The payout is reported through AdjustUtils rather than
     * AdEventUtil.
     */
    private static void handleTroasFB(Context context , double value) {
        double fbStdVal = OxRemoteConfigHelper.getFBThreshold();
        if (fbStdVal <=0){
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float revenue_fb =  AppUtils.floatAndDouble(sp.getFloat(PREF_TaichiTroasFBCache, 0f), value);
        if (revenue_fb >= fbStdVal){
            Bundle eventBundle = new Bundle();
            eventBundle.putDouble("value", Double.valueOf(String.valueOf(revenue_fb)));
            eventBundle.putDouble("revenue",  Double.valueOf(String.valueOf(revenue_fb)));
            eventBundle.putString("currency", "USD");
            AdjustUtils.reportEvent("total_ads_revenue_fb", eventBundle);
            sp.edit().putFloat(PREF_TaichiTroasFBCache, 0f).apply();
        }else {
            sp.edit().putFloat(PREF_TaichiTroasFBCache, revenue_fb).apply();
        }
        }

    /**
     * Same accumulate-and-reset pattern against the remote M threshold. Its bundle carries value
     * and currency but no revenue key.
     */
    private static void handleTotalAdsRevenueM(Context context , double value) {
        double mStdVal = OxRemoteConfigHelper.getTotalAdsRevenueM();
        if (mStdVal <=0){
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float mRev =  AppUtils.floatAndDouble(sp.getFloat(PREF_TaichiMTroasCache, 0f), value);
        if (mRev >= mStdVal){
            Bundle eventBundle = new Bundle();
            eventBundle.putDouble("value", Double.valueOf(String.valueOf(mRev)));
            eventBundle.putString("currency", "USD");
            AdEventUtil.trackAdEvent("Total_Ads_Revenue_m", eventBundle);
            sp.edit().putFloat(PREF_TaichiMTroasCache, 0f).apply();
        }else {
            sp.edit().putFloat(PREF_TaichiMTroasCache, mRev).apply();
        }
    }

    /**
     * Same pattern against the remote N threshold, with its own cache key.
     */
    private static void handleTotalAdsRevenueN(Context context , double value) {
        double nStdVal = OxRemoteConfigHelper.getTotalAdsRevenueN();
        if (nStdVal <=0){
            return;
        }
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
        float nRev =  AppUtils.floatAndDouble(sp.getFloat(PREF_TaichiNTroasCache, 0f), value);
        if (nRev >= nStdVal){
            Bundle eventBundle = new Bundle();
            eventBundle.putDouble("value", Double.valueOf(String.valueOf(nRev)));
            eventBundle.putString("currency", "USD");
            AdEventUtil.trackAdEvent("Total_Ads_Revenue_n", eventBundle);
            sp.edit().putFloat(PREF_TaichiNTroasCache, 0f).apply();
        }else {
            sp.edit().putFloat(PREF_TaichiNTroasCache, nRev).apply();
        }
    }

    /**
     * On the same day the impression is added to the stored total. On a new day the total restarts
     * at this impression, and the stored tier flags are deleted so each tier can fire once again.
     * The order matters: isSameDay updates the stored timestamp, the new total is saved before
     * logLtvValue reads it, and the accumulators last receive only this impression's amount.
     */
    private static void recorderIaaValue(Context context, long value) {
        long currentIaaValue = getLong(context, PREF_IAA_VALUE, 0);
        AdSdkLog.d(TAG, " currentDayIaaValue " + currentIaaValue + " iaaValue " + value);
        long currentDayIaaValueTemp;
        if (isSameDay(context)) {
            // The check is written as a subtraction so it cannot overflow, and the total sticks at
            // Long.MAX_VALUE instead of wrapping negative.
            if (Long.MAX_VALUE - currentIaaValue < value) {
                currentDayIaaValueTemp = Long.MAX_VALUE;
            } else {
                currentDayIaaValueTemp = currentIaaValue + value;
            }
        } else {
            currentDayIaaValueTemp = value;
            // Deleting the stored JSON makes the next getIaaValueLtv build a new IaaValueLtv with
            // its default flags.
            saveIaaValueLtv(context, null);
        }
        AdSdkLog.d(TAG, " targetIaaValue " + (currentDayIaaValueTemp / AD_UNIT_VALUE));
        saveLong(context, PREF_IAA_VALUE, currentDayIaaValueTemp);
        logLtvValue(context, currentDayIaaValueTemp);
            LogTaichiTroasValue(context, value);
    }

    /**
     * A missing key yields an empty string. A null result or any parse exception falls back to a
     * new IaaValueLtv, so callers never receive null.
     */
    private static IaaValueLtv getIaaValueLtv(Context context) {
        IaaValueLtv ltvTemp = null;
        try {
            String ltvStrData = getString(context, PREF_IAA_LTV_VALUE, "");
            Gson gson = new Gson();
            ltvTemp = gson.fromJson(ltvStrData, IaaValueLtv.class);
        } catch (Exception ignore) {
        }
        if (ltvTemp == null) {
            ltvTemp = new IaaValueLtv();
        }
        return ltvTemp;
    }

    /**
     * A null argument deletes the stored flags instead of writing them.
     */
    private static void saveIaaValueLtv(Context context, IaaValueLtv ltv) {
        if (ltv != null) {
            Gson gson = new Gson();
            String ltvStrData = gson.toJson(ltv);
            saveString(context, PREF_IAA_LTV_VALUE, ltvStrData);
        } else {
            remove(context, PREF_IAA_LTV_VALUE);
        }
    }

    /**
     * Reads six tier values, indexes 0 to 5, from remote config, so the array must hold at least
     * six entries. Each tier compares the day's micros with its dollar value times 1000000, and a
     * value of 0 disables that tier. A tier fires only while its flag is set, then clears and
     * persists the flag, so it fires at most once until the next day's reset. Several tiers can
     * fire in one call. The top60 to top40 tiers set MEDIUM and top30 to top10 set HIGH; since
     * HIGH tiers are checked last, HIGH wins when both kinds fire together.
     */
    private static void logLtvValue(Context context, long currentDayIaaValue) {
        double[] topValuesConfig = OxRemoteConfigHelper.getTopValuesConfig();
        double top10Value = topValuesConfig[0];
        double top20Value = topValuesConfig[1];
        double top30Value = topValuesConfig[2];
        double top40Value = topValuesConfig[3];
        double top50Value = topValuesConfig[4];
        double top60Value = topValuesConfig[5];
        // A zero total, for example a zero-revenue first impression of a day, skips every tier.
        if (currentDayIaaValue > 0) {
            IaaValueLtv ltv = getIaaValueLtv(context);
            Bundle params = new Bundle();
            double value = currentDayIaaValue / AD_UNIT_VALUE;
            params.putDouble(S_USER_REVENUE, value);
            params.putDouble(PARAM_KEY_VALUE, value);
            params.putDouble(PARAM_KEY_REVENUE, value);
            params.putString(PARAM_KEY_CURRENCY, "USD");

            // Example: top60 = 0.5 gives a bar of 500000 micros, so a day total of 600000 fires
            // this tier if its flag is still set.
            if (top60Value != 0 && currentDayIaaValue > (top60Value * AD_UNIT_VALUE)) {
                if (ltv.isTop60()) {
                    AdEventUtil.trackAdEvent("AdLTV_OneDay_Top60Percent", params);
                    ltv.setTop60(false);
                    saveIaaValueLtv(context, ltv);
                    KeywordsAndUserPropertiesManager.getInstance().setDailyLevel(DailyLevel.MEDIUM);
                }
            }

            if (top50Value != 0 && currentDayIaaValue > (top50Value * AD_UNIT_VALUE)) {
                if (ltv.isTop50()) {
                    AdEventUtil.trackAdEvent("AdLTV_OneDay_Top50Percent", params);
                    ltv.setTop50(false);
                    saveIaaValueLtv(context, ltv);
                    KeywordsAndUserPropertiesManager.getInstance().setDailyLevel(DailyLevel.MEDIUM);
                }
            }

            if (top40Value != 0 && currentDayIaaValue > (top40Value * AD_UNIT_VALUE)) {
                if (ltv.isTop40()) {
                    AdEventUtil.trackAdEvent("AdLTV_OneDay_Top40Percent", params);
                    ltv.setTop40(false);
                    saveIaaValueLtv(context, ltv);
                    KeywordsAndUserPropertiesManager.getInstance().setDailyLevel(DailyLevel.MEDIUM);
                }
            }

            if (top30Value != 0 && currentDayIaaValue > (top30Value * AD_UNIT_VALUE)) {
                if (ltv.isTop30()) {
                    AdEventUtil.trackAdEvent("AdLTV_OneDay_Top30Percent", params);
                    ltv.setTop30(false);
                    saveIaaValueLtv(context, ltv);
                    KeywordsAndUserPropertiesManager.getInstance().setDailyLevel(DailyLevel.HIGH);
                }
            }

            if (top20Value != 0 && currentDayIaaValue > (top20Value * AD_UNIT_VALUE)) {
                if (ltv.isTop20()) {
                    AdEventUtil.trackAdEvent("AdLTV_OneDay_Top20Percent", params);
                    ltv.setTop20(false);
                    saveIaaValueLtv(context, ltv);
                    KeywordsAndUserPropertiesManager.getInstance().setDailyLevel(DailyLevel.HIGH);
                }
            }

            if (top10Value != 0 && currentDayIaaValue > (top10Value * AD_UNIT_VALUE)) {
                if (ltv.isTop10()) {
                    AdEventUtil.trackAdEvent("AdLTV_OneDay_Top10Percent", params);
                    ltv.setTop10(false);
                    saveIaaValueLtv(context, ltv);
                    KeywordsAndUserPropertiesManager.getInstance().setDailyLevel(DailyLevel.HIGH);
                }
            }
        }
    }

    /**
     * The first ever call stores the current time and counts as the same day. Otherwise both times
     * are reduced to yyyy-MM-dd in the default time zone and their year, month and day compared.
     * The stored time is replaced only when the day changes, so it marks the first impression of
     * each day. If the date handling throws, false is returned without updating the stored time,
     * which restarts the daily total.
     */
    private static boolean isSameDay(Context context) {
        long millis = System.currentTimeMillis();
        long timestamp = getLong(context, PREF_IAA_LAST_TIME, -1);
        if (timestamp == -1) {
            saveLong(context, PREF_IAA_LAST_TIME, millis);
            return true;
        }
        try {
            DateFormat ydmFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = ydmFormat.parse(ydmFormat.format(new Date(timestamp)));
            Calendar calend = Calendar.getInstance();
            calend.setTime(date);
            Date curDate = ydmFormat.parse(ydmFormat.format(new Date()));
            Calendar currentCalendar = Calendar.getInstance();
            currentCalendar.setTime(curDate);
            boolean isSameDay = currentCalendar.get(Calendar.YEAR) == calend.get(Calendar.YEAR)
                    && currentCalendar.get(Calendar.MONTH) == calend.get(Calendar.MONTH)
                    && currentCalendar.get(Calendar.DAY_OF_MONTH) == calend.get(Calendar.DAY_OF_MONTH);
            if (isSameDay) {
                return true;
            } else {
                saveLong(context, PREF_IAA_LAST_TIME, millis);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * These helpers all use the private FILE_NAME file, and apply() writes to disk asynchronously
     * while memory updates at once.
     */
    private static void saveString(Context context, String key, String value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putString(key, value);
        editor.apply();
    }

    private static long getLong(Context context, String key, long defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getLong(key, defValue);
    }

    private static String getString(Context context, String key, String defValue) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    private static void remove(Context context, String key) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.remove(key);
        editor.apply();
    }

    private static void saveLong(Context context, String key, long value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).edit();
        editor.putLong(key, value);
        editor.apply();
    }
}
