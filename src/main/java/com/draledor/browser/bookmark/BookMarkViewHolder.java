/*
 * Holds the views of one bookmark row, plus three click listeners that capture this holder and a
 * BookMark. Row taps in edit mode and checkbox taps share the holder's checked flag and checkBox
 * image, so both toggle the same selection state. Each change is reported to the
 * OnHistoryActionListener when it is non-null. Outside edit mode a row tap passes the bookmark's
 * url to onOpenUrl, and the more button opens a BookmarkHistoryPopup anchored on itself.
 */
package com.draledor.browser.bookmark;

import com.draledor.browser.R;
import com.draledor.browser.database.bean.BookMark;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.OnHistoryActionListener;
import unnamed.BookmarkHistoryPopup;

public class BookMarkViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    ImageView moreButton;
    TextView url;
    View itemView;
    ImageView checkBox;
    /**
     * Selection flag local to this holder; when the holder is reused it keeps the previous row's
     * value until something assigns it.
     */
    boolean checked;
    /**
     * May be null, so every callback site below checks it before calling.
     */
    OnHistoryActionListener listener;

    public BookMarkViewHolder(View itemView, OnHistoryActionListener listener) {
        super(itemView);
        this.itemView = itemView;
        checkBox = itemView.findViewById(2131689849);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        url = itemView.findViewById(com.draledor.browser.R.id.url);
        moreButton = itemView.findViewById(2131689850);
        this.listener = listener;
    }

    /**
     * Built with the holder and the bookmark of the row, so the popup always acts on the bookmark
     * bound when the listener was attached.
     */
    static final class MoreButtonClickListener implements View.OnClickListener {
        final BookMarkViewHolder holder;
        final BookMark mark;

        MoreButtonClickListener(BookMarkViewHolder holder, BookMark mark) {
            this.holder = holder;
            this.mark = mark;
        }

        @Override
        public final void onClick(View view) {
            // Passes 1 with the bookmark and null in the next slot, while HistoryAdapter passes 2
            // with null and a history item, so the number and the filled slot travel together.
            new BookmarkHistoryPopup(this.holder.itemView.getContext(), this.holder.moreButton, 1, this.mark, null, this.holder.listener);
        }
    }

    static final class RowClickListener implements View.OnClickListener {
        final BookMarkViewHolder holder;
        /**
         * Fixed at construction, so a listener keeps the mode of the moment it was created; a mode
         * switch takes effect only once a new listener is attached.
         */
        final boolean editMode;
        final BookMark mark;

        RowClickListener(BookMarkViewHolder holder, boolean editMode, BookMark mark) {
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
                    // The listener hears about the change before the image and the flag are
                    // updated.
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

    /**
     * Runs the same toggle as RowClickListener's edit branch but checks no mode, so it works
     * whenever the checkbox can be tapped.
     */
    static final class CheckBoxClickListener implements View.OnClickListener {
        final BookMarkViewHolder holder;
        final BookMark mark;

        CheckBoxClickListener(BookMarkViewHolder holder, BookMark mark) {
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
}
