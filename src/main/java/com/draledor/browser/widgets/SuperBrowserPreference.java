/*
 * Builds a settings row from layout attributes: the constructor inflates a fixed layout and reads
 * title, colors, summary, switch and checkbox visibility, icon and arrow from numbered Preference
 * attribute indices. It can also instantiate a CheckInterceptor by class name. The embedded Switch
 * and CheckBox are not clickable; their state changes go through applyChecked, which asks the
 * interceptor and reverts the widget when it refuses. A listener set with
 * setOnCheckedChangeListener hears the outcome only for a visible switch. The summary setters show
 * the summary and widen the vertical padding of the text block.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import com.draledor.browser.R;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

import unnamed.AppUtils;

/**
 * Settings row with a title, an optional summary, a switch or checkbox, an icon and an arrow. It
 * is configured from R.styleable.Preference by attribute index.
 */
public class SuperBrowserPreference extends LinearLayout {

    private TextView titleView;
    private TextView summaryView;
    private Switch switchView;
    private ImageView arrowView;
    private LinearLayout textContainer;
    private View dividerView;
    private ImageView iconView;
    private Context context;
    private CheckInterceptor checker;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;
    private TextView tipView;
    private final CheckBox checkBox;

    private final int titleColor;
    private final int summaryColor;

    /**
     * Runs when the switch's checked state changes; the forwarded flag is result == isChecked, so
     * an accepted change to on reports true, an accepted change to off reports false, and a
     * refused change to on reports false.
     */
    private final CompoundButton.OnCheckedChangeListener switchListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            boolean result = applyChecked(isChecked);
            if (switchView != null && switchView.getVisibility() == VISIBLE) {
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(compoundButton, result == isChecked);
                }
            }
        }
    };

    public SuperBrowserPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The indices passed to the getters below follow the order of R.styleable.Preference; the
        // array is recycled only after all of them are read.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Preference);
        inflate(context, R.layout.browser_general_preference, this);
        this.context = context;
        this.titleView = (TextView) this.findViewById(R.id.title);
        this.summaryView = (TextView) this.findViewById(R.id.summary);
        this.switchView = (Switch) this.findViewById(R.id.switch_widget);
        this.checkBox = (CheckBox) this.findViewById(R.id.checkbox);
        arrowView = (ImageView) this.findViewById(R.id.arrow);
        this.iconView = (ImageView) this.findViewById(com.draledor.browser.R.id.icon);
        this.tipView = (TextView) this.findViewById(R.id.title_hint);
        textContainer = (LinearLayout) this.findViewById(R.id.text_container);
        dividerView = this.findViewById(R.id.divider);
        // Attribute 2 holds the title resource; 0 means none, so the layout's own text stays.
        int titleId = a.getResourceId(2, 0);
        if (titleId > 0) {
            titleView.setText(titleId);
        }

        int color = a.getColor(4, 0);
        titleColor = color;
        if (color != 0) {
            titleView.setTextColor(color);
        }

        int summaryId = a.getResourceId(5, 0);
        // Side padding is 17dp on the left and 16dp on the right; vertical padding is 16dp with a
        // summary and 8dp without, so a one-line row stays compact.
        int paddingSide = AppUtils.dpToPx(context, 17.0F);
        int paddingNoSummary = AppUtils.dpToPx(context, 16.0F);
        int paddingTopBottom = AppUtils.dpToPx(context, 8.0F);
        int paddingBottom = AppUtils.dpToPx(context, 16.0F);

        if (summaryId > 0) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summaryId);
            textContainer.setPadding(paddingSide, paddingBottom, paddingNoSummary, paddingBottom);
        } else {
            textContainer.setPadding(paddingSide, paddingTopBottom, paddingNoSummary, paddingTopBottom);
        }

        color = a.getColor(6, 0);
        summaryColor = color;
        if (color != 0) {
            summaryView.setTextColor(color);
        }

        boolean switchVisible = a.getBoolean(7, false);
        switchView.setVisibility(switchVisible ? VISIBLE : GONE);
        switchView.setOnCheckedChangeListener(switchListener);
        // Neither widget is clickable, so their state is meant to change through setChecked; the
        // switch listener is attached first so those changes reach switchListener.
        switchView.setClickable(false);

        boolean checkboxVisible = a.getBoolean(8, false);
        checkBox.setVisibility(checkboxVisible ? VISIBLE : GONE);
        checkBox.setClickable(false);

        Drawable icon = a.getDrawable(1);
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            iconView.setImageDrawable(icon);
        }

        // A class name in attribute 3 is loaded only for a visible switch outside the layout
        // editor; it needs a public no-argument constructor and must implement CheckInterceptor,
        // and any failure leaves no interceptor set.
        if (switchVisible && !isInEditMode()) {
            String clazz = a.getNonResourceString(3);
            if (!TextUtils.isEmpty(clazz)) {
                try {
                    Class<?> aClass = this.getClass().getClassLoader().loadClass(clazz);
                    Constructor<?> defaultConstructor = aClass.getConstructor();
                    Object instance = defaultConstructor.newInstance();
                    CheckInterceptor interceptor = (CheckInterceptor) instance;
                    setOnPreferenceChecker(interceptor);
                }  catch (ClassNotFoundException | ClassCastException | NoSuchMethodException | InvocationTargetException | InstantiationException | IllegalAccessException ignore) { }
            }
        }

        Drawable arrow = a.getDrawable(9);
        if (arrow != null) {
            arrowView.setVisibility(VISIBLE);
            arrowView.setImageDrawable(arrow);
        }

        // These run after the attribute colors, so the title and summary end up in these resource
        // colors whatever attributes 4 and 6 held; titleColor and summaryColor keep the attribute
        // values.
        titleView.setTextColor(context.getResources().getColor(R.color.browser_default_font_color));
        summaryView.setTextColor(context.getResources().getColor(R.color.browser_divider_font_color));
        arrowView.setColorFilter(context.getResources().getColor(R.color.browser_divider_arrow_color), PorterDuff.Mode.MULTIPLY);
        setBackgroundResource(R.drawable.browser_general_preference_background);
        a.recycle();
        // Restores the switch's default thumb and track drawables and redraws it.
        switchView.resetDrawables();
    }

    /**
     * Returns false when the interceptor refuses: the visible widget is set to the opposite of
     * checked, and for a visible switch the checkbox is then not touched. With no interceptor, or
     * one that allows the change, each visible widget takes checked and the result is true.
     */
    protected final boolean applyChecked(boolean checked) {
        if (switchView.getVisibility() == VISIBLE) {
            if (switchView != null && checker != null && !checker.allowCheckChange()) {
                switchView.setChecked(!checked);
                return false;
            } else {
                switchView.setChecked(checked);
            }
        }

        if (checkBox.getVisibility() == VISIBLE) {
            if (checkBox != null && checker != null && !checker.allowCheckChange()) {
                checkBox.setChecked(!checked);
                return false;
            } else {
                checkBox.setChecked(checked);
            }
        }

        return true;
    }

    public void setOnPreferenceChecker(CheckInterceptor checker) {
        this.checker = checker;
    }

    /**
     * Goes through applyChecked, so the interceptor can refuse a programmatic change as well.
     */
    public void setChecked(boolean checked) {
        applyChecked(checked);
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    public void setTitleVisible(int visibility) {
        titleView.setVisibility(visibility);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setRightArrowColor(int color) {
        arrowView.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Ignores resource ids of 0 or below; otherwise it applies the 16dp vertical padding used for
     * rows with a summary. An existing summary is never hidden here.
     */
    public void setSummary(int resId) {
        if (summaryView != null && resId > 0) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(resId);
            int paddingSide = AppUtils.dpToPx(context, 17.0F);
            int paddingNoSummary = AppUtils.dpToPx(context, 16.0F);
            int paddingDefault = AppUtils.dpToPx(context, 16.0F);
            textContainer.setPadding(paddingSide, paddingDefault, paddingNoSummary, paddingDefault);
        }
    }

    /**
     * Null or empty text leaves the summary as it was.
     */
    public void setSummary(CharSequence summary) {
        if (summaryView != null && !TextUtils.isEmpty(summary)) {
            summaryView.setVisibility(VISIBLE);
            summaryView.setText(summary);
            int paddingSide = AppUtils.dpToPx(context, 17.0F);
            int paddingNoSummary = AppUtils.dpToPx(context, 16.0F);
            int paddingDefault = AppUtils.dpToPx(context, 16.0F);
            textContainer.setPadding(paddingSide, paddingDefault, paddingNoSummary, paddingDefault);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (switchView != null) {
            switchView.setEnabled(enabled);
        }

        // Only the checkbox and title fade to 0.4; the summary, arrow and icon keep full alpha.
        checkBox.setAlpha(enabled ? 1.0f : 0.4f);
        titleView.setAlpha(enabled ? 1.0f : 0.4f);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    public Switch getSwitch() {
        return switchView;
    }

    public final void setTipVisible(boolean visible) {
        if(tipView != null) {
            if (visible)
                tipView.setVisibility(VISIBLE);
            else
                tipView.setVisibility(GONE);
        }
    }

    /**
     * Consulted before each checked change; returning false makes applyChecked revert the widget.
     */
    public interface CheckInterceptor {

        public boolean allowCheckChange();
    }
}
