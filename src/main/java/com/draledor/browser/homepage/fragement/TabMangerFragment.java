/*
 * Tab switcher screen on BaseTabFragment that lists TabManager's tab list and keeps a page
 * indicator in step with the cards.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;
import android.view.View;

import com.draledor.browser.widgets.LineIndicator;
import com.draledor.browser.widgets.tab.BaseTabFragment;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultNoAnimator;

import unnamed.BrowserTab;
import unnamed.TabManager;

public class TabMangerFragment extends BaseTabFragment {

	/**
	 * Opens without a transition animation, and its arg_param entry is always null.
	 */
	public static TabMangerFragment newInstance() {
		Bundle args = new Bundle();
		TabMangerFragment fragment = new TabMangerFragment();
		fragment.setFragmentAnimator(new DefaultNoAnimator());
		args.putString("arg_param", null);
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Returns TabManager's own list object, so changes made there show up here.
	 */
	@Override
	public final List<BrowserTab> getTabs() {
		return TabManager.getInstance().tabList;
	}

	@Override
	public final boolean isTabListEmpty() {
		// TabManager keeps a fresh home tab when the last one closes, so the cards tell.
		return tabs.isEmpty();
	}

	/**
	 * Shows the indicator and points it at the first fully visible card out of the total card
	 * count, saving both as pendingIndex and pendingCount. Example: with 5 tabs and card 2 the
	 * first fully visible, the indicator shows page 2 of 5.
	 */
	@Override
	public final void onTabsChanged() {
		final int firstVisibleItemPos = layoutManager.findFirstCompletelyVisibleItemPosition();
		final int last = tabs.size();

		lineIndicator.setVisibility(View.VISIBLE);
		pendingIndex = firstVisibleItemPos;
		pendingCount = last;
		LineIndicator indicator = lineIndicator;
		indicator.currentPage = firstVisibleItemPos;
		indicator.pageCount = last;
		indicator.usePixelOffset = false;
		indicator.progressPaint.setColor(0xFFFF7F0F);
		indicator.invalidate();
	}

	@Override
	public final void setupTabs() {
		selectedIndex = -1;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}
}
