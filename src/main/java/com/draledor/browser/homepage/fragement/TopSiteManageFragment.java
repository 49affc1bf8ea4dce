/*
 * Management screen that shows TopSitesManager's top sites in a HomeTopSiteView set to
 * non-home-page mode and keeps the list current through EventBus. A TopSiteItem event adds a
 * custom site (position 1000) or removes one (1001), and a HiddenState event reloads the whole
 * list from the manager. Back, from the system or the title bar icon, pops the fragment, and
 * EventBus registration spans onCreateView to onDestroyView.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.view.HomeTopSiteView;
import com.draledor.browser.widgets.TitleBar;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.TopSiteItem;
import unnamed.HiddenState;
import unnamed.TopSitesManager;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopSiteManageFragment extends BaseFragment {

	private HomeTopSiteView siteView;
	private List<VidTopSiteInfo> sites = new ArrayList<>();

	public static TopSiteManageFragment newInstance() {
		TopSiteManageFragment fragment = new TopSiteManageFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_topsite_manage, container, false);
		TitleBar titleBar = (TitleBar) view.findViewById(R.id.manage_title_view);
		View btn = titleBar.findViewById(R.id.title_bar_back_icon);
		btn.setOnClickListener(backClickListener);

		siteView = (HomeTopSiteView) view.findViewById(R.id.home_edit_topsite_view);
		siteView.setHomePage(false);
		// The field keeps a reference to the manager's list object.
		sites = TopSitesManager.getInstance(activity).topSites;
		siteView.setSiteList(sites);
		FragmentActivity activity = this.activity;
		activity.getWindow();
		StatusBarUtils.applyStatusBarPadding(activity, view.findViewById(2131689815));
		EventBus.getDefault().register(this);
		return view;
	}

	/**
	 * Pops only when the click came from the back icon.
	 */
	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public final void onClick(final View v) {
			if (v.getId() == R.id.title_bar_back_icon) {
				pop();
			}
		}
	};

	@Override
	public final FragmentAnimator onCreateFragmentAnimator() {
		// 从右边往左滑动
		return new DefaultHorizontalAnimator();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		EventBus.getDefault().unregister(this);
	}

	@Override public final void onPageHide() {
		super.onPageHide();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Subscribe
	public void onEventManageTopSite(HiddenState state) {
		// Reloads only when isHidden is false and isVisible is true. The edit screen posts a
		// HiddenState, built from false and its edit-mode flag, when it closes.
		if (!state.isHidden && state.isVisible) {
			siteView.setSiteList(TopSitesManager.getInstance(activity).topSites);
		}
	}

	@Subscribe
	public void onEventManageHandleTopSite(TopSiteItem item) {
		// Other positions are ignored, and a null site or a view not yet built skips the update.
		switch (item.position) {
			case 1000:
				if (item.site != null && siteView != null) {
					siteView.addCustomSite(item.site);
				}
				break;
			case 1001:
				if (item.site != null && siteView != null) {
					siteView.removeSite(item.site);
				}
				break;
		}
	}

	@Override protected final void setPortrait(boolean isPortrait) {
		super.setPortrait(isPortrait);
		// 刷新item的size
		if (siteView != null) {
			siteView.updateLayoutWidth();
		}
	}

	/**
	 * Always consumed: back pops this screen and never reaches the base class.
	 */
	@Override public final boolean onBackPressed() {
		pop();
		return true;

	}


}
