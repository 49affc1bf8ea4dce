/*
 * A ViewPager whose interception of touch events can be switched off through a public flag. While
 * the flag is off, the pager never takes a gesture away from its children; while it is on, the
 * normal ViewPager logic decides.
 */
package com.draledor.browser.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class EnhanceViewPager extends ViewPager {

    /**
     * true by default, which keeps stock ViewPager behaviour.
     */
    public boolean interceptTouch = true;

    public EnhanceViewPager(@NonNull Context context) {
        super(context);
    }

    public EnhanceViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!interceptTouch) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }



}
