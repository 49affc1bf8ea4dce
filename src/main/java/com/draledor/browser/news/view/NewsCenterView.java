/*
 * Frame view that inflates a tab strip over a ViewPager and fills both from a list of news
 * channels. setChannels is the entry point: it checks the list, shows or hides the tab strip and
 * hands the list to updateAdapter. updateAdapter builds the pager adapter on the first call and
 * only swaps channels afterwards. currentPosition, kept up to date by the page listener, tells the
 * tab-reselect handler which page fragment to refresh from the top.
 */
package com.draledor.browser.news.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.service.newsfeed.bean.NewsChannelDataBean;
import com.draledor.browser.R;
import com.draledor.browser.news.adapter.NewsPagerAdapter;
import com.draledor.browser.widgets.ViewPagerSlidingTabStrip;

import java.util.List;

import unnamed.AppStateUtils;
import unnamed.StatsReporter2;
import unnamed.AppUtils;

/**
 * <p>
 *     资讯视图
 */

public class NewsCenterView extends FrameLayout {



    /**
     * 标签栏控件
     */
    private ViewPagerSlidingTabStrip tabStrip;

    /**
     * 内容控件
     */
    public ViewPager viewPager;

    /**
     * 页面适配器
     */
    public NewsPagerAdapter pagerAdapter;

    /**
     * 关联上下文
     */
    private Context context;

    /**
     * 关联的activity
     */
    private Activity activity;

    /**
     * 关联的FragmentManager
     */
    private FragmentManager fragmentManager;

    /**
     * 频道列表
     */
    private List<NewsChannelDataBean> channels;

    /**
     * Index of the selected page, updated only by onPageSelected. It starts at 0 before any
     * selection event.
     */
    public int currentPosition = 0;

    public NewsCenterView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public NewsCenterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context){
        this.context = context;
        // activity stays null when the view is built with a non-Activity context.
        if (this.context instanceof Activity){
            this.activity = (Activity) this.context;
        }
        // Passing this as the root attaches the inflated layout directly to this FrameLayout.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_news_content, this);
        this.tabStrip = (ViewPagerSlidingTabStrip) view.findViewById(R.id.news_tab_strip);
        this.viewPager = (ViewPager) view.findViewById(R.id.news_view_pager);
    }

    /**
     * 入口方法，传递数据 频道列表
     * @param channels 频道列表
     * @param fragmentManager FragmentManager
     */
    public final void setChannels(List<NewsChannelDataBean> channels ,FragmentManager fragmentManager){
        // A null or empty list returns before any field or visibility changes, so the view keeps
        // its previous state.
        if (null == channels) {
            return;
        }

        int count = channels.size();

        if (count <= 0) {
            return;
        }

        this.fragmentManager = fragmentManager;

        this.viewPager.setVisibility(View.VISIBLE);

        // The tab strip appears only for two or more channels; the pager is pushed down 38dp to
        // sit below it. With a single channel the strip is gone and the margin is reset to 0.
        if (count >= 2) {
            this.tabStrip.setVisibility(View.VISIBLE);
            setViewTopMargin(viewPager, AppUtils.dpToPx(context, 38F));
        }else{
            this.tabStrip.setVisibility(View.GONE);
            setViewTopMargin(viewPager, 0);
        }

        this.updateAdapter(channels);

    }

    private static void setViewTopMargin(View v, int topMargin) {
        // Does nothing when the layout params have no margins. Otherwise the left, right and
        // bottom margins are also set to 0.
        if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) v.getLayoutParams())
                    .setMargins(0, topMargin, 0, 0);
            v.requestLayout();
        }
    }


    private void updateAdapter(List<NewsChannelDataBean> channels) {
        this.channels = channels;

        // First call: the adapter is created with the FragmentManager given at that time. Later
        // calls reuse that adapter even if a different manager is passed.
        if (null == this.pagerAdapter) {
            this.pagerAdapter = new NewsPagerAdapter(this.fragmentManager, this.channels);
            this.viewPager.setAdapter(this.pagerAdapter);
            this.viewPager.addOnPageChangeListener(pageChangeListener);
            this.tabStrip.setViewPager(this.viewPager);
            // Keeps one page on each side of the current one alive.
            this.viewPager.setOffscreenPageLimit(1);
            this.tabStrip.setOnTabReselectedListener(new ViewPagerSlidingTabStrip.OnTabReselectedListener() {
                @Override
                public final void onTabReselected(int position) {
                    if (NewsCenterView.this.channels != null){
                        // The stats entry uses the reselected tab's position, while the refresh
                        // below uses currentPosition.
                        StatsReporter2.logNewsRefresh("tab", String.valueOf(NewsCenterView.this.channels.get(position).getId()));
                    }
                    if (null != pagerAdapter) {
                        NewsPagerAdapter adapter = pagerAdapter;
                        int current = currentPosition;
                        // The size check keeps current within the adapter's fragment list before
                        // get is called.
                        if (adapter.fragments != null && adapter.fragments.size() >= current + 1) {
                            NewsVideoFeedFragment fragment = adapter.fragments.get(current);
                            if (fragment != null) {
                                fragment.refreshFromTop();
                            }
                        }
                    }
                }
            });
            return;
        }
        // Later calls only pass the new list to the existing adapter; listeners and the tab strip
        // stay wired from the first call.
        this.pagerAdapter.setChannels(channels);
        this.viewPager.setOffscreenPageLimit(1);
    }



    /**
     * Only page selection matters here: it stores the index for the tab-reselect refresh and
     * reports the change to AppStateUtils.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public final  void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public final  void onPageSelected(int position) {
            currentPosition = position;
            AppStateUtils.onNewsPageSelected();
        }

        @Override
        public final void onPageScrollStateChanged(int position) {

        }
    };
}
