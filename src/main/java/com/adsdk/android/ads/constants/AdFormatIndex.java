/*
 * Source-only annotation of ad format bit flags, combined by OR; ALL is 1|2|4|8 = 15.
 */
package com.adsdk.android.ads.constants;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface AdFormatIndex {
    int BANNER = 1;
    int MREC = 2;
    int INTERSTITIAL = 4;
    int REWARDED = 8;
    int ALL = BANNER | MREC | INTERSTITIAL | REWARDED;
}
