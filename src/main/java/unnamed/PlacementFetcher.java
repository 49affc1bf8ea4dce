/*
 * Splits the list on commas and cuts each entry at its first colon, trimming both parts, so the
 * list order becomes the try order. E.g. "a:1, b, c:x:y" gives (a, 1) and (c, x:y).
 */
package unnamed;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad sources of a placement, in the order to try them, from its configured source list
 * ("network:adUnitId" entries separated by commas). Nothing configured gives an empty list.
 */
public final class PlacementFetcher {
    public static List<AdSource> fetch(String sourceList) {
        List<AdSource> sources = new ArrayList<>();
        if (TextUtils.isEmpty(sourceList)) {
            return sources;
        }
        for (String entry : sourceList.split(",")) {
            int colon = entry.indexOf(':');
            // Skips entries with no colon, a colon first, or a colon last.
            if (colon > 0 && colon < entry.length() - 1) {
                sources.add(new AdSource(entry.substring(0, colon).trim(), entry.substring(colon + 1).trim()));
            }
        }
        return sources;
    }
}
