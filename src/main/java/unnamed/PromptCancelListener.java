/*
 * Cancel-button handler for a JavaScript prompt: it dismisses the prompt dialog and then cancels
 * the pending JsPromptResult, so the page's prompt call gets no text back.
 */
package unnamed;

import android.view.View;
import android.webkit.JsPromptResult;

public final class PromptCancelListener implements View.OnClickListener {
    final TabController controller;
    final PromptDialog input;
    final JsPromptResult result;

    public PromptCancelListener(TabController tabController, PromptDialog input, JsPromptResult result) {
        this.controller = tabController;
        this.input = input;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.dismissDialogSafely(input);
        result.cancel();
    }
}
