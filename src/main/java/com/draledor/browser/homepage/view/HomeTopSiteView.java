/*
 * Shows a five-column grid of top sites and keeps its own copy of the list in `sites`, handing the
 * list to the adapter after each change. setSiteList fills that copy, and addCustomSite and
 * removeSite then edit it. addCustomSite refuses a site whose key is already present, puts the new
 * site just before the last entry, and saves the list through TopSitesManager. updateLayoutWidth
 * stretches the inner container to the display width.
 */
package com.draledor.browser.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.homepage.adapter.HomeTopSiteAdapter;
import com.draledor.browser.widgets.TopSiteRecyclerView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.StatsReporter2;
import unnamed.TopSitesManager;

/**
 * 首页顶部推荐网站view
 */
public class HomeTopSiteView extends FrameLayout {
  private Context context;
  private LinearLayout container;
  private TopSiteRecyclerView recyclerView;
  private HomeTopSiteAdapter adapter;

  /**
   * Local copy of the displayed sites; addCustomSite and removeSite return at once while it is
   * empty, so setSiteList must fill it first.
   */
  private List<VidTopSiteInfo> sites = new ArrayList<>();

  public HomeTopSiteView(Context context) {
    super(context);
    initView(context);
  }

  public HomeTopSiteView(Context context, @Nullable AttributeSet attrs) {
    // Calls the two-argument super constructor, so the layout is inflated once.
    super(context, attrs);
    initView(context);
  }

  public HomeTopSiteView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView(context);
  }

  /**
   * Only sets the adapter flag; nothing here notifies the adapter, so bound items change on their
   * next rebind.
   */
  public void setHomePage(boolean isHomepage) {
    adapter.compactMode = isHomepage;
  }

  private void initView(Context context) {
    this.context = context;
    LayoutInflater.from(this.context).inflate(2130968656, this, true);
    container = findViewById(2131689955);
    recyclerView = findViewById(2131689956);
    // Five columns, so for example eleven sites fill two full rows and one item on a third.
    recyclerView.setLayoutManager(new GridLayoutManager(this.context, 5));
    adapter = new HomeTopSiteAdapter(this.context);
    recyclerView.setAdapter(adapter);
    // Runs after the adapter is assigned, so the null check inside passes and the adapter is
    // notified.
    updateLayoutWidth();
  }

  public final void setSiteList(@NonNull List<VidTopSiteInfo> topSiteList) {
    // An empty list is ignored, so the previous sites stay on screen and in `sites`.
    if (topSiteList.size() == 0) {
      return;
    }

    sites.clear();
    sites.addAll(topSiteList);
    // Here the adapter gets the caller's list, while addCustomSite and removeSite later hand it
    // `sites`.
    adapter.setTopSites(topSiteList);
  }

  public final void addCustomSite(@NonNull VidTopSiteInfo customSite) {
    Log.d("HomeTopSiteView", "onAddCustomHotSite info" + customSite.key);
    if (sites == null || sites.size() == 0) {
      return;
    }

    if (customSite != null) {
      for (VidTopSiteInfo savedSite : sites) {
        // Only a non-empty key can match, so a site with an empty key is never reported as a
        // duplicate.
        if (!TextUtils.isEmpty(customSite.key) && customSite.key.equals(savedSite.key)) {
          AppUtils.showToast(context, context.getText(2131296660), Toast.LENGTH_SHORT);
          return;
        }
      }

      // keep the trailing "add" entry at the end of the list
      VidTopSiteInfo addIcon = sites.get(sites.size() - 1);
      if (addIcon != null) {
        sites.remove(addIcon);
      }
      // For example, [A, B, Add] becomes [A, B] after the removal, then [A, B, C], then [A, B, C,
      // Add].
      sites.add(customSite);
      sites.add(addIcon);
      adapter.setTopSites(sites);
      // Saves the whole list, including the trailing entry.
      saveSites(sites);

      List<VidTopSiteInfo> customSites = TopSitesManager.getInstance(context).customSites;
      // The custom-site list is matched with equals; the site is added to it, and the toast and
      // stat are shown, only when the list exists and lacks the site.
      if (customSites != null && !customSites.contains(customSite)) {
        TopSitesManager.getInstance(context).addCustomSite(customSite);
        AppUtils.showToast(context, context.getText(2131296372), Toast.LENGTH_SHORT);
        StatsReporter2.logAction("add_to_video_sites_success");
      }
    }
  }

  public final void removeSite(@NonNull VidTopSiteInfo site) {
    if (sites == null || sites.size() == 0) {
      return;
    }

    if (site != null) {
      // A site that is not in the list changes nothing.
      if (!sites.contains(site)) {
        return;
      }
      sites.remove(site);
      // Unlike addCustomSite, a removal updates only the view and is not saved.
      adapter.setTopSites(sites);
    }
  }

  private void saveSites(@NonNull List<VidTopSiteInfo> topSites) {
    TopSitesManager.getInstance(this.context).setTopSites(topSites);
  }

  /**
   * Sets the container's width to the display width and then notifies the adapter so each item is
   * rebound.
   */
  public final void updateLayoutWidth() {
    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) container.getLayoutParams();
    params.width = AppUtils.getDisplayWidth(this.context);
    container.setLayoutParams(params);
    if (adapter != null) {
      adapter.notifyDataSetChanged();
    }
  }
}
