/*
 * A FrameLayout that creates one FlowLayout in code and adds it at full width and wrap-content
 * height.
 */
package com.draledor.browser.widgets.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import unnamed.SearchSuggestionAdapter;

/** The row of query suggestions: a FlowLayout of tags filled by its tag adapter. */
public class SearchSuggestionView extends FrameLayout {
    public final FlowLayout flowLayout;
    /**
     * Not set in this class and not passed to flowLayout here; the caller assigns it.
     */
    public SearchSuggestionAdapter tagAdapter;

    public SearchSuggestionView(Context context) {
        this(context, null);
    }

    public SearchSuggestionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        flowLayout = new FlowLayout(context);
        addView(flowLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }
}
