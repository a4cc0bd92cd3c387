/*
 * Keeps the game level in memory, backed by a private preferences file. initialize must run first.
 * Before it, getGameLevel returns 0 and setGameLevel ignores new values because there is no
 * preferences object yet.
 */
package com.adsdk.android.ads.util;

import android.content.Context;
import android.content.SharedPreferences;

public class OxPreferenceManager {

    private static final String PREF_NAME_COMMON_KEY_VALUES = "OxSDK_common_key_values";

    private static final String PREF_KEY_GAME_LEVEL = "game_level";
    private int gameLevel;

    private SharedPreferences commonKeyValuesSp;

    private boolean isInitialized;

    /**
     * volatile together with the double-checked lock in getInstance lets only one instance be
     * published across threads.
     */
    private static volatile OxPreferenceManager instance = null;

    private OxPreferenceManager() {
        gameLevel = 0;
    }

    public static OxPreferenceManager getInstance() {
        if (instance == null) {
            synchronized (OxPreferenceManager.class) {
                if (instance == null) {
                    instance = new OxPreferenceManager();
                }
            }
        }
        return instance;
    }

    private void readPreferences() {
        gameLevel = commonKeyValuesSp.getInt(PREF_KEY_GAME_LEVEL, 0);
    }

    public int getGameLevel() {
        return gameLevel;
    }

    /**
     * Only the first call reads the file; later calls, even with a different context, do nothing.
     */
    public void initialize(Context context) {
        if (isInitialized) return;
        commonKeyValuesSp = context.getSharedPreferences(PREF_NAME_COMMON_KEY_VALUES, Context.MODE_PRIVATE);
        readPreferences();
        isInitialized = true;
    }

    /**
     * An unchanged level skips the write. The in-memory value changes only together with the
     * persisted write, so both stay in step.
     */
    public void setGameLevel(int gameLevel) {
        if (this.gameLevel != gameLevel) {
            if (commonKeyValuesSp != null) {
                this.gameLevel = gameLevel;
                commonKeyValuesSp.edit().putInt(PREF_KEY_GAME_LEVEL, gameLevel).apply();
            }
        }
    }
}
