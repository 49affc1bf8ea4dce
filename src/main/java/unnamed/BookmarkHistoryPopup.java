/*
 * Row menu for a bookmark (mode 1) or a history entry (any other mode). The constructor shows it
 * at once with style 3, so it drops below the anchor's end edge. Share builds a text/plain chooser
 * itself. Every other action goes to the listener with the row's url or object, and any tap closes
 * the menu. url and title read mark in mode 1 and history otherwise, so the object that matches
 * the mode must not be null.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.draledor.browser.R;
import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.database.bean.BrowserHistory;

/**
 * The menu of one bookmark row (mode 1, with its bookmark) or history row (mode 2, with its
 * history item): open, open in new tab, share, delete, and for history add bookmark. It shows
 * itself at the anchor when built.
 */
public final class BookmarkHistoryPopup extends BaseMenuPopup implements View.OnClickListener {
    private final int mode;
    private final BookMark mark;
    private final BrowserHistory history;
    private final OnHistoryActionListener listener;
    private View rootView;

    public BookmarkHistoryPopup(Context context, View anchor, int mode, BookMark mark, BrowserHistory history,
                                OnHistoryActionListener listener) {
        super(context, 3);
        // Any mode other than 1 is treated as history.
        this.pageName = mode == 1 ? "bookmark_item" : "history_item";
        this.mode = mode;
        this.mark = mark;
        this.history = history;
        this.listener = listener;
        // Must come last, after all fields are set, because the first show runs createView and
        // bindViews, and bindViews reads mode.
        show(anchor);
    }

    @Override
    public final View createView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.popup_bookmark_history, null);
        return rootView;
    }

    @Override
    public final void bindViews() {
        rootView.findViewById(R.id.bookmark_popup_open).setOnClickListener(this);
        rootView.findViewById(R.id.bookmark_popup_open_new_tab).setOnClickListener(this);
        rootView.findViewById(R.id.bookmark_popup_share).setOnClickListener(this);
        rootView.findViewById(R.id.bookmark_popup_delete).setOnClickListener(this);
        View addBookmark = rootView.findViewById(R.id.bookmark_popup_add_bookmark);
        addBookmark.setOnClickListener(this);
        // Add bookmark is visible only in mode 2; for every other mode it is hidden.
        addBookmark.setVisibility(mode == 2 ? View.VISIBLE : View.GONE);
    }

    private String url() {
        return mode == 1 ? mark.url : history.url;
    }

    private String title() {
        return mode == 1 ? mark.title : history.title;
    }

    @Override
    public final void onClick(View view) {
        int id = view.getId();
        if (id == R.id.bookmark_popup_share) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("text/plain");
            send.putExtra(Intent.EXTRA_SUBJECT, title());
            send.putExtra(Intent.EXTRA_TEXT, url());
            Intent chooser = Intent.createChooser(send, context.getString(R.string.share_file_title));
            // NEW_TASK lets the chooser start even when context is not an activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else if (listener != null) {
            if (id == R.id.bookmark_popup_open) {
                listener.onOpenUrl(url());
            } else if (id == R.id.bookmark_popup_open_new_tab) {
                listener.onOpenInNewTab(url());
            } else if (id == R.id.bookmark_popup_delete) {
                if (mode == 1) {
                    listener.onDeleteBookmark(mark);
                } else {
                    listener.onDeleteHistory(history);
                }
            } else if (id == R.id.bookmark_popup_add_bookmark) {
                listener.onAddBookmark(history);
            }
        }
        // Every tap dismisses the popup, whether or not an action ran.
        dismiss();
    }
}
