package com.draledor.browser.homepage.adapter;

import android.support.annotation.NonNull;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.List;

import unnamed.TopSiteSorter;

/**
 * Receives the sorted site list for the HomeHotSiteView row. It updates the view directly once the
 * view exists, and rebinds the whole list otherwise.
 */
public final class HomeRecyclerViewAdapter$1 implements TopSiteSorter.SortedSitesListener {
    final HomeRecyclerViewAdapter adapter;

    public HomeRecyclerViewAdapter$1(HomeRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onSitesReady(@NonNull List<VidTopSiteInfo> sites) {
        // Stored first so that a later onBindViewHolder also sees the new list.
        this.adapter.topSites = sites;
        if(this.adapter.hotSiteView != null) {
            this.adapter.hotSiteView.setSites(sites);
        } else {
            this.adapter.notifyDataSetChanged();
        }

    }
}
