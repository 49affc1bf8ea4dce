/*
 * Lets the user choose whether downloads are saved to internal or external storage. Each option
 * shows its free and total space, and a check mark marks the current choice. The choice is written
 * to UiPrefs under download_file_path and download_is_download_path_external. onCreate reads the
 * configured path, fills the size labels from StorageDeviceUtils and hides the external option
 * when no external entry is reported. Choosing external first tests write access. From SDK 19 on,
 * an unwritable path leads to a dialog: a notice if storage is not mounted, or a confirmation that
 * applies the path only on its positive button.
 */
package com.draledor.browser.download.location;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import com.draledor.browser.R;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.obvabex.common.utils.StorageDeviceUtils;

import unnamed.ConfirmDialog;
import unnamed.DownloadFileUtils;
import unnamed.FileSizeFormatter;
import unnamed.StoragePaths;
import unnamed.ThemeHelper;
import unnamed.ThemedActivity;
import unnamed.UiPrefs;

public class FileExplorerActivity extends ThemedActivity implements View.OnClickListener {
    private ImageView backButton;

    private RelativeLayout internalLayout;
    private RelativeLayout externalLayout;

    private TextView internalTitle;
    private TextView externalTitle;

    private TextView currentPathText;
    private TextView freeSpaceText;

    private ImageView externalCheck;
    private ImageView internalCheck;

    private Context context;
    private String currentPath;
    /**
     * Reassigned on every click on the external option from the writability test, and read only
     * right after in onClick.
     */
    private boolean pathWritable = false;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        context = getApplicationContext();
        setContentView(2130968610);
        // The configured download path, compared with the internal download directory further down
        // to decide which check mark to show.
        currentPath = DownloadFileUtils.getDownloadFilePath();
        backButton = (ImageView)findViewById(R.id.back);
        backButton.setOnClickListener(this);

        internalCheck = (ImageView)findViewById(R.id.internal_check);
        externalCheck = (ImageView)findViewById(R.id.external_check);

        internalLayout = (RelativeLayout)findViewById(R.id.internal_layout);
        externalLayout = (RelativeLayout)findViewById(R.id.external_layout);

        internalTitle = (TextView)findViewById(R.id.internal_title);
        externalTitle = (TextView)findViewById(R.id.external_title);

        currentPathText = (TextView)findViewById(R.id.current_path);
        freeSpaceText = (TextView)findViewById(R.id.free_space);

        internalTitle.setText(getString(2131296502));
        externalTitle.setText(getString(2131296470));

        // The path label shows the internal download directory, and the second label shows the
        // external download directory.
        currentPathText.setText(DownloadFileUtils.getDownloadDirectory());
        freeSpaceText.setText(StoragePaths.getDownloadDirectory());

        internalLayout.setOnClickListener(this);
        externalLayout.setOnClickListener(this);

        //size info
        List<StorageDeviceUtils.StorageInfo> storageInfos = StorageDeviceUtils.getAllStorageInfos(this);
        boolean hasExternal = false;
        // Null entries are skipped. If several entries share a type, the last one's sizes end up
        // on that label.
        for (StorageDeviceUtils.StorageInfo storageInfo : storageInfos) {
            if (storageInfo == null) {
                continue;
            }
            if (storageInfo.type == StorageDeviceUtils.StorageInfo.StorageType.INTERNAL) {
                // The closing parenthesis is concatenated onto the second format argument, so it
                // appears right after the total size wherever the format string places that
                // argument.
                internalTitle.setText(getString(2131296502) + "("
                        + getString(2131296617, FileSizeFormatter.formatFileSize(storageInfo.availableBytes)
                        , FileSizeFormatter.formatFileSize(storageInfo.totalBytes) + ")"));
            } else if (storageInfo.type == StorageDeviceUtils.StorageInfo.StorageType.EXTERNAL) {
                hasExternal = true;
                externalTitle.setText(getString(2131296470) + "("
                        + getString(2131296617, FileSizeFormatter.formatFileSize(storageInfo.availableBytes)
                        , FileSizeFormatter.formatFileSize(storageInfo.totalBytes) + ")"));
            }
        }
        // The external row is shown only if at least one non-null EXTERNAL entry was found in the
        // loop.
        if (hasExternal) {
            externalLayout.setVisibility(View.VISIBLE);
        } else {
            externalLayout.setVisibility(View.GONE);
        }

        // Exact string match: a path equal to the internal download directory selects internal,
        // and any other value is treated as an external choice.
        if (TextUtils.equals(currentPath, DownloadFileUtils.getDownloadDirectory())) {
            internalCheck.setVisibility(View.VISIBLE);
            externalCheck.setVisibility(View.GONE);
        } else {
            if (hasExternal) {
                internalCheck.setVisibility(View.GONE);
                externalCheck.setVisibility(View.VISIBLE);
            } else {
                //an external path was set before but none is available now, fall back to internal
                internalCheck.setVisibility(View.VISIBLE);
                externalCheck.setVisibility(View.GONE);
                // Rewriting both preferences makes later downloads use the internal directory as
                // well, not only this screen's check marks.
                UiPrefs.putString("download_file_path", DownloadFileUtils.getDownloadDirectory());
                UiPrefs.putBoolean("download_is_download_path_external", false);
            }
        }

        // Applied after all views are bound so the theme covers the container and status bar.
        ThemeHelper.getInstance(context).setPrimaryBackground((View)findViewById(R.id.container));
        ThemeHelper.getInstance(context).setStatusBarColor(this);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The check marks switch even for a null path, but the directory creation and preference
     * writes happen only for a non-null path. Called directly from onClick or from the
     * confirmation dialog's positive button.
     */
    final void useExternalPath(String path) {
        internalCheck.setVisibility(View.GONE);
        externalCheck.setVisibility(View.VISIBLE);
        if (path != null) {
            File f = new File(path);
            if (!f.exists()) {
                f.mkdirs();
            }
            UiPrefs.putString("download_file_path", path);
            UiPrefs.putBoolean("download_is_download_path_external", true);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        } else if (id == R.id.internal_layout) {
            // The internal choice is applied immediately, with no write test or dialog.
            internalCheck.setVisibility(View.VISIBLE);
            externalCheck.setVisibility(View.GONE);
            UiPrefs.putString("download_file_path", DownloadFileUtils.getDownloadDirectory());
            UiPrefs.putBoolean("download_is_download_path_external", false);
        } else if (id == R.id.external_layout) {
            // Final so the confirmation dialog's listener can still use it after onClick returns.
            final String path = StoragePaths.getDownloadDirectory();
            pathWritable = DownloadFileUtils.isDirectoryWritable(path);
            // Below SDK 19 the path is applied whatever the write test says; from 19 on, only a
            // writable path is applied without a dialog.
            if (Build.VERSION.SDK_INT < 19 || pathWritable) {
                useExternalPath(path);
            } else {
                // Not mounted: a notice with only a positive button, which just dismisses, so the
                // selection and preferences stay unchanged.
                if (!StoragePaths.isExternalStorageMounted(context)) {
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setMessage(getString(2131296471));
                    confirmDialog.setTitle(null);
                    confirmDialog.hideNegativeButton();
                    confirmDialog.setPositiveButton(2131296361, new View.OnClickListener() {
                        @Override
                        public final void onClick(View paramView) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.show();
                } else {
                    // Mounted but not writable: the negative button only dismisses, and the
                    // positive button applies the path anyway.
                    final ConfirmDialog confirmDialog = new ConfirmDialog(this);
                    confirmDialog.setMessage(getString(2131296469));
                    confirmDialog.setTitle(null);
                    confirmDialog.setNegativeButton(2131296396, new View.OnClickListener() {
                        @Override
                        public final void onClick(View paramView) {
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setPositiveButton(2131296361, new View.OnClickListener() {
                        @Override
                        public final void onClick(View paramView) {
                            // The path is applied before dismissal, so check marks and preferences
                            // are already updated when the dialog closes.
                            useExternalPath(path);
                            confirmDialog.dismiss();
                        }
                    });
                    confirmDialog.setHighlightStyle();
                    confirmDialog.show();
                }
            }
        }
    }
}
