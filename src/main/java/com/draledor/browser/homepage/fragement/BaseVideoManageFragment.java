/*
 * Holds what the download manager and My Videos list screens share: the selection flag, the search
 * host and a delete question. Subclasses give the mode, the download repository and how selection
 * mode ends. Confirming the dialog deletes every item given and then ends selection mode. With the
 * box ticked, files and media entries are removed as well.
 */
package com.draledor.browser.homepage.fragement;

import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.draledor.browser.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.AlertDialogBuilder;
import unnamed.AppUtils;
import unnamed.DownloadDatabase;
import unnamed.DownloadFileUtils;
import unnamed.DownloadRepository;

/**
 * Base of the two list screens with a batch mode (download manager, My Videos): the selection
 * state, the search host and the batch delete question.
 */
public abstract class BaseVideoManageFragment extends BaseFragment {

    /** The screen that opened this one; it handles the search button. */
    public interface Host {
        void onSearchButtonClick();
    }

    /**
     * Whether the screen is in batch selection; the subclass's exitSelectionMode ends it.
     */
    protected boolean selectionMode;
    public Host host;

    /** The type of the page shown: 1 downloading, 2 downloaded, 3/4 My Videos pages. */
    public abstract int getManageMode();

    public abstract DownloadRepository getDownloader();

    protected abstract void exitSelectionMode();

    /** The page that batch callbacks go to; none unless a screen says. */
    @android.support.annotation.Nullable
    protected DownLoadBaseFragment getCallbackFragment() {
        return null;
    }

    /**
     * Asks before deleting the checked items; with the box ticked the files go too. Records are
     * removed through the download library, whose cancel events take them off the pages.
     */
    protected void showDeleteDialog(final List<DownLoadManagerFragment.DownloadItem> items) {
        final AlertDialogBuilder dialog = new AlertDialogBuilder(activity);
        dialog.setTitle(activity.getString(2131296416));
        // The dialog shows a checkbox with no message; its checked state is read only when Delete
        // is pressed.
        dialog.showCheckbox();
        dialog.hideMessage();
        dialog.setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialogSafely(dialog);
            }
        });
        dialog.setPositiveButton(R.string.delete, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialogSafely(dialog);
                // The loop walks a copy, so the caller's list can change while items are removed.
                List<DownLoadManagerFragment.DownloadItem> deleted = new ArrayList<>(items);
                DownloadDatabase database = DownloadDatabase.getInstance(activity);
                for (DownLoadManagerFragment.DownloadItem item : deleted) {
                    String path = item.info.mFileName;
                    // An item with a record (mId not -1) is removed through the database; a null
                    // path keeps the file unless the box is ticked. An item without a record has
                    // its file deleted whether or not the box is ticked.
                    if (item.info.mId != -1) {
                        database.removeDownloads(dialog.checked ? path : null, new long[]{item.info.mId});
                    } else {
                        DownloadFileUtils.deleteFile(path);
                    }
                    // The media entry is removed only with the box ticked; a bad or missing entry
                    // is ignored, and the loop goes on.
                    if (dialog.checked && !TextUtils.isEmpty(item.info.mMediaUrl)) {
                        try {
                            activity.getContentResolver().delete(Uri.parse(item.info.mMediaUrl), null, null);
                        } catch (Exception ignore) {
                        }
                    }
                }
                // Selection mode ends only after every item has been handled.
                exitSelectionMode();
            }
        });
        AppUtils.showDialogSafely(dialog);
    }
}
