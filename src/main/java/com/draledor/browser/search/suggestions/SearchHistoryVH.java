/*
 * Caches the views of one search-history row and the suggestion click listener, so the adapter can
 * set the icon and title and attach the title and append click handlers when it binds the row.
 */
package com.draledor.browser.search.suggestions;

import android.content.Context;
import com.draledor.browser.R;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class SearchHistoryVH extends RecyclerView.ViewHolder {
    /**
     * The adapter's history click handler uses this context to look up the channel name for search
     * logging.
     */
    Context context;
    ImageView icon;
    TextView title;
    private TextView urlView;
    private View rowView;
    ImageView appendButton;
    NewSearchSuggestionView.OnSuggestionItemClickListener listener;

    public SearchHistoryVH(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener onSuggestionItemClickListener) {
        super(itemView);
        context = itemView.getContext();
        icon = (ImageView) itemView.findViewById(R.id.icon);
        title = (TextView) itemView.findViewById(R.id.title);
        urlView = (TextView) itemView.findViewById(com.draledor.browser.R.id.url);
        rowView = itemView.findViewById(R.id.row);
        appendButton = (ImageView) itemView.findViewById(R.id.suggestion_item_append);

        listener = onSuggestionItemClickListener;
    }

}
