/*
 * Lazily provides one PropertyFile backed by "search_global.prop"; double-checked locking stops
 * concurrent first calls from each creating one.
 */
package unnamed;

import android.content.Context;

/**
 * 全局搜索配置文件
 *
 */
public class GlobalSearchPrefs extends PropertyFile{
    private static GlobalSearchPrefs instance = null;

    private GlobalSearchPrefs(Context context, String fileName) {
        super(context, fileName);
    }

    public static GlobalSearchPrefs getInstance(Context context) {
        if(instance == null) {
            synchronized (GlobalSearchPrefs.class) {
                if(instance == null) {
                    // The application context is stored, so the Context passed in by the caller is
                    // not retained.
                    instance = new GlobalSearchPrefs(context.getApplicationContext(), "search_global.prop");
                }
            }
        }
        return instance;
    }

}
