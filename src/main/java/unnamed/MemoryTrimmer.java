/*
 * A process-wide holder of the application context that passes system memory requests on to
 * Glide's memory caches, trimmed by level or cleared outright.
 */
package unnamed;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Gives memory back when the system asks: the image cache is trimmed to the level, or emptied.
 */
public final class MemoryTrimmer {
    private static volatile MemoryTrimmer instance;
    private final Context context;

    private MemoryTrimmer(Context context) {
        // The application context is kept so that an activity passed in first is not held for the
        // life of the process.
        this.context = context.getApplicationContext();
    }

    public static MemoryTrimmer getInstance(Context context) {
        if (instance == null) {
            synchronized (MemoryTrimmer.class) {
                if (instance == null) {
                    // Only the first caller's context is used; contexts passed later are ignored.
                    instance = new MemoryTrimmer(context);
                }
            }
        }
        return instance;
    }

    public void trim(int level) {
        // The level is the system trim level passed on unchanged, and Glide decides from it how
        // much of its caches to drop.
        Glide.get(context).trimMemory(level);
    }

    public void trimAll() {
        // Drops Glide's whole memory cache regardless of level.
        Glide.get(context).clearMemory();
    }
}
