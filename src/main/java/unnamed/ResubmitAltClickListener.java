/*
 * Dialog click handler that sends the stored resend message of a form resubmission, then clears
 * both stored messages so BrowserTabClient accepts the next request.
 */
package unnamed;

import android.view.View;

final class ResubmitAltClickListener implements View.OnClickListener {
    final BrowserTabClient client;

    ResubmitAltClickListener(BrowserTabClient browserTabClient) {
        this.client = browserTabClient;
    }

    @Override
    public final void onClick(View view) {
        if (this.client.resubmitAltMessage != null) {
            this.client.resubmitAltMessage.sendToTarget();
            this.client.resubmitAltMessage = null;
            this.client.resubmitMessage = null;
        }
    }
}
