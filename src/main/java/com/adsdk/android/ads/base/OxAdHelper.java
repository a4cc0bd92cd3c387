package com.adsdk.android.ads.base;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;

import java.util.HashMap;

public abstract class OxAdHelper {
    /**
     * Holds Max extra parameters set before any ad view exists, so each newly created view can
     * receive them.
     */
    protected final HashMap<String, String> mMaxExtraParameterMap = new HashMap<>(2);
    protected Activity mActivity;
    public String mAdUnitId;

    protected String mAdStatus = "Ad is idle";

    protected boolean mDisplayCalled;
    protected String mNetworkName;
    protected String mCreativeId;
    public String mShowPlacement;
    protected String mLoadPlacement;
    public long mRequestTimestamp;
    public long mShowingTimestamp;
    /**
     * 0 means no earlier failed show is recorded.
     */
    protected long mLastShowFailedTimestamp = 0L;

    public OxAdHelper(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public abstract boolean isReady();

    /**
     * Keywords are configured first. Until the SDK is initialized, the load is deferred to the
     * initialization callback.
     */
    public void loadAd(String placement) {
        KeywordsAndUserPropertiesManager.getInstance().configApplovinKeywords();
        if (OxAdSdkManager.getInstance().isSdkInitialed()) {
            loadAdInternal(placement);
        } else {
            OxAdSdkManager.getInstance().initialize(mActivity, () -> loadAdInternal(placement));
        }
    }

    public void loadAd() {
        loadAd(null);
    }

    public abstract void loadAdInternal(final String placement);

    public abstract void destroyAd();

    public void setExtraParametersForMax(String key, String value) {
    }

    /**
     * Appends the current status and the time since the previous failure. For example, failures at
     * 1000 and 3500 ms add ", Failed interval: 2500". A null input returns null and leaves the
     * timestamp unchanged.
     */
    public String appendLimitation(String ret) {
        if (ret == null) {
            return null;
        }
        ret += ", Reason: " + mAdStatus;
        long timeDur = System.currentTimeMillis();
        String interval = "";
        if (mLastShowFailedTimestamp != 0L) {
            interval = ", Failed interval: " + (timeDur - mLastShowFailedTimestamp);
        }
        mLastShowFailedTimestamp = timeDur;
        ret += interval;
        return ret;
    }

    public void clientInvokingShowAd(String placement, String errorMessage) {
        if (errorMessage == null) {
            // A successful show clears the failure timestamp, so the next interval is not measured
            // from an old failure.
            mLastShowFailedTimestamp = 0L;
        }
    }

    public abstract void onClientShowingLimitation(String placement);

    public abstract void onClientShowingLimitation(String placement, String msg);

    /**
     * Milliseconds from startTimestamp to now.
     */
    public long getDuration(long startTimestamp) {
        return System.currentTimeMillis() - startTimestamp;
    }
}
