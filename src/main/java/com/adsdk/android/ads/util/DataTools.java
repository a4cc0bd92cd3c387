/*
 * A single static lookup of an integer through OxRemoteConfigHelper, with no state of its own.
 */
package com.adsdk.android.ads.util;

import android.content.Context;

public class DataTools {

    /**
     * The mediation platform from the remote ad_md_style: 0 MAX (the default), 1 AdMob.
     */
    public static int getMediationPlatform(Context context) {
        return OxRemoteConfigHelper.getInt(OxRemoteConfigKeys.CONFIG_MEDIATION_PLATFORM, 0);
    }
}
