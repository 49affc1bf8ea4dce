/*
 * Click handler for a history suggestion's append action: it appends the entry's URL, or its title
 * when the URL is empty, through the holder's listener.
 */
package com.draledor.browser.search.suggestions;

import android.text.TextUtils;
import android.view.View;

import com.draledor.browser.database.bean.BrowserHistory;

import unnamed.StatsReporter2;

final class HistoryAppendClickListener implements View.OnClickListener {
    final SearchBrowserHistoryVH holder;
    final BrowserHistory history;

    HistoryAppendClickListener(SearchBrowserHistoryVH holder, BrowserHistory history) {
        this.holder = holder;
        this.history = history;
    }

    public final void onClick(View v) {
        if (this.holder.listener != null) {
            if (!TextUtils.isEmpty(this.history.url)) {
                this.holder.listener.onAppendSuggestion(this.history.url);
            } else {
                this.holder.listener.onAppendSuggestion(this.history.title);
            }
        }

        // Unlike the bookmark append handler, this event is logged even when no listener is set
        // and nothing was appended.
        StatsReporter2.logNameSource("search_append", "browser_history");
    }
}
