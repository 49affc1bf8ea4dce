/*
 * Holds the views of one bookmark suggestion row, each found once by id in the inflated item view,
 * together with the listener and context that the bookmark click listeners read from the holder.
 */
package com.draledor.browser.search.suggestions;

import android.content.Context;
import com.draledor.browser.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchBookMarkVH extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    TextView url;
    ImageView actionIcon;
    /**
     * May be null; both bookmark click listeners do nothing, logging included, when it is.
     */
    NewSearchSuggestionView.OnSuggestionItemClickListener listener;
    Context context;

    public SearchBookMarkVH(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.url = (TextView) itemView.findViewById(com.draledor.browser.R.id.url);
        this.actionIcon = (ImageView) itemView.findViewById(com.draledor.browser.R.id.action_icon);
        this.listener = listener;
    }
}
