/*
 * Holds the text view of a refresh message row, bound to the view with id refresh_word.
 */
package com.draledor.browser.news.adapter.viewholder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.R;

public class RefreshToastViewHolder extends RecyclerView.ViewHolder {
    public TextView toastText;

    public RefreshToastViewHolder(View itemView) {
        super(itemView);

        toastText = itemView.findViewById(R.id.refresh_word);
    }
}
