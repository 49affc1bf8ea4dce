/*
 * Dialog click handler that sends the stored don't-resend message, clears both stored messages so
 * the next resubmission can be asked, and always dismisses the tab's dialog.
 */
package unnamed;

import android.view.View;

final class ResubmitClickListener implements View.OnClickListener {
    final BrowserTabClient client;

    ResubmitClickListener(BrowserTabClient browserTabClient) {
        this.client = browserTabClient;
    }

    @Override
    public final void onClick(View view) {
        if (this.client.resubmitMessage != null) {
            this.client.resubmitMessage.sendToTarget();
            this.client.resubmitAltMessage = null;
            this.client.resubmitMessage = null;
        }
        AppUtils.dismissDialogSafely(this.client.tab.resubmitDialog);
    }
}
