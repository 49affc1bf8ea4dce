/*
 * Inflates the guide step for clearing the current default browser and reports two user actions, a
 * tap on the done text and the release of the back key, to one OnClearStepClickListener registered
 * through setOnDefaultBrowserClick. The context kept at construction lets adjustWidth size the
 * inner container to the display width later.
 */
package com.draledor.browser.settings.setdefaultbrowser;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.draledor.browser.R;

import unnamed.AppUtils;

public class ClearDefaultBrowserStepView extends FrameLayout {
    private FrameLayout container;

    /**
     * Null until setOnDefaultBrowserClick runs; the click handler and dispatchKeyEvent both check
     * it, so events before registration are dropped.
     */
    private OnClearStepClickListener onDefaultBrowserClickListener;

    public void setOnDefaultBrowserClick(OnClearStepClickListener onDefaultBrowserClickListener) {
        this.onDefaultBrowserClickListener = onDefaultBrowserClickListener;
    }

    public ClearDefaultBrowserStepView(@NonNull Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    public ClearDefaultBrowserStepView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView(context);
    }

    public ClearDefaultBrowserStepView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context  = context;
        initView(context);
    }

    private void initView(Context context) {
        // Inflating with attachToRoot true adds the layout as children of this view, which is why
        // findViewById on this view finds select_container and tv_done right after.
        LayoutInflater.from(context).inflate(R.layout.guide_step_default_browser_unset, this, true);
        container = findViewById(R.id.select_container);
        TextView tvClear = findViewById(R.id.tv_done);
        tvClear.setOnClickListener(v -> {
            if (onDefaultBrowserClickListener != null) {
                onDefaultBrowserClickListener.onDefaultBrowserClick();
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        int keyCode = event.getKeyCode();
        // The release still goes on to super, so the key is not consumed here and the return value
        // is whatever FrameLayout reports.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (onDefaultBrowserClickListener != null) {
                onDefaultBrowserClickListener.onDefaultBrowserClick();
            }
        }

        // Only key up reaches the listener, so one back press calls it once.
        return super.dispatchKeyEvent(event);
    }

    public interface OnClearStepClickListener {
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
