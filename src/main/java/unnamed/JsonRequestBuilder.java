/*
 * Puts the keyword, the default locale's language code and the package name under the keys
 * keyword, lang and pkg.
 */
package unnamed;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Locale;

/** The body of a suggest API request: the keyword and the app's language. */
public final class JsonRequestBuilder {
    public static JSONObject buildRequest(Context context, String keyword) {
        JSONObject json = new JSONObject();
        try {
            // A null keyword makes put remove the key, so the body then has no keyword entry.
            json.put("keyword", keyword);
            json.put("lang", Locale.getDefault().getLanguage());
            json.put("pkg", context.getPackageName());
        } catch (JSONException ignored) {
        }
        return json;
    }
}
