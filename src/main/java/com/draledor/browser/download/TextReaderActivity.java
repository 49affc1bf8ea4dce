/*
 * Displays a local file, given by the intent's data URI, in a WebView with a title bar showing the
 * file name. Files that are missing or larger than 3 MB get a "Cannot open" toast and the activity
 * finishes. All setup happens once in onCreate, and the WebView client only hides the progress bar
 * when loading ends. A DurationTracker times each visible period from onStart to onStop. A start
 * event is logged for VIEW intents, labelled by whether they arrived through onCreate (new
 * instance) or onNewIntent (existing instance).
 */
package com.draledor.browser.download;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import com.draledor.browser.R;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.draledor.browser.webview.SuperBrowserWebView;
import com.draledor.browser.widgets.CircleProgressBar;

import java.io.File;

import unnamed.AppUtils;
import unnamed.DurationTracker;
import unnamed.StatsReporter2;
import unnamed.ThemedActivity;

public class TextReaderActivity extends ThemedActivity implements View.OnClickListener{

    private CircleProgressBar progressBar;
    private SuperBrowserWebView webView;
    private ImageView backButton;
    private TextView titleView;
    private LinearLayout bottomBar;
    private FrameLayout webContainer;
    /**
     * Started in onStart and reported in onStop, so each visible period is measured separately.
     */
    private DurationTracker durationTracker = new DurationTracker("text_reader_duration");

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Finishing here skips layout inflation, so the view fields stay null. That is why
        // onDestroy, onResume and onPause check webView for null.
        if (getIntent() == null || getIntent().getData() == null) {
            finish();
        } else {
            setContentView(2130968618);
            progressBar = (CircleProgressBar)findViewById(R.id.progress_bar);
            bottomBar = (LinearLayout)findViewById(R.id.reader_bottom_bar);
            webView = (SuperBrowserWebView)findViewById(R.id.reader_webview);
            backButton = (ImageView)findViewById(R.id.back);
            backButton.setOnClickListener(this);
            titleView = (TextView)findViewById(R.id.title);
            webContainer = (FrameLayout)findViewById(R.id.reader_container);
            // Text zoom is a percentage, so 300 renders text at three times its default size.
            webView.getSettings().setTextZoom(300);
            Uri uri = getIntent().getData();
            // The existence and size checks use only the URI's path component, while loadUrl later
            // receives the full URI string.
            File file = new File(uri.getPath());
            if (file.exists()) {
                //check whether it is too large.
                // 3MB
                if (file.length() > 3 * 1048576) {
                    AppUtils.showToast(appContext,"Cannot open");
                    finish();
                } else {
                    //read file
                    titleView.setText(file.getName());
                    webView.setBackgroundColor(appContext.getResources().getColor(2131623978));
                    // Only onPageFinished adds behaviour; the other overrides just call the
                    // default implementation.
                    webView.setWebViewClient(new WebViewClient(){

                        @Override
                        public final void doUpdateVisitedHistory(WebView webview, String s, boolean flag)
                        {
                            super.doUpdateVisitedHistory(webview, s, flag);
                        }

                        @Override
                        public final void onReceivedError(WebView webview, WebResourceRequest webresourcerequest, WebResourceError webresourceerror)
                        {
                            super.onReceivedError(webview, webresourcerequest, webresourceerror);
                        }

                        @Override
                        public final void onPageFinished(WebView webview, String s)
                        {
                            super.onPageFinished(webview, s);
                            // Runs for every finished page load, hiding the progress bar once the
                            // file has been rendered.
                            progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public final void onPageStarted(WebView webview, String s, Bitmap bitmap)
                        {
                            super.onPageStarted(webview, s, bitmap);
                        }

                    });
                    webView.loadUrl(uri.toString());


                    titleView.setTextColor(appContext.getResources().getColor(2131623980));
                    backButton.setColorFilter(appContext.getResources().getColor(2131623980), android.graphics.PorterDuff.Mode.MULTIPLY);
                    bottomBar.setBackgroundColor(appContext.getResources().getColor(2131623978));
                    progressBar.setColorSchemeColors(new int[]{
                            progressBar.getContext().getResources().getColor(R.color.default_news_bottom_text_color)
                    });
                    backButton.setBackgroundResource(2130837718);

                    // true marks a freshly created instance, logged as new_start.
                    reportStartEvent(true, getIntent());

                }
            } else {
                //file doesn't exist, cannot open it
                AppUtils.showToast(appContext,"Cannot open");
                finish();
            }

        }
    }

    @Override
    public void onStart() {
        super.onStart();
        durationTracker.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        durationTracker.reportDuration(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back) {
            finish();
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        if (webView != null) {
            webView.clearHistory();
            // History is cleared before initWebView, so no back or forward entries from this file
            // remain.
            webView.initWebView();
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // An intent delivered to the running instance is only logged, as pre_start; the displayed
        // file is not reloaded from it.
        reportStartEvent(false, intent);
    }

    /**
     * Null intents and any action other than ACTION_VIEW are ignored. newInstance picks the label
     * new_start or pre_start, and the source is always text_reader.
     */
    private static void reportStartEvent(boolean newInstance, Intent intent)
    {
        if (intent == null)
        {
            return;
        }
        String action = intent.getAction();
        if ("android.intent.action.VIEW".equals(action))
        {
            StatsReporter2.logBrowserStart(newInstance ? "new_start" : "pre_start", "text_reader");
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            // Forwarding the activity's resume and pause lets the WebView resume and pause its own
            // processing along with the screen.
            webView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            webView.onPause();
        }
    }

}
