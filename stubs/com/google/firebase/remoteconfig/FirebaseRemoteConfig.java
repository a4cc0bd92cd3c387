// Stand-in for Firebase Remote Config SDK (FirebaseRemoteConfig): this build cannot get the real one. Written from the project's calls only.
package com.google.firebase.remoteconfig;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final FirebaseRemoteConfig INSTANCE = new FirebaseRemoteConfig();
    private static final Set<String> TRUE_VALUES =
            new HashSet<>(Arrays.asList("1", "true", "t", "yes", "y", "on"));
    private static final Set<String> FALSE_VALUES =
            new HashSet<>(Arrays.asList("0", "false", "f", "no", "n", "off", ""));

    private FirebaseRemoteConfig() {
    }

    public static FirebaseRemoteConfig getInstance() {
        return INSTANCE;
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        // Fetched values are live at once here, with no fetch or activate step, and there are no
        // in-app defaults. A key is therefore either REMOTE or STATIC, never the SDK's default
        // source.
        String fetched = key == null ? null : RemoteConfigStandIn.fetched.get(key);
        if (fetched != null) {
            return new Value(fetched, VALUE_SOURCE_REMOTE);
        }
        return new Value("", VALUE_SOURCE_STATIC);
    }

    private static final class Value implements FirebaseRemoteConfigValue {
        private final String value;
        private final int source;

        Value(String value, int source) {
            this.value = value;
            this.source = source;
        }

        @Override
        public int getSource() {
            return source;
        }

        @Override
        public boolean asBoolean() {
            if (source == VALUE_SOURCE_STATIC) {
                return false;
            }
            String lower = value.trim().toLowerCase(Locale.ROOT);
            if (TRUE_VALUES.contains(lower)) {
                return true;
            }
            if (FALSE_VALUES.contains(lower)) {
                return false;
            }
            throw unconvertible("boolean");
        }

        @Override
        public long asLong() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0L;
            }
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException e) {
                throw unconvertible("long");
            }
        }

        @Override
        public double asDouble() {
            if (source == VALUE_SOURCE_STATIC) {
                return 0D;
            }
            try {
                return Double.parseDouble(value.trim());
            } catch (NumberFormatException e) {
                throw unconvertible("double");
            }
        }

        @Override
        public String asString() {
            return value;
        }

        private IllegalArgumentException unconvertible(String type) {
            return new IllegalArgumentException("[Value: " + value + "] cannot be converted to a " + type + ".");
        }
    }
}
