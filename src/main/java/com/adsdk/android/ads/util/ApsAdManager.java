/*
 * Reads the APS app id, interstitial style and slot ids from AndroidManifest meta-data,
 * initializes the DTB SDK for MAX mediation, and requests bids for banner, interstitial, MREC and
 * rewarded slots. Each result is passed back through ApsAdCallback. Shared static state links the
 * calls: initApsSdk sets sAppIdSet, and each shouldLoadAps* checks that flag and caches the slot
 * id that the matching loadAps* reads. Callers must therefore call initApsSdk, then
 * shouldLoadAps*, then loadAps*. Every load first goes through checkApsInit, and a not-initialized
 * result reaches the callback as onFailure(null).
 */
package com.adsdk.android.ads.util;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.sdk.AppLovinSdkUtils;

/**
 * APS管理类
 * 对APS的Banner、Interstitial、Mrec、Rewarded接口做了隔离封装
 * 使用方可以通过Interface回调返回APS广告
 *
 */
public class ApsAdManager {

	/**
	 * 初始化状态
	 */
	public interface InitStatusCallback {
		/**
		 * 初始化状态回调
		 *
		 * @param isInit 是否初始化
		 */
		void onInitStatus(boolean isInit);
	}

	/**
	 * 声明APS参数常量
	 */
	private static final String APS_APP_ID = "aps.appid";
	/**
	 * Meta-data keys are looked up through AppUtils.loadDefaultsFromMetadata. The returned object
	 * is turned into text with String.valueOf, so numeric meta-data values also work as ids.
	 */
	private static final String APS_BANNER_SLOT_ID = "aps.banner.slotid";
	private static final String APS_MREC_SLOT_ID = "aps.mrec.slotid";
	private static final String APS_INTERSTITIAL_STYLE = "aps.interstitial.style";
	private static final String APS_INTERSTITIAL_SLOT_ID = "aps.interstitial.slotid";
	private static final String APS_REWARDED_SLOT_ID = "aps.rewarded.slotid";
	/**
	 * Allowed values of the aps.interstitial.style meta-data. Any other value fails the
	 * interstitial bid through the callback.
	 */
	private static final int APS_STATIC_INTERSTITIAL = 1;
	private static final int APS_VIDEO_INTERSTITIAL = 2;

	/**
	 * 当前版本是否使用了APS
	 */
	private static boolean sAppIdSet = false;

	/**
	 * APS参数
	 */
	private static String sApsBannerSlotId;
	/**
	 * Each slot id is null until its shouldLoadAps* method runs. The load methods pass whatever is
	 * cached straight into DTBAdSize.
	 */
	private static String sApsInterstitialSlotId;
	private static String sApsRewardedSlotId;
	private static String sApsMrecSlotId;

	/**
	 * 检查APS是否初始化
	 *
	 * @param callback 初始化状态回调
	 */
	private static void checkApsInit(InitStatusCallback callback) {
		// Checks once immediately. If the SDK is not ready, it rechecks exactly once after 100 ms
		// on the main handler and reports that answer, with no further retries. The callback
		// therefore runs on the caller's thread in the first case and on the main thread in the
		// second.
		if (AdRegistration.isInitialized()) {
			callback.onInitStatus(true);
		}
		else {
			//延迟0.1秒，再判断是否初始化完成
			OxHandlerManager.getInstance().getMainHandler().postDelayed(
					() -> callback.onInitStatus(AdRegistration.isInitialized()),
					100
			);
		}
	}

	/**
	 * 检查插页式广告类型是否已声明
	 *
	 * @param context 上下文
	 * @return 插页式广告类型
	 */
	private static int checkInterstitialStyle(Context context) {
		// -1 is the marker for a style that was not declared, and it is turned into an exception
		// here. A non-numeric value has already thrown NumberFormatException in
		// getApsInterstitialStyle.
		int type = getApsInterstitialStyle(context);
		if (type != -1) {
			return type;
		}
		throw new IllegalArgumentException("aps.interstitial.style must be declared in AndroidManifest.xml");
	}

	/**
	 * 获取APS SDK ID
	 *
	 * @param context 上下文
	 * @return APS SDK ID
	 */
	private static String getApsAppId(Context context) {
		Object appId = AppUtils.loadDefaultsFromMetadata(context, APS_APP_ID);
		if (appId == null) {
			return null;
		}
		return String.valueOf(appId);
	}

	/**
	 * 获取APS插页式广告类型
	 *
	 * @param context 上下文
	 * @return 插页式广告类型
	 */
	private static int getApsInterstitialStyle(Context context) {
		Object style = AppUtils.loadDefaultsFromMetadata(context, APS_INTERSTITIAL_STYLE);
		if (style == null) {
			return -1;
		}
		// Example: meta-data value 2 becomes "2" and then 2, which selects the video interstitial.
		return Integer.parseInt(String.valueOf(style));
	}

	/**
	 * 获取APS slot id
	 *
	 * @param key     声明APS参数的常量
	 */
	private static String getApsSlotId(Context context, String key) {
		Object id = AppUtils.loadDefaultsFromMetadata(context, key);
		if (id == null) {
			return null;
		}
		return String.valueOf(id);
	}

	/**
	 * 初始化APS
	 *
	 * @param activity 入口activity
	 */
	public static void initApsSdk(Activity activity) {
		// All work runs on the UI thread. A missing or empty app id returns early and leaves
		// sAppIdSet false, so every shouldLoadAps* method then returns false.
		activity.runOnUiThread(() -> {
			final String appId = getApsAppId(activity);
			if (TextUtils.isEmpty(appId)) {
				return;
			}
			sAppIdSet = true;
			AdRegistration.getInstance(appId, activity);
			// The SDK is configured for MAX mediation and for MRAID 1.0 to 3.0 under a custom
			// policy before any bid request is made.
			AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
			AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
			AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
		});
	}

	/**
	 * 加载APS Banner广告
	 *
	 * @param context  上下文
	 * @param callback 广告回调
	 */
	public static void loadApsBannerAd(Context context, ApsAdCallback callback) {
		checkApsInit(isInit -> {
			if (!isInit) {
				if (callback != null) {
					callback.onFailure(null);
				}
				return;
			}

			// Tablets request a leaderboard-sized bid and phones a standard banner. The sizes come
			// from the MAX formats so the bid matches the MAX slot.
			final AppLovinSdkUtils.Size size = AppLovinSdkUtils.isTablet(context) ?
					MaxAdFormat.LEADER.getSize() :
					MaxAdFormat.BANNER.getSize();

			final DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), sApsBannerSlotId);
			final DTBAdRequest dtbAdRequest = new DTBAdRequest();
			dtbAdRequest.setSizes(dtbAdSize);

			// Both results are forwarded unchanged. A null callback means the result is dropped.
			dtbAdRequest.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(final AdError adError) {
					if (callback != null) {
						callback.onFailure(adError);
					}
				}

				@Override
				public void onSuccess(final DTBAdResponse dtbAdResponse) {
					if (callback != null) {
						callback.onSuccess(dtbAdResponse);
					}
				}
			});
		});
	}

	/**
	 * 加载APS 插页式广告
	 *
	 * @param context  上下文
	 * @param callback 广告回调
	 */
	public static void loadApsInterstitialAd(Context context, ApsAdCallback callback) {
		checkApsInit(isInit -> {
			if (!isInit) {
				if (callback != null) {
					callback.onFailure(null);
				}
				return;
			}
			// A missing style throws IllegalArgumentException from inside the checkApsInit
			// callback, on the caller's thread or the main thread, instead of being reported
			// through onFailure.
			final int type = checkInterstitialStyle(context);
			final DTBAdSize dtbAdSize;
			if (type == APS_STATIC_INTERSTITIAL) {
				dtbAdSize = new DTBAdSize.DTBInterstitialAdSize(sApsInterstitialSlotId);
			}
			else if (type == APS_VIDEO_INTERSTITIAL) {
				// The video interstitial and the rewarded request both ask for a 320x480 video
				// size.
				dtbAdSize = new DTBAdSize.DTBVideo(320, 480, sApsInterstitialSlotId);
			}
			else {
				// An unknown style fails the bid, so the caller's load still goes on.
				AdSdkLog.w("Aps interstitial type not found");
				if (callback != null) {
					callback.onFailure(null);
				}
				return;
			}

			final DTBAdRequest dtbAdRequest = new DTBAdRequest();
			dtbAdRequest.setSizes(dtbAdSize);

			dtbAdRequest.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(final AdError adError) {
					if (callback != null) {
						callback.onFailure(adError);
					}
				}

				@Override
				public void onSuccess(final DTBAdResponse dtbAdResponse) {
					if (callback != null) {
						callback.onSuccess(dtbAdResponse);
					}
				}
			});
		});
	}

	/**
	 * 加载APS MREC广告
	 *
	 * @param context  上下文
	 * @param callback 广告回调
	 */
	public static void loadApsMrecAd(Context context, ApsAdCallback callback) {
		checkApsInit(isInit -> {
			if (!isInit) {
				if (callback != null) {
					callback.onFailure(null);
				}
				return;
			}
			// The MREC size comes from the MAX format, so the bid matches the MAX slot.
			final AppLovinSdkUtils.Size size = MaxAdFormat.MREC.getSize();
			final DTBAdSize dtbAdSize = new DTBAdSize(size.getWidth(), size.getHeight(), sApsMrecSlotId);
			final DTBAdRequest dtbAdRequest = new DTBAdRequest();
			dtbAdRequest.setSizes(dtbAdSize);

			dtbAdRequest.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(final AdError adError) {
					if (callback != null) {
						callback.onFailure(adError);
					}
				}

				@Override
				public void onSuccess(final DTBAdResponse dtbAdResponse) {
					if (callback != null) {
						callback.onSuccess(dtbAdResponse);
					}
				}
			});
		});
	}

	/**
	 * 加载APS rewarded广告
	 *
	 * @param context  上下文
	 * @param callback 广告回调
	 */
	public static void loadApsRewardAd(Context context, ApsAdCallback callback) {
		checkApsInit(isInit -> {
			if (!isInit) {
				if (callback != null) {
					callback.onFailure(null);
				}
				return;
			}
			// Rewarded bids are always requested as 320x480 video, whatever the interstitial style
			// says.
			final DTBAdSize dtbAdSize = new DTBAdSize.DTBVideo(320, 480, sApsRewardedSlotId);

			final DTBAdRequest dtbAdRequest = new DTBAdRequest();
			dtbAdRequest.setSizes(dtbAdSize);

			dtbAdRequest.loadAd(new DTBAdCallback() {
				@Override
				public void onFailure(final AdError adError) {
					if (callback != null) {
						callback.onFailure(adError);
					}
				}

				@Override
				public void onSuccess(final DTBAdResponse dtbAdResponse) {
					if (callback != null) {
						callback.onSuccess(dtbAdResponse);
					}
				}
			});
		});
	}

	/**
	 * APS广告回调
	 */
	public interface ApsAdCallback {
		/**
		 * 广告回调失败
		 *
		 * @param adError 回调错误
		 */
		void onFailure(final AdError adError);

		/**
		 * 广告回调成功
		 *
		 * @param dtbAdResponse 回调APS广告
		 */
		void onSuccess(final DTBAdResponse dtbAdResponse);
	}

	/**
	 * 是否加载APS Banner
	 *
	 * @param context 上下文
	 * @return 是否加载APS Banner
	 */
	public static boolean shouldLoadApsBanner(Context context) {
		// Each call reads the slot id again and overwrites the cached value. It returns true only
		// when an app id was set and the slot id is non-empty. The same rule holds for the other
		// three shouldLoadAps* methods.
		if (!sAppIdSet) {
			return false;
		}
		sApsBannerSlotId = getApsSlotId(context, APS_BANNER_SLOT_ID);
		return !TextUtils.isEmpty(sApsBannerSlotId);
	}

	/**
	 * 是否加载APS Interstitial
	 *
	 * @param context 上下文
	 * @return 是否加载APS Interstitial
	 */
	public static boolean shouldLoadApsInterstitial(Context context) {
		if (!sAppIdSet) {
			return false;
		}
		sApsInterstitialSlotId = getApsSlotId(context, APS_INTERSTITIAL_SLOT_ID);
		return !TextUtils.isEmpty(sApsInterstitialSlotId);
	}

	/**
	 * 是否加载APS Mrec
	 *
	 * @param context 上下文
	 * @return 是否加载APS Mrec
	 */
	public static boolean shouldLoadApsMrec(Context context) {
		if (!sAppIdSet) {
			return false;
		}
		sApsMrecSlotId = getApsSlotId(context, APS_MREC_SLOT_ID);
		return !TextUtils.isEmpty(sApsMrecSlotId);
	}

	/**
	 * 是否加载APS Rewarded
	 *
	 * @param context 上下文
	 * @return 是否加载APS Rewarded
	 */
	public static boolean shouldLoadApsRewarded(Context context) {
		if (!sAppIdSet) {
			return false;
		}
		sApsRewardedSlotId = getApsSlotId(context, APS_REWARDED_SLOT_ID);
		return !TextUtils.isEmpty(sApsRewardedSlotId);
	}
}
