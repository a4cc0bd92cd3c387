// Stand-in for Unity Ads SDK (com.unity3d.ads.metadata.MetaData): this build cannot get the real one. Written from the project's calls only.
package com.unity3d.ads.metadata;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** set() stages a value; commit() hands the staged values to the (stand-in) Unity Ads store. */
public class MetaData {

    private static final Map<String, Object> committed = new HashMap<>();

    private final Map<String, Object> staged = new HashMap<>();

    public MetaData(Context context) {
    }

    public synchronized boolean set(String key, Object value) {
        if (key == null) {
            return false;
        }
        staged.put(key, value);
        return true;
    }

    /**
     * This stub only copies the staged values into a static map held by this class; Unity Ads
     * writes them to its on-device storage.
     */
    public synchronized void commit() {
        synchronized (committed) {
            committed.putAll(staged);
        }
    }

    /** The committed value of key, or null. */
    public static Object getCommitted(String key) {
        synchronized (committed) {
            return committed.get(key);
        }
    }

    /** Forgets every committed value (test isolation). */
    public static void clearCommitted() {
        synchronized (committed) {
            committed.clear();
        }
    }
}
