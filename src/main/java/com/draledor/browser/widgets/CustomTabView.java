/*
 * Inflates a tab layout holding a title text and an indicator view into this frame, then exposes
 * setters for the title and maps the selected state onto the indicator's visibility. Every
 * constructor runs initViews, so both child fields are set before any setter can be called.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.browser.R;

public class CustomTabView extends FrameLayout {

    private TextView titleView;
    private View indicatorView;

    public CustomTabView(@NonNull Context context) {
        super(context);
        initViews();
    }

    public CustomTabView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CustomTabView(@NonNull Context context, @Nullable AttributeSet attrs, 
			int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        // With attachToRoot true the inflated children are added under this view and the returned
        // view is this view itself, so the lookups below search the new children.
        View layout = LayoutInflater.from(getContext()).inflate(
				R.layout.la_item_custom_tab_view, this, true);
        titleView = (TextView) layout.findViewById(R.id.tv_tab_view_title);
        indicatorView = layout.findViewById(R.id.tab_indicator);
    }

    public void setTabTitle(int resId) {
        // Resolves the string resource and hands it to the String overload.
        setTabTitle(getResources().getString(resId));
    }

    public void setTabTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            indicatorView.setVisibility(VISIBLE);
        } else {
            indicatorView.setVisibility(GONE);
        }
    }
}
