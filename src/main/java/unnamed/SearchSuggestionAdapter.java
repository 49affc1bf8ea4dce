/*
 * Adapts a list of search suggestions into tag views for a FlowLayout, one clickable title each. A
 * tap passes the title to the suggestion listener and logs a search event with the app's channel
 * name.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.search.suggestions.NewSearchSuggestionView;
import com.draledor.browser.widgets.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.List;

public final class SearchSuggestionAdapter extends TagAdapter {
    NewSearchSuggestionView.OnSuggestionItemClickListener clickListener;
    public List<SuggestionItem> items = new ArrayList<>();

    public SearchSuggestionAdapter(List<SuggestionItem> items, NewSearchSuggestionView.OnSuggestionItemClickListener listener) {
        super(items);
        // Keeps its own reference to the same list given to the base class; getCount, getItem and
        // getView all read this field.
        this.items = items;
        this.clickListener = listener;
    }

    @Override
    public final int getCount() {
        return items.size();
    }

    @Override
    public final View getView(FlowLayout flowLayout, int position) {

        final Context context = flowLayout.getContext();
        // A fresh view is inflated on every call and is not attached, which leaves it to the
        // FlowLayout to add.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_of_search_suggestion_item, flowLayout, false);
        TextView tvName = (TextView) view.findViewById(R.id.tag_name);
        final SuggestionItem suggestion = items.get(position);
        // A null entry leaves the tag blank, and a tap on it does nothing.
        if (suggestion != null) {
            tvName.setText(suggestion.title);
        }
        tvName.setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                if (suggestion == null) {
                    return;
                }
                if (clickListener != null) {
                    clickListener.onTitleSelected(suggestion.title);
                }
                // The channel lookup and the stats log run even when no listener is set.
                HomepageChannelManager channel = HomepageChannelManager.getInstance(context);
                String channelId = channel.getChannelName(context);
                StatsReporter2.logSearch("search_suggestion", channelId, suggestion.title);
            }
        });
        return view;
    }

    /**
     * Returns Object because the base class is used without a type argument.
     */
    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }
}
