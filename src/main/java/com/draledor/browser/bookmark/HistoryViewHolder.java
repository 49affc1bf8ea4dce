/*
 * Caches the views of one history row, including the header text shown above a group's first row,
 * and carries the checked flag and listener that HistoryAdapter's click handlers read and update.
 */
package com.draledor.browser.bookmark;

import com.draledor.browser.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.OnHistoryActionListener;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    TextView header;
    ImageView icon;
    TextView title;
    TextView url;
    ImageView moreButton;
    View itemView;
    ImageView checkBox;
    /**
     * Assigned from selectedItems on each bind, then flipped by row or checkbox taps in edit mode.
     */
    boolean checked;
    OnHistoryActionListener listener;


    public HistoryViewHolder(View itemView, OnHistoryActionListener listener) {
        super(itemView);
        header = itemView.findViewById(2131689848);
        checkBox = itemView.findViewById(2131689849);
        icon = itemView.findViewById(R.id.icon);
        title = itemView.findViewById(R.id.title);
        url = itemView.findViewById(com.draledor.browser.R.id.url);
        moreButton = itemView.findViewById(2131689850);
        this.itemView = itemView;
        this.listener = listener;
    }
}
