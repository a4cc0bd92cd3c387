// Stand-in for AppLovin MAX SDK (com.applovin.sdk.AppLovinSdkConfiguration): this build cannot get the real one. Written from the project's calls only.
package com.applovin.sdk;

public interface AppLovinSdkConfiguration {

    enum ConsentDialogState { UNKNOWN, APPLIES, DOES_NOT_APPLY }

    ConsentDialogState getConsentDialogState();

    String getCountryCode();
}
