/*
 * Open-ad type extending the shared public AdListener, with no additions.
 */
package com.adsdk.android.ads.openads;

import com.adsdk.android.ads.base.AdListener;

public abstract class OpenAdsListener extends AdListener {
}
