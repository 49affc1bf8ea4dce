/*
 * Feeds the status grid from a list of StatusFileBean and tracks whether the grid is in selection
 * mode. The activity assigns items directly and sets or clears the beans' selected flags. Each
 * bind hands the whole list, the position, the callback and the current mode to StatusViewHolder.
 */
package com.draledor.browser.status;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import unnamed.StatusCallback;

public class StatusAdapter extends RecyclerView.Adapter {

    List<StatusFileBean> items = new ArrayList<>();
    /**
     * This callback is the owning activity. It is passed to every view holder on bind.
     */
    private StatusCallback selectionListener;

    private boolean selectionMode = false;
    private Context context;


    public StatusAdapter(Context context, StatusCallback callback) {
        this.context = context;

        selectionListener = callback;
    }

    /**
     * Every selected flag is cleared before the mode switches. With a null or empty list nothing
     * changes, including the mode flag itself.
     */
    public void setSelectionMode(boolean selectionMode) {
        if (items != null && items.size() != 0) {
            for (StatusFileBean item : items) {
                item.selected = false;
            }

            this.selectionMode = selectionMode;
            notifyDataSetChanged();
        }
    }

    /**
     * This counts beans whose selected flag is set. It returns 0 for a null or empty list.
     */
    public final int getSelectedCount() {
        int count = 0;
        if (items != null && items.size() != 0) {
            for (StatusFileBean item : items) {
                if (item.selected) {
                    count++;
                }
            }
        }

        return count;
    }

    @Override
    public int getItemCount() {
        // Unlike the methods above, this assumes items is non-null.
        return items.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(2130968623, parent, false);
        return new StatusViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((StatusViewHolder) holder).bind(items, position, selectionListener, selectionMode);
    }
}
