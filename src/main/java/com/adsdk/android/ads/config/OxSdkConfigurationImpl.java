/*
 * Mutable holder behind OxSdkConfiguration, returned by the manager's getSdkConfiguration.
 */
package com.adsdk.android.ads.config;

public class OxSdkConfigurationImpl implements OxSdkConfiguration {

    /**
     * Starts as UNKNOWN; volatile, so a state set on one thread is read on another.
     */
    private volatile ConsentDialogState mConsentDialogState = ConsentDialogState.UNKNOWN;

    @Override
    public ConsentDialogState getConsentDialogState() {
        return mConsentDialogState;
    }

    public void setConsentDialogState(ConsentDialogState consentDialogState) {
        mConsentDialogState = consentDialogState;
    }
}
