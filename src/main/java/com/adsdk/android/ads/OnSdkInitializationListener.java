/*
 * Passed to OxAdSdkManager.initialize and handed on to the chosen mediation manager.
 */
package com.adsdk.android.ads;

/**
 * Called once the mediation SDK has finished initializing.
 */
public interface OnSdkInitializationListener {

    void onInitializationComplete();
}
