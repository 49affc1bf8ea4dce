/*
 * Abstract source of the server host, request URL and signing key.
 */
package unnamed;

public abstract class ServerConfig {

    public abstract String getServerHost();

    public abstract String getRequestUrl();

    public abstract String getSignKey();
}
