/*
 * An activity that finishes itself on request, either from its own intent or from a broadcast. It
 * finishes when its launching intent, or a later intent delivered to it, carries the boolean extra
 * "is_finish" set to true. It also finishes when it receives an ACTION_FINISH broadcast while it
 * is alive. onCreate reads the log tag from the "tag" extra, checks the finish flag and then
 * registers the receiver, and onDestroy unregisters it.
 */
package com.adsdk.android.ads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import com.adsdk.android.ads.util.AdSdkLog;

import java.lang.ref.WeakReference;

public class FullScreenAdHelperActivity extends Activity {
    /**
     * Both the intent filter and onReceive match this exact string, so senders must broadcast it
     * unchanged.
     */
    public static final String ACTION_FINISH = "com.oxsdk.intent.ACTION_FINISH";

    /**
     * Kept so onDestroy can unregister the same instance; null whenever nothing is registered.
     */
    private BroadcastReceiver mReceiver;

    private String mTag;

    /**
     * Reads getIntent(), so onNewIntent must call setIntent before this; a missing extra counts as
     * false.
     */
    private void checkFinish() {
        Intent intent = getIntent();
        boolean isFinish = intent.getBooleanExtra("is_finish", false);
        if (isFinish) {
            AdSdkLog.d(mTag, "finish fullscreen ad helper activity.");
            finish();
        }
    }

    private void registerReceiver() {
        IntentFilter filter =  new IntentFilter();
        filter.addAction(ACTION_FINISH);
        mReceiver = new ActivityFinishReceiver(this);
        // Registered as exported, so broadcasts from outside the app can also reach it.
        registerReceiver(mReceiver, filter, RECEIVER_EXPORTED);
    }

    private void unregisterReceiver() {
        if (mReceiver != null) {
            unregisterReceiver(mReceiver);
            // Cleared so a repeated call does nothing instead of unregistering twice, which would
            // throw IllegalArgumentException.
            mReceiver = null;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Set before checkFinish so its log line carries this tag.
        mTag = getIntent().getStringExtra("tag");
        checkFinish();
        // Runs even when checkFinish has just called finish(); onDestroy still unregisters it.
        registerReceiver();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AdSdkLog.d(mTag, "FullScreenAdHelperActivity destroy");
        unregisterReceiver();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so checkFinish sees the new extras rather than the launching
        // ones.
        setIntent(intent);
        checkFinish();
    }

    public static class ActivityFinishReceiver extends BroadcastReceiver {
        /**
         * Weak so the receiver does not keep the activity alive; once it is collected, onReceive
         * does nothing.
         */
        public final WeakReference<Activity> activityRef;

        public ActivityFinishReceiver(Activity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (FullScreenAdHelperActivity.ACTION_FINISH.equals(action)) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    activity.finish();
                }
            }
        }
    }
}
