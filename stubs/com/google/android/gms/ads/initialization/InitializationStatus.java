// Stand-in for Google Mobile Ads SDK (InitializationStatus): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.initialization;

import java.util.Map;

public interface InitializationStatus {
    Map<String, AdapterStatus> getAdapterStatusMap();
}
