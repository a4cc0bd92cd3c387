// Stand-in for Google Mobile Ads SDK (MediationRewardedAd): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import android.content.Context;

public interface MediationRewardedAd {
    void showAd(Context context);
}
