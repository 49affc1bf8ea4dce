/*
 * Process-wide key/value lookup loaded once from the file "s_e_p.dat" through StorageUtils and
 * DownloadFileUtils. getInstance creates the single instance on first use and keeps that first
 * Context; each file line holds key|value, and getValue reads from the resulting map.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ParamStore {
    private static ParamStore instance = null;
    private Context context;
    private HashMap<String, String> entries = new HashMap<>();
    private List<String> keys = new ArrayList<>();

    /**
     * Double-checked creation: later calls return the first instance and ignore the context they
     * pass.
     */
    public static ParamStore getInstance(Context context) {
        if (instance == null) {
            synchronized (ParamStore.class) {
                if (instance == null) {
                    instance = new ParamStore(context);
                }
            }
        }
        return instance;
    }

    private ParamStore(Context context) {
        this.context = context;
        // Any read or parse failure is swallowed, leaving the store empty so getValue returns null
        // for every key.
        try {
            loadEntries(DownloadFileUtils.readLines(StorageUtils.openInputStream(context,
                    "s_e_p.dat")));
        } catch (Exception e) {
        }
    }

    private void loadEntries(List<String> lines) {
        if (lines != null) {
            for (String line : lines) {
                if (!TextUtils.isEmpty(line)) {
                    // Split on a literal '|'; only lines with exactly two fields count, e.g. "a|b"
                    // maps a to b while "a|b|c" and "a|" (split drops the trailing empty field)
                    // are skipped. A repeated key keeps its last value.
                    String[] items = line.split("\\|");
                    if (items.length == 2) {
                        this.entries.put(items[0], items[1]);
                        this.keys.add(items[0]);
                    }
                }
            }
        }
    }

    /**
     * Returns null for keys not present in the file.
     */
    public final String getValue(String key) {
        if (this.entries != null) {
            return this.entries.get(key);
        }
        return null;
    }
}
