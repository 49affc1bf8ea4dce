/*
 * Makes the home page fragment's content layout visible when a visibility operation ends, whether
 * it finished or was cancelled, so the content never stays hidden.
 */
package com.draledor.browser.homepage.fragement;

import android.widget.LinearLayout;

import unnamed.VisibilityListener;

final class ContentVisibilityListener implements VisibilityListener {
    final HomePageFragment fragment;

    ContentVisibilityListener(HomePageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onFinished() {
        fragment.contentLayout.setVisibility(LinearLayout.VISIBLE);
    }

    @Override
    public final void onCancelled() {
        fragment.contentLayout.setVisibility(LinearLayout.VISIBLE);
    }
}
