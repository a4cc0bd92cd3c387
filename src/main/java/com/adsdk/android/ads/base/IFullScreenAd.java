/*
 * Show entry points for full-screen ads, plus defaults that open and close a helper activity
 * around a show.
 */
package com.adsdk.android.ads.base;

import android.content.Context;
import android.content.Intent;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.util.AdSdkLog;

public interface IFullScreenAd {
    void showAd();

    void showAd(String placement);

    /**
     * The tag is logged and put into the intent's extras under "tag". A null context does nothing.
     */
    default void startHelperActivity(Context context, String tag) {
        if (context != null) {
            AdSdkLog.d(tag, "start fullscreen ad helper activity.");
            Intent intent = new Intent(context, FullScreenAdHelperActivity.class);
            intent.putExtra("tag", tag);
            context.startActivity(intent);
        }
    }

    default void finishHelperActivity(Context context, String tag) {
        if (context != null) {
            AdSdkLog.d(tag, "finish fullscreen ad helper activity.");
            // Closing sends a broadcast with ACTION_FINISH rather than using a reference to the
            // activity; here the tag is only logged.
            Intent intent = new Intent(FullScreenAdHelperActivity.ACTION_FINISH);
            context.sendBroadcast(intent);
        }
    }

    void setReloadAfterFailed(boolean reloadOnCallBack);
}
