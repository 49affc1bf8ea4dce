/*
 * Appends the captured clipboard text through the holder's listener and logs a search_append event
 * with source clipboard; with no listener, the click does nothing.
 */
package com.draledor.browser.search.suggestions;

import android.view.View;

import unnamed.StatsReporter2;

final class ClipBoardAppendClickListener implements View.OnClickListener {
    final ClipBoardSuggestionVH holder;
    final String text;

    ClipBoardAppendClickListener(ClipBoardSuggestionVH holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    public final void onClick(View v) {
        if (this.holder.listener != null) {
            this.holder.listener.onAppendSuggestion(this.text);
            StatsReporter2.logNameSource("search_append", "clipboard");
        }
    }
}
