/*
 * Forwards SDK events to an optional tracking plugin found by class name at runtime, adding the
 * getLtAdValue result to each bundle under lt_ad_value. A single instance is created lazily; if TA
 * event logging is off or the plugin class is missing, trackEvent returns without sending.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Send events to the Tracking SDK via reflection
 */
public class OxTAEventTracker {

    /**
     * Volatile so the double-checked lock in getInstance publishes a fully built instance.
     */
    private static volatile OxTAEventTracker instance;
    /**
     * Stays null when the plugin class is absent, which trackEvent checks.
     */
    private Class<?> oxTAPluginClass;

    private OxTAEventTracker() {
        try {
            // The plugin is optional, so it is looked up by name
            oxTAPluginClass = Class.forName("com.adsdk.oxtaplugin.OxTAPlugin");
        } catch (ClassNotFoundException e) {
            AdSdkLog.d("OxTAPlugin not found");
        }
    }

    public static OxTAEventTracker getInstance() {
        if (instance == null) {
            synchronized (OxTAEventTracker.class) {
                if (instance == null) {
                    instance = new OxTAEventTracker();
                }
            }
        }
        return instance;
    }

    public void trackEvent(String eventName, Bundle bundle) {
        if (!OxAdSdkManager.getInstance().isLogTaEvent()) {
            return;
        }

        if (oxTAPluginClass == null) {
            // Plugin not available
            return;
        }

        try {
            Context context = OxAdSdkManager.getInstance().getContext();
            Object oxTAPlugin = oxTAPluginClass.getField("INSTANCE").get(null);
            Method trackEvent = oxTAPluginClass.getDeclaredMethod("trackEvent", Context.class, String.class, Bundle.class);
            // Writes into the caller's bundle, so the bundle must not be null.
            bundle.putDouble("lt_ad_value", OxAdSdkManager.getInstance().getLtAdValue());
            trackEvent.invoke(oxTAPlugin, context, eventName, bundle);
        } catch (NoSuchFieldException | NoSuchMethodException | IllegalAccessException |
                 InvocationTargetException e) {
            // Reflection or plugin failures are logged, not rethrown.
            AdSdkLog.e("Internal error in OxTAPlugin:" + e);
        }
    }
}
