/*
 * Stand-in for com.ads.lib.mediation.widget.NativeMediaView (the ad mediation SDK): the frame a
 * native ad's image or video is shown in.
 */
package com.ads.lib.mediation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class NativeMediaView extends FrameLayout {
    public NativeMediaView(Context context) {
        super(context);
    }

    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
