/*
 * Supplies a view pager with one video feed fragment per news channel. setChannels copies the
 * non-null channels, drops the fragment cache and notifies the pager. getItem then builds and
 * caches a fragment for each position on first request, handing it its channel and tab index.
 * getCount and getPageTitle read the same channel list, and getItemPosition makes every notify
 * rebuild all pages.
 */
package com.draledor.browser.news.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.View;

import com.service.newsfeed.bean.NewsChannelDataBean;
import com.draledor.browser.news.view.NewsVideoFeedFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NewsPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Owned copy of the caller's list that never holds null entries, so a position here can differ
     * from the same channel's index in the caller's list.
     */
    private List<NewsChannelDataBean> channels = new ArrayList<>();
    /**
     * Fragments keyed by page position; cleared whenever the channel list is replaced, so every
     * entry belongs to the current list.
     */
    public Map<Integer, NewsVideoFeedFragment> fragments = new HashMap<>();
    /**
     * Turned false by the first fragment created and never set back, not even by setChannels.
     */
    private boolean firstFragment = true;

    public NewsPagerAdapter(FragmentManager fm, List<NewsChannelDataBean> datas) {
        super(fm);
        setChannels(datas);
    }

    public final void setChannels(List<NewsChannelDataBean> channels) {
        this.channels.clear();
        // Null entries are skipped, so [A, null, B] becomes page A at 0 and page B at 1; a null or
        // empty list leaves zero pages.
        if (channels != null && channels.size() > 0) {
            for (int i = 0; i < channels.size(); i++) {
                NewsChannelDataBean bean = channels.get(i);
                if (bean != null) {
                    this.channels.add(channels.get(i));
                }
            }
        }
        // Forget the cached fragments so they are rebuilt for the new channels; the fragment
        // manager ends the old ones when the pager removes their pages.
        fragments.clear();
        notifyDataSetChanged();
    }

    @Override
    public Fragment getItem(int position) {
        NewsVideoFeedFragment fragment = fragments.get(position);
        if (fragment == null) {
            fragment = new NewsVideoFeedFragment();
            // Only the first fragment created by this adapter uses the cache
            if (firstFragment) {
                fragment.useCache = true;
                // The loading wheel is touched only if the new fragment already holds one;
                // otherwise this step does nothing.
                if (fragment.loadingWheel != null) fragment.loadingWheel.setVisibility(View.GONE);
            }
            firstFragment = false;
            // Position must be below getCount(), or the list lookup throws.
            fragment.channel = channels.get(position);
            fragment.tabPosition = position;
            fragments.put(position, fragment);
        }
        return fragment;
    }

    @Override
    public int getCount() {
        if (channels == null || channels.size() == 0) {
            return 0;
        } else {
            return channels.size();
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // An out-of-range position gives an empty title instead of throwing.
        if (channels != null && channels.size() > position) {
            NewsChannelDataBean bean = channels.get(position);
            if (bean != null) {
                return bean.getText();
            }
        }
        return "";
    }

    @Override
    public int getItemPosition(Object object) {
        // Tells the pager that no existing page keeps its place, so after notifyDataSetChanged in
        // setChannels every page is dropped and getItem is asked again.
        return POSITION_NONE;
    }
}
