/*
 * Starts with an empty id and a time of 0 until the first refresh. Each refresh stores a random
 * UUID without its dashes, 32 hex characters, and the current time.
 */
package unnamed;

import java.util.UUID;

/**
 * A request id and when it was made; refresh() makes a new one.
 */
public final class IdCache {
    public String value = "";
    public long createdAt;

    public void refresh() {
        value = UUID.randomUUID().toString().replace("-", "");
        createdAt = System.currentTimeMillis();
    }
}
