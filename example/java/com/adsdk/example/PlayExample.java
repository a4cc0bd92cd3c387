/*
 * Drives the example activity under Robolectric. It sets the AppLovinStandIn flags, then builds
 * and resumes the activity. It then steps the main looper and the SDK's work looper until the game
 * reports finishedPlaying or 120 simulated seconds pass. It asserts nothing and only prints the
 * outcome.
 */
package com.adsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.adsdk.android.ads.util.OxHandlerManager;
import com.applovin.sdk.AppLovinStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Starts the example game under Robolectric on the stand-ins, where a user closes each
 * full-screen ad and takes the reward, and lets the game run until it has played its ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayExample {

    @Test
    public void play() {
        // Set before the activity is built, so they hold from the first ad onward.
        AppLovinStandIn.userClosesAfterShow = true;
        AppLovinStandIn.revenue = 0.02;
        // setup takes the activity through create, start and resume, so onCreate has started the
        // SDK by the next line.
        ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
        Looper events = OxHandlerManager.getInstance().getDefaultWorkHandler().getLooper();
        // At most 120 steps of one simulated second each; it stops early once the rewarded ad has
        // closed.
        for (int second = 0; second < 120 && !game.finishedPlaying; second++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
            // Draining the work looper after every main-thread step keeps work passed between the
            // two threads moving.
            shadowOf(events).idle();
        }
        // Five more rounds of 100 ms on the main looper, half a second in all, let callbacks
        // queued by the last events finish before the result is printed.
        for (int round = 0; round < 5; round++) {
            shadowOf(events).idle();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        System.out.println("[game] " + (game.finishedPlaying ? "played all ads" : "stopped before the end"));
    }
}
