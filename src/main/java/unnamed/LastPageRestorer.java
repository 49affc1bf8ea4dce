/*
 * Saves the session as a marshalled Parcel in the app's files directory. The constructor reads it
 * at once, so restoring happens during construction. Each pause rebuilds the file from
 * TabManager's tabs, replacing the last one, and resume only resumes the current tab.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the open tabs across app starts: when the app goes to the background the tabs are saved
 * to a file, and when it is created the saved tabs are handed to the callback ("current" = id of
 * the current tab, "tabs" = the tabs' saved states; null when nothing was saved).
 */
public final class LastPageRestorer {
    public interface RestoreCallback {
        void onSessionRestored(Bundle savedInstanceState);
    }

    private static final String FILE_NAME = "last_session.parcel";

    private final Context context;
    /** Cleared on release; an inactive restorer neither saves nor resumes. */
    public boolean active = true;

    public LastPageRestorer(Context context, RestoreCallback callback) {
        this.context = context.getApplicationContext();
        // The callback runs before the constructor returns, and it gets null on a first start or
        // when the file can't be read.
        callback.onSessionRestored(read());
    }

    public void resume() {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (active && tab != null) {
            tab.resume();
        }
    }

    public void pause() {
        if (!active) {
            return;
        }
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null) {
            tab.pause();
        }
        write();
    }

    private File file() {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    private Bundle read() {
        File file = file();
        if (!file.exists()) {
            return null;
        }
        // The parcel comes from a pool and is recycled in finally on every path, failures
        // included.
        Parcel parcel = Parcel.obtain();
        try {
            // The whole file is read at once; its length is cast to int.
            byte[] data = new byte[(int) file.length()];
            FileInputStream in = new FileInputStream(file);
            try {
                int off = 0;
                // read may return fewer bytes than asked for, so it loops until the array is full
                // or the stream ends early.
                while (off < data.length) {
                    int n = in.read(data, off, data.length - off);
                    if (n < 0) {
                        break;
                    }
                    off += n;
                }
            } finally {
                in.close();
            }
            parcel.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so it must be set back to 0 before
            // readBundle.
            parcel.setDataPosition(0);
            // This class's loader is used to rebuild the Parcelable tab states inside the bundle.
            return parcel.readBundle(getClass().getClassLoader());
        } catch (Exception e) {
            // Any failure, such as corrupt data, counts as a missing file, and the callback gets
            // null.
            return null;
        } finally {
            parcel.recycle();
        }
    }

    private void write() {
        TabManager manager = TabManager.getInstance();
        List<Parcelable> tabs = new ArrayList<>();
        for (BrowserTab tab : manager.tabList) {
            // Incognito tabs are never written, so they don't come back after a restart.
            if (tab == null || tab.incognito) {
                continue;
            }
            Bundle state = tab.saveState();
            if (state != null) {
                tabs.add(state);
            }
        }
        // With nothing to keep, the old file is deleted, so the next start restores nothing rather
        // than an outdated session.
        if (tabs.isEmpty()) {
            file().delete();
            return;
        }
        Bundle session = new Bundle();
        // -1 stands for no current tab.
        session.putLong("current", manager.currentTab != null ? manager.currentTab.tabId : -1L);
        session.putParcelableArray("tabs", tabs.toArray(new Parcelable[0]));
        Parcel parcel = Parcel.obtain();
        try {
            parcel.writeBundle(session);
            FileOutputStream out = new FileOutputStream(file());
            try {
                out.write(parcel.marshall());
            } finally {
                out.close();
            }
        } catch (Exception e) {
            // A failed write deletes the file, so a partly written one is never read back.
            file().delete();
        } finally {
            parcel.recycle();
        }
    }
}
