/*
 * Turns RecyclerView scroll events into three abstract callbacks for subclasses. The layout
 * manager is read from the first event and kept, so the list must use a LinearLayoutManager.
 * onScrollStateChanged calls onLoadMore when scrolling stops with the last item in view.
 * onScrolled picks between onNearEndScrolledDown and onNotNearEnd on every scroll step.
 */
package com.draledor.browser.news.callback;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class RecycleOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Cached on the first callback that needs it. The cast fails if the RecyclerView uses a layout
     * manager that is not a LinearLayoutManager.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Guards onLoadMore: set when a load fires, cleared by the next drag or fling, so each stop at
     * the end fires at most once.
     */
    private boolean loading = false;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

        switch (newState) {
            case RecyclerView.SCROLL_STATE_IDLE:
                if (null == layoutManager) {
                    layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                }

                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int visibleItemCount = layoutManager.getChildCount();
                int totalItemCount = layoutManager.getItemCount();

                // Example: first visible position 15 plus 5 attached children gives 20, which is
                // at least the 20 items, so the load fires.
                if (!loading && (visibleItemCount + firstVisibleItem) >= totalItemCount) {
                    loading = true;
                    //开始加载更多
                    onLoadMore();
                }
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING://拖动中
                // A new user drag re-arms loading so the next idle stop at the end can load again.
                loading = false;
                break;
            case RecyclerView.SCROLL_STATE_SETTLING://惯性滚动
                // A fling re-arms loading the same way a drag does.
                loading = false;
                break;
            default:
                break;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (null == layoutManager) {
            layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        }

        int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
        int visibleItemCount = layoutManager.getChildCount();
        // The threshold sums the first visible position and the visible child count. Example:
        // first 3 plus 4 visible is 7. That reaches 6 when dy > 0 but not 10 otherwise. A dy of 0
        // takes the else branch.
        if (dy > 0) {
            if ((firstVisibleItem + visibleItemCount) >= 6) {
                onNearEndScrolledDown();
            } else {
                onNotNearEnd();
            }
        } else {
            if ((firstVisibleItem + visibleItemCount) >= 10) {
                onNearEndScrolledDown();
            } else {
                onNotNearEnd();
            }
        }
    }

    /**
     * 加载更多回调
     */
    public abstract void onLoadMore();


    /**
     * 滑动时可见区域末尾位置达到阈值（向下滑动时为6，否则为10）
     */
    public abstract void onNearEndScrolledDown();


    /**
     * 滑动时可见区域末尾位置未达到阈值（向下滑动时为6，否则为10）
     */
    public abstract void onNotNearEnd();

}
