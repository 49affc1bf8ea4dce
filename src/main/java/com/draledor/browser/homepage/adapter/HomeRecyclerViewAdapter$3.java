package com.draledor.browser.homepage.adapter;

import android.view.View;

import com.service.newsfeed.bean.NewsChannelDataBean;
import com.service.newsfeed.manager.ChannelDataCallback;

import java.util.List;

/**
 * Delivers news channel results. On success the shared channelData list is replaced in place, so
 * the view and the adapter keep the same reference.
 */
public final class HomeRecyclerViewAdapter$3 implements ChannelDataCallback {
    final HomeRecyclerViewAdapter adapter;

    public HomeRecyclerViewAdapter$3(HomeRecyclerViewAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onChannelDataSuccess(List<NewsChannelDataBean> channels) {
        // Set before the view updates, so a nested bind already sees the loaded state.
        this.adapter.dataLoaded = true;
        this.adapter.channelData.clear();
        this.adapter.channelData.addAll(channels);
        if(this.adapter.newsCenterView != null) {
            this.adapter.newsCenterView.setChannels(this.adapter.channelData, this.adapter.fragmentManager);
        } else {
            this.adapter.notifyDataSetChanged();
        }

        this.adapter.refreshNewsHeight();

    }

    @Override
    public void onChannelDataFailed(String error) {

        // On failure the earlier channel data is kept and only the pager is hidden; the height is
        // still reapplied.
        this.adapter.dataLoaded = false;
        if(this.adapter.newsCenterView != null) {
            this.adapter.newsCenterView.viewPager.setVisibility(View.GONE);
        }

        this.adapter.refreshNewsHeight();
    }
}
