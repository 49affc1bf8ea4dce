/*
 * Adds two headers to a request: psrs, "1" or "0" from PsSwitch.isOn, and psri, an id stored in
 * preferences under pscci. A new id is made when the switch state differs from the one last saved
 * under pscce, or when no id is stored; the new values are committed before the headers are added.
 * provider is loaded once by reflection when the class initializes.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public final class PsParamsHelper {

    private static final PsProvider provider;

    static {
        PsProvider tmp = null;
        try {
            // Calls the static no-argument method c on org.xml.pull.A; any failure, including a
            // result that is not a PsProvider, leaves provider null.
            tmp = (PsProvider) Class.forName("org.xml.pull.A")
                                                  .getMethod("c")
                                                  .invoke(null);
        } catch (Exception e) {
            // ignore
        }

        provider = tmp;
    }

    public static void addParams(Context context, Request.Builder requestBuilder) {
        Map<String,String> paramsMap = new HashMap<>();

        boolean current = PsSwitch.isOn(context);
        String rs = current ? "1" : "0";

        paramsMap.put("psrs", rs);

        // 开关状态变化或还没有 requestId 时，重新生成 requestId 并保存。
        SharedPreferences preferences = PsPrefs.get(context);
        // E.g. on first use with the switch off, last (false) equals current, but no id is stored,
        // so a new one is made and saved; turning the switch on later replaces it.
        boolean last = preferences.getBoolean("pscce", false);
        String requestId = PsPrefs.get(context).getString("pscci", null);
        boolean changed = false;
        if (last != current) {
            requestId = IdGenerator.newId();
            PsPrefs.get(context)
                      .edit()
                      .putBoolean("pscce", current)
                      .commit();
            changed = true;
        }

        if (TextUtils.isEmpty(requestId)) {
            requestId = IdGenerator.newId();
            changed = true;
        }

        if (changed) {
            PsPrefs.get(context)
                      .edit()
                      .putString("pscci", requestId)
                      .commit();
        }

        paramsMap.put("psri", requestId);

        // HashMap order is unspecified; addHeader appends, so headers with these names already on
        // the builder are kept alongside the new ones.
        for (Map.Entry<String, String> entry : paramsMap.entrySet()) {
            requestBuilder.addHeader(entry.getKey(), entry.getValue());
        }
    }
}
