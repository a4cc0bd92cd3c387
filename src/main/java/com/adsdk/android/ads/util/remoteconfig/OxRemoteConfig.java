package com.adsdk.android.ads.util.remoteconfig;

/**
 * Entry point for the remote config providers
 */
public class OxRemoteConfig {

    private static OxRemoteConfig instance;

    /**
     * Provider
     */
    public enum RemoteConfigProvider {
        Firebase,
        URL;

        /**
         * A new array is built on each call, so callers may modify it freely.
         */
        public static RemoteConfigProvider[] getAll() {
            return new RemoteConfigProvider[]{Firebase, URL};
        }
    }

    /**
     * synchronized makes concurrent first calls share one instance.
     */
    public static synchronized OxRemoteConfig getInstance() {
        if (null == instance) {
            instance = new OxRemoteConfig();
        }
        return instance;
    }

    /**
     * default remote config
     */
    public IRemoteConfig defaultRemoteConfig() {
        // Firebase is always the default provider. Each call returns a new, stateless
        // OxFirebaseRemoteConfig.
        return getRemoteConfig(RemoteConfigProvider.Firebase);
    }

    /**
     * get Remote config by remote provider
     * @param provider provider
     * @return remote config, null when the provider is not supported
     */
    public IRemoteConfig getRemoteConfig(RemoteConfigProvider provider) {
        IRemoteConfig remoteConfig = null;
        switch (provider) {
            case Firebase:
                remoteConfig = new OxFirebaseRemoteConfig();
                break;
            // URL yields null here, so callers must null-check the result before use.
            case URL:
            default:
                break;
        }
        return remoteConfig;
    }
}
