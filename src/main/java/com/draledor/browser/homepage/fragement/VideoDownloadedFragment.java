/*
 * Lists the downloaded files that are videos, newest stored entry first, using the items list and
 * adapter inherited from DownLoadBaseFragment, and keeps the empty state in step as items are
 * added or deleted.
 */
package com.draledor.browser.homepage.fragement;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.util.List;

import unnamed.DownloadFileUtils;
import unnamed.DownloadRepository;
import unnamed.StatsReporter2;

public class VideoDownloadedFragment extends DownLoadBaseFragment {
	@Override
	protected final void loadData() {
		List<VidDownloadInfo> downloadList = DownloadRepository.getInstance(activity).getAllDownloads();
		if (downloadList != null) {
			// Walking backwards puts the last stored download first, matching findPosition, which
			// inserts new items at index 0.
			for (int i = downloadList.size() - 1; i >= 0; i--) {
				VidDownloadInfo info = downloadList.get(i);
				if (DownloadFileUtils.isVideo(info.mFileName)) {
					items.add(new DownLoadManagerFragment.DownloadItem(info, true));
				}
			}
		}
		updateEmptyState();
	}

	@Override
	public final boolean isListEmpty() {
		return adapter.hasNoItems();
	}

	public final void findPosition(VidDownloadInfo info) {
		DownLoadManagerFragment.DownloadItem downloadItem = new DownLoadManagerFragment.DownloadItem(info, true);
		items.add(0, downloadItem);
		// Without an adapter, the item is still added to items, but no refresh, duration load or
		// empty-state update happens.
		if (adapter != null) {
			adapter.notifyDataSetChanged();
			thumbnailLoader.loadDuration(0, downloadItem);
			updateEmptyState();
		}
	}

	@Override
	public final void onDownloadDeleted(VidDownloadInfo info) {
		removeItem(info);
		updateEmptyState();
	}

	@Override
	public final void onPageShow() {
		super.onPageShow();
		StatsReporter2.logNameContainer("my_videos_tab", "download");
	}

	@Override
	protected final int getFragmentType() {
		return 3;
	}
}
