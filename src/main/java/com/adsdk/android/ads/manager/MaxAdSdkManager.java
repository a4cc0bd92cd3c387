/*
 * Sets up the AppLovin SDK in MAX mediation mode as a lazily created singleton and forwards app
 * settings to it. initialize queues the listener, sets the mediation provider and starts
 * initializeSdk. Its callback applies the cache-exclusion setting, sets the ready flag, copies
 * AppLovin's consent-dialog state into the shared configuration, notifies and clears the queued
 * listeners, and informs InternalConsentManager. When given an Activity, APS setup starts right
 * after, without waiting for that callback. Mute, consent, user id, extra parameters and debug
 * logging are passed straight to AppLovin.
 */
package com.adsdk.android.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.base.BaseAdManager;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.gdpr.InternalConsentManager;
import com.adsdk.android.ads.util.AppUtils;
import com.adsdk.android.ads.util.ApsAdManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.applovin.impl.sdk.k;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkSettings;

import java.lang.reflect.Field;
import java.util.ArrayList;

public class MaxAdSdkManager implements BaseAdManager {

    private boolean mDebugEnabled = false;
    private final OxSdkConfigurationImpl mSdkConfiguration = new OxSdkConfigurationImpl();
    private final ArrayList<OnSdkInitializationListener> mInitListeners = new ArrayList<>();

    private Context mContext;

    private volatile boolean mSdkInitialed;
    private static volatile MaxAdSdkManager instance;

    private MaxAdSdkManager() {
    }

    /**
     * Reads the string under key ox.cache.disabled.ids through AppUtils.getStringMeta and hands it
     * unchanged to AppLovin as the disable_b2b_ad_unit_ids extra parameter. A null or empty value
     * leaves the settings untouched. It relies on mContext, which initialize sets before this runs
     * from the callback.
     */
    private void disableAdCache(){
        // 把需要关闭缓存的广告单元 id 通过 AppLovinSdkSettings 配置不进行缓存
        String disableIds = AppUtils.getStringMeta(mContext,"ox.cache.disabled.ids");
        if(TextUtils.isEmpty(disableIds)){
            return;
        }
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(mContext).getSettings();
        if(settings != null){
            settings.setExtraParameter("disable_b2b_ad_unit_ids",disableIds);
        }
    }

    public static MaxAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (MaxAdSdkManager.class) {
                if (instance == null) {
                    instance = new MaxAdSdkManager();
                }
            }
        }
        return instance;
    }


    private static final String TAG = "OxAdSdk";

    private void initApsSdk(Activity activity) {
        ApsAdManager.initApsSdk(activity);
    }

    /**
     * Reads the private coreSdk field of the AppLovin instance by reflection and calls into it
     * only when that object is a k; any other value does nothing. A missing field or denied access
     * is rethrown unchecked, so it reaches the caller as a crash.
     */
    public static void setFullscreenAdShowingToFalse(Context context) {
        try {
            // 获取 AppLovinSdk 的实例
            AppLovinSdk sdk = AppLovinSdk.getInstance(context);

            // 使用反射访问 coreSdk 字段
            Field coreSdkField = sdk.getClass().getDeclaredField("coreSdk");
            coreSdkField.setAccessible(true);
            Object coreSdkInstance = coreSdkField.get(sdk);

            if (coreSdkInstance instanceof k) {
                k coresdk = (k) coreSdkInstance;
                coresdk.E().a(false); // Set fullscreenAdShowing to false
            }
        } catch (NoSuchFieldException | IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void enableDebug(boolean enable) {
        mDebugEnabled = enable;
        // mContext is set only by initialize, so calling this earlier passes null to
        // AppLovinSdk.getInstance.
        AppLovinSdk.getInstance(mContext).getSettings().setVerboseLogging(enable);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public OxSdkConfigurationImpl getSdkConfiguration() {
        return mSdkConfiguration;
    }

    @Override
    public void initialize(Context context, OnSdkInitializationListener listener) {
        mContext = context.getApplicationContext();
        // A null listener skips this shortcut, so initialization starts again even when already
        // complete.
        if (isSdkInitialed() && listener != null) {
            // The SDK is already initialized, so issue the user's listener callback.
            listener.onInitializationComplete();
            return;
        }

        // Initialize the SDK.
        Log.i(TAG, getSdkVersion() + " (MAX) is initializing...");
        mSdkInitialed = false;

        if (listener != null) {
            mInitListeners.add(listener);
        }

        // Set before initializeSdk so that this initialization runs with the MAX provider.
        AppLovinSdk.getInstance(context).setMediationProvider("max");
        AppLovinSdk.initializeSdk(context, config -> {
            // Runs first in the callback so the cache exclusions are in place before listeners
            // learn the SDK is ready and may request ads.
            disableAdCache();
            mSdkInitialed = true;
            Log.i(TAG, getSdkVersion() + " (MAX) initialization completed.");
            // APPLIES and DOES_NOT_APPLY are copied across; any other value becomes UNKNOWN. So
            // shouldShowConsentDialog is true only after a callback that reported APPLIES.
            AppLovinSdkConfiguration.ConsentDialogState state = config.getConsentDialogState();
            if(state == AppLovinSdkConfiguration.ConsentDialogState.APPLIES){
                mSdkConfiguration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.APPLIES);
            }else if(state == AppLovinSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY){
                mSdkConfiguration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.DOES_NOT_APPLY);
            }else{
                mSdkConfiguration.setConsentDialogState(OxSdkConfiguration.ConsentDialogState.UNKNOWN);
            }
            for(OnSdkInitializationListener initListener : mInitListeners) {
                if (initListener != null) {
                    initListener.onInitializationComplete();
                }
            }
            mInitListeners.clear();
            InternalConsentManager.INSTANCE.onMediationInitialized(context);
        });
        // APS setup needs an Activity, so an application or service context skips it.
        if(context instanceof Activity){
            initApsSdk((Activity) context);
        }
    }

    @Override
    public boolean isSdkInitialed() {
        return mSdkInitialed;
    }

    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        AppLovinPrivacySettings.setHasUserConsent(hasUserConsent,context);
    }

    @Override
    public void setMute(Context context, boolean enable) {
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        AppLovinSdkSettings appLovinSdkSettings = appLovinSdk.getSettings();
        appLovinSdkSettings.setMuted(enable);
    }

    @Override
    public boolean shouldShowConsentDialog() {
        return getSdkConfiguration().getConsentDialogState() == OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        AppLovinSdk sdk = AppLovinSdk.getInstance(activity);
        sdk.showMediationDebugger();
    }

    @Override
    public void setExtraParameter(Context context, String key, String value) {
        AppLovinSdkSettings settings = AppLovinSdk.getInstance(context).getSettings();
        // Null-checked so a missing settings object silently drops the parameter.
        if(settings != null){
            settings.setExtraParameter(key,value);
        }
    }

    @Override
    public void setGameLevel(Context context, int gameLevel) {
        // With a remote depth level of 5, a game level of 5 or more marks the user as a depth
        // user, and 4 does nothing. The flag is never set back to false here.
        int depthUserLevel = OxRemoteConfigHelper.getDepthUserLevel();
        if (gameLevel >= depthUserLevel) {
            KeywordsAndUserPropertiesManager.getInstance().setDepthUser(true);
        }
    }

    @Override
    public void setUserId(Context context, String uid) {
        AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(context);
        appLovinSdk.setUserIdentifier(uid);
    }

}
