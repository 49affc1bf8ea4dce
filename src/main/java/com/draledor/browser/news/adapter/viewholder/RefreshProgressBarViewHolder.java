/*
 * Holds the progress wheel of a list row, found by the id loading_wheel.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.news.weight.ProgressWheel;

public class RefreshProgressBarViewHolder extends RecyclerView.ViewHolder {
    public ProgressWheel progressWheel;

    public RefreshProgressBarViewHolder(View itemView) {
        super(itemView);
        progressWheel = itemView.findViewById(R.id.loading_wheel);
    }
}
