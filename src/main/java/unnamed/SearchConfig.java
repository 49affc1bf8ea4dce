/*
 * Holds three search settings read once from ConfigStrings, with defaults of disabled, 10 and 6,
 * behind a lazily built shared instance.
 */
package unnamed;

public class SearchConfig {
    private static SearchConfig instance;

    public boolean enabled;
    public int limit;
    public long interval;

    public SearchConfig() {
        // Enabled only when the stored value is exactly 1; the default of 0 and any other number
        // mean disabled.
        enabled = ConfigStrings.getInt("nHtZ91w", 0) == 1;
        limit = ConfigStrings.getInt("oPEhCDU", 10);
        interval = ConfigStrings.getInt("RPZzgrA", 6);
    }

    /**
     * Double-checked lazy creation: the second null check inside the lock stops two threads that
     * both saw null from each building an instance.
     */
    public static SearchConfig getInstance() {
        if (instance == null) {
            synchronized (SearchConfig.class) {
                if (instance == null)
                    instance = new SearchConfig();
            }
        }
        return instance;
    }

    @Override
    public String toString() {
        return "";
    }
}
