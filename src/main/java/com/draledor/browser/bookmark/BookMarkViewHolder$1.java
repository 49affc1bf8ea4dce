package com.draledor.browser.bookmark;

import android.view.View;

import com.draledor.browser.database.bean.BookMark;

import unnamed.BookmarkHistoryPopup;

/**
 * Opens the row's popup anchored on the more button, with mode 1 and the bookmark passed in the
 * slot where history rows pass null.
 */
final class BookMarkViewHolder$1 implements View.OnClickListener {
   final BookMarkViewHolder holder;
   final BookMark mark;

   BookMarkViewHolder$1(BookMarkViewHolder holder, BookMark mark) {
      this.holder = holder;
      this.mark = mark;
   }

   @Override
   public final void onClick(View view) {
      new BookmarkHistoryPopup(this.holder.itemView.getContext(), this.holder.moreButton, 1, this.mark, null, this.holder.listener);
   }
}
