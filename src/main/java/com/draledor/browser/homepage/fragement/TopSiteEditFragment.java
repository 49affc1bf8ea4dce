/*
 * Edit screen for the home page's top sites. It copies TopSitesManager's list into a
 * HomeEditTopSiteView, removes sites from both the manager and the view on EventBus TopSiteItem
 * events, and saves the resulting key order when the page hides. Leaving by the done button or by
 * back posts a HiddenState carrying the adapter's edit-mode flag, then pops the fragment. EventBus
 * registration spans onCreateView to onDestroyView.
 */
package com.draledor.browser.homepage.fragement;

import com.google.gson.Gson;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.view.HomeEditTopSiteView;

import java.util.ArrayList;
import java.util.List;

import me.yokeyword.fragmentation.anim.FragmentAnimator;

import unnamed.TopSiteItem;
import unnamed.HiddenState;
import unnamed.TopSitesManager;
import unnamed.StatusBarUtils;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TopSiteEditFragment extends BaseFragment {
	private HomeEditTopSiteView editView;
	private List<VidTopSiteInfo> siteList = new ArrayList<>();
	private TextView doneButton;
	/**
	 * Set by removal events and reset when the view is built or destroyed. Together with edit
	 * mode, it decides whether onPageHide saves the order.
	 */
	private boolean changed = false;

	public static TopSiteEditFragment newInstance() {
		TopSiteEditFragment fragment = new TopSiteEditFragment();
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
		View rootView = inflater.inflate(R.layout.fragment_topsite_edit, container, false);
		changed = false;
		editView = (HomeEditTopSiteView) rootView.findViewById(R.id.home_edit_topsite_view);
		doneButton = (TextView) rootView.findViewById(R.id.top_done_btn);
		doneButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				postSaveEvent();
			}
		});

		// 保存数据在Adapter中，中间发生更新操作
		siteList = TopSitesManager.getInstance(activity).topSites;
		HomeEditTopSiteView topSiteView = editView;
		List<VidTopSiteInfo> sites = siteList;
		if (sites.size() != 0) {
			topSiteView.topSites.clear();
			topSiteView.topSites.addAll(sites);
			topSiteView.setTopSites(topSiteView.topSites);
		}

		FragmentActivity activity = this.activity;
		activity.getWindow();
		StatusBarUtils.applyStatusBarPadding(activity, rootView.findViewById(2131689815));
		// Paired with unregister in onDestroyView, because EventBus rejects registering the same
		// subscriber twice and each view build registers again.
		EventBus.getDefault().register(this);
		return rootView;
	}

	/**
	 * Always saves and pops, returning true so the press never reaches the base class.
	 */
	@Override
	public final boolean onBackPressed() {
		// 更新TopSiteData
		postSaveEvent();
		return true;
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Drops the drag callback and the touch listener so the recycler view keeps no reference
		// to the edit view's handlers.
		if (editView != null) {
			HomeEditTopSiteView topSiteView = editView;
			if (topSiteView.dragCallback != null) {
				topSiteView.dragCallback = null;
			}
			if (topSiteView.topSiteRecyclerView != null) {
				topSiteView.topSiteRecyclerView.removeOnItemTouchListener(topSiteView.clickListener);
			}
		}
		changed = false;
		EventBus.getDefault().unregister(this);
	}

	@Override public final void onPageHide() {
		super.onPageHide();
		// Saves only when edit mode is on or a site was removed. Keys come from the manager's
		// current list, with null keys as empty strings: keys a, null, b become ["a","",""b"] as
		// JSON, and an empty list saves an empty string. The in-memory sortOrder is replaced with
		// the same keys so it matches what was stored.
		if (editView.topSiteAdapter.editMode || changed) {
			TopSitesManager manager = TopSitesManager.getInstance(activity);
			List<String> sort = new ArrayList<>();
			for (VidTopSiteInfo topSite : manager.topSites) {
				sort.add(topSite.key == null ? "" : topSite.key);
			}
			String sortStr = "";
			if (sort.size() > 0) {
				sortStr = new Gson().toJson(sort);
			}
			if (manager.sortOrder == null) {
				manager.sortOrder = new ArrayList<String>();
			}
			manager.sortOrder.clear();
			manager.sortOrder.addAll(sort);
			TopSitesManager.saveSortOrder(sortStr);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Subscribe
	public void onEventManageHandleTopSite(TopSiteItem item) {
		// Acts only on position 1001, the value the manage screen also treats as removal, and
		// touches the lists only when the view's list contains the site.
		if (item.position == 1001 && item.site != null) {
			HomeEditTopSiteView topSiteView = editView;
			VidTopSiteInfo site = item.site;
			if (topSiteView.topSites != null && topSiteView.topSites.size() != 0 && site != null && topSiteView.topSites.contains(site)) {
				TopSitesManager manager = TopSitesManager.getInstance(topSiteView.context);
				// A site with dataSource 1 is removed from the custom list, which is then saved.
				// Any other site leaves topSites and its key goes into deletedKeys, saved as JSON,
				// or as an empty string when the list is empty.
				if (site.dataSource == 1) {
					if (manager.customSites != null && manager.customSites.size() > 0) {
						for (VidTopSiteInfo info : manager.customSites) {
							if (info.key.equals(site.key)) {
								manager.customSites.remove(info);
								TopSitesManager.saveCustomSites(manager.customSites);
								// Each loop breaks right after its remove, because continuing a
								// for-each over a list it just changed would throw
								// ConcurrentModificationException.
								break;
							}
						}
					}
				} else if (manager.topSites != null && manager.topSites.size() > 0) {
					for (VidTopSiteInfo info : manager.topSites) {
						if (info.key != null && info.key.equals(site.key)) {
							// Remember the removed key so the default site stays hidden
							if (manager.deletedKeys != null) {
								manager.deletedKeys.add(info.key);
								List<String> keys = manager.deletedKeys;
								TopSitesManager.saveDeletedSite(keys.size() > 0 ? new Gson().toJson(keys) : "");
							}
							manager.topSites.remove(info);
							break;
						}
					}
				}
				// The view's copy is a separate list from the manager's, so it is updated on its
				// own.
				topSiteView.topSites.remove(site);
				topSiteView.setTopSites(topSiteView.topSites);
			}
			// Set even when the site was not found in the view's list, so onPageHide will still
			// save.
			changed = true;
		}
	}

	/**
	 * EventBus delivers to default subscribers synchronously during post, so they receive the
	 * state before this fragment is popped.
	 */
	final void postSaveEvent() {
		HiddenState state = new HiddenState(false, editView.topSiteAdapter.editMode);
		EventBus.getDefault().post(state);
		pop();
	}

	@Override protected final void setPortrait(boolean isPortrait) {
		super.setPortrait(isPortrait);
		// 刷新item的size
		if (editView != null) {
			editView.updateWidth();
		}
	}

	/***
	 * 回退没有动画的
	 */
	@Override public final FragmentAnimator onCreateFragmentAnimator() {
		return null;
	}
}
