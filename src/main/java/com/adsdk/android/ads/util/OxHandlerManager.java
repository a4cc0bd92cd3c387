/*
 * Singleton holding three Handlers: one for the main thread and two for background HandlerThreads.
 * Both threads are started in the constructor and never quit, so they run for the life of the
 * process. runOnMainThread runs work inline on the main thread or posts it there from any other
 * thread.
 */
package com.adsdk.android.ads.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.adsdk.android.ads.OxAdSdkManager;

public class OxHandlerManager {

    public static OxHandlerManager getInstance() {
        return InstanceHolder.getInstance();
    }

    private final Handler defaultWorkHandler;

    private final Handler mainHandler;
    private final Handler controllerHandler;

    private OxHandlerManager() {
        HandlerThread defaultWorkThread = new HandlerThread("com.example.oxsdk");
        defaultWorkThread.start();
        defaultWorkHandler = new Handler(defaultWorkThread.getLooper());

        mainHandler = new Handler(Looper.getMainLooper());

        HandlerThread controllerThread = new HandlerThread("com.example.oxsdk.controller");
        controllerThread.start();
        controllerHandler = new Handler(controllerThread.getLooper());
    }

    /**
     * Only logs a warning, and only when off the main thread with debug enabled; it never throws
     * or blocks.
     */
    public void checkMainThread(String reason) {
        if (Looper.myLooper() != Looper.getMainLooper() && OxAdSdkManager.getInstance().isDebugEnabled()) {
            AdSdkLog.w(reason);
        }
    }

    public Handler getControllerHandler() {
        return controllerHandler;
    }

    public Handler getDefaultWorkHandler() {
        return defaultWorkHandler;
    }

    public Handler getMainHandler() {
        return mainHandler;
    }

    /**
     * On the main thread the runnable runs synchronously before this returns. Elsewhere it is
     * posted and runs later, so callers cannot rely on it having finished.
     */
    public void runOnMainThread(Runnable runnable) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                runnable.run();
            } else {
                OxHandlerManager.getInstance().getMainHandler().post(runnable);
            }
    }

    /**
     * The instance is built when the holder class is first initialized, which the JVM performs
     * once and thread-safely; this is when both background threads start.
     */
    public static abstract class InstanceHolder {
        public static final OxHandlerManager INSTANCE = new OxHandlerManager();

        public static OxHandlerManager getInstance() {
            return INSTANCE;
        }
    }

}
