/*
 * Builds token fields from an IdCache: load fills the cache's id first when it is empty, and
 * create turns a filled cache into a TokenInfo, or returns null.
 */
package unnamed;

import android.text.TextUtils;

/**
 * The request token sent with a registration, made from the request id.
 */
public final class TokenFactory {

    public static final class TokenInfo {
        public final String first;
        public final String second;
        public final String third;
        public final short code;

        TokenInfo(String first, String second, String third, short code) {
            this.first = first;
            this.second = second;
            this.third = third;
            this.code = code;
        }
    }

    /** The cache's id, made when it has none yet. */
    public static IdCache load(IdCache cache) {
        // Only an empty id is refreshed; an id that is already set is kept.
        if (TextUtils.isEmpty(cache.value)) {
            cache.refresh();
        }
        return cache;
    }

    /** Null without an id; otherwise the id, the client id and the id's time (seconds). */
    public static TokenInfo create(IdCache cache) {
        if (cache == null || TextUtils.isEmpty(cache.value)) {
            return null;
        }
        // createdAt is in milliseconds and is cut to whole seconds, so 1500 gives "1"; the code is
        // always 1.
        return new TokenInfo(cache.value, AppVersionStore.getClientId(), String.valueOf(cache.createdAt / 1000), (short) 1);
    }
}
