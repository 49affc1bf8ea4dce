/*
 * A horizontal row of tabs, one for each page of a ViewPager, rebuilt from scratch whenever the
 * selected page changes. setViewPager must be called after the pager has an adapter: it registers
 * the page listener, reads the page count and builds the first tabs. Each rebuild removes all tab
 * views and inflates new ones, styling the selected one with the main colour. Tapping a tab moves
 * the pager to that page, first telling the reselect listener if that page is already current.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.R;

public class ViewPagerSlidingTabStrip extends LinearLayout {
    /**
     * Only onPageSelected acts, and it rebuilds every tab; scroll callbacks are ignored, so the
     * styling changes once per selection rather than while dragging.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            buildTabs(position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    private int currentPosition = 0;
    private ViewPager viewPager;
    private OnTabReselectedListener reselectedListener;
    /**
     * Read once in setViewPager; if the adapter's count changes later, the tabs keep the old
     * number until setViewPager is called again.
     */
    private int pageCount;
    private Context context;

    public ViewPagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public ViewPagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewPagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        this.context = context;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        this.viewPager.addOnPageChangeListener(pageChangeListener);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        // The pager must already have an adapter, or getAdapter() returns null and this line
        // throws.
        this.pageCount = this.viewPager.getAdapter().getCount();
        this.currentPosition = this.viewPager.getCurrentItem();
        buildTabs(this.viewPager.getCurrentItem());
    }

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        this.reselectedListener = listener;
    }

    /** Told when the tab of the page already shown is tapped again. */
    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    /**
     * Example: with 3 pages and position 1, it inflates three tabs, gives the second the main
     * colour and the other two the unselected colour. All tabs are 18sp with the indicator hidden.
     */
    private void buildTabs(int position) {
        removeAllViews();
        for (int i = 0; i < pageCount; i++) {
            View tabContainer = LayoutInflater.from(getContext())
                    .inflate(R.layout.base_viewpager_tab_item, null);
            final int tabIndex = i;
            tabContainer.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The check runs before setCurrentItem, so the listener fires only when the
                    // tapped tab is still the current page.
                    if (tabIndex == ViewPagerSlidingTabStrip.this.viewPager.getCurrentItem() && reselectedListener != null) {
                        reselectedListener.onTabReselected(tabIndex);
                    }
                    ViewPagerSlidingTabStrip.this.viewPager.setCurrentItem(tabIndex, true);
                }
            });
            TextView titleText = (TextView) tabContainer.findViewById(R.id.tab_title);
            ImageView indicatorLine = (ImageView) tabContainer.findViewById(R.id.indicator_line);
            if (i == position) {
                indicatorLine.setVisibility(View.INVISIBLE);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleText.setTextColor(getResources().getColor(R.color.public_main_color));
            } else {
                indicatorLine.setVisibility(View.INVISIBLE);
                titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                titleText.setTextColor(getResources().getColor(R.color.title_view_pager_unsecleted_color));
            }
            // Each tab's text comes from the adapter's getPageTitle for its index.
            titleText.setText(viewPager.getAdapter().getPageTitle(i));
            addView(tabContainer);
        }
    }
}
