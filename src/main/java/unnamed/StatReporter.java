/*
 * Sends stat bundles and named events. The FQ, AR and FR bundles carry an action code, a source of
 * "1" for manual settings or "0" otherwise, and counts. They go out through
 * AppVersionStore.logEvent only when isStatEnabled passes. CFV and CAV events prefix a field name
 * and are logged through ManifestParser only when flag 1 is set in its config.
 */
package unnamed;

import android.os.Bundle;

public final class StatReporter {
    public static final StatReporter INSTANCE = new StatReporter();

    private StatReporter() {
    }

    public static void sendFqStat(
            ReportSettings.SettingsListener config,
            int count
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "FQ");
        bundle.putString("source_s", sourceFlag(config));
        bundle.putInt("count_l", count);
        sendBundle(bundle, true);
    }

    public static void sendArStat(
            ReportSettings.SettingsListener config,
            String name,
            int count,
            int number
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "AR");
        bundle.putString("source_s", sourceFlag(config));
        // name_s is left out of the bundle when name is null.
        if (name != null) {
            bundle.putString("name_s", name);
        }
        bundle.putInt("count_l", count);
        bundle.putInt("number_l", number);
        sendBundle(bundle, true);
    }

    public static void sendFrStat(
            ReportSettings.SettingsListener config,
            int count
    ) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "FR");
        bundle.putString("source_s", sourceFlag(config));
        bundle.putInt("count_l", count);
        sendBundle(bundle, true);
    }

    public static void sendCavEvent(String field) {
        sendEvent("CAV_" + field);
    }

    public static void sendCfvEvent(String field) {
        sendEvent("CFV_" + field);
    }

    private static void sendEvent(String name) {
        if (!FlagChecks.hasFlag(ManifestParser.getConfig(), 1)) {
            return;
        }
        ManifestParser.logEvent(name);
    }

    public static boolean isStatEnabled() {
        // The check is FlagChecks.isInRange on the manifest config with bounds 20 and 30.
        return FlagChecks.isInRange(ManifestParser.getConfig(), 20, 30);
    }

    public static void sendBundle(Bundle bundle, boolean check) {
        // Passing false for check skips the isStatEnabled gate.
        if (check && !isStatEnabled()) return;
        AppVersionStore.logEvent("neptune", 84045941, bundle);
    }

    public static void ensureInitialized() {
        if (CloudManager.getCallback() != null) {
            return;
        }
    }

    public static String sourceFlag(ReportSettings.SettingsListener config) {
        // For example, settings.manual true gives "1", otherwise "0".
        return config.settings.manual ? "1" : "0";
    }
}
