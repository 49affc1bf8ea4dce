/*
 * Builds the floating guide step, choosing its layout by ToastCompat.getFloatMode(): mode 1
 * inflates a note layout, and any other value inflates an icon layout whose tip text names the
 * resolver's "always" button. It registers no listener of its own; the host sets a click listener
 * on the whole view. adjustWidth sizes select_container to the display width.
 */
package com.draledor.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.browser.R;

import unnamed.AppUtils;
import unnamed.DefaultBrowserSettings;
import unnamed.ToastCompat;

public class DefaultBrowserStepFloatView extends FrameLayout {
    private FrameLayout container;

    public DefaultBrowserStepFloatView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public DefaultBrowserStepFloatView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public DefaultBrowserStepFloatView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context  = context;
        initView(context);
    }

    private void initView(Context context) {
        if (ToastCompat.getFloatMode() == 1) {
            LayoutInflater.from(context).inflate(R.layout.guide_step_float_note, this, true);
        } else {
            LayoutInflater.from(context).inflate(R.layout.guide_step_float_icon, this, true);
            TextView tvTips = findViewById(R.id.tv_click_tips);
            // The label comes from DefaultBrowserSettings; when it is null or empty the text falls
            // back to the English word, giving "2. Click  Always".
            String alwaysText = DefaultBrowserSettings.getResolverAlwaysText(context);
            if (!TextUtils.isEmpty(alwaysText)) {
                tvTips.setText("2. Click  " + alwaysText);
            } else {
                tvTips.setText("2. Click  Always");
            }
        }
        // Looked up after either branch, so both layouts need a select_container child for
        // adjustWidth to have a container to resize.
        container = findViewById(R.id.select_container);
    }

    private Context context;

    public final void adjustWidth() {
        int screenWidth = AppUtils.getDisplayWidth(context);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = screenWidth;
    }
}
