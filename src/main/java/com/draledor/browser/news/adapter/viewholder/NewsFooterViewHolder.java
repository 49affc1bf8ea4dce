/*
 * Holds the load-more view shown at the end of a news list.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.news.weight.LoadMoreView;

public class NewsFooterViewHolder extends RecyclerView.ViewHolder {
    /**
     * Package-private, so only classes in this package can reach it.
     */
    LoadMoreView loadMoreView;

    public NewsFooterViewHolder(View itemView) {
        super(itemView);
        loadMoreView = itemView.findViewById(R.id.load_more_layout);
    }
}
