/*
 * Forwards named analytics events to Firebase Analytics and to AdjustUtils, and maps an impression
 * Bundle built by OxAdValueUtils onto Firebase's standard ad_impression event. The overloads all
 * lead to the four-argument logEvent, which drops the event when no context is available and
 * otherwise sends it to Firebase first, then Adjust.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;
import com.google.firebase.analytics.FirebaseAnalytics;

public class OxEventLogger {
    public static void logEvent(String event) {
        logEvent(event, null);
    }

    /**
     * Uses the SDK manager's context; if that is null, the event is silently dropped by the
     * callee.
     */
    public static void logEvent(String event, Bundle params) {
        logEvent(OxAdSdkManager.getInstance().getContext(), event, params);
    }

    public static void logEvent(Context context, String event) {
        if (context == null) {
            return;
        }
        logEvent(context.getApplicationContext(), event, null);
    }

    public static void logEvent(final Context context, final String event, final Bundle params) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
            logFirebaseEvent(appContext, event, params);
            logAdjustEvent(event, params);
    }

    /**
     * User properties are checked before each event so they reflect current state. Exceptions are
     * printed and swallowed, so Adjust still receives the event.
     */
    private static void logFirebaseEvent(Context context, String event, Bundle params) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
            KeywordsAndUserPropertiesManager.getInstance().checkUserProperties();
            firebaseAnalytics.logEvent(event, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies the OxAdValueUtils keys onto Firebase's ad parameter names. A missing revenue key
     * reads as 0.0 through Bundle.getDouble. Any Throwable, including a null params argument, is
     * caught and only its message logged.
     */
    public static void logFirebaseAdImp(Bundle params) {
        try {
            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(OxAdSdkManager.getInstance().getContext());

            Bundle bundle = new Bundle();
            bundle.putString(FirebaseAnalytics.Param.AD_PLATFORM, params.getString(OxAdValueUtils.PARAM_KEY_AD_PLATFORM));
            bundle.putString(FirebaseAnalytics.Param.AD_SOURCE, params.getString(OxAdValueUtils.PARAM_KEY_NETWORK_NAME));
            bundle.putString(FirebaseAnalytics.Param.AD_FORMAT, params.getString(OxAdValueUtils.PARAM_KEY_ADFORMAT));
            bundle.putString(FirebaseAnalytics.Param.AD_UNIT_NAME, params.getString(OxAdValueUtils.PARAM_KEY_AD_UNIT_IDENTIFIER));
            bundle.putDouble(FirebaseAnalytics.Param.VALUE, params.getDouble(OxAdValueUtils.PARAM_KEY_REVENUE));
            bundle.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
            firebaseAnalytics.logEvent(FirebaseAnalytics.Event.AD_IMPRESSION, bundle);
        } catch (Throwable throwable) {
            AdSdkLog.d("onTrackEvent error: ", throwable.getMessage());
        }
    }

    /**
     * Adjust receives the same event name and parameters as Firebase.
     */
    private static void logAdjustEvent(String event, Bundle params) {
        AdjustUtils.reportEvent(event, params);
    }
}
