package com.draledor.browser.homepage.adapter;

import android.support.annotation.NonNull;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.List;

import unnamed.TopSitesManager;
import unnamed.TopSiteSorter;

/**
 * Receives sorted sites for the HomeTopSiteView row, stores them in TopSitesManager, and then
 * always reports the data as loaded.
 */
public final class HomeRecyclerViewAdapter$2 implements TopSiteSorter.SortedSitesListener {
    final HomeRecyclerViewAdapter adapter;


    public HomeRecyclerViewAdapter$2(HomeRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSitesReady(@NonNull List<VidTopSiteInfo> sites) {
        TopSitesManager.getInstance(adapter.context).setTopSites(sites);
        if(adapter.topSiteView != null) {
            // Reads back from the manager rather than using sites, so the view shows whatever
            // setTopSites kept.
            adapter.topSiteView.setSiteList(TopSitesManager.getInstance(adapter.context).topSites);
        } else {
            adapter.notifyDataSetChanged();
        }

       if(adapter.listener != null) {
            adapter.listener.onDataLoaded();
        }
    }
}
