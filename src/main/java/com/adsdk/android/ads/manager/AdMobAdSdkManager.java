/*
 * Sets up the Google Mobile Ads SDK behind BaseAdManager as a lazily created singleton. initialize
 * stores the application context and queues the caller's listener. It then finishes at once if
 * Mobile Ads already reports READY, or else calls MobileAds.initialize, whose callback sets the
 * ready flag, notifies and clears the queued listeners, and informs InternalConsentManager.
 * Consent-dialog state comes from the shared configuration object, and setHasUserConsent does
 * nothing here.
 */
package com.adsdk.android.ads.manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.adsdk.android.ads.OnSdkInitializationListener;
import com.adsdk.android.ads.base.BaseAdManager;
import com.adsdk.android.ads.config.OxSdkConfiguration;
import com.adsdk.android.ads.config.OxSdkConfigurationImpl;
import com.adsdk.android.ads.gdpr.InternalConsentManager;
import com.adsdk.android.ads.util.AdSdkLog;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;

import java.util.ArrayList;
import java.util.Map;

public class AdMobAdSdkManager implements BaseAdManager {

    /**
     * Only read inside the initialization callback, where it turns on per-adapter status logging.
     */
    private boolean mDebugEnabled = false;
    private final OxSdkConfigurationImpl mSdkConfiguration = new OxSdkConfigurationImpl();
    /**
     * Listeners from every initialize call made before completion; both completion paths notify
     * them in registration order and then clear the list, so each fires once.
     */
    private final ArrayList<OnSdkInitializationListener> mInitListeners = new ArrayList<>();

    /**
     * Volatile because the SDK callback sets it and other threads may read it through
     * isSdkInitialed.
     */
    private volatile boolean mSdkInitialed;
    private static volatile AdMobAdSdkManager instance;
    private static final String TAG = "OxAdSdk";
    private Context mContext;

    public static AdMobAdSdkManager getInstance() {
        // Double-checked locking; the volatile instance field means a second thread never sees a
        // half-built object.
        if (instance == null) {
            synchronized (AdMobAdSdkManager.class) {
                if (instance == null) {
                    instance = new AdMobAdSdkManager();
                }
            }
        }
        return instance;
    }

    private AdMobAdSdkManager() {
    }

    @Override
    public void enableDebug(boolean enable) {
        mDebugEnabled = enable;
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
        // Keeps the application context rather than a possibly short-lived Activity.
        mContext = context.getApplicationContext();
        // A null listener skips this shortcut, so initialization runs again even when already
        // complete.
        if (isSdkInitialed() && listener != null) {
            // The SDK is already initialized, so issue the user's listener callback.
            listener.onInitializationComplete();
            return;
        }

        // Initialize the SDK.
        Log.i(TAG, getSdkVersion() + " (AdMob) is initializing...");
        // Cleared so isSdkInitialed reports false until one of the completion paths below sets it.
        mSdkInitialed = false;

        if (listener != null) {
            mInitListeners.add(listener);
        }


        try {
            // Fast path: if Mobile Ads was already initialized, the status entry keyed by the
            // MobileAds class name is READY, and completion happens synchronously without calling
            // initialize again.
            InitializationStatus status = MobileAds.getInitializationStatus();
            if (status != null) {
                AdapterStatus adapterStatus = status.getAdapterStatusMap().get("com.google.android.gms.ads.MobileAds");
                AdapterStatus.State initState = null;
                if (adapterStatus != null) {
                    initState = adapterStatus.getInitializationState();
                }
                if(AdapterStatus.State.READY == initState) { // 检查 SDK 是否已经初始化完成
                    mSdkInitialed = true;
                    Log.i(TAG, getSdkVersion() + " (AdMob) initialization completed.");
                    for(OnSdkInitializationListener initListener : mInitListeners) {
                        if (initListener != null) {
                            initListener.onInitializationComplete();
                        }
                    }
                    mInitListeners.clear();
                    InternalConsentManager.INSTANCE.onMediationInitialized(context);
                    return;
                }
            }
        } catch (Exception e) {
            // Fall through to a full initialization.
        }

        // Asynchronous path; completion work happens only in this callback.
        MobileAds.initialize(context, initializationStatus -> {
            mSdkInitialed = true;
            Log.i(TAG, getSdkVersion() + " (AdMob) initialization completed.");
            if(mDebugEnabled) {
                // In debug mode, each adapter's description, latency and state is logged as one
                // line.
                Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
                for (String adapter : statusMap.keySet()) {
                    AdapterStatus status = statusMap.get(adapter);
                    if (status != null) {
                        String message = String.format("Adapter name: %s, Description: %s, Latency: %d, Sate: %s", adapter, status.getDescription(), status.getLatency(), status.getInitializationState());
                        Log.d(TAG, message);
                    }
                }
            }
            for(OnSdkInitializationListener initListener : mInitListeners) {
                if (initListener != null) {
                    initListener.onInitializationComplete();
                }
            }
            mInitListeners.clear();
            // The consent manager is informed only after all queued listeners have run.
            InternalConsentManager.INSTANCE.onMediationInitialized(context);
        });
    }

    @Override
    public boolean isSdkInitialed() {
        return mSdkInitialed;
    }

    /**
     * Consent is not forwarded to AdMob by this manager.
     */
    @Override
    public void setHasUserConsent(boolean hasUserConsent, Context context) {
        //do nothing
    }

    @Override
    public void setMute(Context context, boolean enable) {
        try {
            // Any Throwable is caught, so a mute failure is only logged and never reaches the
            // caller.
            MobileAds.setAppMuted(enable);
        } catch (Throwable e) {
            AdSdkLog.w("Admob setMute error : " + e.getMessage());
        }
    }

    @Override
    public boolean shouldShowConsentDialog() {
        // True only when the shared configuration holds APPLIES; this class never sets that state
        // itself.
        return getSdkConfiguration().getConsentDialogState() == OxSdkConfiguration.ConsentDialogState.APPLIES;
    }

    @Override
    public void showMediationDebugger(Activity activity) {
        // Errors from the ad inspector are ignored by the empty callback.
        MobileAds.openAdInspector(activity, adInspectorError -> {
        });
    }
}
