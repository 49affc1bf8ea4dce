/*
 * A vertical layout that inflates a progress bar above a web view and wires the two together. Page
 * load progress drives the bar, and each ordinary link shows the bar before the web view loads it.
 * Mailto links are turned into an email send intent and are not loaded. A public flag lets a
 * caller ask for the back history to be wiped at the next history update.
 */
package com.draledor.browser.userpolicy;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.draledor.browser.R;
import com.draledor.browser.webview.SuperBrowserWebView;
import com.draledor.browser.widgets.BrowserProgressBar;

public class PolicyWebView extends LinearLayout {

    private Context context;
    public BrowserProgressBar progressBar;
    public SuperBrowserWebView webView;
    /**
     * A one-shot request: a caller sets it before loading a page, and the next history update
     * clears the web view's history and resets the flag, so back navigation cannot return to
     * earlier pages.
     */
    public boolean clearHistoryPending = false;

    public PolicyWebView(Context context) {
        this(context, null);
    }

    public PolicyWebView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PolicyWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        this.setOrientation(LinearLayout.VERTICAL);
        // Inflating with this view as the root attaches the layout's children directly, which lets
        // the findViewById calls below resolve them.
        LayoutInflater.from(this.context).inflate(R.layout.layout_policy, this);

        progressBar = findViewById(R.id.browser_progress);
        webView = findViewById(R.id.explore_content);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                progressBar.updateProgress(newProgress);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing happens after the super call has recorded the new entry, so the freshly
                // loaded page remains as the only history item.
                if (webView != null && clearHistoryPending) {
                    webView.clearHistory();
                    clearHistoryPending = false;
                }
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The parsed recipient, body, subject and cc go into an ACTION_SEND intent, and
                // message/rfc822 limits the chooser to email apps. Returning true stops the web
                // view from loading the mailto URL itself.
                if (url.startsWith("mailto:")) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo.getTo()});
                    i.putExtra(Intent.EXTRA_TEXT, mailTo.getBody());
                    i.putExtra(Intent.EXTRA_SUBJECT, mailTo.getSubject());
                    i.putExtra(Intent.EXTRA_CC, mailTo.getCc());
                    i.setType("message/rfc822");
                    // NEW_TASK is needed because the stored context may not be an Activity;
                    // EXCLUDE_FROM_RECENTS keeps the email screen out of the recent apps list.
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(i);
                    return true;
                } else {
                    // The bar is made visible before the load starts so that the chrome client's
                    // progress updates are seen, and returning false lets the web view load the
                    // URL itself.
                    progressBar.setVisibility(VISIBLE);
                    progressBar.setProgressBarVisible(true);
                    return false;

                }
            }
        });
    }
}
