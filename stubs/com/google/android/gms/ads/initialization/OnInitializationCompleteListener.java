// Stand-in for Google Mobile Ads SDK (OnInitializationCompleteListener): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
