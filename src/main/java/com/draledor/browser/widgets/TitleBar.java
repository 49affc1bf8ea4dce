/*
 * A vertical LinearLayout that inflates a title bar layout into itself and exposes its title, back
 * icon, two right-hand images, right-hand text and underline. The constructor reads styled
 * attributes for the starting visibility, gravity, title text, background and back icon. It then
 * sets the colours from ThemeHelper's resources and gives the clickable children ThemeHelper's
 * default background. Each setter checks its child for null first, so a call made before that
 * child is found does nothing.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import com.draledor.browser.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.ThemeHelper;

public class TitleBar extends LinearLayout {
    private TextView titleView;
    private ImageView backIcon;
    private FrameLayout titleContainer;
    private ImageView rightImage;
    private ImageView rightImageSecondary;
    private TextView rightText;
    private View underLine;

    /**
     * There is no Context-only constructor, so code must pass an AttributeSet; the defStyle passed
     * on is 0.
     */
    public TitleBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All attributes must be read before a.recycle() at the end of the constructor; the
        // TypedArray cannot be used after that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Titlebar,
                defStyle, 0);
        // Attaches the inflated views as children of this bar, which is why findViewById on this
        // view can find them.
        inflate(getContext(), 2130968706, this);
        setOrientation(VERTICAL);
        titleView = (TextView) findViewById(R.id.title);
        backIcon = (ImageView) findViewById(2131689746);
        titleContainer = (FrameLayout) findViewById(2131690128);
        rightImage = (ImageView) findViewById(2131690130);
        rightImageSecondary = (ImageView) findViewById(2131690129);
        underLine = findViewById(2131690132);
        rightText = (TextView) findViewById(2131690131);
        // Attributes are read by their position in the Titlebar styleable. The right text and both
        // right images are GONE unless their flag is set, while the centred title and the
        // underline are on unless turned off.
        rightText.setVisibility(a.getBoolean(15, false) ? VISIBLE : GONE);
        rightImage.setVisibility(a.getBoolean(14, false) ? VISIBLE : GONE);
        rightImageSecondary.setVisibility(a.getBoolean(16, false) ? VISIBLE : GONE);
        titleView.setGravity(a.getBoolean(17, true) ? Gravity.CENTER : Gravity.CENTER_VERTICAL | Gravity.LEFT);
        underLine.setVisibility(a.getBoolean(18, true) ? VISIBLE : GONE);
        // A missing or empty title leaves the view INVISIBLE rather than GONE, so it keeps its
        // space; setTitleText makes it visible again.
        String title = a.getString(0);
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.INVISIBLE);
        }

        titleContainer.setBackgroundColor(a.getColor(2, context.getResources().getColor(2131623978)));
        a.getBoolean(10, false);
        // getResourceId returns 0 when the attribute is unset, so only a real id replaces the icon
        // from the layout.
        int backIconId = a.getResourceId(8, 0);
        if (backIconId > 0) {
            backIcon.setImageResource(backIconId);
        }

        ThemeHelper theme = ThemeHelper.getInstance(context);
        // The title and back icon colours come from the resources of ThemeHelper's own context
        // rather than from this view's context.
        setTitleColor(theme.context.getResources().getColor(2131623980));
        setBackIconColor(theme.context.getResources().getColor(2131623980));
        // Goes through the override below, so it colours titleContainer again and replaces the
        // colour from the attribute above.
        setBackgroundColor(theme.context.getResources().getColor(2131623978));
        rightText.setTextColor(context.getResources().getColor(2131623980));
        ThemeHelper.getInstance(context);
        // Each clickable child gets ThemeHelper's default background.
        ThemeHelper.setDefaultBackground((View) rightText);
        ThemeHelper.getInstance(context);
        ThemeHelper.setDefaultBackground((View) backIcon);
        ThemeHelper.getInstance(context);
        ThemeHelper.setDefaultBackground((View) rightImage);
        ThemeHelper.getInstance(context);
        ThemeHelper.setDefaultBackground((View) rightImageSecondary);
        // MULTIPLY tints the right image by multiplying its colours, whereas setRightImageColor
        // later uses ImageView's default SRC_ATOP mode.
        rightImage.setColorFilter(ThemeHelper.getInstance(getContext()).context.getResources().getColor(2131623980), PorterDuff.Mode.MULTIPLY);
        a.recycle();
    }

    /**
     * Also makes the title visible, undoing the INVISIBLE state set when no title attribute was
     * given.
     */
    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
    }

    /**
     * Returns null only when the title view was not found.
     */
    public String getTitleText() {
        if (titleView != null) {
            return titleView.getText().toString();
        }
        return null;
    }

    /**
     * Makes the right text visible even if the attribute left it GONE.
     */
    public void setRightText(String text) {
        if (rightText != null) {
            rightText.setVisibility(View.VISIBLE);
            rightText.setText(text);
        }
    }

    /**
     * Replaces the MULTIPLY filter set in the constructor with ImageView's default SRC_ATOP mode.
     */
    public void setRightImageColor(int color) {
        if (rightImage != null) {
            rightImage.setColorFilter(color);
        }
    }

    public void setmRightImageSrc(int resId){
        if (rightImage != null){
            rightImage.setImageResource(resId);
        }
    }

    public void setRightImageColor_secondary(int color) {
        if (rightImageSecondary != null) {
            rightImageSecondary.setColorFilter(color);
        }
    }

    public void setmRightImageSrc_secondary(int resId){
        if (rightImageSecondary != null){
            rightImageSecondary.setImageResource(resId);
        }
    }

    public void setBackIconColor(int color) {
        if (backIcon != null) {
            backIcon.setColorFilter(color);
        }
    }

    public void setRightTextColor(int color) {
        if (rightText != null) {
            rightText.setTextColor(color);
        }
    }

    public void setTitleColor(int color) {
        if (titleView != null) {
            titleView.setTextColor(color);
        }
    }

    /**
     * Expects a View visibility constant such as VISIBLE, INVISIBLE or GONE.
     */
    public void setTitleVisible(int visible) {
        if (titleView != null) {
            titleView.setVisibility(visible);
        }
    }

    public void setBackIcon(int res) {
        if (backIcon != null) {
            backIcon.setImageResource(res);
        }
    }

    /**
     * Has the same effect as setBackIconColor.
     */
    public void setBackIconColorFilter(int color) {
        if (backIcon != null) {
            backIcon.setColorFilter(color);
        }
    }

    /**
     * Colours the inner title container instead of this layout, so the outer view's own background
     * is never changed through this method.
     */
    @Override
    public void setBackgroundColor(int color) {
        if (titleContainer != null) {
            titleContainer.setBackgroundColor(color);
        }
    }

    /**
     * Returns the live view, so changes made through it skip the null checks in the setters.
     */
    public TextView getTitleView() {
        return titleView;
    }

    public void setUnderLineVisibility(int visibility) {
        if (underLine != null) {
            underLine.setVisibility(visibility);
        }
    }

    public ImageView getRightImageView() {
        return rightImage;
    }

    public ImageView getRightImageViewSecondary () {
        return rightImageSecondary;
    }
}
