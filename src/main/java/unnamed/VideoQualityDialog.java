package unnamed;

import android.app.Activity;
import android.view.View;

import com.draledor.browser.R;

/**
 * Shown when the download button is tapped on a page where no video has been found yet: tells
 * the user to start the video first (the page's host is the title).
 */
public final class VideoQualityDialog extends ConfirmDialog {
    public VideoQualityDialog(Activity activity, String url) {
        super(activity);
        setTitle(UrlUtils.getDisplayName(url));
        setMessage(R.string.browse_no_video_found);
        // The negative button is hidden, which leaves OK as the only button.
        hideNegativeButton();
        setPositiveButton(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppUtils.dismissDialogSafely(VideoQualityDialog.this);
            }
        });
    }
}
