/*
 * Handles a tap on an item's tick box: it flips the shared bean's selected flag, swaps the tick
 * icon to match and then notifies the callback, when one is set, so the caller can react to the
 * new selection.
 */
package com.draledor.browser.status;

import android.view.View;

import com.draledor.browser.R;

import unnamed.StatusCallback;

final class StatusSelectClickListener implements View.OnClickListener {
    private final StatusViewHolder holder;
    private final StatusFileBean bean;
    private final StatusCallback callback;

    StatusSelectClickListener(StatusViewHolder holder, StatusFileBean bean, StatusCallback callback) {
        this.holder = holder;
        this.bean = bean;
        this.callback = callback;
    }

    @Override
    public final void onClick(View v) {
        if (bean.selected) {
            bean.selected = false;
            holder.selectIcon.setImageResource(R.drawable.edit_mode_select_unselected);
        } else {
            bean.selected = true;
            holder.selectIcon.setImageResource(R.drawable.edit_mode_select_selected);
        }

        // The callback runs after the flag has changed, so it sees the updated state.
        if (callback != null) {
            callback.onComplete();
        }
    }
}
