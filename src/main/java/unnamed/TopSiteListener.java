/*
 * Callback that receives a list of loaded top-site entries.
 */
package unnamed;

import com.common.searchcore.bean.VidTopSiteInfo;

import java.util.List;

public abstract interface TopSiteListener {
  public abstract void onTopSitesLoaded(List<VidTopSiteInfo> list);
}
