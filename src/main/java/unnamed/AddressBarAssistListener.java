/*
 * Handles the assist bar above the address input. A picked word either replaces a full selection
 * or is merged into the text at the cursor, skipping any part already typed. Direction picks move
 * the cursor. All edits go through the owner's BrowserAddressBar.
 */
package unnamed;

import com.draledor.browser.widgets.AssistInputBar;
import com.draledor.browser.widgets.addressbar.BrowserAddressBar;

/**
 * Inserts picked assist words into the address bar and moves the cursor.
 */
public final class AddressBarAssistListener implements AssistInputBar.AssistListener {
    /**
     * Gives access to addressBar; it must be non-null when either callback runs.
     */
    final WebPageController owner;

    public AddressBarAssistListener(WebPageController controller) {
        this.owner = controller;
    }

    /**
     * When the whole text is selected, the picked text replaces it and the cursor goes to the end.
     * An empty field counts as all selected, since 0 minus 0 equals length 0.
     */
    @Override
    public final void onTextPicked(String text) {
        BrowserAddressBar addressBar = this.owner.addressBar;
        // When addressInput is null this test and the else-if below both fail, so nothing happens.
        if (addressBar.addressInput != null && addressBar.addressInput.getSelectionEnd() - addressBar.addressInput.getSelectionStart() == addressBar.addressInput.getText().length()) {
            if (addressBar.addressInput != null) {
                addressBar.addressInput.setText(text);
                if (text != null) {
                    addressBar.addressInput.setSelection(text.length());
                    return;
                } else {
                    // A null pick clears the field and puts the cursor at 0.
                    addressBar.addressInput.setSelection(0);
                    return;
                }
            }
            return;
        } else if (addressBar.addressInput != null) {
            int start = addressBar.addressInput.getSelectionStart();
            // Only the text before the selection start is matched, so any text after the cursor is
            // ignored.
            String beforeCursor = addressBar.addressInput.getText().toString().substring(0, start);
            // "/" and "." are inserted as they are, even if the text already ends with them.
            if (text.equals("/") || text.equals(".")) {
                addressBar.insertText(text, start);
                return;
            } else if (text.equals("www.")) {
                for (int i = text.length(); i >= 0; i--) {
                    String fixPart = text.substring(0, i);
                    String remainPart = text.substring(i);
                    if (beforeCursor.endsWith(fixPart)) {
                        addressBar.insertText(remainPart, start);
                        return;
                    }
                }
            }
            // Insert only the part of the picked text that is not already typed before the cursor.
            for (int length = 1; length <= text.length(); length++) {
                // The shortest overlap wins. With "a.c" before the cursor, picking ".com" matches
                // ".c" and inserts "om".
                String prefix = text.substring(0, length);
                String remain = text.substring(length);
                if (beforeCursor.endsWith(prefix)) {
                    addressBar.insertText(remain, start);
                    return;
                }
            }
            // No overlap at all: the whole picked text is inserted at the cursor.
            addressBar.insertText(text, start);
        }
    }

    /**
     * Moves the cursor by offset.
     */
    @Override
    public final void onDirectionPicked(int offset) {
        BrowserAddressBar addressBar = this.owner.addressBar;
        if (addressBar.addressInput != null) {

            int selectStart = addressBar.addressInput.getSelectionStart();
            int nextPosition = selectStart + offset;
            int len = addressBar.addressInput.getText().length();
            int selectEnd = addressBar.addressInput.getSelectionEnd();

            // With a selection active, or a target outside 0..length, nothing moves. For example,
            // from 3 in a 5-character text, an offset of -4 gives -1 and is ignored.
            if (selectStart != selectEnd) {

            } else if (nextPosition >= 0 && nextPosition <= len) {
                addressBar.addressInput.setSelection(nextPosition);
            }
        }
    }
}
