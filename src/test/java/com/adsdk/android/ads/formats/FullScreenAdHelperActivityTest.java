/*
 * Checks that startHelperActivity launches FullScreenAdHelperActivity with the tag extra. It then
 * checks that the launched activity finishes in either of two ways: through finishHelperActivity's
 * broadcast, or when its start intent comes back with is_finish set. One loop runs both ways on
 * the same ad.
 */
package com.adsdk.android.ads.formats;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.adsdk.android.ads.FullScreenAdHelperActivity;
import com.adsdk.android.ads.base.IFullScreenAd;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * A full-screen helper opens FullScreenAdHelperActivity, which closes on the finish
 * broadcast or when relaunched with is_finish.
 */
public class FullScreenAdHelperActivityTest extends FormatTestBase {

    @Test
    public void helperActivityOpensAndClosesOnFinishBroadcastOrRelaunch() {
        IFullScreenAd ad = (IFullScreenAd) fullScreen("interstitial", true, false);
        // On the true pass the activity is finished through finishHelperActivity, and idle() is
        // needed for the broadcast to be delivered; on the false pass the start intent is
        // redelivered via newIntent.
        for (boolean byBroadcast : new boolean[]{true, false}) {
            ad.startHelperActivity(activity, "inter");
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(FullScreenAdHelperActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("inter", started.getStringExtra("tag"));
            ActivityController<FullScreenAdHelperActivity> helper =
                    Robolectric.buildActivity(FullScreenAdHelperActivity.class, started).setup();
            assertFalse(helper.get().isFinishing());

            if (byBroadcast) {
                ad.finishHelperActivity(activity, "inter");
                idle();
            } else {
                helper.newIntent(new Intent(started).putExtra("is_finish", true));
            }
            assertTrue(helper.get().isFinishing());
            // Destroyed at the end of each pass, so the second pass checks a newly built activity.
            helper.destroy();
        }
    }
}
