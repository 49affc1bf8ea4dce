/*
 * A plain View that ignores its requested height. It measures itself to the width the parent
 * offers and to the status bar height from AppUtils.
 */
package com.draledor.browser.utils.statusbar;

import android.content.Context;
import android.view.View;

import unnamed.AppUtils;

/**
 * The coloured strip that stands in for the status bar's background on KitKat: as wide as its
 * parent and as high as the status bar.
 */
public class StatusBarView extends View {

    public StatusBarView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width comes from the spec's size whatever its mode, so the view fills whatever width
        // the parent offers.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), AppUtils.getStatusBarHeight(getContext()));
    }
}
