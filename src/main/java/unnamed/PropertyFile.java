/*
 * reload reads the files-directory copy when it exists, else the asset, as UTF-8 into a fresh
 * Properties object. Only then is that object swapped into the volatile field, so readers never
 * see a half-loaded map. The getters read whatever map is current, and number getters trim before
 * parsing and fall back to the default.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

/**
 * A config file of key=value lines (*.prop). The copy that the cloud sync saved in the app's
 * files directory wins over the one shipped in assets; neither existing means no values.
 * Read when the object is made; reload() reads it again after an update.
 */
public class PropertyFile {
    protected final Context context;
    protected final String fileName;
    /**
     * Replaced whole on each reload rather than changed in place.
     */
    private volatile Properties properties = new Properties();

    public PropertyFile(Context context, String fileName) {
        this.context = context;
        this.fileName = fileName;
        reload();
    }

    public final void reload() {
        Properties p = new Properties();
        InputStream in = null;
        try {
            // The files-directory copy is chosen by existence alone; if it exists but cannot be
            // read, the asset is not tried.
            File file = new File(context.getFilesDir(), fileName);
            in = file.exists() ? new FileInputStream(file) : context.getAssets().open(fileName);
            p.load(new InputStreamReader(in, "UTF-8"));
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // Runs even after a failure, so a failed reload replaces the earlier values with an empty
        // set.
        properties = p;
    }

    public final String read(String key) {
        // Null when the key is absent, unlike getString, which gives "".
        return properties.getProperty(key);
    }

    public final String getString(String key) {
        return properties.getProperty(key, "");
    }

    public final String getString(String key, String defValue) {
        return properties.getProperty(key, defValue);
    }

    public final long getLong(String key, long defValue) {
        try {
            // A missing key gives null, and the resulting exception returns defValue, as does text
            // such as "12a".
            return Long.parseLong(properties.getProperty(key).trim());
        } catch (Exception e) {
            return defValue;
        }
    }

    public final int getInt(String key, int defValue) {
        // The long is cast, so values outside the int range wrap: 4294967297 gives 1.
        return (int) getLong(key, defValue);
    }
}
