// Stand-in for Google Mobile Ads SDK (MediationInterstitialAdConfiguration): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.mediation;

import android.content.Context;
import android.os.Bundle;

public class MediationInterstitialAdConfiguration extends MediationAdConfiguration {
    public MediationInterstitialAdConfiguration(Context context, Bundle serverParameters) {
        super(context, serverParameters);
    }
}
