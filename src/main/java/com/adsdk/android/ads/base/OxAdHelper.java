/*
 * Shared state and event tracking for ad helpers of any format. loadAd makes sure the SDK is
 * initialized before it calls the subclass's loadAdInternal, which calls this class's version to
 * stamp the placement, time and status. Shows are reported through clientInvokingShowAd or
 * onClientShowingLimitation. Failure reports carry the current status and the time since the
 * previous failed show. destroyAd resets the per-ad fields.
 */
package com.adsdk.android.ads.base;

import android.app.Activity;

import com.adsdk.android.ads.OxAdSdkManager;
import com.adsdk.android.ads.util.AdEventUtil;
import com.adsdk.android.ads.util.KeywordsAndUserPropertiesManager;

import java.util.HashMap;

public abstract class OxAdHelper {
    /**
     * Extra parameters kept for subclasses to apply again; the capacity of 2 is only a starting
     * size.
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
     * Time of the last failed show report, or 0 when the last report was a success or there has
     * been none.
     */
    protected long mLastShowFailedTimestamp = 0L;

    public OxAdHelper(Activity activity, String adUnitId) {
        mActivity = activity;
        mAdUnitId = adUnitId;
    }

    public abstract boolean isReady();

    public void loadAd(String placement) {
        KeywordsAndUserPropertiesManager.getInstance().configApplovinKeywords();
        // If the SDK is not yet initialized, the load runs from the initialization callback
        // instead, with the same placement.
        if (OxAdSdkManager.getInstance().isSdkInitialed()) {
            loadAdInternal(placement);
        } else {
            OxAdSdkManager.getInstance().initialize(mActivity, () -> loadAdInternal(placement));
        }
    }

    public void loadAd() {
        loadAd(null);
    }

    /**
     * The request's bookkeeping; subclasses call it as they load.
     */
    public void loadAdInternal(final String placement) {
        mLoadPlacement = placement;
        mRequestTimestamp = System.currentTimeMillis();
        mAdStatus = "Ad is loading";
        AdEventUtil.trackAdRequestEvent(getAdFormat(), mAdUnitId, placement);
    }

    /**
     * Clears what the base holds of the last ad; the app's listener and settings stay.
     */
    public void destroyAd() {
        mLoadPlacement = null;
        mShowPlacement = null;
        mNetworkName = null;
        mCreativeId = null;
        mAdStatus = "Ad is idle";
    }

    /**
     * The format name that this helper's events are tracked under.
     */
    protected abstract String getAdFormat();

    /**
     * The show's bookkeeping, once the show goes ahead.
     */
    protected void onAdShowing(String placement) {
        mShowPlacement = placement;
        mShowingTimestamp = System.currentTimeMillis();
        AdEventUtil.trackAdShowingEvent(getAdFormat(), mAdUnitId, placement, mNetworkName, mCreativeId);
    }

    public void setExtraParametersForMax(String key, String value) {
    }

    /**
     * Turns a failure message into the tracked limitation text; null means success and is returned
     * as null. Example: with status "Ad is loading", failures at 1000 ms and 4000 ms give "msg,
     * Reason: Ad is loading" and then "msg, Reason: Ad is loading, Failed interval: 3000". Each
     * non-null call sets the timestamp to now.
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
            // A successful show clears the failure clock, so the next failure carries no interval.
            mLastShowFailedTimestamp = 0L;
        }
        // A null errorMessage is a show that goes ahead; otherwise the Limitation names why not.
        AdEventUtil.trackAdShowEvent(getAdFormat(), mAdUnitId, placement, appendLimitation(errorMessage));
    }

    public void onClientShowingLimitation(String placement) {
        onClientShowingLimitation(placement, "Client limitation");
    }

    public void onClientShowingLimitation(String placement, String msg) {
        AdEventUtil.trackAdShowEvent(getAdFormat(), mAdUnitId, placement, appendLimitation(msg));
    }

    /**
     * Milliseconds elapsed since startTimestamp, e.g. 500 for a timestamp taken half a second ago.
     */
    public long getDuration(long startTimestamp) {
        return System.currentTimeMillis() - startTimestamp;
    }
}
