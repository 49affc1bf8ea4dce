/*
 * Lazily created single shared holder of the ServerConfig; the public config field is assigned
 * elsewhere and may be null, in which case getServerHost returns null.
 */
package unnamed;

public final class ConfigHolder {

    public ServerConfig config;

    public static ConfigHolder getInstance() {
        if (instance == null) {
            instance = new ConfigHolder();
        }
        return instance;
    }


    public final String getServerHost() {
        if (config != null) {
            return config.getServerHost();
        }
        return null;
    }

    private ConfigHolder() {

    }

    private static ConfigHolder instance;
}
