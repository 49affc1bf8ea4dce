/*
 * Keeps the ordered list of BrowserTab objects and the current one, with tab ids taken from a
 * static counter. Opening, picking, closing and restoring all go through setCurrentTab, which
 * deactivates the old tab before activating the new one. Closing the last tab opens a home tab, so
 * closeTab never leaves the list empty; only release empties it.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.draledor.browser.app.SuperBrowserApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The open tabs and which one is current. A tab becomes current when it is opened or picked in
 * the tab manager; closing the current tab makes its left neighbour current.
 */
public final class TabManager {
    private static TabManager instance;
    /**
     * The highest id handed out or restored. nextTabId increments before returning, so the first
     * id is 1, and restoreTab raises the counter past restored ids so they are not reused.
     */
    private static long lastTabId = 0L;

    public final List<BrowserTab> tabList = new ArrayList<>();
    /**
     * Changed through setCurrentTab, except that closeTab and release also set it to null
     * directly.
     */
    public BrowserTab currentTab;

    private TabManager() {
    }

    public static synchronized TabManager getInstance() {
        if (instance == null) {
            instance = new TabManager();
        }
        return instance;
    }

    public static synchronized long nextTabId() {
        return ++lastTabId;
    }

    public BrowserTab getCurrentTab() {
        return currentTab;
    }

    public int getTabCount() {
        return tabList.size();
    }

    public boolean hasTabs() {
        return !tabList.isEmpty();
    }

    public BrowserTab getTab(int index) {
        // Out-of-range positions, such as -1, return null instead of throwing.
        if (index < 0 || index >= tabList.size()) {
            return null;
        }
        return tabList.get(index);
    }

    /**
     * Opens a tab on the URL after the parent (or at the end) and makes it current when select is
     * set. external marks a tab opened for another app's intent.
     */
    public BrowserTab openTab(BrowserTab parent, String url, boolean select, boolean incognito,
                              boolean persistent, boolean external) {
        Context context = SuperBrowserApplication.appContext;
        BrowserTab tab = new BrowserTab(context, incognito, persistent);
        tab.restoreState(null, false);
        tab.externalLaunch = external;
        // A new tab goes right after its parent: a parent at index 2 puts it at index 3. A null or
        // unknown parent adds it at the end.
        int index = parent == null ? -1 : tabList.indexOf(parent);
        if (index >= 0) {
            tabList.add(index + 1, tab);
        } else {
            tabList.add(tab);
        }
        // The first tab becomes current even when select is false, so currentTab is not left null.
        if (select || currentTab == null) {
            setCurrentTab(tab);
        }
        // The URL is loaded only after the tab is in the list and, if chosen, activated.
        tab.loadUrl(url);
        return tab;
    }

    private void setCurrentTab(BrowserTab tab) {
        // Picking the current tab again does nothing, so activate is not called twice.
        if (currentTab == tab) {
            return;
        }
        if (currentTab != null) {
            currentTab.deactivate();
        }
        currentTab = tab;
        if (tab != null) {
            tab.activate();
        }
    }

    /** The card the tab manager shows at this position becomes the current tab. */
    public void updateCurrentIndex(int index) {
        BrowserTab tab = getTab(index);
        if (tab != null) {
            setCurrentTab(tab);
        }
    }

    public void closeTab(int index) {
        BrowserTab tab = getTab(index);
        if (tab == null) {
            return;
        }
        tabList.remove(index);
        if (tab == currentTab) {
            // Set to null first so that setCurrentTab does not deactivate the removed tab; it is
            // deactivated once, below. The left neighbour takes over: closing index 3 selects
            // index 2, and closing index 0 selects the new index 0.
            currentTab = null;
            if (!tabList.isEmpty()) {
                setCurrentTab(tabList.get(Math.max(0, index - 1)));
            }
        }
        tab.deactivate();
        tab.destroy();
        // The last tab closed leaves a fresh home tab: callers assume a current tab.
        if (tabList.isEmpty()) {
            openTab(null, "file:///android_asset/homepage.html", true, false, false, false);
        }
    }

    /** Takes the current page's picture for its card before the tab manager opens. */
    public void beforeShowTabManager() {
        if (currentTab != null) {
            currentTab.ensureRecorder();
            currentTab.stopRecording();
        }
    }

    /**
     * Keeps the bookmark mark of the tabs on this URL; true when the current tab shows the URL.
     */
    public boolean updateBookmarkState(String url, boolean added) {
        // A null url changes nothing and returns false.
        for (BrowserTab tab : tabList) {
            if (tab != null && url != null && url.equals(tab.getUrl2())) {
                tab.setBookmarked(added);
            }
        }
        return currentTab != null && url != null && url.equals(currentTab.getUrl2());
    }

    /** Desktop or mobile user agent for every open tab; the current tab reloads. */
    public void setDesktopMode(boolean desktop) {
        // The choice is saved before the tabs change; tabs without a WebView keep their current
        // agent.
        UiPrefs.putBoolean("web_current_tab_is_desktop_mode", desktop);
        for (BrowserTab tab : tabList) {
            if (tab == null || tab.webView == null) {
                continue;
            }
            if (desktop) {
                tab.webView.getSettings().setUserAgentString(
                        UserAgentProvider.getInstance(tab.webView).getDesktopUserAgent());
            } else {
                tab.resetUserAgent();
            }
        }
        // The home page is not reloaded.
        if (currentTab != null && !currentTab.isHomePage()) {
            currentTab.reloadCurrent();
        }
    }

    /** The id of the tab that was current when the state was saved, or -1. */
    public long getLastTabId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return -1L;
        }
        // Reads the "current" key written with the saved state.
        return savedInstanceState.getLong("current", -1L);
    }

    /** Reopens the saved tabs; the one with the given id becomes current. */
    public void restoreTab(Bundle savedInstanceState, long currentId) {
        if (savedInstanceState == null) {
            return;
        }
        Parcelable[] saved = savedInstanceState.getParcelableArray("tabs");
        if (saved == null) {
            return;
        }
        Context context = SuperBrowserApplication.appContext;
        for (Parcelable parcelable : saved) {
            // Entries that are not Bundles are skipped. Restored tabs are added after any open
            // tabs and are never persistent.
            if (!(parcelable instanceof Bundle)) {
                continue;
            }
            Bundle state = (Bundle) parcelable;
            BrowserTab tab = new BrowserTab(context, state.getBoolean("incognito"), false);
            tab.restoreState(state, false);
            tabList.add(tab);
            // If no restored id matches currentId, the current tab stays as it was, which may be
            // null.
            if (tab.tabId == currentId) {
                setCurrentTab(tab);
            }
            if (tab.tabId > lastTabId) {
                lastTabId = tab.tabId;
            }
        }
    }

    /** Closes every tab (the app is leaving). */
    public void release() {
        for (BrowserTab tab : tabList) {
            if (tab != null) {
                tab.deactivate();
                tab.destroy();
            }
        }
        tabList.clear();
        currentTab = null;
    }
}
