/*
 * Collects ad lifecycle and client events, adds device and network context to each, and sends them
 * to the event logger. Each public track method posts a task to the default work handler that
 * builds a Bundle from getBasicBundle plus its own optional keys, then calls trackAdEvent.
 * trackAdEvent posts again and decides whether the event passes, using the required-event list and
 * the remote event level. doLogEvent posts a third time, drops events whose ad format is banned,
 * then logs the event, updates its count in the events-frequency SharedPreferences file, and
 * forwards it to the client callback. trackClientEvent skips this gating and logs directly.
 */
package com.adsdk.android.ads.util;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.constants.AdEvents;
import com.adsdk.android.ads.constants.AdFormatIndex;

import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdEventUtil {

    /**
     * Reason texts a caller can pass as the limitation argument of trackAdShowEvent, where they
     * are stored under the Limitation key.
     */
    public static final String LIMITATION_AD_CONTAINER_NOT_FOUND = "Ad Container Not Found";
    public static final String LIMITATION_AD_NOT_READY = "Ad Not Ready";
    public static final String LIMITATION_MEMORY_LIMIT_REACHED = "Memory limit reached";
    public static final String LIMITATION_NETWORK_UNAVAILABLE = "Network unavailable";

    /**
     * Keys are this prefix joined to the event name with no separator, so an event named Ad_Click
     * is counted under frequency_ofAd_Click.
     */
    private static final String FREQUENCY_PREFIX = "frequency_of";
    private static final String PREF_NAME_EVENTS_FREQUENCY = "OxSDK_events_frequency";

    /**
     * Adds one to the stored count of an event, but only for names in
     * AdEvents.eventsShouldBeCounted. Without a context the count is skipped silently.
     */
    private static void countEventIfShould(String eventName) {
        // Only count the specified events.
        if (!AdEvents.eventsShouldBeCounted.contains(eventName)) {
            return;
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        if (context == null) {
            return;
        }
        SharedPreferences pref =
                context.getSharedPreferences(PREF_NAME_EVENTS_FREQUENCY, Context.MODE_PRIVATE);
        String key = FREQUENCY_PREFIX + eventName;
        int count = pref.getInt(key, 0);
        // Once the count reaches Integer.MAX_VALUE it is reset to 0, and the pre-increment below
        // stores 1, so the counter wraps instead of overflowing to a negative value.
        if (count == Integer.MAX_VALUE) {
            count = 0;
        }
        // The pre-increment stores the new count, so a stored 4 becomes 5. apply() writes to disk
        // asynchronously.
        pref.edit().putInt(key, ++count).apply();
    }

    /**
     * Last stage for an event that passed trackAdEvent's level check, run on the work handler.
     */
    private static void doLogEvent(String eventName, Bundle params) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    // The ban check comes before all three steps, so an event for a banned ad
                    // format is not logged, not counted and not sent to the client.
                    if (isEventBannedByAdFormat(params)) {
                        return;
                    }
                    OxEventLogger.logEvent(eventName, params);
                    countEventIfShould(eventName);
                    AdEventCallbackHelper.trackEvent(eventName, params);
                });
    }

    /**
     * Limits a value to its first 99 characters, so a 150-character error message keeps characters
     * 0 to 98. Null and shorter strings are returned unchanged.
     */
    @Nullable
    private static String ensureSafelyValue(@Nullable String value) {
        if (value != null && value.length() > 99) {
            return value.substring(0, 99);
        }
        return value;
    }

    /**
     * Builds the shared part of every ad event. AdFormat and AdUnitId are always put, even when
     * null.
     */
    private static Bundle getBasicBundle(String adFormat, String adUnitId, String placement) {
        Bundle params = new Bundle();
        params.putString("AdFormat", adFormat);
        params.putString("AdUnitId", adUnitId);
        // A null placement leaves the Placement key out entirely instead of storing null.
        if (placement != null) {
            params.putString("Placement", placement);
        }
        Context context = OxAdSdkManager.getInstance().getContext();
        // Without a context the bundle holds only the format, unit and placement keys, with no
        // version or network data.
        if (context != null) {
            params.putString("Version", getVersionName(context));
            int networkType = getNetworkTypeWithVpnState(context);
            int networkState = getNetworkState(context);
            params.putInt("NetworkType", networkType);
            params.putInt("NetworkState", networkState);
        }
        return params;
    }

    /**
     * Reads the stored count for the event mapped from eventCode. Returns -1 when the code maps to
     * an empty name, when the name is not in the counted list, or when there is no context.
     * Returns 0 when a counted event has not fired yet.
     */
    public static int getFrequencyOfEvent(int eventCode) {
        String eventName = AdEvents.getCountEventName(eventCode);
        if (!TextUtils.isEmpty(eventName) && AdEvents.eventsShouldBeCounted.contains(eventName)) {
            Context context = OxAdSdkManager.getInstance().getContext();
            if (context == null) {
                AdSdkLog.e("Failed to get context.");
                return -1;
            }
            SharedPreferences pref =
                    context.getSharedPreferences(PREF_NAME_EVENTS_FREQUENCY, Context.MODE_PRIVATE);
            return pref.getInt(FREQUENCY_PREFIX + eventName, 0);
        }
        // eventName may be null or empty here when the code has no mapping.
        AdSdkLog.e("Frequency of event " + eventName + " is not counted.");
        return -1;
    }

    /**
     * Returns 1 when the active network reports connected, and 0 when there is no active network
     * or it is not connected.
     */
    private static int getNetworkState(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        boolean isConnected = info != null && info.isConnected();
        return isConnected ? 1 : 0;
    }

    /**
     * Returns a network code from 0 to 6: 0 offline, 1 2G, 2 3G, 3 LTE, 4 NR, 5 Wi-Fi, and 6 when
     * the cellular type is unknown or cannot be read.
     */
    private static int getNetworkType(Context context) {
        // Check for network connection first.
        if (getNetworkState(context) == 0) {
            return 0;
        }
        // Check if connected to Wi-Fi first.
        if (isWifiConnected(context)) {
            // Wi-Fi is checked before the cellular type, so a device on both reports 5.
            return 5;
        }
        // Check for reading phone state.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Without READ_PHONE_STATE the cellular type is not read, and the result is 6, the
            // same code used for unknown types.
            return 6;
        }
        // Get network type from telephony manager.
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int networkType = manager.getNetworkType();
        // Groups radio technologies into generations. Types not listed here, such as
        // NETWORK_TYPE_UNKNOWN, fall into the default branch.
        switch(networkType) {
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return 2; // 3G
            case TelephonyManager.NETWORK_TYPE_LTE:
                return 3; // 4G: LTE
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return 1; // 2G
            case TelephonyManager.NETWORK_TYPE_NR:
                return 4; // 5G: NR
            default:
                // Unknown
                return 6;
        }
    }

    /**
     * Adds the VPN flag (0 or 10) to the 0 to 6 network code, so the tens digit carries VPN state
     * and the ones digit carries the link type. For example, LTE over a VPN gives 13, and Wi-Fi
     * without a VPN gives 5.
     */
    private static int getNetworkTypeWithVpnState(Context context) {
        int vpnState = getVpnState(context);
        int networkType = getNetworkType(context);
        return vpnState + networkType;
    }

    /**
     * Returns the host app's versionName, or null when the package lookup throws
     * NameNotFoundException.
     */
    private static String getVersionName(Context context) {
        try {
            PackageInfo pkgInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return pkgInfo.versionName;
        } catch (PackageManager.NameNotFoundException ignored) {}
        return null;
    }

    /**
     * 10 is larger than any network code, so adding the two never makes different states produce
     * the same sum.
     */
    private static int getVpnState(Context context) {
        boolean isActive = isVpnActive(context);
        return isActive ? 10 : 0;
    }

    /**
     * Finds the ad format under AdFormat, then ad_format, then adformat, using the first key that
     * is non-empty. It then asks remote config whether that format's events are banned. A null
     * bundle, a missing format, or a format other than the four listed is never banned.
     */
    private static boolean isEventBannedByAdFormat(Bundle arguments) {
        if (arguments == null) {
            return false;
        }
        String adFormat = arguments.getString("AdFormat");
        if (TextUtils.isEmpty(adFormat)) {
            adFormat = arguments.getString("ad_format");
        }
        if (TextUtils.isEmpty(adFormat)) {
            adFormat = arguments.getString("adformat");
        }
        if (TextUtils.isEmpty(adFormat)) {
            return false;
        }
        // Format names are compared ignoring case, so Banner and BANNER both map to
        // AdFormatIndex.BANNER.
        if ("banner".equalsIgnoreCase(adFormat)) {
            return OxRemoteConfigHelper.isEventsBanned(AdFormatIndex.BANNER);
        }
        if ("mrec".equalsIgnoreCase(adFormat)) {
            return OxRemoteConfigHelper.isEventsBanned(AdFormatIndex.MREC);
        }
        if ("interstitial".equalsIgnoreCase(adFormat)) {
            return OxRemoteConfigHelper.isEventsBanned(AdFormatIndex.INTERSTITIAL);
        }
        if ("rewarded".equalsIgnoreCase(adFormat)) {
            return OxRemoteConfigHelper.isEventsBanned(AdFormatIndex.REWARDED);
        }
        return false;
    }

    /**
     * Note: You should have the android.permission.ACCESS_NETWORK_STATE permission.
     */
    private static boolean isVpnActive(Context context) {
        // The first path checks the capabilities of the active network for a VPN transport. The
        // tunnel-interface scan below runs only when those capabilities are null, for example when
        // there is no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = connectivityManager.getActiveNetwork();
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
        if (capabilities != null) {
            return capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        // Fall back to looking for an active tunnel interface.
        List<String> names = new ArrayList<>();
        // Collects the names of interfaces that are up. Any exception during the scan leaves the
        // list as far as it got. The result is true only for an interface named exactly tun0.
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (networkInterface.isUp()) {
                    names.add(networkInterface.getName());
                }
            }
        } catch (Exception ignored) {}
        return names.contains("tun0");
    }

    /**
     * True only when the active network is connected and its legacy type is TYPE_WIFI.
     */
    private static boolean isWifiConnected(Context context) {
        ConnectivityManager manager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null
                && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * Queues an Ad_Click event. Null strings leave their keys out, while Revenue is always
     * included.
     */
    public static void trackAdClickEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String size,
            String networkName,
            String waterfallName,
            int networkResponses,
            String creativeId,
            double revenue
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (size != null) {
                        params.putString("Size", size);
                    }
                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (waterfallName != null) {
                        params.putString("WaterfallName", waterfallName);
                    }
                    // A negative networkResponses, such as -1, leaves the key out instead of
                    // logging a meaningless count.
                    if (networkResponses >= 0) {
                        params.putInt("NetworkResponses", networkResponses);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }
                    params.putDouble("Revenue", revenue);

                    trackAdEvent("Ad_Click", params);
                });
    }

    /**
     * Queues an Ad_Close event. It adds LatencyMillis when it is not negative, and always adds
     * Revenue and ShowingDuration, with the duration stored as a double.
     */
    public static void trackAdCloseEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String size,
            String networkName,
            String waterfallName,
            int networkResponses,
            long latencyMillis,
            String creativeId,
            double revenue,
            long showingDuration
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (size != null) {
                        params.putString("Size", size);
                    }
                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (waterfallName != null) {
                        params.putString("WaterfallName", waterfallName);
                    }
                    if (networkResponses >= 0) {
                        params.putInt("NetworkResponses", networkResponses);
                    }
                    if (latencyMillis >= 0) {
                        params.putLong("LatencyMillis", latencyMillis);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }
                    params.putDouble("Revenue", revenue);
                    params.putDouble("ShowingDuration", showingDuration);

                    trackAdEvent("Ad_Close", params);
                });
    }

    /**
     * Decides whether an event is logged. Required events always pass. Otherwise the remote event
     * level N passes events listed in levels 1 through N of AdEvents.eventLevelMap. A level of 0
     * or below drops the event.
     */
    public static void trackAdEvent(String eventName, @Nullable Bundle arguments) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    // The extra impression-revenue log runs before, and apart from, the level
                    // gating, so it happens even when the event itself is dropped below.
                    if (OxAdSdkManager.getInstance().isLogFirebaseAdImpressionEvent()
                            && eventName.equals("Ad_Impression_Revenue")) {
                        OxEventLogger.logFirebaseAdImp(arguments);
                    }

                    // Required events go straight through, whatever the remote level.
                    if (AdEvents.isRequiredEvents(eventName)) {
                        doLogEvent(eventName, arguments);
                        return;
                    }

                    int eventLevel = OxRemoteConfigHelper.getEventLevel();
                    if (eventLevel == 0) {
                        return;
                    }
                    // The checks add up: at level 3, an event in the level 1, 2 or 3 list passes,
                    // and the first matching list hands it to doLogEvent.
                    if (eventLevel >= 1) {
                        List<String> requiredEvents = AdEvents.eventLevelMap.get(1);
                        if (requiredEvents != null && requiredEvents.contains(eventName)) {
                            doLogEvent(eventName, arguments);
                            return;
                        }
                    }
                    if (eventLevel >= 2) {
                        List<String> requiredEvents = AdEvents.eventLevelMap.get(2);
                        if (requiredEvents != null && requiredEvents.contains(eventName)) {
                            doLogEvent(eventName, arguments);
                            return;
                        }
                    }
                    if (eventLevel >= 3) {
                        List<String> requiredEvents = AdEvents.eventLevelMap.get(3);
                        if (requiredEvents != null && requiredEvents.contains(eventName)) {
                            doLogEvent(eventName, arguments);
                        }
                    }
                });
    }

    /**
     * Queues an Ad_GottenCredit event, with the same optional keys and rules as Ad_Click.
     */
    public static void trackAdGottenCredit(
            String adFormat,
            String adUnitId,
            String placement,
            String size,
            String networkName,
            String waterfallName,
            int networkResponses,
            String creativeId,
            double revenue
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (size != null) {
                        params.putString("Size", size);
                    }
                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (waterfallName != null) {
                        params.putString("WaterfallName", waterfallName);
                    }
                    if (networkResponses >= 0) {
                        params.putInt("NetworkResponses", networkResponses);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }
                    params.putDouble("Revenue", revenue);

                    trackAdEvent("Ad_GottenCredit", params);
                });
    }

    /**
     * Queues an Ad_Impression event. The keys match Ad_Click, plus LatencyMillis when it is not
     * negative.
     */
    public static void trackAdImpressionEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String size,
            String networkName,
            String waterfallName,
            int networkResponses,
            long latencyMillis,
            String creativeId,
            double revenue
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (size != null) {
                        params.putString("Size", size);
                    }
                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (waterfallName != null) {
                        params.putString("WaterfallName", waterfallName);
                    }
                    if (networkResponses >= 0) {
                        params.putInt("NetworkResponses", networkResponses);
                    }
                    if (latencyMillis >= 0) {
                        params.putLong("LatencyMillis", latencyMillis);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }
                    params.putDouble("Revenue", revenue);

                    trackAdEvent("Ad_Impression", params);
                });
    }

    /**
     * Queues an Ad_Failed event. The error is cut to 99 characters, and FailedDuration is always
     * included.
     */
    public static void trackAdLoadFailedEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String error,
            long failedDuration
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (error != null) {
                        params.putString("Error", ensureSafelyValue(error));
                    }
                    params.putLong("FailedDuration", failedDuration);

                    trackAdEvent("Ad_Failed", params);
                });
    }

    /**
     * Queues an Ad_Loaded event. LoadedDuration and Revenue are always included, and the other
     * values are left out when null or negative.
     */
    public static void trackAdLoadedEvent(
            String adFormat,
            String adUnitId,
            String placement,
            long loadedDuration,
            String size,
            String networkName,
            String waterfallName,
            int networkResponses,
            long latencyMillis,
            String creativeId,
            double revenue
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    params.putLong("LoadedDuration", loadedDuration);
                    if (size != null) {
                        params.putString("Size", size);
                    }
                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (waterfallName != null) {
                        params.putString("WaterfallName", waterfallName);
                    }
                    if (networkResponses >= 0) {
                        params.putInt("NetworkResponses", networkResponses);
                    }
                    if (latencyMillis >= 0) {
                        params.putLong("LatencyMillis", latencyMillis);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }
                    params.putDouble("Revenue", revenue);

                    trackAdEvent("Ad_Loaded", params);
                });
    }

    /**
     * Queues an Ad_Memory_Limited event with the smaller of the app and device free memory, then
     * writes the details to the error log.
     */
    public static void trackAdMemoryLimitedEvent(
            String adFormat,
            String adUnitId,
            String placement
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    long appAvailableMemory = AppUtils.getAppAvailableMemory();
                    long deviceAvailableMemory = AppUtils.getDeviceAvailableMemory();
                    long freeMemory = Math.min(appAvailableMemory, deviceAvailableMemory);
                    // Whichever figure is lower names the limit. With app 200 and device 150,
                    // FreeMemory is 150 and the type is device_memory_limit. When the two are
                    // equal, the type is app_memory_limit.
                    String type =
                            deviceAvailableMemory < appAvailableMemory
                                    ? "device_memory_limit"
                                    : "app_memory_limit";
                    params.putLong("FreeMemory", freeMemory);
                    params.putString("MemoryLimitType", type);

                    trackAdEvent("Ad_Memory_Limited", params);

                    AdSdkLog.e("Memory limit reached!"
                            + "\nadFormat:" + adFormat
                            + "\nadUnitId:" + adUnitId
                            + "\nplacement:" + placement
                            + "\nfreeMemory" + freeMemory
                    );
                });
    }

    /**
     * Queues an Ad_Request event. It adds the formatted channel and campaign from
     * KeywordsAndUserPropertiesManager when they are not null.
     */
    public static void trackAdRequestEvent(
            String adFormat,
            String adUnitId,
            String placement
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    String channel = KeywordsAndUserPropertiesManager.getInstance().getFormattedChannel();
                    if (channel != null) {
                        params.putString("Channel", channel);
                    }
                    String campaign = KeywordsAndUserPropertiesManager.getInstance().getFormattedCampaign();
                    if (campaign != null) {
                        params.putString("Campaign", campaign);
                    }
                    trackAdEvent("Ad_Request", params);
                });
    }


    /**
     * Queues an Ad_Show event, with the optional limitation text, such as one of the LIMITATION_
     * constants.
     */
    public static void trackAdShowEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String limitation
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (limitation != null) {
                        params.putString("Limitation", limitation);
                    }

                    trackAdEvent("Ad_Show", params);
                });
    }

    /**
     * Queues an Ad_Show_Failed event. The error is cut to 99 characters, and FailedDuration is
     * always included.
     */
    public static void trackAdShowFailedEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String size,
            String networkName,
            String waterfallName,
            int networkResponses,
            String creativeId,
            String error,
            long failedDuration
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (size != null) {
                        params.putString("Size", size);
                    }
                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (waterfallName != null) {
                        params.putString("WaterfallName", waterfallName);
                    }
                    if (networkResponses >= 0) {
                        params.putInt("NetworkResponses", networkResponses);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }
                    if (error != null) {
                        params.putString("Error", ensureSafelyValue(error));
                    }
                    params.putLong("FailedDuration", failedDuration);

                    trackAdEvent("Ad_Show_Failed", params);
                });
    }

    /**
     * Queues an Ad_Showing event, with the network name and creative id when present.
     */
    public static void trackAdShowingEvent(
            String adFormat,
            String adUnitId,
            String placement,
            String networkName,
            String creativeId
    ) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    Bundle params = getBasicBundle(adFormat, adUnitId, placement);

                    if (networkName != null) {
                        params.putString("NetworkName", networkName);
                    }
                    if (creativeId != null) {
                        params.putString("CreativeId", creativeId);
                    }

                    trackAdEvent("Ad_Showing", params);
                });
    }

    /**
     * Logs a client event directly. It skips the level gating, the ad-format ban, frequency
     * counting and the client callback. With a context it also adds SDK readiness and the
     * mediation platform.
     */
    public static void trackClientEvent(String eventName, @Nullable Bundle params) {
        OxHandlerManager
                .getInstance()
                .getDefaultWorkHandler()
                .post(() -> {
                    // A non-null params is the caller's own Bundle, so the keys added below are
                    // written into that object.
                    Bundle arguments = params;
                    if (arguments == null) {
                        arguments = new Bundle();
                    }
                    Context context = OxAdSdkManager.getInstance().getContext();
                    if (context != null) {
                        arguments.putString("Version", getVersionName(context));
                        int networkType = getNetworkTypeWithVpnState(context);
                        int networkState = getNetworkState(context);
                        arguments.putInt("NetworkType", networkType);
                        arguments.putInt("NetworkState", networkState);
                        arguments.putBoolean("IsSdkReady", OxAdSdkManager.getInstance().isSdkInitialed());
                        arguments.putInt("Mediation", OxAdSdkManager.getInstance().getMediationPlatform(context));
                    }

                    OxEventLogger.logEvent(eventName, arguments);
                });
    }
}
