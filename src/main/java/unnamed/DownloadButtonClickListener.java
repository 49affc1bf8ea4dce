/*
 * Click handler for the download button. It reads the current tab's URL through its controller.
 * Depending on the controller's highlight flag, it either refreshes the tab's media or opens a
 * dialog, and each path also logs a click event.
 */
package unnamed;

import com.draledor.browser.R;

import android.view.View;

/**
 * Download button click.
 */
public final class DownloadButtonClickListener implements View.OnClickListener {
    /**
     * Read on every click, so the current tab and highlight state are taken at click time, not at
     * construction.
     */
    final WebPageController owner;

    public DownloadButtonClickListener(WebPageController controller) {
        this.owner = controller;
    }

    /**
     * When highlighted, the tab updates its media for the page URL. Otherwise YouTube pages get an
     * information dialog and other pages get the quality dialog. A null URL does nothing on that
     * second path.
     */
    @Override
    public final void onClick(View view) {
        // Without a current tab the click does nothing and logs nothing.
        if (this.owner.currentTab != null) {
            String url = this.owner.currentTab.webView.getUrl();
            // The logged type, bright or dark, matches the branch that ran.
            if (this.owner.downloadHighlighted) {
                this.owner.currentTab.updateMedia(url, true);
                StatsReporter2.logNameTypeSource("webpage_download_click", "bright", url);
            } else if (url != null) {
                StatsReporter2.logNameTypeSource("webpage_download_click", "dark", url);
                // A plain substring test, so any URL containing youtube.com anywhere, even in its
                // query, takes this branch.
                if (url.contains("youtube.com")) {
                    MessageDialog messageDialog = new MessageDialog(this.owner.activity, (byte) 0);
                    messageDialog.thumbnail.setImageResource(R.drawable.ic_youtube);
                    messageDialog.messageView.setText(this.owner.activity.getString(R.string.youtube_platfrom_tip) + "\n\n" + this.owner.activity.getString(R.string.supports_sites));
                    AppUtils.showDialogSafely(messageDialog);
                    StatsReporter2.logNameSourceOther("download_youtube_dialog_show", url);
                } else {
                    AppUtils.showDialogSafely(new VideoQualityDialog(this.owner.activity, url));
                }
            }
        }
    }
}
