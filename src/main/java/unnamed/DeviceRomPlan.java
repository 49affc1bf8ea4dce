/*
 * Picks a numeric plan for the device by matching the ROM name and SDK level against a JSON list
 * of DeviceMatchBean entries. loadConfig reads that list on TaskExecutor; getPlan returns -1 until
 * the text is present and an entry matches. A matched plan is then cached in the static field for
 * the process.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.draledor.browser.settings.setdefaultbrowser.DeviceMatchBean;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public final class DeviceRomPlan {
    public static int plan = -1;
    private static String config;

    public static int getPlan() {
        // -1 means no match yet, and a failed lookup leaves it at -1, so each call retries and a
        // config loaded later can still match.
        if (plan != -1) {
            return plan;
        }
        String rom = RomUtils.getRomName();
        if (!rom.equals("UnKnow")) {
            List<DeviceMatchBean> list = loadDeviceMatches();
            if (list != null) {
                // The first entry with the same ROM name and exactly the same SDK wins. Example:
                // on SDK 28, an entry for the same ROM at SDK 27 is skipped.
                for (DeviceMatchBean bean : list) {
                    int p = bean.getPlan();
                    if (!rom.equals(bean.getRom())) {
                        continue;
                    }
                    if (bean.getAndroid() != Build.VERSION.SDK_INT) {
                        continue;
                    }
                    plan = p;
                    break;
                }
            }
        }
        return plan;
    }

    public static int getPlanByFlags(boolean result, boolean sinceVersion) {
        // Returns 2 when result is false, or when sinceVersion is set on SDK below 23; otherwise
        // 1. Example: (true, true) gives 2 on SDK 22 and 1 on SDK 23.
        return (!result || (sinceVersion && Build.VERSION.SDK_INT < Build.VERSION_CODES.M)) ? 2 : 1;
    }

    private static List<DeviceMatchBean> loadDeviceMatches() {
        if (TextUtils.isEmpty(config)) {
            return null;
        }
        List<DeviceMatchBean> list = null;
        try {
            // A parse failure leaves null, which getPlan treats the same as having no config.
            list = (List<DeviceMatchBean>) new Gson().fromJson(config, new TypeToken<ArrayList<DeviceMatchBean>>() {}.getType());
        } catch (Exception e) {
        }
        return list;
    }

    public static void loadConfig(final Context context) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                // Runs on TaskExecutor so the file read stays off the caller's thread; each call
                // replaces the stored text.
                config = DownloadFileUtils.readTextFile(context, "a_m_l.prop");
            }
        });
    }
}
