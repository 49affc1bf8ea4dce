/*
 * A frame layout that holds a CustomWebView inflated from a layout resource, with an error view
 * stacked above it that stays hidden until the web view shows it. The retry control in the default
 * error view reloads the page. Detaching destroys the web view. Reattaching inflates a new one and
 * re-adds the current error view, so the error view stays on top.
 */
package org.solrirel.libwebview.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import org.solrirel.libwebview.webview.CustomWebView;

import com.draledor.browser.R;

public class CustomBrowserView extends FrameLayout {
    private Context appContext;
    private CustomWebView webView;
    private View errorView;

    public CustomBrowserView(Context context) {
        super(context);
        initView(context);
    }

    public CustomBrowserView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CustomBrowserView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initErrorView() {
        // Inflated without a parent and then added as a separate child. Because it is added after
        // the web view, it draws above it in the frame.
        errorView = LayoutInflater.from(appContext).inflate(R.layout.vid_error_view, null);
        errorView.setVisibility(GONE);
        addView(errorView);
        webView.setErrorView(errorView);
        View retryView = errorView.findViewById(R.id.error_retry_view);
        if (retryView != null) {
            retryView.setOnClickListener(new OnClickListener() {
                @Override
                public final void onClick(View v) {
                    // Reads the field at click time, so after a reattach the new web view is the
                    // one reloaded.
                    if (webView != null) {
                        webView.reloadPage();
                    }
                }
            });
        }
    }
    private void initView(Context context) {
        // The application context is kept only for inflating the error view. The web view must be
        // found before initErrorView runs, because that method hands the error view to it.
        appContext = context.getApplicationContext();
        inflate(context, R.layout.vid_webview_component, this);
        webView = (CustomWebView) findViewById(R.id.lite_webview);

        initErrorView();
    }

    public CustomWebView getWebView() {
        return webView;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // A detach destroyed the web view and took it out; a fresh one takes its place, under the
        // error view.
        if (webView != null && webView.getParent() == null) {
            inflate(getContext(), R.layout.vid_webview_component, this);
            webView = (CustomWebView) findViewById(R.id.lite_webview);
            setCustomErrorView(errorView);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (webView != null) {
            // The web view is torn down on detach; onAttachedToWindow builds a new one.
            webView.destroyView();
        }
    }

    public void setCustomErrorView(View customErrorView) {
        // The previous error view is removed first so only one stays attached. The argument must
        // be non-null, and a web view must already exist.
        removeView(errorView);
        errorView = customErrorView;
        errorView.setVisibility(GONE);
        addView(errorView);
        webView.setErrorView(errorView);
    }
}
