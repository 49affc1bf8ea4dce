/*
 * Click handler for a history suggestion row: a non-empty URL goes to onUrlSelected, otherwise the
 * title goes to onTitleSelected, and the choice is logged as a browser_history search with the
 * homepage channel name.
 */
package com.draledor.browser.search.suggestions;

import android.text.TextUtils;
import android.view.View;

import com.draledor.browser.database.bean.BrowserHistory;

import unnamed.HomepageChannelManager;
import unnamed.StatsReporter2;

final class HistoryTitleClickListener implements View.OnClickListener {
    final SearchBrowserHistoryVH holder;
    final BrowserHistory history;

    HistoryTitleClickListener(SearchBrowserHistoryVH holder, BrowserHistory history) {
        this.holder = holder;
        this.history = history;
    }

    public final void onClick(View v) {
        // Starts empty because the log call below runs even without a listener, and then records
        // an empty string.
        String text = "";
        if (this.holder.listener != null) {
            if (!TextUtils.isEmpty(this.history.url)) {
                this.holder.listener.onUrlSelected(this.history.url);
                text = this.history.url;
            } else {
                this.holder.listener.onTitleSelected(this.history.title);
                text = this.history.title;
            }
        }

        StatsReporter2.logSearch("browser_history", HomepageChannelManager.getInstance(this.holder.context).getChannelName(this.holder.context), text);
    }
}
