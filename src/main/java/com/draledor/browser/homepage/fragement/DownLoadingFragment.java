/*
 * Lists the downloads still in progress on top of the shared download base fragment. loadData
 * rebuilds the item list from the download database, and both the deletion callback and
 * findPosition remove one entry; each of these paths ends with an empty-state refresh.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.util.List;

import unnamed.DownloadDatabase;

public class DownLoadingFragment extends DownLoadBaseFragment {

    public DownLoadingFragment() {
    }

    public static DownLoadingFragment newInstance(String param) {
        Bundle bundle = new Bundle();
        bundle.putString("downloading", param);
        DownLoadingFragment fragment = new DownLoadingFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public final void loadData() {
        items.clear();
        final List<VidDownloadInfo> downloadInfos = DownloadDatabase.getInstance
                (activity).getDownloading();
        if (downloadInfos != null) {
            // Walks the database list backwards, so rows appear in the reverse of the order
            // getDownloading returns.
            for (int i = downloadInfos.size() - 1; i >= 0; i--) {
                items.add(new DownLoadManagerFragment.DownloadItem(downloadInfos.get(i), false));
            }
            // A null entry is put at index 0 only when there is at least one download, so an empty
            // result stays empty and the empty state can show.
            if (items.size() > 0) {
                items.add(0, null);
            }
        }
        updateEmptyState();
    }

    @Override
    protected final int getFragmentType() {
        return 1;
    }

    public final void onDownloadDeleted(final VidDownloadInfo downloadInfo) {
        removeItem(downloadInfo);
        updateEmptyState();
    }

    @Override
    public final void findPosition(final VidDownloadInfo downloadInfo) {
        removeItem(downloadInfo);
        updateEmptyState();
    }
}
