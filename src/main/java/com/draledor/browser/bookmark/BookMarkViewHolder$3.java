package com.draledor.browser.bookmark;

import android.view.View;

import com.draledor.browser.database.bean.BookMark;

/**
 * Same toggle as the edit-mode branch of the row click, but with no edit-mode check.
 */
final class BookMarkViewHolder$3 implements View.OnClickListener {
   final BookMarkViewHolder holder;
   final BookMark mark;

   BookMarkViewHolder$3(BookMarkViewHolder holder, BookMark mark) {
      this.holder = holder;
      this.mark = mark;
   }

   @Override
   public final void onClick(View view) {
      if (this.holder.checked) {
         if (this.holder.listener != null) {
            this.holder.listener.onBookmarkUnselected(this.mark);
         }

         this.holder.checkBox.setImageResource(2130837611);
         this.holder.checked = false;
      } else {
         if (this.holder.listener != null) {
            this.holder.listener.onBookmarkSelected(this.mark);
         }

         this.holder.checkBox.setImageResource(2130837608);
         this.holder.checked = true;
      }
   }
}
