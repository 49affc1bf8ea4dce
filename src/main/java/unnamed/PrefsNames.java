/*
 * getNames builds a new fixed-size list on each call, so callers cannot add to it.
 */
package unnamed;

import java.util.Arrays;
import java.util.List;

/**
 * The names of the app's preference files that cloud-pushed preference items may live in.
 */
public final class PrefsNames {
    public static final Holder HOLDER = new Holder();

    private PrefsNames() {
    }

    public static List<String> getNames() {
        // The middle name is taken from UiPrefs.NAME, so it follows any change there.
        return Arrays.asList("cloud", UiPrefs.NAME, "app_sp_ipc");
    }

    public static final class Holder {
    }
}
