/*
 * Shows the saved bookmarks in a vertical RecyclerView, with a panel that replaces the list when
 * there are none. onCreateView builds the adapter with the listener field. onFragmentReady and
 * refreshData each ask the BrowserDataManager singleton for bookmarks, pass the list to the
 * adapter and then set the empty state. updateEmptyState shows or hides the panel and posts a
 * string event on the default EventBus so other components can follow the list's state. The load
 * callbacks, setBookMarks and setAllSelected use the adapter without a null check, so they need
 * onCreateView to have run first.
 */
package com.draledor.browser.bookmark;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.draledor.browser.database.bean.BookMark;
import com.draledor.browser.homepage.fragement.BaseFragment;

import java.util.List;

import unnamed.BrowserDataManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.OnHistoryActionListener;

public class BookMarkFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Handed to the adapter in onCreateView, so it has to be set before the view is created;
     * assigning it later does not change what the adapter was given.
     */
    OnHistoryActionListener listener;
    BookMarkAdapter adapter;
    /**
     * Mirrors the last value passed to updateEmptyState and starts as false.
     */
    boolean empty = false;




    /**
     * Stores param1 in the arguments under "arg_param"; this class itself never reads it back.
     */
    public static BookMarkFragment newInstance(String param1) {
        Bundle args = new Bundle();
        BookMarkFragment fragment = new BookMarkFragment();
        args.putString("arg_param", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(2130968635,container,false);

        recyclerView = root.findViewById(2131689883);
        emptyView = root.findViewById(2131689884);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new BookMarkAdapter(getContext(),listener);
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);
        BrowserDataManager.getInstance().loadBookmarks(new BrowserDataManager.BookmarkListCallback() {
            @Override
            public final void onBookmarks(List<BookMark> marks) {
                // A null result leaves the adapter's contents unchanged but still shows the empty
                // panel, and an empty list goes to the adapter and also shows it.
                if (marks!=null){
                    adapter.setBookmarks(marks);
                }

                if (marks!=null && marks.size()>0){
                    updateEmptyState(false);
                } else updateEmptyState(true);
            }
        });
    }

    public final void refreshData(){
        BrowserDataManager.getInstance().loadBookmarks(new BrowserDataManager.BookmarkListCallback() {
            @Override
            public final void onBookmarks(@Nullable List<BookMark> marks) {
                 // Unlike onFragmentReady, a null result changes nothing here: neither the adapter nor
                 // the empty state is updated.
                 if (marks!=null){
                     adapter.setBookmarks(marks);
                     // Emptiness here comes from the adapter's item count after setBookmarks, not
                     // from marks.size().
                     if (adapter.getItemCount()>0){
                         updateEmptyState(false);
                     } else updateEmptyState(true);

                 }

            }
        });
    }

    public final void setEditMode(boolean b) {
        // Before onCreateView the adapter is null, so the call is dropped and not applied later.
        if (adapter == null) return;
        adapter.setEditMode(b);
    }

    public final void setBookMarks(List<BookMark> b){
        // Puts the caller's list reference straight into the adapter's selection, with no redraw
        // triggered here.
        this.adapter.selectedBookmarks = b;
    }

    public final void setAllSelected(boolean all){
        this.adapter.setSelectAll(all);
    }

    final void updateEmptyState(boolean isEmpty){
        // Posts "bookmark_empty" or "bookmark_not_empty" on every call, even when the state did
        // not change.
        if (isEmpty){
            emptyView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("bookmark_empty");
        } else {
            emptyView.setVisibility(View.GONE);
            EventBus.getDefault().post("bookmark_not_empty");
        }
        empty = isEmpty;
    }
}
