/*
 * Every identity value defaults to null, so an implementation overrides only the values it can
 * supply, and a caller must expect null from any getter it did not override.
 */
package unnamed;

/**
 * Identity values the push client sends when it binds. A config supplies those it knows; the
 * others stay null.
 */
public interface PushConfig {
    default String getDeviceId() {
        return null;
    }

    default String getClientId() {
        return null;
    }

    default String getAndroidId() {
        return null;
    }

    default String getProductId() {
        return null;
    }

    default String getVersionName() {
        return null;
    }

    default String getVersionCode() {
        return null;
    }

    /**
     * Falls back to getVersionName, so a config that overrides only the version name reports that
     * same string as its app version.
     */
    default String getAppVersion() {
        return getVersionName();
    }

    default String getChannel() {
        return null;
    }

    default String getLanguage() {
        return null;
    }

    default String getEnvironment() {
        return null;
    }
}
