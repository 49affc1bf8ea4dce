/*
 * Shows progress while a tab's video information is collected. show resets the counter and posts
 * the first message to pollHandler; each message either advances the bar, when isVimeoHome holds,
 * or asks the tab to update its media. advanceProgress reposts every 500 ms and closes the dialog
 * after ten steps. dismiss sets progress to -1 and clears pending messages, which ends the loop.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.widget.ProgressBar;

public final class VideoInfoProgressDialog extends Dialog {
    private BrowserTab videoInfo;
    private int progress = 0;
    private ProgressBar progressBar;
    private Context context;
    /**
     * Built with no looper argument, so it binds to the thread that creates the dialog and its
     * messages run there.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public final void handleMessage(Message message) {
            super.handleMessage(message);
            if (isVimeoHome()) {
                advanceProgress();
            } else if (videoInfo != null && progress >= 0) {
                videoInfo.updateMedia(videoInfo.webView.getUrl(), false);
            }
        }
    };

    public VideoInfoProgressDialog(Context context, BrowserTab videoInfo) {
        super(context, 2131427861);
        this.videoInfo = videoInfo;
        setContentView(2130968631);
        this.context = context;
        progressBar = (ProgressBar) findViewById(2131689878);
        setCancelable(false);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.CENTER);
            window.setLayout(-1, -2);
        }
    }

    public final void advanceProgress() {
        progress++;
        progressBar.setProgress(progress * 10);
        // Example: the first step runs at once on show, so the tenth call comes about 4.5 s later,
        // sets the bar to 100 and closes the dialog. A toast follows if the URL no longer matches
        // isVimeoHome.
        if (progress < 10 && progress >= 0) {
            pollHandler.sendEmptyMessageDelayed(1, 500);
        } else if (progress >= 10) {
            dismiss();
            if (!isVimeoHome()) {
                AppUtils.showToast(context, context.getString(2131296538));
            }
        } else {
            dismiss();
        }
    }

    private boolean isVimeoHome() {
        return videoInfo != null && videoInfo.getUrl2() != null && videoInfo.getUrl2().contains("vimeo.com/home");
    }

    @Override
    public final void show() {
        super.show();
        progressBar.setProgress(1);
        progress = 0;
        pollHandler.sendEmptyMessage(1);
        StatsReporter2.logNameSourceOther("getting_video_information", videoInfo.webView.getUrl());
    }

    @Override
    public final void dismiss() {
        super.dismiss();
        // -1 is the stop marker that the handler and advanceProgress check; removing messages as
        // well keeps anything queued from firing after dismissal.
        progress = -1;
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        pollHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public final void onBackPressed() {
        // The dialog is not cancelable, so super does not close it; the explicit dismiss does, and
        // it also stops polling.
        super.onBackPressed();
        dismiss();
    }
}
