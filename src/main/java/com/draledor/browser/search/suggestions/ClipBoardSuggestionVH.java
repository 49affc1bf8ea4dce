/*
 * Holds the views of one clipboard suggestion row, each found once by id in the inflated item
 * view, together with the listener and context that the clipboard click listeners read from the
 * holder.
 */
package com.draledor.browser.search.suggestions;

import android.content.Context;
import com.draledor.browser.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class ClipBoardSuggestionVH extends RecyclerView.ViewHolder {
    ImageView icon;
    TextView title;
    private TextView url;
    ImageView actionIcon;
    /**
     * May be null; both clipboard click listeners check it before acting.
     */
    NewSearchSuggestionView.OnSuggestionItemClickListener listener;
    private View container;
    /**
     * Taken from the item view; the title click listener uses it to look up the homepage channel
     * name for its stats event.
     */
    Context context;

    public ClipBoardSuggestionVH(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(itemView);
        this.context = itemView.getContext();
        this.icon = (ImageView) itemView.findViewById(R.id.icon);
        this.title = (TextView) itemView.findViewById(R.id.title);
        this.url = (TextView) itemView.findViewById(com.draledor.browser.R.id.url);
        this.container = itemView.findViewById(com.draledor.browser.R.id.container);
        this.actionIcon = (ImageView) itemView.findViewById(com.draledor.browser.R.id.action_icon);
        this.listener = listener;
    }
}
