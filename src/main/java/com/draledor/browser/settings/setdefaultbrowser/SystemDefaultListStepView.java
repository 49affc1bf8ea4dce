/*
 * Inflates the guide step that points the user to the system default app list, fills its tip text
 * with the app name, and reports taps on the done text to one OnSystemListStepClickListener set
 * through setOnDefaultBrowserClick. Unlike the clear step it has no back key handling. adjustWidth
 * sizes select_container to the display width using the context kept at construction.
 */
package com.draledor.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.browser.R;

import unnamed.AppUtils;

public class SystemDefaultListStepView extends FrameLayout {
    private FrameLayout container;

    /**
     * Null until setOnDefaultBrowserClick runs; taps before that are dropped by the null check in
     * the click handler.
     */
    private OnSystemListStepClickListener onDefaultBrowserClickListener;

    public void setOnDefaultBrowserClick(OnSystemListStepClickListener onDefaultBrowserClickListener) {
        this.onDefaultBrowserClickListener = onDefaultBrowserClickListener;
    }

    public SystemDefaultListStepView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public SystemDefaultListStepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public SystemDefaultListStepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context  = context;
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.guide_step_system_list, this, true);
        container = findViewById(R.id.select_container);
        TextView tvClear = findViewById(R.id.tv_done);
        TextView tvTips = findViewById(R.id.tv_tips);
        // The app name is passed as the format argument of guide_system_list_store_tips, filling
        // its placeholder.
        tvTips.setText(context.getString(R.string.guide_system_list_store_tips, context.getString(com.draledor.browser.R.string.app_name)));
        tvClear.setOnClickListener(v -> {
            if (onDefaultBrowserClickListener != null) {
                onDefaultBrowserClickListener.onDefaultBrowserClick();
            }
        });
    }

    /**
     * Single callback; SetDefaultBrowserActivity decides per device whether a tap opens the
     * preferred list settings or just finishes.
     */
    public interface OnSystemListStepClickListener {
        void onDefaultBrowserClick();
    }

    private int fromSource = 0;
    private Context context;

    /**
     * Writes the display width from AppUtils into the width field of the container's current
     * layout params object.
     */
    public final void adjustWidth() {
        int screenWidth = AppUtils.getDisplayWidth(context);
        ViewGroup.LayoutParams params = container.getLayoutParams();
        params.width = screenWidth;
    }

    /**
     * Stores the from_source extra value passed in by the activity or service.
     */
    public void setFromSource(int value) {
        fromSource = value;
    }
}
