/*
 * Shows bookmarks in a RecyclerView and switches rows between normal and edit mode. Each bind
 * rebuilds the row's click listeners from BookMarkViewHolder, so they see the current edit mode
 * and bookmark. The checked state comes from selectedBookmarks, which setSelectAll changes in
 * place.
 */
package com.draledor.browser.bookmark;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledor.browser.R;
import com.draledor.browser.database.bean.BookMark;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoaderHelper;
import unnamed.OnHistoryActionListener;

/**
 * Lists bookmarks. selectedBookmarks is the edit-mode selection; the host may hand in its own list
 * (BookMarkFragment.setBookMarks) so both see the same selection.
 */
public class BookMarkAdapter extends RecyclerView.Adapter<BookMarkViewHolder> {
    List<BookMark> bookmarks = new ArrayList<>();
    List<BookMark> selectedBookmarks = new ArrayList<>();
    private final Context context;
    private final OnHistoryActionListener listener;
    private boolean editMode = false;

    public BookMarkAdapter(Context context, OnHistoryActionListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The list is used as given, not copied, so later changes to it show on the next notify.
     */
    public final void setBookmarks(List<BookMark> marks) {
        this.bookmarks = marks;
        notifyDataSetChanged();
    }

    public final void setEditMode(boolean b) {
        this.editMode = b;
        notifyDataSetChanged();
    }

    /**
     * The list is changed in place rather than replaced, so any holder of the same list sees the
     * new selection.
     */
    public final void setSelectAll(boolean all) {
        selectedBookmarks.clear();
        if (all) {
            selectedBookmarks.addAll(bookmarks);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public BookMarkViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_bookmark, parent, false);
        return new BookMarkViewHolder(view, listener);
    }

    @Override
    public void onBindViewHolder(@NonNull BookMarkViewHolder holder, int position) {
        BookMark mark = bookmarks.get(position);
        // contains relies on BookMark.equals, so a mark counts as selected only if an equal object
        // is in the selection list.
        holder.checked = selectedBookmarks.contains(mark);
        holder.title.setText(mark.title);
        holder.url.setText(mark.url);
        // The icon is chosen in order: the touch icon URL, then the stored favicon bytes, then a
        // fixed drawable.
        if (!TextUtils.isEmpty(mark.touchicon_url)) {
            ImageLoaderHelper.loadImage(holder.itemView.getContext(), mark.touchicon_url, holder.icon);
        } else if (mark.favicon != null) {
            holder.icon.setImageBitmap(BitmapFactory.decodeByteArray(mark.favicon, 0, mark.favicon.length));
        } else {
            holder.icon.setImageResource(2130837658);
        }
        holder.moreButton.setOnClickListener(new BookMarkViewHolder.MoreButtonClickListener(holder, mark));
        // A new listener on each bind records the current editMode, so a recycled row never keeps
        // the mode it had before.
        holder.itemView.setOnClickListener(new BookMarkViewHolder.RowClickListener(holder, editMode, mark));
        // In edit mode the checkbox replaces the more button, and its image follows
        // holder.checked.
        if (editMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            holder.checkBox.setImageResource(holder.checked ? 2130837608 : 2130837611);
            holder.checkBox.setOnClickListener(new BookMarkViewHolder.CheckBoxClickListener(holder, mark));
            holder.moreButton.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.GONE);
            holder.moreButton.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public int getItemCount() {
        return bookmarks.size();
    }
}
