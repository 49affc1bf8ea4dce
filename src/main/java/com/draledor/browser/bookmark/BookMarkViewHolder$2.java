package com.draledor.browser.bookmark;

import android.view.View;

import com.draledor.browser.database.bean.BookMark;

/**
 * editMode is captured when the listener is built, so a later mode change needs a rebind to take
 * effect.
 */
final class BookMarkViewHolder$2 implements View.OnClickListener {
   final BookMarkViewHolder holder;
   final boolean editMode;
   final BookMark mark;

   BookMarkViewHolder$2(BookMarkViewHolder holder, boolean editMode, BookMark mark) {
      this.holder = holder;
      this.editMode = editMode;
      this.mark = mark;
   }

   @Override
   public final void onClick(View view) {
      if (this.editMode) {
         // Each tap flips checked and the checkbox image, calling onBookmarkUnselected when unchecking
         // and onBookmarkSelected when checking.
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
      } else if (this.holder.listener != null) {
         this.holder.listener.onOpenUrl(this.mark.url);
      }
   }
}
