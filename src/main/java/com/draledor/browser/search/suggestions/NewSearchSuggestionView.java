/*
 * Shows search suggestions in a RecyclerView backed by SearchSuggestionAdapter, plus a
 * clear-history area and an assist input bar, all inflated from one layout. Callers set the item
 * click listener, which is stored on the adapter, and the assist listener; setExpanded shows or
 * hides the clear-history area. showClipboardSuggestion turns the current clipboard text into the
 * adapter's query and remembers the last clip offered in UiPrefs, so the same clip is not offered
 * twice in a row. Confirming the clear-history dialog clears the adapter and sends message 1 to
 * handler, which deletes the stored search history.
 */
package com.draledor.browser.search.suggestions;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.draledor.browser.R;
import com.draledor.browser.app.SuperBrowserApplication;
import com.draledor.browser.widgets.AssistInputBar;

import unnamed.AppUtils;
import unnamed.ConfirmDialog;
import unnamed.SearchHistoryRepository;
import unnamed.StatsReporter2;
import unnamed.UiPrefs;
import unnamed.UrlUtils;

public class NewSearchSuggestionView extends FrameLayout {

    /**
     * Created in initViews, which every constructor calls.
     */
    public SearchSuggestionAdapter adapter;
    private RecyclerView recyclerView;
    private Context context;
    public FrameLayout assistContainer;
    public AssistInputBar assistInputBar;
    private final boolean inputFocused = false;
    public boolean expanded = false;
    /**
     * Bound to the Looper of the thread that constructs this view; message 1 is the only one acted
     * on, and it removes all search history through the repository's dao.
     */
    public Handler handler = new Handler() {
        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // Called only for its effect before the static dao is used; the returned instance
                // is discarded.
                SearchHistoryRepository.getInstance(SuperBrowserApplication.appContext);
                SearchHistoryRepository.dao.deleteAll();
            }

        }
    };

    /**
     * Every constructor ends in initViews, so the views, adapter and listeners exist once
     * construction returns.
     */
    public NewSearchSuggestionView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public NewSearchSuggestionView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NewSearchSuggestionView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Stored on the adapter, not on this view.
     */
    public void setOnSuggestionItemClickListener(OnSuggestionItemClickListener listener) {
        if (this.adapter != null) {
            this.adapter.listener = listener;
        }

    }

    /**
     * Ignored when the layout supplied no assist_input_bar view and the field stayed null.
     */
    public void setAssistListener(AssistInputBar.AssistListener listener) {
        if (this.assistInputBar != null) {
            this.assistInputBar.setListener(listener);
        }

    }

    /**
     * Inflates list_search_suggestion into this FrameLayout and wires its parts; the context
     * parameter is kept for the clipboard read in showClipboardSuggestion.
     */
    private void initViews(final Context context) {
        this.context = context;
        LayoutInflater.from(this.getContext()).inflate(R.layout.list_search_suggestion, this);
        recyclerView = (RecyclerView) this.findViewById(R.id.recycler_view);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new SearchSuggestionAdapter(context);
        recyclerView.setAdapter(adapter);
        assistContainer = (FrameLayout) this.findViewById(R.id.assist_container);
        // Tapping the clear-history area opens a confirm dialog; only its positive button clears
        // anything.
        assistContainer.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(context);
                dialog.setTitle(com.draledor.browser.R.string.clear_search_history);
                dialog.setMessage(com.draledor.browser.R.string.clear_history_confirm);
                dialog.setPositiveButton(com.draledor.browser.R.string.confirm, new View.OnClickListener() {
                    // The stored history is deleted later, when the handler processes message 1,
                    // while the adapter's rows are cleared at once.
                    public final void onClick(View v) {
                        if (handler != null) {
                            handler.sendEmptyMessage(1);
                        }

                        adapter.clearAll();
                        StatsReporter2.logName("clear_search_history");
                        AppUtils.dismissDialogSafely(dialog);
                    }
                });
                dialog.setNegativeButton(com.draledor.browser.R.string.cancel, new View.OnClickListener() {
                    public final void onClick(View v) {
                        AppUtils.dismissDialogSafely(dialog);
                    }
                });
                AppUtils.showDialogSafely(dialog);
            }
        });
        assistInputBar = (AssistInputBar) this.findViewById(R.id.assist_input_bar);

    }

    /**
     * Only the clear-history area's visibility changes; GONE also removes its space from the
     * layout.
     */
    public final void setExpanded(boolean exp) {
        expanded = exp;
        if (exp) {
            assistContainer.setVisibility(View.VISIBLE);
        } else {
            assistContainer.setVisibility(View.GONE);
        }

    }

    public final void showClipboardSuggestion() {
        // Line breaks are removed before trimming, so a clip copied across several lines compares
        // as one string.
        String clip = AppUtils.stripLineBreaks(AppUtils.getClipboardText(context)).trim();
        if (!TextUtils.isEmpty(clip)) {
            // A clip is offered only if it is a URL or at most 10 characters; e.g. a 30-character
            // phrase that is not a URL is ignored and the current suggestions stay as they are.
            if (UrlUtils.isUrl(clip) || clip.length() <= 10) {
                if (adapter != null) {
                    // A clip equal to the last one offered clears the suggestions instead of
                    // repeating it; a new clip becomes the query and is remembered.
                    if (!TextUtils.equals(clip, getLastClipBoardText())) {
                        adapter.setQuery(clip);
                        setLastClipBoardText(clip);
                    } else {
                        this.clearSuggestions();
                    }

                }

            }
        }
    }

    /**
     * Passing null as the query is how this view asks the adapter to drop its suggestions.
     */
    public final void clearSuggestions() {
        if (adapter != null) {
            adapter.setQuery(null);
        }
    }

    /**
     * Kept in UiPrefs rather than in a field, so every instance of this view compares against the
     * same stored clip.
     */
    private void setLastClipBoardText(String text) {
        UiPrefs.putString("last_clip_suggestion", text);
    }

    /**
     * Returns the empty string when nothing has been stored yet.
     */
    private String getLastClipBoardText() {
        return UiPrefs.getString("last_clip_suggestion", "");
    }

    /**
     * Implemented by the host: onTitleSelected receives plain text, onUrlSelected a URL, and
     * onAppendSuggestion the text from an append action.
     */
    public interface OnSuggestionItemClickListener {
        void onTitleSelected(String text);

        void onUrlSelected(String url);

        void onAppendSuggestion(String text);
    }
}
