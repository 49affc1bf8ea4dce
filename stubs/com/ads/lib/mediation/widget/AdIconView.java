/*
 * Stand-in for com.ads.lib.mediation.widget.AdIconView (the ad mediation SDK): the view a native
 * ad's icon is shown in.
 */
package com.ads.lib.mediation.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class AdIconView extends ImageView {
    public AdIconView(Context context) {
        super(context);
    }

    public AdIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
