package unnamed;

import android.view.View;
import android.webkit.JsPromptResult;

/**
 * Dismisses the prompt dialog, then cancels the JavaScript prompt, so the page receives no value.
 */
public final class PromptCancelListener implements View.OnClickListener {
    final TabController controller;
    final PromptInputDialog input;
    final JsPromptResult result;

    public PromptCancelListener(TabController tabController, PromptInputDialog input, JsPromptResult result) {
        this.controller = tabController;
        this.input = input;
        this.result = result;
    }

    @Override
    public final void onClick(View view) {
        AppUtils.dismissDialog(input);
        result.cancel();
    }
}
