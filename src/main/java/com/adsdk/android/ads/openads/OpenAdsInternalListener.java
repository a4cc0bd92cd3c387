/*
 * Open-ad type for the shared internal listener interface, adding no members.
 */
package com.adsdk.android.ads.openads;

import com.adsdk.android.ads.base.AdInternalListener;

public abstract class OpenAdsInternalListener implements AdInternalListener {
}
