// Stand-in for Google Mobile Ads SDK (InitializationCompleteCallback): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

public interface InitializationCompleteCallback {
    void onInitializationSucceeded();

    void onInitializationFailed(String errorMessage);
}
