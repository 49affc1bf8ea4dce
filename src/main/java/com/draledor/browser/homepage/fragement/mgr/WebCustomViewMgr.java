/*
 * Holds the state for showing a WebView's custom view full screen: the view itself, a loading
 * view, the holding container and the WebChromeClient callback, all as public fields that callers
 * set and clear. It also supplies a layout that fills its parent and centres its content, a tiny
 * blank poster bitmap, and a container that swallows touches.
 */
package com.draledor.browser.homepage.fragement.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

public final class WebCustomViewMgr {
    public View customView;
    public View loadingView;
    public FrameLayout fullscreenContainer;
    public WebChromeClient.CustomViewCallback customViewCallback;

    public final static FrameLayout.LayoutParams COVER_SCREEN_PARAMS = new FrameLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
            Gravity.CENTER
    );

    /**
     * Each call creates a new 10×10 ARGB bitmap whose pixels start fully transparent.
     */
    public static Bitmap createDefaultVideoPoster() {
        return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    public static final class FullscreenHolder extends FrameLayout {
        public FullscreenHolder(Context ctx) {
            super(ctx);
            // The background colour is taken from a resource given by its raw id.
            setBackgroundColor(ctx.getResources().getColor(2131624111));
        }

        @SuppressLint("ClickableViewAccessibility")
        @Override
        public final boolean onTouchEvent(MotionEvent evt) {
            // Returning true consumes every touch that reaches the holder, so none passes to the
            // views behind it.
            return true;
        }
    }
}
