/*
 * Drives browser startup. Construction creates a LastPageRestorer with this object as its
 * callback, and setForeground forwards resume and pause to it. When restoration reports back,
 * onSessionRestored opens the first page and sets resumed. That page is a search URL, an intent
 * URL, the last saved tab or the bundled homepage, and an event is posted when any tab exists.
 * release releases TabManager and deactivates the restorer.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

/**
 * Manage startup procedure
 */
public final class StartupController implements LastPageRestorer.RestoreCallback {
	public Context context;
	public Intent intent;
	public LastPageRestorer session;
	public boolean resumed;
	public boolean loaded;

	public StartupController(Context context, Intent intent) {
		this.context = context;
		this.intent = intent;
		session = new LastPageRestorer(this.context, this);
	}

	/**
	 * Clears old browser data on every call, in both directions, before resuming or pausing the
	 * restorer.
	 */
	public void setForeground(boolean foreground) {
		BrowserDataManager.getInstance().clearOldData();

		if (session != null) {
			if (foreground) {
				session.resume();
			} else {
				session.pause();
			}
		}
	}

	/**
	 * Releases all tabs and marks the restorer inactive.
	 */
	public void release() {
		TabManager.getInstance().release();

		if (session != null) {
			session.active = false;
		}
	}

	@Override
	public void onSessionRestored(Bundle savedInstanceState) {
		String searchUrl = UrlIntentHandler.resolveSearchUrl(context, intent);
		// With "restore last page" off in Settings the saved tabs are not reopened.
		loadStartPage(UiPrefs.getBoolean("web_restore_last_webpage_on_startup", true) ? savedInstanceState : null, intent, searchUrl);
		resumed = true;
	}

	/**
	 * A non-empty searchUrl wins over tab restoration. With no search URL, the last saved tab is
	 * restored if there is one, and otherwise the intent URL opens. An empty searchUrl is not
	 * null, so it suppresses the intent URL and leads to the homepage.
	 */
	private static void loadStartPage(Bundle savedInstanceState, Intent intent, String searchUrl) {
		long lastTabId = -1;
		if (TextUtils.isEmpty(searchUrl)) {
			lastTabId = TabManager.getInstance().getLastTabId(savedInstanceState);
		}
		if (lastTabId == -1) {
			String pageUrl = searchUrl != null ? searchUrl : UrlUtils.getUrlFromIntent(intent);
			if (TextUtils.isEmpty(pageUrl)) {
				UrlActions.openNewTab("file:///android_asset/homepage.html", false);
			} else {
				UrlActions.openNewTab(pageUrl, true);
			}
		} else {
			TabManager.getInstance().restoreTab(savedInstanceState, lastTabId);
			// Restoration can leave no tabs, so the homepage is opened as a fallback.
			if (!TabManager.getInstance().hasTabs()) {
				UrlActions.openNewTab("file:///android_asset/homepage.html", false);
			}
		}

		// Posts a RequestConfig with retryCount 1 targeting IndexedLabel(0, "") only when at least
		// one tab is open.
		if (!TabManager.getInstance().tabList.isEmpty()) {
			IndexedLabel target = new IndexedLabel(0, "");
			RequestConfig.Builder builder = new RequestConfig.Builder();
			builder.retryCount = 1;
			builder.target = target;
			RequestConfig config = builder.build();
			org.greenrobot.eventbus.EventBus.getDefault().post(config);
		}
	}
}
