/*
 * Linear snap helper for the tab list that can be paused. While snapPaused is true,
 * calculateDistanceToFinalSnap returns {0, 0}, so no snap movement follows; BaseTabFragment sets
 * the flag from its scroll listener. Fling snaps use a custom LinearSmoothScroller that takes its
 * distance from that same method and has its own speed.
 */
package com.draledor.browser.widgets.tab;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.View;

public class TabLinearSnapHelper extends LinearSnapHelper
{
    /**
     * Set by the owning fragment: true when the list goes idle, false in any other scroll state or
     * just before a forced snap.
     */
    public boolean snapPaused = false;
    private RecyclerView recyclerView;

    public TabLinearSnapHelper(RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
    }

    @Override
    public int findTargetSnapPosition(RecyclerView.LayoutManager layoutManager, int velocityX, int velocityY)
    {
        return super.findTargetSnapPosition(layoutManager, velocityX, velocityY);
    }

    @Override
    public int[] calculateDistanceToFinalSnap(@NonNull RecyclerView.LayoutManager layoutManager, @NonNull View targetView)
    {
        if(snapPaused) return new int[] {0, 0};

        return super.calculateDistanceToFinalSnap(layoutManager, targetView);
    }

    @Override
    @Nullable
    public LinearSmoothScroller createSnapScroller(RecyclerView.LayoutManager layoutManager)
    {
        // Only layout managers that can report a scroll direction get a scroller; returning null
        // leaves the fling without a snap scroller.
        if (!(layoutManager instanceof RecyclerView.SmoothScroller.ScrollVectorProvider))
        {
            return null;
        }
        return new LinearSmoothScroller(recyclerView.getContext())
        {
            @Override
            public void onTargetFound(View targetView, RecyclerView.State state, Action action)
            {
                int[] snapDistances = calculateDistanceToFinalSnap(recyclerView.getLayoutManager(), targetView);
                // A missing or short distance array leaves the action unchanged.
                if(snapDistances == null || snapDistances.length < 2) return;

                final int dx = snapDistances[0];
                final int dy = snapDistances[1];
                final int time = calculateTimeForDeceleration(Math.max(Math.abs(dx), Math.abs(dy)));
                if (time > 0)
                {
                    action.update(dx, dy, time, mDecelerateInterpolator);
                }
            }

            @Override
            public float calculateSpeedPerPixel(DisplayMetrics displayMetrics)
            {
                // 40 ms per inch of pixels. Example: densityDpi 480 gives about 0.083 ms per
                // pixel, so 1000 px take about 83 ms before deceleration is applied.
                return 40.0F / displayMetrics.densityDpi;
            }
        };
    }
}
