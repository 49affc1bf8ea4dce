/*
 * Resolves app data files and cleans up shared preferences. findFile looks only in the app's
 * internal files directory and reports a CFV event for every lookup; openFile uses that file when
 * it exists and otherwise falls back to a bundled asset with the same name. clearPreferences
 * checks each given key against every preference file name from PrefsNames. It removes the key
 * from the first file that holds it and deletes preference files that are already empty. The class
 * keeps no state; INSTANCE carries no data.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.cloud.library.config.model.PreferenceItem;

public final class AppFileUtils {
    public static final AppFileUtils INSTANCE = new AppFileUtils();

    private AppFileUtils() {
    }

    public static File getFilesDir(Context context) {
        return context.getFilesDir();
    }

    public static File findFile(
            Context context,
            String fileId
    ) {
        StatReporter stat = StatReporter.INSTANCE;
        // The event is sent before the existence check, so lookups for missing files are reported
        // too.
        StatReporter.sendCfvEvent(fileId);
        File dataFile = new File(context.getFilesDir(), fileId);
        // Absence yields null rather than a File, so callers must null-check the result.
        return dataFile.exists() ? dataFile : null;
    }

    public static InputStream openFile(
            Context context,
            String fileId
    ) throws FileNotFoundException {
        // A copy in internal storage shadows the bundled asset of the same name.
        File cacheFile = findFile(context, fileId);
        if (cacheFile != null) {
            return (InputStream) new FileInputStream(cacheFile);
        } else {
            try {
                return context.getAssets().open(fileId);
            } catch (IOException e) {
                // A missing asset also yields null, so null means the file exists in neither
                // place.
                return null;
            }
        }
    }

    public static void clearPreferences(
            Context context,
            List<PreferenceItem> preferences
    ) {
        for (PreferenceItem pref : preferences) {
            String prefKey = pref.key;
            for (String name : PrefsNames.getNames()) {
                SharedPreferences shp = context.getSharedPreferences(name, 0);
                // An empty file is deleted and not searched for the key. deleteSharedPreferences
                // exists only from API 24, so on older versions the empty file stays.
                if (shp.getAll().isEmpty()) {
                    if (Build.VERSION.SDK_INT >= 24) {
                        context.deleteSharedPreferences(name);
                    }
                } else if (shp.contains(prefKey)) {
                    // commit writes synchronously. The break ends the search for this key after
                    // the first file that holds it, so copies of the same key in later files are
                    // left in place.
                    shp.edit().remove(prefKey).commit();
                    break;
                }
            }
        }
    }
}
