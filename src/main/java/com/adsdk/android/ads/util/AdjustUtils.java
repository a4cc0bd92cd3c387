/*
 * Sends analytics events to Adjust. Each event type is mapped to an Adjust token from
 * AdEventCallbackHelper, and the Bundle's entries become revenue and callback parameters. An
 * Ad_Impression_Revenue event that has params is also reported as Adjust ad revenue through
 * trackAdRevenue, before the token lookup and regardless of its outcome.
 */
package com.adsdk.android.ads.util;

import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.adsdk.android.ads.OxAdjustTokens;

import java.util.Set;

public class AdjustUtils {


	public static void reportEvent(String eventType) {
		reportEvent(eventType, null);
	}

	/**
	 * Any platform other than "AdMob", including null, is reported with the MAX source name.
	 * Revenue is always recorded in USD.
	 */
	private static void trackAdRevenue(String platform, double revenue, String networkName, String adUnitId, String placement) {
		AdjustAdRevenue adjustAdRevenue;
		if ("MAX".equals(platform)) {
			adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
		} else if ("AdMob".equals(platform)) {
			adjustAdRevenue = new AdjustAdRevenue("admob_sdk");
		} else {
			adjustAdRevenue = new AdjustAdRevenue("applovin_max_sdk");
		}
		adjustAdRevenue.setRevenue(revenue, "USD");
		adjustAdRevenue.setAdRevenueNetwork(networkName);
		adjustAdRevenue.setAdRevenueUnit(adUnitId);
		adjustAdRevenue.setAdRevenuePlacement(placement);
		Adjust.trackAdRevenue(adjustAdRevenue);
	}

	/**
	 * Report to Adjust
	 */
	public static void reportEvent(String eventType, Bundle params) {
		// 广告变现特殊处理
		if ("Ad_Impression_Revenue".equals(eventType) && params != null) {
			String adPlatform = params.getString("ad_platform");
			double value = params.getDouble("revenue");
			String networkName = params.getString("networkName");
			String adUnitId = params.getString("adUnitIdentifier");
			String placement = params.getString("placement");
			trackAdRevenue(adPlatform, value, networkName, adUnitId, placement);
		}
		// Ad revenue has already been sent above, so a missing token set or a missing token only
		// skips the plain event.
		OxAdjustTokens tokens = AdEventCallbackHelper.getAdjustTokens();
		if (tokens == null) {
			return;
		}
		String token = tokens.getAdjustTokenMap().get(eventType);
		if (TextUtils.isEmpty(token)) {
			if ("total_ads_revenue_fb".equals(eventType)) {
				AdSdkLog.w("The token of event " + eventType
						+ " isn't provider.So it will not be tracked to Adjust");
			}
			return;
		}
		AdjustEvent event = new AdjustEvent(token);
		if (params != null) {
			boolean hasIncluded = false;
			// Revenue is set only when both keys exist, and the flag then keeps them out of the
			// callback parameters. Example: {value=1.5, currency=USD, level=3} gives revenue 1.5
			// USD plus the callback parameter level="3". With value alone, value="1.5" is sent as
			// a callback parameter.
			if (params.containsKey("value") && params.containsKey("currency")) {
				event.setRevenue(params.getDouble("value"), params.getString("currency"));
				hasIncluded = true;
			}
			Set<String> keys = params.keySet();
			for (String key : keys) {
				if (hasIncluded && ("value".equals(key) || "currency".equals(key))) {
					continue;
				}
				// Every value is turned into text by concatenation, so a null value becomes "null"
				// and is still added. Only an empty string is skipped.
				String value = params.get(key) + "";
				if (!TextUtils.isEmpty(value)) {
					event.addCallbackParameter(key, params.get(key) + "");
				}
			}
		}
		Adjust.trackEvent(event);
	}
}
