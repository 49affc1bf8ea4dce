/*
 * Shows a saved web archive page in a WebView, loading it from the file path and original URL
 * passed as intent extras. The chrome and view clients drive a progress bar: it trickles when a
 * page starts, tracks progress, and hides when loading finishes. backNavigating is set by
 * onBackPressed and cleared in onPageFinished, and it keeps the bar hidden while stepping back
 * through history. Lifecycle callbacks forward pause and resume to the WebView. onBackPressed
 * walks history only when that neither leaves nor lands on a saved .mht page; otherwise it closes
 * the activity.
 */
package com.draledor.browser.offlinereader;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draledor.browser.R;
import com.draledor.browser.webview.SuperBrowserWebView;
import com.draledor.browser.widgets.BrowserProgressBar;

import unnamed.ThemedActivity;
import unnamed.WebArchiveSaver;

public class OfflineReaderActivity extends ThemedActivity
{
    private SuperBrowserWebView webView;
    BrowserProgressBar progressBar;

    private long resumeTimeMillis = 0;
    private String originalUrl;
    boolean backNavigating;

    @Override
    public void onCreate( Bundle savedInstanceState )
    {
        super.onCreate( savedInstanceState );

        // Inflation throws if the WebView cannot be created; the activity then closes before any
        // field below is assigned, so webView stays null.
        try {
            setContentView( R.layout.activity_offline_reader );
        } catch ( RuntimeException e ) {
            /**
             * Can't inflate Webview
             */
            finish();
            return;
        }

        webView = ( SuperBrowserWebView ) findViewById( R.id.offline_page_view );
        progressBar = ( BrowserProgressBar ) findViewById( R.id.offline_progressbar );

        WebChromeClient mWebChromeClient = new WebChromeClient()
        {
            @Override
            public final void onProgressChanged( WebView view, int newProgress )
            {
                // Full progress or a history step hides the bar; any other value shows it and
                // updates it.
                if ( newProgress >= 100 || backNavigating ) {
                    if ( progressBar != null ) {
                        progressBar.setProgressBarVisible( false );
                    }
                } else {
                    if ( progressBar != null ) {
                        progressBar.setProgressBarVisible( true );
                        progressBar.updateProgress( newProgress );
                    }
                }
            }

        };
        WebViewClient mWebViewClient = new WebViewClient()
        {
            @Override
            public final void onPageStarted( WebView view, String url, Bitmap favicon )
            {
                super.onPageStarted( view, url, favicon );
                if ( progressBar != null && !backNavigating ) {
                    progressBar.setVisibility( View.VISIBLE );
                    progressBar.animateTrickle( true );
                }
            }

            @Override
            public final void onPageFinished( WebView view, String url )
            {
                super.onPageFinished( view, url);
                if ( progressBar != null ) {
                    progressBar.setProgressBarVisible( false );
                }
                // The page loaded by the back step has finished, so later page loads show the bar
                // again.
                backNavigating = false;
            }

            // Empty override: load errors cause no change in the UI here.
            @Override
            public final void onReceivedError( WebView view, int errorCode, String description, String failingUrl )
            {

            }
        };

        webView.setWebChromeClient( mWebChromeClient );
        webView.setWebViewClient( mWebViewClient );
        webView.setBackgroundColor( appContext.getResources().getColor( R.color.white ) );

        Intent intent = getIntent();
        if ( intent != null ) {
            final String filePath = intent.getStringExtra( "file_name" );
            originalUrl = intent.getStringExtra( "url" );
            // Without the original URL nothing is loaded and the WebView stays blank; filePath may
            // be null if the extra is absent.
            if ( !TextUtils.isEmpty( originalUrl ) )
                WebArchiveSaver.openSavedPage( webView, filePath, originalUrl );
        }
    }

    @Override
    public void onResume()
    {
        super.onResume();
        if ( webView != null ) {
            webView.onResume();
        }
        // onPause clears this to 0, so a nonzero value means the activity is currently resumed.
        resumeTimeMillis = System.currentTimeMillis();
    }

    @Override
    public void onPause()
    {
        super.onPause();
        System.currentTimeMillis();
        resumeTimeMillis = 0;
        if ( webView != null ) {
            webView.onPause();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();
        webView.stopLoading();
        progressBar.setProgressBarVisible( false );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();

        if ( progressBar != null )
            progressBar.reset();
        // Null-checked because onCreate returns early when inflation fails.
        if ( webView != null )
            webView.initWebView();
    }

    @Override
    public void onBackPressed()
    {
        // Stays false whenever the WebView must not go back, so the activity itself handles the
        // key and closes.
        boolean goingBack = false;
        if ( webView.canGoBack() ) {
            String url = webView.getUrl();
            if ( !TextUtils.isEmpty( url )
                    && ( url.startsWith( "file://" ) || TextUtils.equals( url, originalUrl ) ) ) {
                // Never step back from a saved .mht page, nor onto one
                if ( !url.endsWith( ".mht" ) ) {
                    WebBackForwardList backForwardList = webView.copyBackForwardList();
                    int size = backForwardList.getSize();
                    if ( size > 1 ) {
                        String bf = backForwardList.getItemAtIndex( size - 2 ).getUrl();
                        if ( TextUtils.isEmpty( bf )
                                || !bf.startsWith( "file://" )
                                || !bf.endsWith( ".mht" ) ) {
                            goingBack = true;
                        }
                    } else
                        goingBack = true;
                }
            } else
                goingBack = true;
        }

        if ( goingBack ) {
            // Set before goBack so the progress callbacks for the page it loads keep the bar
            // hidden.
            backNavigating = true;
            webView.goBack();
        } else
            super.onBackPressed();
    }
}
