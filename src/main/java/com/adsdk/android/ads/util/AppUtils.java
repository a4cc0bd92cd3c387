/*
 * Static helpers through which the SDK reads its environment: manifest meta-data, network state,
 * application label and memory headroom. getAvailableMemory takes the smaller of the heap and
 * device readings. The device reading uses OxAdSdkManager's stored context, so before the SDK
 * holds a context only the heap figure counts. floatAndDouble adds in decimal to avoid binary
 * rounding drift.
 */
package com.adsdk.android.ads.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.adsdk.android.ads.OxAdSdkManager;

import java.math.BigDecimal;

public class AppUtils {

    /**
     * Bytes per megabyte; the memory methods divide by it, so any remainder below one MB is
     * dropped.
     */
    private static final long MB = 1024L * 1024L;

    private AppUtils() {
    }

    /**
     * The application's manifest meta-data value of the key, or null when it is absent.
     */
    public static Object loadDefaultsFromMetadata(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            // An application without any meta-data has a null bundle, so the key is reported
            // absent instead of being read from null.
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getStringMeta(Context context, String key) {
        Object value = loadDefaultsFromMetadata(context, key);
        // Non-string values come back as text; for example, an integer meta-data value 5 becomes
        // "5".
        return value == null ? null : String.valueOf(value);
    }

    /**
     * True when the active network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Adds a double to a float in decimal, so 0.005f + 0.005 gives 0.01f and not 0.00999999f.
     */
    public static float floatAndDouble(float f, double d) {
        // Float.toString gives the float's shortest decimal form, such as "0.005", so the sum
        // starts from that text and not from the float's exact binary value.
        return new BigDecimal(Float.toString(f)).add(BigDecimal.valueOf(d)).floatValue();
    }

    /**
     * Memory the app's heap may still take, in MB.
     */
    public static long getAppAvailableMemory() {
        Runtime runtime = Runtime.getRuntime();
        // Heap in use is the memory the runtime has reserved minus what is free in it; for
        // example, a max of 512 MB with 100 MB used gives 412.
        long used = runtime.totalMemory() - runtime.freeMemory();
        return (runtime.maxMemory() - used) / MB;
    }

    /**
     * Memory the device has available, in MB; Long.MAX_VALUE while the SDK has no context.
     */
    public static long getDeviceAvailableMemory() {
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            // With MAX_VALUE here, the min in getAvailableMemory falls back to the heap figure.
            return Long.MAX_VALUE;
        }
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem / MB;
    }

    /**
     * The smaller of the app's and the device's available memory, in MB: the unit of the remote
     * adsdk_memory_limit_* values.
     */
    public static long getAvailableMemory() {
        return Math.min(getAppAvailableMemory(), getDeviceAvailableMemory());
    }

    /**
     * The application's label, or null when it can't be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), 0);
            // String.valueOf turns the CharSequence label into a String.
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
