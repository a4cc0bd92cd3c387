// Stand-in for Google Mobile Ads SDK (MediationBannerAd): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import android.view.View;

public interface MediationBannerAd {
    View getView();
}
