/*
 * Confirm-button handler for a JavaScript prompt: it dismisses the dialog, then confirms the
 * pending JsPromptResult with the dialog's text, which the page's prompt call receives.
 */
package unnamed;

import android.view.View;
import android.webkit.JsPromptResult;

public final class PromptConfirmListener implements View.OnClickListener {
    final TabController controller;
    final PromptDialog input;
    final JsPromptResult result;

    public PromptConfirmListener(TabController tabController, PromptDialog input, JsPromptResult result) {
        this.controller = tabController;
        this.input = input;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.dismissDialogSafely(input);
        // The text is read after dismissal, from the same dialog object.
        result.confirm(input.getInputText());
    }
}
