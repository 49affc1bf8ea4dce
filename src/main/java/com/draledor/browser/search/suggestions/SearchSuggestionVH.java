/*
 * Holds the single suggestions row: the flow-layout suggestion view found in the inflated item,
 * and the listener the adapter passes to the tag adapter it creates on first bind.
 */
package com.draledor.browser.search.suggestions;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.widgets.flowlayout.SearchSuggestionView;

public class SearchSuggestionVH extends RecyclerView.ViewHolder {
    SearchSuggestionView suggestionView;
    NewSearchSuggestionView.OnSuggestionItemClickListener listener;

    public SearchSuggestionVH(View itemView, NewSearchSuggestionView.OnSuggestionItemClickListener onSuggestionItemClickListener) {
        super(itemView);
        suggestionView = (SearchSuggestionView) itemView.findViewById(R.id.suggestions);
        listener = onSuggestionItemClickListener;
    }

}
