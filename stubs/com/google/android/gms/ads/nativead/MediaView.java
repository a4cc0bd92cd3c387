// Stand-in for Google Mobile Ads SDK (MediaView): this build cannot get the real one. Written from the project's calls only.
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.widget.FrameLayout;

public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
