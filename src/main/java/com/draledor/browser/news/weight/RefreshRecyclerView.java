/*
 * Turns a RecyclerView into a pull-to-refresh list by moving a caller-supplied header view through
 * its top margin as the finger drags. dispatchTouchEvent records where each gesture starts.
 * onTouchEvent turns the drag distance into a header margin and a ratio it reports to
 * refreshListener. On release it either parks the header partly visible or hides it again. The
 * header's layout params must be MarginLayoutParams, and the static refreshing flag is shared by
 * every instance; resetHeader releases a parked header so later drags move it again.
 */
package com.draledor.browser.news.weight;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import unnamed.AppUtils;
import unnamed.FloatValueListener;

public class RefreshRecyclerView extends RecyclerView {
    /**
     * Set when the header is parked after a release; while true, move events leave the header
     * margin alone.
     */
    private boolean holdingRefresh;
    public View headerView;
    private float touchStartY;
    public static boolean refreshing = false;
    public FloatValueListener refreshListener;

    /**
     * Offset of a fully hidden header, 50dp in pixels; resetHeader sets topMargin to its negative.
     */
    private final int headerHeight = AppUtils.dpToPx(getContext(), 50.0f);

    public RefreshRecyclerView(Context context) {
        super(context, null);
    }

    /**
     * Unlike the one-argument constructor, this one also disables the overscroll glow.
     */
    public RefreshRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final boolean b = super.dispatchTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                // Screen coordinates, so later moves measure the drag independently of how far the
                // list has scrolled.
                touchStartY = ev.getRawY();
                break;
            }
        }
        return b;
    }

    @Override
    public boolean onInterceptTouchEvent(final MotionEvent e) {
        final boolean b = super.onInterceptTouchEvent(e);
        return b;
    }

    @Override
    public boolean onTouchEvent(final MotionEvent e) {
        final boolean b = super.onTouchEvent(e);
        switch (e.getAction()) {
            case MotionEvent.ACTION_UP: {
                refreshing = false;
                if (headerView != null) {
                    final ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
                    // A margin at or above zero means the header was pulled fully into view.
                    if (layoutParams.topMargin >= 0) {
                        holdingRefresh = true;
                        // Parks the header with 40dp of its 50dp showing, a topMargin of -10dp in
                        // pixels.
                        layoutParams.topMargin = AppUtils.dpToPx(getContext(), 40.0f) - headerHeight;
                        headerView.setLayoutParams(layoutParams);
                        if (refreshListener != null)
                            refreshListener.onDismiss();
                        break;
                    }
                    resetHeader();
                }
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                if (headerView != null) {
                    final float rawY = e.getRawY();
                    if (!holdingRefresh) {
                        int pos = 0;
                        if (getLayoutManager() instanceof LinearLayoutManager)
                            pos = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                        final ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
                        // Damped drag: with a 150px measured header, a 300px pull gives 90 - 150 =
                        // -60 and a 600px pull gives +30.
                        final int value = (int) ((rawY - touchStartY) * 0.3f - headerView.getMeasuredHeight());
                        if (layoutParams.topMargin + headerView.getHeight() <= 0)
                            refreshing = false;
                        // Once the header is hidden and the list is not at its first item, the
                        // drag scrolls the list instead of moving the header.
                        if (pos != 0 &&
                                layoutParams.topMargin <= -headerHeight)
                            break;
                        layoutParams.topMargin = value;
                        headerView.setLayoutParams(layoutParams);
                        if (refreshListener != null) {
                            // The 300px example gives 300 * 0.1 / 150 = 0.2; there is no lower
                            // clamp, so upward drags report a negative ratio.
                            float value1 = (rawY - touchStartY) * 0.1f / headerView.getMeasuredHeight();
                            if (value1 > 1.0f)
                                value1 = 1.0f;
                            if (value > 0) {
                                refreshListener.onProgress(value1);
                                break;
                            }
                            refreshListener.onSlide(value1);
                            // With headerHeight 150px and margin -60, 90 > 50, so more than a
                            // third of the header showing marks refreshing.
                            if (headerHeight + layoutParams.topMargin > headerHeight / 3) {
                                refreshing = true;
                                break;
                            }
                        }
                        break;
                    }
                    refreshing = false;
                }
                break;
            }
            default:
                break;
        }
        return b;
    }

    public final void resetHeader() {
        if (headerView != null) {
            holdingRefresh = false;
            final ViewGroup.MarginLayoutParams layoutParams = (MarginLayoutParams) headerView.getLayoutParams();
            layoutParams.topMargin = -headerHeight;
            headerView.setLayoutParams(layoutParams);
        }
        refreshing = false;
    }
}
