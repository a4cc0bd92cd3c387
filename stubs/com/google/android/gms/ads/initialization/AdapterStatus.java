// Stand-in for Google Mobile Ads SDK (AdapterStatus): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.initialization;

public interface AdapterStatus {
    AdapterStatus.State getInitializationState();

    String getDescription();

    int getLatency();

    enum State {
        NOT_READY,
        READY
    }
}
