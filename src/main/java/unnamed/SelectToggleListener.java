/*
 * Toggles one item in the dialog's shared selectedItems and swaps its checkbox image. It then dims
 * the footer to 0.5 alpha when nothing is selected and restores full alpha otherwise.
 */
package unnamed;

import com.draledor.browser.R;

import android.view.View;
import android.widget.ImageView;

final class SelectToggleListener implements View.OnClickListener {
    final DownloadDialog dialog;
    final DownloadItem item;
    final ImageView checkbox;

    SelectToggleListener(DownloadDialog dialog, DownloadItem item, ImageView checkbox) {
        this.dialog = dialog;
        this.item = item;
        this.checkbox = checkbox;
    }

    @Override
    public final void onClick(View view) {
        // Whether the item is already in the list decides the direction, so repeated taps
        // alternate between adding and removing it.
        if (!this.dialog.selectedItems.contains(item)) {
            this.dialog.selectedItems.add(item);
            checkbox.setImageResource(R.drawable.dl_item_selected);
        } else {
            this.dialog.selectedItems.remove(item);
            if (checkbox != null) {
                checkbox.setImageResource(R.drawable.dl_item_unselected);
                checkbox.clearColorFilter();
            }
        }
        // The alpha change is only visual; the footer stays clickable and simply downloads nothing
        // when the list is empty.
        if (this.dialog.selectedItems.size() == 0) {
            this.dialog.downloadButton.setAlpha(0.5f);
        } else {
            this.dialog.downloadButton.setAlpha(1.0f);
        }
    }
}
