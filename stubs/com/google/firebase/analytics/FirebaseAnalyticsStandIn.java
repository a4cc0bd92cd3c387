// Stand-in for Firebase Analytics SDK (FirebaseAnalyticsStandIn, the record a test reads of what was logged): this build cannot get the real one. Written from the project's calls only.
package com.google.firebase.analytics;

import android.os.Bundle;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/** What the app sent to the stand-in FirebaseAnalytics, in order. */
public final class FirebaseAnalyticsStandIn {
    /** One logEvent call; params is a copy taken at the call (null if none was passed). */
    public record LoggedEvent(String name, Bundle params) {
    }

    public static final List<LoggedEvent> events = new CopyOnWriteArrayList<>();
    public static final Map<String, String> userProperties = new ConcurrentHashMap<>();

    private FirebaseAnalyticsStandIn() {
    }

    public static int count(String eventName) {
        int count = 0;
        for (LoggedEvent event : events) {
            if (event.name().equals(eventName)) {
                count++;
            }
        }
        return count;
    }

    /** The params of the last event with this name, or null if there was none. */
    public static Bundle last(String eventName) {
        for (int i = events.size() - 1; i >= 0; i--) {
            LoggedEvent event = events.get(i);
            if (event.name().equals(eventName)) {
                return event.params();
            }
        }
        return null;
    }

    public static void reset() {
        events.clear();
        userProperties.clear();
    }
}
