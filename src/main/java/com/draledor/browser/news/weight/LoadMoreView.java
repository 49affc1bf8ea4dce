/*
 * Shows a loading indicator: a layout with an icon and a tip text, where the text starts as the
 * loading string followed by the ellipsis string. The icon spins without end only while the view
 * is attached to a window. When either measure-spec size is zero, the view collapses to nothing.
 */
package com.draledor.browser.news.weight;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;

/**
 * 加载中 视图
 */
public class LoadMoreView extends FrameLayout {

    private ImageView progressIcon;
    private TextView tipText;
    /**
     * Rotates from 0 to 360 degrees around the icon's own centre, because both pivots are 0.5
     * relative to self.
     */
    private RotateAnimation rotateAnimation = new RotateAnimation(0f, 360f, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);

    public LoadMoreView(Context context) {
        super(context);
        initView(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadMoreView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.layout_load_more, this);
        progressIcon = findViewById(R.id.progressIcon);
        tipText = findViewById(R.id.tipText);
        tipText.setText(getResources().getString(R.string.newscenter_loading) + getResources().getString(R.string.newscenter_ellipsis));
        // One full turn takes 1000 ms, and the linear interpolator keeps the speed constant. With
        // RESTART and INFINITE the spin repeats until cleared, so it must be stopped on detach.
        rotateAnimation.setDuration(1000);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatMode(RotateAnimation.RESTART);
        rotateAnimation.setRepeatCount(RotateAnimation.INFINITE);
    }

    public void setTipColor(int color) {
        if (tipText != null) {
            tipText.setTextColor(color);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The spin starts on attach, not in initView, so a view that is built but never shown does
        // not animate.
        progressIcon.startAnimation(rotateAnimation);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clears the infinite animation before the detach completes, so it does not keep running
        // for a view that is off screen.
        progressIcon.clearAnimation();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Either size being 0 gives a 0x0 view instead of letting the children measure. For
        // example, width 320 with height 0 (which an UNSPECIFIED spec can carry) collapses the
        // view.
        if (width == 0 || height == 0) {
            setMeasuredDimension(0, 0);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    public void setTips(String tip) {
        // Replaces the default loading text. tipText is always bound by initView, which every
        // constructor calls.
        tipText.setText(tip);
    }
}
