/*
 * Carries whether a cloud report was started by hand; manual is false until set.
 */
package unnamed;

/**
 * How a cloud report was started: manual (by the user) or automatic.
 */
public final class ReportSettings {
    public boolean manual;

    /** Hands a report its settings. */
    public static class SettingsListener {
        /**
         * The settings object itself is kept, so later changes to manual are seen by the holder.
         */
        public final ReportSettings settings;

        public SettingsListener(ReportSettings settings) {
            this.settings = settings;
        }
    }
}
