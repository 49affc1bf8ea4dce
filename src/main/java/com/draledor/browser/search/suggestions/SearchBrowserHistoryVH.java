/*
 * Holds the views of one browser history suggestion row, each found once by id in the inflated
 * item view, with the listener and context used by the history click listeners.
 */
package com.draledor.browser.search.suggestions;

import android.content.Context;
import com.draledor.browser.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchBrowserHistoryVH extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    TextView url;
    ImageView actionIcon;
    /**
     * May be null; the history click listeners then skip the selection but still log their stats
     * events.
     */
    NewSearchSuggestionView.OnSuggestionItemClickListener listener;
    Context context;
    /**
     * Shadows the itemView field that RecyclerView.ViewHolder also declares; the constructor
     * points both at the same view.
     */
    View itemView;

    public SearchBrowserHistoryVH(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.itemView = itemView;
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.url = (TextView) itemView.findViewById(com.draledor.browser.R.id.url);
        this.actionIcon = (ImageView) itemView.findViewById(com.draledor.browser.R.id.action_icon);
        this.listener = listener;
    }
}
