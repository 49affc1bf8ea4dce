/*
 * Handles editor actions for one EditText: DONE and GO hide the soft keyboard through
 * DefaultBrowserHelper.hideKeyboard, and onEditorAction returns true for every action id.
 */
package unnamed;

import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 输入框键盘监听
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
	final EditText editText;
	
	/**
	 * editText is the field whose keyboard is hidden, not the view argument later passed to
	 * onEditorAction.
	 */
	public EditorActionListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        switch (actionId) {
		case EditorInfo.IME_ACTION_DONE: {
			DefaultBrowserHelper.hideKeyboard(editText);
			break;
		}
		case EditorInfo.IME_ACTION_SEARCH: {
			final String searchKey = editText.getText().toString().trim();
			if (!TextUtils.isEmpty(searchKey)) {
			}
			break;
		}
		case EditorInfo.IME_ACTION_GO: {
			DefaultBrowserHelper.hideKeyboard(editText);
			break;
		}
		}
		return true;
	}
}
