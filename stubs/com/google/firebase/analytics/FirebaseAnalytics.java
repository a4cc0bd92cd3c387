// Stand-in for Firebase Analytics SDK (FirebaseAnalytics): this build cannot get the real one. Written from the project's calls only.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

public final class FirebaseAnalytics {
    private static final String TAG = "FirebaseAnalytics";
    private static final FirebaseAnalytics INSTANCE = new FirebaseAnalytics();

    private FirebaseAnalytics() {
    }

    public static FirebaseAnalytics getInstance(Context context) {
        return INSTANCE;
    }

    public void logEvent(String name, Bundle params) {
        // Events are kept in FirebaseAnalyticsStandIn and written to the log, never uploaded.
        // Names and params are not checked against the SDK's length and reserved-name limits.
        Bundle copy = params == null ? null : new Bundle(params);
        FirebaseAnalyticsStandIn.events.add(new FirebaseAnalyticsStandIn.LoggedEvent(name, copy));
        Log.d(TAG, "logEvent " + name + " " + copy);
    }

    public void setUserProperty(String name, String value) {
        if (value == null) {
            FirebaseAnalyticsStandIn.userProperties.remove(name);
        } else {
            FirebaseAnalyticsStandIn.userProperties.put(name, value);
        }
        Log.d(TAG, "setUserProperty " + name + "=" + value);
    }

    public static final class Param {
        public static final String AD_PLATFORM = "ad_platform";
        public static final String AD_SOURCE = "ad_source";
        public static final String AD_FORMAT = "ad_format";
        public static final String AD_UNIT_NAME = "ad_unit_name";
        public static final String VALUE = "value";
        public static final String CURRENCY = "currency";

        private Param() {
        }
    }

    public static final class Event {
        public static final String AD_IMPRESSION = "ad_impression";

        private Event() {
        }
    }
}
