/*
 * Pager adapter for the download screen with one page per title; both fragments are created once
 * in the constructor and the same instances are returned on every request. Index 0 yields the
 * loaded-files fragment and every other index the loading one, while the titles array alone sets
 * the page count and page titles.
 */
package com.draledor.browser.homepage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.draledor.browser.homepage.fragement.DownLoadBaseFragment;
import com.draledor.browser.homepage.fragement.DownLoadedFragment;
import com.draledor.browser.homepage.fragement.DownLoadingFragment;

public class DownloadFragmentAdapter extends FragmentPagerAdapter {
    private DownLoadBaseFragment loadedFragment;
    private DownLoadBaseFragment loadingFragment;
    private String[] titles;

    public DownloadFragmentAdapter(FragmentManager fm, String... titles) {
        super(fm);
        this.titles = titles;
        loadedFragment = DownLoadedFragment.newInstance("");
        loadingFragment = DownLoadingFragment.newInstance("");
    }

    @Override
    public Fragment getItem(int position) {
        return this.getFragmentAt(position);
    }

    /**
     * Any index other than 0, including out-of-range ones, returns the loading fragment.
     */
    public final DownLoadBaseFragment getFragmentAt(int index) {
        if (index == 0) {
            return this.loadedFragment;
        }
        return this.loadingFragment;
    }

    @Override
    public int getCount() {
        return this.titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return this.titles[position];
    }
}
