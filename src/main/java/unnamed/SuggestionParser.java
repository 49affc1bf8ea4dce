/*
 * Turns a suggest service's response body into SuggestionItem objects; both SuggestionWorker and
 * SuggestionResponseHandler use it.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads a suggest answer: the OpenSearch form ["words", ["s1", "s2", ...]] or an object with a
 * "suggestions" array.
 */
final class SuggestionParser {
    static List<SuggestionItem> parse(String body) {
        List<SuggestionItem> list = new ArrayList<>();
        if (body == null) {
            return list;
        }
        // Malformed JSON or a missing array gives an empty list; the method never returns null and
        // never throws.
        try {
            String text = body.trim();
            JSONArray items;
            // A leading '[' selects the array form and takes element 1; for example ["cat",
            // ["cats", "catalog"]] gives two items.
            if (text.startsWith("[")) {
                items = new JSONArray(text).optJSONArray(1);
            } else {
                items = new JSONObject(text).optJSONArray("suggestions");
            }
            if (items != null) {
                for (int i = 0; i < items.length(); i++) {
                    String s = items.optString(i, null);
                    // Null and empty entries are dropped, so the list holds only usable text.
                    if (s != null && !s.isEmpty()) {
                        list.add(new SuggestionItem(s));
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
