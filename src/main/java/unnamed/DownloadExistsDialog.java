/*
 * Asks whether to download a URL again when it is already among the downloads, naming the earlier
 * file in the message. Confirming inserts the request through the repository and stores the new id
 * in the DownloadTask. If a file already sits at the destination, the request first moves to a
 * free numbered name. Cancelling only dismisses.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.draledor.browser.R;

import java.io.File;

/**
 * Shown when the URL is already among the downloads: cancel, or download it again under a free
 * file name.
 */
public final class DownloadExistsDialog extends ConfirmDialog {

    public DownloadExistsDialog(final Activity activity, final DownloadRepository.RequestBuilder request,
                                final DownloadTask downloadTask) {
        super(activity);
        setTitle(R.string.download_exists_title);
        setMessage(activity.getString(R.string.download_exists_message, downloadTask.fileName));
        setHighlightStyle();
        setNegativeButton(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialogSafely(DownloadExistsDialog.this);
            }
        });
        setPositiveButton(2131296437, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Renamed only when the target file exists; a null destination is inserted
                // unchanged.
                if (request.destination != null && new File(request.destination).exists()) {
                    request.destination = freeName(request.destination);
                }
                // Inserting also wakes the download service through the repository.
                downloadTask.downloadId = DownloadRepository.getInstance(activity).insert(request);
                AppUtils.showToast(activity, activity.getText(2131296616), Toast.LENGTH_SHORT);
                AppUtils.dismissDialogSafely(DownloadExistsDialog.this);
            }
        });
    }

    /** "a/clip.mp4" becomes "a/clip(1).mp4", "a/clip(2).mp4", ... whichever is free first. */
    static String freeName(String path) {
        File file = new File(path);
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 is required, so a name starting with a dot, such as ".nomedia", keeps it all as
        // the base; a name with no dot gets no extension.
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        // Counts up without limit, checking the disk for each candidate, and returns the first
        // absent absolute path.
        for (int i = 1; ; i++) {
            File candidate = new File(file.getParentFile(), base + "(" + i + ")" + ext);
            if (!candidate.exists()) {
                return candidate.getAbsolutePath();
            }
        }
    }
}
