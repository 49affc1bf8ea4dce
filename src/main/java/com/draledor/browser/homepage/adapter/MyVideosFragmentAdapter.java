/*
 * Provides the My Videos pager with two fixed page instances created in the constructor. getItem
 * and getCurrentFragment return the same object for an index, so callers reach the live page
 * directly. The count and the tab titles come from the titles array.
 */
package com.draledor.browser.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draledor.browser.homepage.fragement.DownLoadBaseFragment;
import com.draledor.browser.homepage.fragement.VideoDownloadedFragment;
import com.draledor.browser.homepage.fragement.VideoLocalFragment;

/**
 * The pages of My Videos: the videos on the device first, the downloaded ones second; one page
 * per title given.
 */
public class MyVideosFragmentAdapter extends FragmentPagerAdapter {
    private final DownLoadBaseFragment localFragment;
    private final DownLoadBaseFragment downloadedFragment;
    private final String[] titles;

    public MyVideosFragmentAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
        // Both pages are created up front and held for the adapter's life, even when only one
        // title is given.
        localFragment = VideoLocalFragment.newInstance();
        downloadedFragment = new VideoDownloadedFragment();
    }

    @Override
    public Fragment getItem(int position) {
        return getCurrentFragment(position);
    }

    public final DownLoadBaseFragment getCurrentFragment(int index) {
        // Index 0 is the local page; any other index, including one out of range, returns the
        // downloaded page.
        return index == 0 ? localFragment : downloadedFragment;
    }

    @Override
    public int getCount() {
        // The page count follows the titles: one title shows only the local page.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
