/*
 * A process-wide singleton that fronts the ad SDK. initialize stores the application context, sets
 * up the SDK's helper singletons and GDPR preferences, and then starts whichever mediation manager
 * DataTools names. Nearly every other method resolves that manager anew through getAdManager and
 * forwards to it, so the platform choice is read on each call. The debug, Firebase and TA flags
 * and the event callback are kept here for other parts to read. enableDebug may come before
 * initialize, which then applies the stored flag.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.Context;

import com.adsdk.android.ads.base.BaseAdManager;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.gdpr.ConsentCheckResultListener;
import com.adsdk.android.ads.gdpr.ConsentDialogDismissCallback;
import com.adsdk.android.ads.gdpr.GDPRTool;
import com.adsdk.android.ads.gdpr.InternalConsentManager;
import com.adsdk.android.ads.gdpr.OxGdprPrefManager;
import com.adsdk.android.ads.gdpr.OxUnitAdsGdprUtil;
import com.adsdk.android.ads.manager.AdMobAdSdkManager;
import com.adsdk.android.ads.manager.MaxAdSdkManager;
import com.adsdk.android.ads.util.AdLTVTracker;
import com.adsdk.android.ads.util.DataTools;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;
import com.adsdk.android.ads.util.OxPreferenceManager;
import com.adsdk.android.ads.util.OxRemoteConfigHelper;
import com.adsdk.android.ads.util.PubMaticManager;

/**
 * The SDK's entry. It keeps the application context and the app's flags and callback, and hands
 * the mediation calls on to MAX (platform 0) or AdMob (platform 1), as the remote ad_md_style
 * says.
 */
public class OxAdSdkManager {

    /**
     * volatile, so a thread that sees the reference also sees a fully built instance; the
     * double-checked getInstance relies on this.
     */
    private static volatile OxAdSdkManager instance;

    /**
     * Application context, null until initialize; getAdManager passes it to the platform lookup
     * even while it is null.
     */
    private Context mContext;
    private volatile boolean mDebugEnabled;
    /**
     * These flags and the callback are volatile, so a value set on the app's thread is seen by
     * other threads that read them.
     */
    private volatile boolean mLogFirebaseAdImpressionEvent;
    private volatile boolean mLogTaEvent;
    private volatile AdEventCallback mAdEventCallback;

    private OxAdSdkManager() {
    }

    /**
     * The outer check skips the lock once the instance exists. The inner check, under the class
     * lock, keeps two racing first callers from building two instances.
     */
    public static OxAdSdkManager getInstance() {
        if (instance == null) {
            synchronized (OxAdSdkManager.class) {
                if (instance == null) {
                    instance = new OxAdSdkManager();
                }
            }
        }
        return instance;
    }

    /**
     * Looked up on every call, not cached. Platform 1 gives the AdMob manager; any other value,
     * such as 0 or 2, gives the MAX manager.
     */
    private BaseAdManager getAdManager() {
        if (getMediationPlatform(mContext) == 1) {
            return AdMobAdSdkManager.getInstance();
        }
        return MaxAdSdkManager.getInstance();
    }

    /**
     * The application context, null until initialize.
     */
    public Context getContext() {
        return mContext;
    }

    /**
     * Starts the SDK's own parts and the mediation SDK. The listener is called once the mediation
     * SDK is ready (at once when it already is). Pass an Activity to let MAX start APS.
     */
    public void initialize(Context context, OnSdkInitializationListener listener) {
        // Only the application context is kept, so the singleton holds no Activity; the caller's
        // own context still goes to the manager's initialize below.
        mContext = context.getApplicationContext();
        OxPreferenceManager.getInstance().initialize(mContext);
        KeywordsAndUserPropertiesManager.getInstance().initialize(mContext);
        PubMaticManager.init(mContext);
        OxGdprPrefManager.INSTANCE.init(mContext);
        OxRemoteConfigHelper.saveGdprTool();

        BaseAdManager adManager = getAdManager();
        adManager.initialize(context, listener);
        // The managers need the context that initialize gives them.
        if (mDebugEnabled) {
            // Only true is forwarded here; a false stored earlier leaves the manager's own
            // default.
            adManager.enableDebug(true);
        }
    }

    /**
     * Reports the state of the manager chosen at the time of the call.
     */
    public boolean isSdkInitialed() {
        return getAdManager().isSdkInitialed();
    }

    /**
     * 0 MAX, 1 AdMob.
     */
    public int getMediationPlatform(Context context) {
        return DataTools.getMediationPlatform(context);
    }

    /**
     * Debug mode logs every event level and turns on the networks' test modes.
     */
    public void enableDebug(boolean enable) {
        // The flag is always stored. It is forwarded only once a context exists, because before
        // that initialize forwards it.
        mDebugEnabled = enable;
        if (mContext != null) {
            getAdManager().enableDebug(enable);
        }
    }

    public boolean isDebugEnabled() {
        return mDebugEnabled;
    }

    /**
     * Also send each impression's revenue as Firebase's ad_impression event.
     */
    public void setLogFirebaseAdImpressionEvent(boolean enable) {
        mLogFirebaseAdImpressionEvent = enable;
    }

    public boolean isLogFirebaseAdImpressionEvent() {
        return mLogFirebaseAdImpressionEvent;
    }

    /**
     * Also send impression revenue to the optional TA plugin.
     */
    public void setLogTaEvent(boolean enable) {
        mLogTaEvent = enable;
    }

    public boolean isLogTaEvent() {
        return mLogTaEvent;
    }

    public void setAdEventCallback(AdEventCallback callback) {
        // Replaces any earlier callback; passing null leaves getAdEventCallback returning null.
        mAdEventCallback = callback;
    }

    public AdEventCallback getAdEventCallback() {
        return mAdEventCallback;
    }

    /**
     * The ads' lifetime value; -1 before initialize.
     */
    public double getLtAdValue() {
        // Read from AdLTVTracker, not from the mediation manager.
        return AdLTVTracker.getLtAdValue();
    }

    public void setMute(Context context, boolean mute) {
        getAdManager().setMute(context, mute);
    }

    public void setUserId(Context context, String userId) {
        getAdManager().setUserId(context, userId);
    }

    /**
     * Keeps the level for the revenue events' core_level and lets the mediation mark deep users.
     */
    public void setGameLevel(Context context, int level) {
        // Stored in preferences first, then passed to the mediation manager.
        OxPreferenceManager.getInstance().setGameLevel(level);
        getAdManager().setGameLevel(context, level);
    }

    public void setExtraParameter(Context context, String key, String value) {
        getAdManager().setExtraParameter(context, key, value);
    }

    /**
     * Passes the user's consent to the mediation and to Unity Ads.
     */
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        getAdManager().setHasUserConsent(hasUserConsent, context);
        // Unity Ads gets the consent directly, as well as through the mediation.
        OxUnitAdsGdprUtil.setUnityAdsGdprConsent(context, hasUserConsent);
    }

    public void showMediationDebugger(Activity activity) {
        getAdManager().showMediationDebugger(activity);
    }

    public String getSdkVersion() {
        return getAdManager().getSdkVersion();
    }

    public boolean shouldShowConsentDialog() {
        return getAdManager().shouldShowConsentDialog();
    }

    public OxSdkConfigurationImpl getSdkConfiguration() {
        return getAdManager().getSdkConfiguration();
    }

    /**
     * Starts the consent check with the remotely saved GDPR tool, else defaultGdprTool. The
     * listener learns whether GDPR applies once the mediation is ready.
     */
    public void initConsentManager(Activity activity, GDPRTool defaultGdprTool, String privacyPolicyLink,
                                   ConsentCheckResultListener listener) {
        // Delegates to the InternalConsentManager singleton; this class keeps no consent state of
        // its own.
        InternalConsentManager.INSTANCE.initialize(activity, defaultGdprTool, privacyPolicyLink, listener);
    }

    /**
     * Returns whether a consent form will show; force shows the full consent choice.
     */
    public boolean showConsentDialog(Activity activity, boolean force, ConsentDialogDismissCallback callback) {
        return InternalConsentManager.INSTANCE.showConsentDialog(activity, force, callback);
    }

    public boolean isSubjectToGDPR() {
        return InternalConsentManager.INSTANCE.isSubjectToGDPR();
    }
}
