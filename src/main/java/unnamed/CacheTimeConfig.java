/*
 * Turns a configured number of minutes into the news cache lifetime in milliseconds.
 */
package unnamed;

public final class CacheTimeConfig {

    public static long getCacheDurationMillis() {
        return ConfigStrings.get("NKvvMN") * 60L * 1000L;
    }
}
