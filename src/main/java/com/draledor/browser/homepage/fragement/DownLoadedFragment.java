/*
 * The finished-downloads tab, fragment type 2. loadData rebuilds items from the repository's
 * downloaded list in reverse order, adds a null entry at index 0 when anything is listed, and then
 * requests durations for all rows. Newly completed downloads are inserted at index 1, just below
 * that entry. A StatusEvent triggers a full reload and a KeyValue renames a matching item.
 * EventBus registration spans onCreate to onDestroy, so these handlers can run while no view
 * exists.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.bralerex.downloadlibrary.VidDownloadInfo;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.DownloadRepository;
import unnamed.DurationLoader;
import unnamed.KeyValue;
import unnamed.StatusEvent;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class DownLoadedFragment extends DownLoadBaseFragment {
    // =============================================================================================
    //  Extended abstract methods
    // =============================================================================================
    @Override
    protected final int getFragmentType() {
        return 2;
    }

    public static DownLoadedFragment newInstance(String param) {
        Bundle args = new Bundle();
        DownLoadedFragment fragment = new DownLoadedFragment();
        args.putString("arg_param", param);
        fragment.setArguments(args);
        return fragment;
    }


    // =============================================================================================
    //  Extended callback methods
    // =============================================================================================
    @Override
    protected final void loadData() {
        List<VidDownloadInfo> downloads = DownloadRepository.getInstance(activity).getDownloadedList();
        items.clear();
        if (downloads != null) {
            // Copies in reverse, and the null entry is added only when something was copied. For
            // example, repository [a, b, c] becomes items [null, c, b, a], while an empty
            // repository gives [].
            for (int i = downloads.size() - 1; i >= 0; --i) {
                items.add(new DownLoadManagerFragment.DownloadItem(downloads.get(i), true));
            }
            if (items.size() > 0) {
                items.add(0, null);
            }
        }
        updateEmptyState();
        DurationLoader.loadAllDurationsAsync(thumbnailLoader, items);
    }


    public final void addCompletedItem(VidDownloadInfo downloadInfo) {
        // Add placeholder into the list:
        if (items.size() == 0) {
            items.add(null);
        }
        DownLoadManagerFragment.DownloadItem item = new DownLoadManagerFragment.DownloadItem(downloadInfo, true);
        items.add(1, item);
        updateEmptyState();
        if (adapter  != null) {
            adapter.notifyDataSetChanged();
        }

        if (thumbnailLoader != null) {
            thumbnailLoader.loadDuration(1, item);
        }
    }

    @Override
    public final boolean onBackPressed() {
        // Back is consumed only when the adapter reports that it dismissed a popup.
        return adapter.dismissPopup();
    }

    @Override
    public final void onDownloadDeleted(VidDownloadInfo downloadInfo) {
        removeItem(downloadInfo);
        updateEmptyState();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshDownloadList(StatusEvent message) {
        loadData();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void modifiedVidesFileName(KeyValue message) {
        // Renames the first non-null item whose file name equals message.value to message.key, and
        // stops after that one match.
        if (items == null || items.size() == 0) {
            return;
        }
        for(DownLoadManagerFragment.DownloadItem item : items) {
            // The list starts with a null placeholder
            if(item != null && TextUtils.equals(item.info.mFileName,message.value)) {
                item.info.mFileName = message.key;
                break;
            }
        }
    }
}
