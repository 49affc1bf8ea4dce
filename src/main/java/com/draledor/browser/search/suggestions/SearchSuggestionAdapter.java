/*
 * Feeds a RecyclerView of search suggestions laid out as one flat list: a clipboard-type row
 * showing the query when the query is non-empty, one row holding every suggestion when any exist,
 * then bookmarks, search histories and browser histories in that order. getItemCount and
 * getItemViewType derive each row's kind from the list sizes and the query, onCreateViewHolder
 * builds a matching holder, and onBindViewHolder maps a position back to a list index by
 * subtracting the rows before it. The four public lists and the query are shared state; setQuery
 * and clearAll refresh the view themselves, while code that edits a list directly must call
 * notifyDataSetChanged.
 */
package com.draledor.browser.search.suggestions;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.database.bean.SearchHistory;
import com.draledor.browser.widgets.flowlayout.SearchSuggestionView;

import java.util.ArrayList;
import java.util.List;

import unnamed.HomepageChannelManager;
import unnamed.StatsReporter2;
import unnamed.SuggestionItem;

public class SearchSuggestionAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * View-type codes from getItemViewType; the switch in onCreateViewHolder only needs them to be
     * distinct.
     */
    private static final int SUGGESTIONS = 1044482;
    private static final int HISTORY = 1044483;
    private static final int BROWSER_HISTORY = 1044484;
    private static final int BOOK_MARK = 1044485;
    private static final int CLIP_BOARD = 1044481;

    private Context context;
    /**
     * A non-empty query adds one row at position 0 that displays it.
     */
    private String query = "";
    /**
     * Handed to each holder at creation and stored there, so replacing it later only reaches
     * holders created afterwards.
     */
    NewSearchSuggestionView.OnSuggestionItemClickListener listener;
    /**
     * Read at bind time; a non-empty list adds exactly one row no matter how many items it has.
     */
    public List<SuggestionItem> suggestions = new ArrayList<>();
    public List<SearchHistory> histories = new ArrayList<>();
    public List<BrowserHistory> browserHistories = new ArrayList<>();
    public List<BookMark> bookmarks = new ArrayList<>();


    public SearchSuggestionAdapter(Context context) {
        this.context = context;
    }

    /**
     * A new query can add or remove the first row and shift every position, so the whole list is
     * refreshed.
     */
    public final void setQuery(String newQuery) {
        query = newQuery;
        notifyDataSetChanged();
    }

    /**
     * Leaves the query alone, so a non-empty query still produces one row afterwards.
     */
    public final void clearAll() {
        suggestions.clear();
        histories.clear();
        browserHistories.clear();
        bookmarks.clear();
        notifyDataSetChanged();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Clipboard, history, browser-history and bookmark rows inflate the same layout;
        // suggestions and any other type, such as a -1 fallback, use the second one.
        RecyclerView.ViewHolder viewHolder;
        switch (viewType) {
            case CLIP_BOARD:
                viewHolder = new ClipBoardSuggestionVH(LayoutInflater.from(context).inflate(2130968622, viewGroup, false), listener);
                return viewHolder;
            case SUGGESTIONS:
                viewHolder = new SearchSuggestionVH(LayoutInflater.from(context).inflate(2130968704, viewGroup, false), listener);
                return viewHolder;
            case HISTORY:
                viewHolder = new SearchHistoryVH(LayoutInflater.from(context).inflate(2130968622, viewGroup, false), listener);
                return viewHolder;
            case BROWSER_HISTORY:
                viewHolder = new SearchBrowserHistoryVH(LayoutInflater.from(context).inflate(2130968622, viewGroup, false), listener);
                return viewHolder;
            case BOOK_MARK:
                viewHolder = new SearchBookMarkVH(LayoutInflater.from(context).inflate(2130968622, viewGroup, false), listener);
                return viewHolder;
            default:
                viewHolder = new SearchSuggestionVH(LayoutInflater.from(context).inflate(2130968704, viewGroup, false), listener);
                return viewHolder;
        }
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder rowView, int position) {
        // Rows ahead of the bookmarks are this count plus one more when suggestions exist; each
        // list index below subtracts them.
        int clipboardRows = TextUtils.isEmpty(query) ? 0 : 1;
        if (rowView instanceof ClipBoardSuggestionVH) {
            ClipBoardSuggestionVH clipBoardVH = (ClipBoardSuggestionVH) rowView;
            String queryLink = this.query;
            if (!TextUtils.isEmpty(queryLink)) {
                clipBoardVH.icon.setImageResource(2130837748);
                clipBoardVH.title.setText(queryLink);
                clipBoardVH.title.setTextColor(-33009);
                clipBoardVH.actionIcon.setImageResource(2130837644);
                // Both listeners capture the query from this bind, so a later setQuery reaches
                // them only after the row is bound again.
                clipBoardVH.itemView.setOnClickListener(new ClipBoardTitleClickListener(clipBoardVH, queryLink));
                clipBoardVH.actionIcon.setOnClickListener(new ClipBoardAppendClickListener(clipBoardVH, queryLink));
            }
        } else if (rowView instanceof SearchSuggestionVH) {
            SearchSuggestionVH suggestionVH = (SearchSuggestionVH) rowView;
            List<SuggestionItem> listSuggestions = this.suggestions;
            if (listSuggestions != null) {
                SearchSuggestionView suggestionView = suggestionVH.suggestionView;
                NewSearchSuggestionView.OnSuggestionItemClickListener itemListener = suggestionVH.listener;
                // The tag adapter is created and attached to the flow layout once per holder;
                // later binds reuse it and only point it at the current list and refresh it.
                if (suggestionView.tagAdapter == null) {
                    suggestionView.tagAdapter = new unnamed.SearchSuggestionAdapter(listSuggestions, itemListener);
                    suggestionView.flowLayout.setAdapter(suggestionView.tagAdapter);
                    suggestionView.tagAdapter.notifyDataSetChanged();
                } else {
                    suggestionView.tagAdapter.items = listSuggestions;
                    suggestionView.tagAdapter.notifyDataSetChanged();
                }
            }
        } else if (rowView instanceof SearchBookMarkVH) {
            // Example with a query and suggestions present: position 2 gives 2 - 1 - 1 = 0, the
            // first bookmark.
            int bookmarkIndex = suggestions.size() > 0 ? (position - 1) - clipboardRows : position - clipboardRows;
            final BookMark bookMark = bookmarks.get(bookmarkIndex);
            SearchBookMarkVH vh = (SearchBookMarkVH) rowView;
            if (bookMark != null) {
                vh.icon.setImageResource(2130837658);
                vh.title.setText(bookMark.title);
                vh.url.setText(bookMark.url);
                vh.url.setVisibility(View.VISIBLE);
                vh.itemView.setOnClickListener(new BookMarkTitleClickListener(vh, bookMark));
                vh.actionIcon.setOnClickListener(new BookMarkAppendClickListener(vh, bookMark));
            }
        } else if (rowView instanceof SearchHistoryVH) {
            // Example with a query, suggestions and two bookmarks: position 4 gives 4 - 2 - 1 - 1
            // = 0, the first history.
            int historyIndex = suggestions.size() > 0
                    ? position - bookmarks.size() - 1 - clipboardRows
                    : position - bookmarks.size() - clipboardRows;
            // An index outside the histories list leaves the recycled row showing whatever it held
            // before.
            if (histories.size() > historyIndex && historyIndex >= 0) {
                final SearchHistory searchHistory = histories.get(historyIndex);
                final SearchHistoryVH historyVH = (SearchHistoryVH) rowView;
                if (searchHistory != null) {
                    historyVH.icon.setImageResource(2130837660);
                    historyVH.title.setText(searchHistory.title);
                    // When the listener is null the callback is skipped, but the search is still
                    // logged with the channel name.
                    historyVH.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            if (historyVH.listener != null) {
                                historyVH.listener.onTitleSelected(searchHistory.title);
                            }
                            StatsReporter2.logSearch("search_history", HomepageChannelManager.getInstance(historyVH.context).getChannelName(historyVH.context), searchHistory.title);
                        }
                    });
                    // The append button passes the title to onAppendSuggestion instead of
                    // selecting it, and logs the append separately.
                    historyVH.appendButton.setOnClickListener(new View.OnClickListener() {
                        @Override // android.view.View.OnClickListener
                        public final void onClick(View view) {
                            if (historyVH.listener != null) {
                                historyVH.listener.onAppendSuggestion(searchHistory.title);
                            }
                            StatsReporter2.logNameSource("search_append", "search_history");
                        }
                    });
                }
            }
        } else if (rowView instanceof SearchBrowserHistoryVH) {
            // Skips bookmarks, histories, the suggestions row and the query row; with a query,
            // suggestions, two bookmarks and two histories, position 6 gives 6 - 2 - 2 - 1 - 1 =
            // 0.
            int browserHistoryIndex = suggestions.size() > 0 ? (((position - bookmarks.size()) - histories.size()) - 1) - clipboardRows : (position - bookmarks.size()) - histories.size() - clipboardRows;
            final BrowserHistory browserHistory = browserHistories.get(browserHistoryIndex);
            SearchBrowserHistoryVH vh = (SearchBrowserHistoryVH) rowView;
            if (browserHistory != null) {
                vh.icon.setImageResource(2130837659);
                vh.title.setText(browserHistory.title);
                vh.url.setText(browserHistory.url);
                vh.url.setVisibility(View.VISIBLE);
                vh.itemView.setOnClickListener(new HistoryTitleClickListener(vh, browserHistory));
                vh.actionIcon.setOnClickListener(new HistoryAppendClickListener(vh, browserHistory));
            }
        }
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemCount() {
        // Despite its name this counts the query row. Example: a query, 3 suggestions, 2
        // bookmarks, 2 histories and 1 browser history give 1 + 1 + 2 + 2 + 1 = 7 rows, since all
        // suggestions share one row.
        int suggestionsSize = !TextUtils.isEmpty(query) ? 1 : 0;
        return suggestions.size() > 0 ?
                suggestionsSize + 1 + histories.size() + browserHistories.size() + bookmarks.size() :
                suggestionsSize + histories.size() + browserHistories.size() + bookmarks.size();
    }

    @Override // android.support.v7.widget.RecyclerView.Adapter
    public int getItemViewType(int position) {
        // The clipboard row, 0 or 1.
        int clipboardRows = !TextUtils.isEmpty(this.query) ? 1 : 0;
        // For positions of zero or more the -1 fallback is never returned: the only position that
        // misses every range is 0 when a query row exists, and it gets CLIP_BOARD.
        int fallbackType = clipboardRows > 0 && position == 0 ? CLIP_BOARD : -1;
        if (suggestions.size() > 0) {
            // The suggestions row comes right after the optional query row.
            if (position == clipboardRows + 0) {
                return SUGGESTIONS;
            }
            // Bookmarks occupy positions from clipboardRows + 1 up to, but not including,
            // clipboardRows + 1 + bookmarks.size().
            if (position < clipboardRows + 1 || position >= bookmarks.size() + 1 + clipboardRows) {
                // Histories follow the bookmarks, and every later position is browser history; no
                // upper bound is checked because getItemCount limits positions.
                if (position >= bookmarks.size() + 1 + clipboardRows && position < histories.size() + bookmarks.size() + 1 + clipboardRows) {
                    return HISTORY;
                }
                if (position >= histories.size() + bookmarks.size() + 1 + clipboardRows) {
                    return BROWSER_HISTORY;
                }
                return fallbackType;
            }
            return BOOK_MARK;
        } else if (position < clipboardRows + 0 || position >= bookmarks.size() + clipboardRows) {
            if (position >= bookmarks.size() + clipboardRows && position < histories.size() + bookmarks.size() + clipboardRows) {
                return HISTORY;
            }
            if (position >= histories.size() + bookmarks.size() + clipboardRows) {
                return BROWSER_HISTORY;
            }
            return fallbackType;
        } else {
            return BOOK_MARK;
        }
    }
}
