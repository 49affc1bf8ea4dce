/*
 * Shows browsing history in a vertical RecyclerView, with a panel that replaces the list when
 * there is nothing to show. onFragmentReady builds a HistoryCallback that rebuilds the adapter's
 * three group lists and its flat allItems list, recomputes the header positions and sets the empty
 * state. The callback is then queued on the data manager's workerHandler as the obj of a message,
 * so the result arrives whenever that handler processes it. Edit mode, the selection list and
 * select-all are passed straight on to the adapter, and updateEmptyState posts "history_empty" on
 * the default EventBus only when the list is empty.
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

import com.draledor.browser.database.bean.BrowserHistory;
import com.draledor.browser.homepage.fragement.BaseFragment;

import java.util.List;

import unnamed.BrowserDataManager;
import org.greenrobot.eventbus.EventBus;
import unnamed.OnHistoryActionListener;

public class HistoryFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private LinearLayout emptyView;
    /**
     * Passed into the adapter in onCreateView, so it must be assigned before the view is created.
     */
    OnHistoryActionListener listener;
    HistoryAdapter adapter;

    boolean empty = false;


    public static HistoryFragment newInstance(String param1) {
        Bundle args = new Bundle();
        HistoryFragment fragment = new HistoryFragment();
        args.putString("arg_param", param1);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(2130968638,container,false);
        recyclerView  = root.findViewById(2131689895);
        emptyView = root.findViewById(2131689896);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new HistoryAdapter(getContext(),listener);
        recyclerView.setAdapter(adapter);
        return root;
    }

    @Override
    public final void onFragmentReady(@Nullable Bundle savedInstanceState) {
        super.onFragmentReady(savedInstanceState);

        BrowserDataManager dataManager = BrowserDataManager.getInstance();
        BrowserDataManager.HistoryCallback callback = new BrowserDataManager.HistoryCallback() {
            @Override
            public final void onHistory(List<BrowserHistory> recent, List<BrowserHistory> today, List<BrowserHistory> history) {
                // Cleared first so a repeated load does not duplicate rows; each non-null group
                // replaces the adapter's list by reference and is appended in the fixed order
                // recent, today, history.
                adapter.allItems.clear();
                if (recent!=null){
                    adapter.firstList = recent;
                    adapter.allItems.addAll(recent);
                }

                if (today!=null){
                    adapter.secondList = today;
                    adapter.allItems.addAll(today);
                }

                if (history!=null){
                    adapter.thirdList = history;
                    adapter.allItems.addAll(history);
                }

                // Has to come after the lists are assigned, because header positions come from
                // their sizes; it also redraws the list.
                adapter.updateHeaders();
                // A null group counts as 0, so sizes 2, null and 3 give 5 and the panel is hidden.
                int totalSize = (recent!=null? recent.size():0) +
                        (today!=null? today.size() : 0) +
                        (history!=null? history.size() : 0);
                if (totalSize == 0){
                    updateEmptyState(true);
                } else updateEmptyState(false);

            }

        };
        // queue the history query on the data manager's handler
        if (dataManager.workerHandler != null) {
            // The callback rides as the Message obj; when workerHandler is null no request is sent
            // and the view stays as inflated.
            dataManager.workerHandler.sendMessage(dataManager.workerHandler.obtainMessage(12, callback));
        }
    }

    public final void setEditMode(boolean b){
        if (adapter == null) return;
        adapter.setEditMode(b);

    }

    public final void setHistories(List<BrowserHistory>h){
        // Swaps in the caller's list reference as the selection without triggering a redraw.
        adapter.selectedItems = h;
    }

    public final void setAllSelected(boolean b){
        adapter.setAllSelected(b);
    }


    /**
     * Unlike the bookmark screen, an event is posted only for the empty case.
     */
    final void updateEmptyState(boolean isEmpty){
        if (isEmpty){
            emptyView.setVisibility(View.VISIBLE);
            EventBus.getDefault().post("history_empty");
        } else emptyView.setVisibility(View.GONE);
        empty = isEmpty;
    }
}
