/*
 * A RecyclerView subclass with no behaviour of its own; each constructor passes its arguments
 * straight to RecyclerView, so it can be created from XML or in code.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

public class TopSiteRecyclerView extends RecyclerView{
    public TopSiteRecyclerView(Context context) {
        super(context);
    }

    public TopSiteRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TopSiteRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
