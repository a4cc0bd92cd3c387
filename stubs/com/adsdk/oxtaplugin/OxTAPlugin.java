// Stand-in for the OxTA tracking plugin (com.adsdk.oxtaplugin.OxTAPlugin): this build cannot get the real one. Written from the project's calls only.
package com.adsdk.oxtaplugin;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Records each event it is given (a copy of the bundle at call time). */
public final class OxTAPlugin {

    public static final OxTAPlugin INSTANCE = new OxTAPlugin();

    /** Recorded events, oldest first; clear() it between tests. */
    public final List<Event> events = Collections.synchronizedList(new ArrayList<>());

    private OxTAPlugin() {
    }

    public void trackEvent(Context context, String eventName, Bundle bundle) {
        events.add(new Event(eventName, bundle == null ? null : new Bundle(bundle)));
    }

    public static final class Event {
        public final String name;
        public final Bundle bundle;

        Event(String name, Bundle bundle) {
            this.name = name;
            this.bundle = bundle;
        }

        @Override
        public String toString() {
            return name + " " + bundle;
        }
    }
}
