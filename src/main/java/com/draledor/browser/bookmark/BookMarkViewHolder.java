package com.draledor.browser.bookmark;

import com.draledor.browser.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import unnamed.OnHistoryActionListener;

/**
 * Holds the row views for one bookmark; checked is per-holder state and is not reset by this
 * class.
 */
public class BookMarkViewHolder extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    ImageView moreButton;
    TextView url;
    View itemView;
    ImageView checkBox;
    boolean checked;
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
}
