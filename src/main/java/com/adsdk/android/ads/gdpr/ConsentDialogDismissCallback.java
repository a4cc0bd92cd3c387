/*
 * The example game passes playAds here to start its ads after consent.
 */
package com.adsdk.android.ads.gdpr;

/**
 * Called when a consent dialog or form shown by showConsentDialog goes away.
 */
public interface ConsentDialogDismissCallback {
    void onDismiss();
}
