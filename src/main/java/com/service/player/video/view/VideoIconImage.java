/*
 * An ImageView subclass whose three constructors hand straight to the platform ones, so it
 * inflates and draws like a plain ImageView, carrying only an iconSize field that starts at 64.
 */
package com.service.player.video.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class VideoIconImage extends ImageView {

    private float iconSize = 64;

    public VideoIconImage(Context context) {
        super(context);
    }

    public VideoIconImage(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoIconImage(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
