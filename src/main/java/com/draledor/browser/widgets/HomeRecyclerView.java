/*
 * Switches a news mode on when the list scrolls to its bottom and off when it leaves, and changes
 * how touches are intercepted in each mode. onScrolled detects bottom transitions, sets newsMode
 * and the static FeatureFlags.enabled, and notifies a HomeStateListener. onInterceptTouchEvent
 * records the swipe direction between consecutive events and then decides interception from
 * newsMode, the listener's allowsInterception and the static RefreshRecyclerView.refreshing flag.
 * setNewsMode forces the mode without any listener callback.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.draledor.browser.news.weight.RefreshRecyclerView;

import unnamed.FeatureFlags;

public class HomeRecyclerView extends RecyclerView {

    /**
     * The first onScrolled callback is ignored and only clears this flag.
     */
    private boolean skipFirstScroll = true;
    private boolean lastAtBottom;
    public boolean newsMode = false;
    private boolean swipedUp, swipedDown;
    private float lastTouchX;
    private float lastTouchY;
    private HomeStateListener stateListener;
    /**
     * Result of the previous onInterceptTouchEvent, read by onScrolled when reporting the bottom
     * state.
     */
    private boolean lastIntercepted = false;

    public HomeRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHomeRvStateChangeListener(HomeStateListener listener) {
        this.stateListener = listener;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (skipFirstScroll) {
            skipFirstScroll = false;
            return;
        }

        // No further content below means the list is at its bottom.
        final boolean atBottom = !canScrollVertically(1);
        // Acts only on a change, so repeated scroll callbacks at the bottom do not notify again.
        if (lastAtBottom != atBottom) {
            newsMode = atBottom;
            FeatureFlags.enabled = atBottom;
            if (stateListener != null) {
                stateListener.onNewsModeChanged(newsMode);
                // Reports true only when leaving the bottom after the last touch was intercepted;
                // reaching the bottom always reports false.
                stateListener.onBottomStateChanged(!atBottom && lastIntercepted);
            }
            lastAtBottom = atBottom;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final float touchX = ev.getX();
        final float touchY = ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_MOVE:
                final float deltaX = touchX - lastTouchX;
                final float deltaY = touchY - lastTouchY;

                // A direction is recorded only when vertical movement beats horizontal movement by
                // more than the touch slop, measured from the previous event: deltaX 3 and deltaY
                // -20 with a slop of 8 give 17 > 8, so swipedUp.
                if (Math.abs(deltaY) - Math.abs(deltaX) > ViewConfiguration
						.getTouchSlop()) {
                    if (deltaY > 0) {
                        swipedDown = true;
                    } else {
                        swipedUp = true;
                    }
                }

                lastTouchX = touchX;
                lastTouchY = touchY;
                break;
            case MotionEvent.ACTION_DOWN:
                lastTouchX = touchX;
                lastTouchY = touchY;
                break;
        }
        // Super is always called so RecyclerView keeps its own gesture tracking, even when its
        // answer is replaced below.
        boolean intercepted = super.onInterceptTouchEvent(ev);
        if (newsMode) {
            boolean allowsInterception = (stateListener != null) ? 
					stateListener.allowsInterception() : true;
            // In news mode only a downward swipe in this event is intercepted, and the listener
            // can veto it; without a listener it is allowed.
            intercepted = swipedDown && allowsInterception;
        } else if (!canScrollVertically(-1) && !swipedUp || RefreshRecyclerView
				.refreshing) {
            // at the top without an upward swipe, or while refreshing, leave
            // the event to the children
            intercepted = false;
        }
        // Cleared after every event so the flags describe only the latest move.
        swipedUp = swipedDown = false;
        lastIntercepted = intercepted;
        return intercepted;
    }

    public void setNewsMode(boolean newsMode) {
        // Unlike onScrolled, this leaves lastAtBottom unchanged and notifies no listener.
        this.newsMode = newsMode;
        FeatureFlags.enabled = newsMode;
    }

    public interface HomeStateListener {
        void onNewsModeChanged(boolean newsMode);

        void onBottomStateChanged(boolean b);

        boolean allowsInterception();
    }
}
