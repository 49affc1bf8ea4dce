/*
 * Abstract web view that passes the three standard view constructors through to CustomSafeWebView
 * and adds one teardown method for subclasses to implement.
 */
package org.solrirel.libwebview.webview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The library's web view base: a CustomSafeWebView that a screen tears down with destroyView when
 * it is done with it.
 */
public abstract class CustomBrowserWebView extends CustomSafeWebView {
    public CustomBrowserWebView(Context context) {
        super(context);
    }

    public CustomBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomBrowserWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /** Detaches, stops and destroys the view; it can't be used afterwards. */
    public abstract void destroyView();
}
