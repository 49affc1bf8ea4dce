/*
 * Submits the clipboard text through onTitleSelected and logs it as a clipboard search with the
 * current homepage channel name; when the holder has no listener, neither happens.
 */
package com.draledor.browser.search.suggestions;

import android.view.View;

import unnamed.HomepageChannelManager;
import unnamed.StatsReporter2;

final class ClipBoardTitleClickListener implements View.OnClickListener {
    final ClipBoardSuggestionVH holder;
    final String text;

    ClipBoardTitleClickListener(ClipBoardSuggestionVH holder, String text) {
        this.holder = holder;
        this.text = text;
    }

    public final void onClick(View v) {
        if (this.holder.listener != null) {
            this.holder.listener.onTitleSelected(this.text);
            StatsReporter2.logSearch("clipboard", HomepageChannelManager.getInstance(this.holder.context).getChannelName(this.holder.context), this.text);
        }
    }
}
