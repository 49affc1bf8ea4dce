/*
 * A LinearLayoutManager that lays out children exactly as its parent does, except that an index
 * error cannot escape a layout pass.
 */
package com.draledor.browser.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class BugFixLinearLayoutManager extends LinearLayoutManager {

    public BugFixLinearLayoutManager(Context context) {
        super(context);
    }

    public BugFixLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // An IndexOutOfBoundsException thrown during layout is printed and dropped, so that pass
        // ends unfinished and the exception never reaches the caller; any other exception still
        // propagates.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
