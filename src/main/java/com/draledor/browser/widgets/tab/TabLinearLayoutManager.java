/*
 * A LinearLayoutManager fixed to horizontal, non-reversed layout, so the cards scroll sideways.
 */
package com.draledor.browser.widgets.tab;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;

/** The tab cards in one horizontal row. */
public class TabLinearLayoutManager extends LinearLayoutManager {
    public TabLinearLayoutManager(Context context) {
        super(context, HORIZONTAL, false);
    }
}
