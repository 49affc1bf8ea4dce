/*
 * Click handler for a bookmark suggestion row: a non-empty URL goes to onUrlSelected, otherwise
 * the title goes to onTitleSelected, and the chosen text is logged as a bookmarks search together
 * with the current homepage channel name.
 */
package com.draledor.browser.search.suggestions;

import android.text.TextUtils;
import android.view.View;

import com.draledor.browser.database.bean.BookMark;

import unnamed.HomepageChannelManager;
import unnamed.StatsReporter2;

final class BookMarkTitleClickListener implements View.OnClickListener {
    final SearchBookMarkVH holder;
    final BookMark bookMark;

    BookMarkTitleClickListener(SearchBookMarkVH holder, BookMark bookMark) {
        this.holder = holder;
        this.bookMark = bookMark;
    }

    public final void onClick(View v) {
        // When the holder has no listener, nothing happens, not even logging.
        if (this.holder.listener != null) {
            String text;
            if (!TextUtils.isEmpty(bookMark.url)) {
                this.holder.listener.onUrlSelected(bookMark.url);
                text = bookMark.url;
            } else {
                this.holder.listener.onTitleSelected(bookMark.title);
                text = bookMark.title;
            }

            StatsReporter2.logSearch("bookmarks", HomepageChannelManager.getInstance(this.holder.context).getChannelName(this.holder.context), text);
        }
    }
}
