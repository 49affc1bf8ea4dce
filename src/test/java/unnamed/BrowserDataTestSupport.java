/*
 * Lets browser data tests start from empty state. Reflection nulls each data singleton's static
 * field so the next getInstance builds a new one, and idleWorker drains the data manager's worker
 * looper and then the main looper so queued saves and their replies finish before assertions.
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.lang.reflect.Field;

/**
 * Test support: the browser data singletons outlive one test in the shared sandbox, so each test
 * drops them and gets a fresh worker and a database in its own app directory.
 */
public final class BrowserDataTestSupport {
    private BrowserDataTestSupport() {
    }

    public static void resetBrowserData() throws Exception {
        // The field names differ between classes, so renaming one makes getDeclaredField throw
        // NoSuchFieldException and fail every test that resets.
        clear(BrowserDataManager.class, "_instance");
        clear(DaoManager.class, "instance");
        clear(BookmarkRepository.class, "instance");
        clear(BrowserHistoryRepository.class, "instance");
        clear(SearchHistoryRepository.class, "instance");
    }

    /** Runs everything queued on BrowserDataManager's worker, then the replies on the main looper. */
    public static void idleWorker() {
        // The worker goes first because its replies are posted to the main looper; the reverse
        // order would leave them queued.
        shadowOf(BrowserDataManager.getInstance().workerHandler.getLooper()).idle();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void clear(Class<?> cls, String name) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        // The fields are static, so the receiver passed to set is null.
        field.set(null, null);
    }
}
