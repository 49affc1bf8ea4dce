/*
 * Click handler for a bookmark suggestion's append action: it hands the bookmark's URL, or its
 * title when the URL is empty, to the holder's listener through onAppendSuggestion, then logs a
 * search_append event with source bookmarks.
 */
package com.draledor.browser.search.suggestions;

import android.text.TextUtils;
import android.view.View;

import com.draledor.browser.database.bean.BookMark;

import unnamed.StatsReporter2;

final class BookMarkAppendClickListener implements View.OnClickListener {
    final SearchBookMarkVH holder;
    final BookMark bookMark;

    BookMarkAppendClickListener(SearchBookMarkVH holder, BookMark bookMark) {
        this.holder = holder;
        this.bookMark = bookMark;
    }

    public final void onClick(View v) {
        // With no listener set, nothing is appended and no stats event is logged.
        if (this.holder.listener != null) {
            if (!TextUtils.isEmpty(this.bookMark.url)) {
                this.holder.listener.onAppendSuggestion(this.bookMark.url);
            } else {
                this.holder.listener.onAppendSuggestion(this.bookMark.title);
            }

            StatsReporter2.logNameSource("search_append", "bookmarks");
        }
    }
}
