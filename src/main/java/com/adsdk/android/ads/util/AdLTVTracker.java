/*
 * Keeps a running total of ad value in SharedPreferences and updates a user property when the
 * rounded total changes bucket. addAdValue reads, adds and writes the total, while getLtAdValue
 * only reads it.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.adsdk.android.ads.OxAdSdkManager;

import java.util.Locale;

/**
 * A helper class to track Ads life time value.
 */
public class AdLTVTracker {

    private static final String PREF_KEY_AD_LTV = "pref_key_ad_ltv";
    private static final String PREF_NAME_AD_LTV = "OxSDK_ad_ltv";

    /**
     * Private constructor to prevent instances creation.
     */
    private AdLTVTracker() {
        // Private constructor to prevent instances creation.
    }

    /**
     * Add ad value to life time value of ads.
     *
     * @param value The value.
     */
    public static void addAdValue(double value) {
        // Zero and negative values are ignored, so the total can only grow.
        if (value <= 0.0D) {
            return;
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences sp =
                context.getSharedPreferences(PREF_NAME_AD_LTV, Context.MODE_PRIVATE);
        // The total is stored as a float, so its precision is limited to about seven significant
        // digits.
        double valueBefore = sp.getFloat(PREF_KEY_AD_LTV, 0.0F);
        double valueAfter = valueBefore + value;
        sp.edit().putFloat(PREF_KEY_AD_LTV, (float) valueAfter).apply();
        AdSdkLog.i("LTV => " + valueAfter);
        String userPropertyBefore = userPropertyOfTheValue(valueBefore);
        String userPropertyAfter = userPropertyOfTheValue(valueAfter);
        // The user property is sent only when the bucket text changes. For example, 3.42 plus 0.05
        // stays 3.4 and sends nothing, while 3.47 plus 0.05 moves to 3.5.
        if (!userPropertyBefore.equals(userPropertyAfter)) {
            KeywordsAndUserPropertiesManager
                    .getInstance()
                    .setPropLtAdValue(context, userPropertyAfter);
        }
    }

    /**
     * Get life time value of ads.
     */
    public static double getLtAdValue() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return -1;
        }
        SharedPreferences sp =
                context.getSharedPreferences(PREF_NAME_AD_LTV, Context.MODE_PRIVATE);
        return sp.getFloat(PREF_KEY_AD_LTV, 0.0F);
    }

    /**
     * Below 20, the value is cut (not rounded) to one decimal: 3.47 gives 3.4. From 20 upward only
     * the whole part is kept: 25.9 gives 25.
     */
    private static String userPropertyOfTheValue(double value) {
        if (value < 20.0D) {
            int decimal = (int) (value * 10) % 10;
            return String.format(Locale.US, "%d.%d", (int) value, decimal);
        } else {
            return String.valueOf((int) value);
        }
    }
}
