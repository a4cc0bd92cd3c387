/*
 * Passes a GDPR consent flag to Unity Ads through its MetaData and records, in a private
 * preferences file, that a value was sent. The init method sends "no consent" only if nothing was
 * recorded before, and the setter always sends the given value. Both are synchronized on the
 * class, so the check and the write cannot interleave.
 */
package com.adsdk.android.ads.gdpr;

import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.ads.metadata.MetaData;

public class OxUnitAdsGdprUtil {

    private static final String SP_FILE_NAME = "OxSdk_pref_unity_ads_gdpr";
    private static final String KEY_HAS_SET = "has_set";

    public synchronized static void initUnityAdsGdprConsentIfShould(final Context context) {
        SharedPreferences sp =
                context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        if (!sp.getBoolean(KEY_HAS_SET, false)) {
            setUnityAdsGdprConsent(context, false);
        }
    }

    public synchronized static void setUnityAdsGdprConsent(final Context context, boolean hasUserConsent) {
        MetaData gdprMetaData = new MetaData(context);
        gdprMetaData.set("gdpr.consent", hasUserConsent);
        gdprMetaData.commit();

        SharedPreferences sp =
                context.getSharedPreferences(SP_FILE_NAME, Context.MODE_PRIVATE);
        // apply updates the in-memory value at once, so a following init call already sees true
        // and sends nothing.
        sp.edit().putBoolean(KEY_HAS_SET, true).apply();
    }
}
