/*
 * WebView subclass that applies one fixed configuration in each constructor through initSettings:
 * JavaScript, DOM storage, saved form data, zoom, caching, file and content access, and several
 * options gated on the API level. Its overrides ignore null or empty URLs and fall back to a load
 * without headers when a load with headers throws. They also swallow exceptions from goBack,
 * onPause and attachment to the window. initWebView detaches and destroys the view, so it must be
 * the last call on an instance.
 */
package com.draledor.browser.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;

import java.util.Map;

import org.solrirel.libwebview.webview.CustomSafeWebView;

import unnamed.CacheSizeManager;
import unnamed.LocaleUtils;
import unnamed.WebSettingsHelper;

public class SuperBrowserWebView extends CustomSafeWebView {

    private boolean incognito;
    private Context appContext;
    public boolean gestureEnabled;
    /** Set by the tab when a page starts loading in this view. */
    public boolean loadStarted;

    public void setIncognitoMode(boolean value) {
        incognito = value;
    }

    public SuperBrowserWebView(Context context) {
        super(context);
        initSettings(context);
    }

    public SuperBrowserWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings(context);
    }

    public SuperBrowserWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initSettings(context);
    }

    /**
     * Builds a fixed user agent string in which only the OS release and the current locale's
     * language code vary.
     */
    private String getAndroid_4_0_DefaultUserAgent() {
        return "Mozilla/5.0 (Linux; U; Android " + android.os.Build.VERSION.RELEASE + "; " + LocaleUtils.getCurrentLocale().getLanguage() + "; Build/Android_V01.01) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30";
    }

    @SuppressLint({"SetJavaScriptEnabled", "NewApi"})
    private void initSettings(Context context) {
        this.appContext = context;
        WebSettings ws = getSettings();
        // js
        try{
            // The JavaScript switch is wrapped so that an exception from it does not stop the
            // remaining settings from being applied.
            ws.setJavaScriptEnabled(true);
        }catch (Exception e){}
        // DOM storage
        ws.setDomStorageEnabled(true);
        // set image load
        ws.setLoadsImagesAutomatically(true);
        // form data
        ws.setSaveFormData(true);
        ws.setDatabaseEnabled(true);
        ws.setUseWideViewPort(true);
        ws.setLoadWithOverviewMode(true);
        ws.setBuiltInZoomControls(true);
        // show zoom controls only when the device lacks multitouch
        PackageManager manager = context.getPackageManager();
        // Pinch zoom stays on through the built-in controls either way; the on-screen zoom buttons
        // appear only when the device reports neither multitouch feature.
        boolean zoomNecessary = !(  manager.hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) ||
                manager.hasSystemFeature(PackageManager.FEATURE_FAKETOUCH_MULTITOUCH_DISTINCT)
        );
        ws.setDisplayZoomControls(zoomNecessary);


        setVerticalScrollBarEnabled(true);
        setVerticalScrollbarOverlay(true);
        setHorizontalScrollBarEnabled(false);
        setHorizontalScrollbarOverlay(false);
        setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Any exception here skips the rest of this block, so a failure in CacheSizeManager leaves
        // the app cache path and database path unset. Below API 19 the cache directory is passed
        // to CacheSizeManager, and below 18 the quota it reports caps the app cache size.
        try {
            String path = context.getCacheDir().toString();
            if (Build.VERSION.SDK_INT < 19) {
                CacheSizeManager.initialize(path);
            }
            if (Build.VERSION.SDK_INT < 18)
                ws.setAppCacheMaxSize(CacheSizeManager.getOrCreate(path).quota);
            ws.setAppCachePath(path);
            if (Build.VERSION.SDK_INT < 17)
                ws.setEnableSmoothTransition(true);
            if (Build.VERSION.SDK_INT < 19)
                ws.setDatabasePath(context.getCacheDir() + "/databases");
        } catch (Exception e) {
        }

        try {
            if (android.os.Build.VERSION.SDK_INT > 16) {
                // From API 17 on, pages cannot start media playback without a user gesture.
                ws.setMediaPlaybackRequiresUserGesture(true);
            }
        } catch (Throwable ignored) {
        }


        ws.setAppCacheEnabled(true);
        ws.setGeolocationDatabasePath(context.getFilesDir().toString());
        ws.setAllowFileAccess(true);
        ws.setSupportZoom(true);
        ws.setAllowContentAccess(true);
        // Together with setSupportMultipleWindows(false) below, neither scripts nor links can ask
        // for a new window.
        ws.setJavaScriptCanOpenWindowsAutomatically(false);
        ws.setDefaultTextEncodingName("utf-8");
        if (Build.VERSION.SDK_INT > 16) {
            // From API 17 on, file pages may not read other file URLs or content from any other
            // origin.
            ws.setAllowFileAccessFromFileURLs(false);
            ws.setAllowUniversalAccessFromFileURLs(false);
        }
        ws.setSupportMultipleWindows(false);//disable open target="blank"

        // On API 15 only, a device whose model string contains this substring gets the fixed user
        // agent from getAndroid_4_0_DefaultUserAgent instead of the default one.
        if (android.os.Build.MODEL.contains("HUAWEI") && android.os.Build.VERSION.SDK_INT == 15)
            ws.setUserAgentString(getAndroid_4_0_DefaultUserAgent());

        WebSettingsHelper.applyWebSetting(ws, "setPageCacheCapacity");
        if (Build.VERSION.SDK_INT == 16)
            try {
                removeJavascriptInterface("accessibility");
                removeJavascriptInterface("accessibilityTraversal");
            } catch (Exception e) {

            }
        // From API 21 on, mixed content uses compatibility mode, so secure pages may load some
        // insecure subresources.
        if (Build.VERSION.SDK_INT >= 21)
            ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Third-party cookies are accepted for this view from Lollipop on, and any
                // CookieManager failure is ignored.
                CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
            }
        } catch (Exception ignored) {

        }
    }

    /**
     * Removes the view from its parent if it has one, stops any load, drops child views and calls
     * destroy, swallowing every error along the way.
     */
    public final void initWebView() {
        try {
            ViewGroup parent = (ViewGroup) this.getParent();
            if (parent != null) {
                parent.removeView(this);
            }
            this.stopLoading();
            this.removeAllViews();
            this.destroy();
        } catch (Throwable ignored) {
        }
    }

    @Override
    public void loadUrl(String url) {

        // TextUtils.isEmpty covers both null and the empty string, so either one is dropped
        // silently.
        if(TextUtils.isEmpty(url))return;
        super.loadUrl(url);
    }

    @Override
    public void loadUrl(String url, Map<String, String> extraHeaders){
        if(TextUtils.isEmpty(url))return;
        // If the load with headers throws, the same URL is loaded again without the extra headers.
        try {
            super.loadUrl(url, extraHeaders);
        }catch (Exception e){
            super.loadUrl(url);
        }
    }

    @Override
    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }

    @Override
    public void reload() {
        super.reload();
    }

    @Override
    public void goBack() {
        try {
            super.goBack();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onAttachedToWindow() {
        try {
            super.onAttachedToWindow();
        } catch (Exception e) {
        }
    }

    @Override
    public void onPause() {
        try {
            super.onPause();
        }catch (Exception ignored){}

    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);

        // The content height times the zoom scale gives view pixels, which are compared with the
        // bottom of the visible area (view height plus scroll offset); a gap under 3 px counts as
        // the end of the page.
        float webcontentHeight = (this.getContentHeight()*this.getScale());
        float webviewHeight = (this.getHeight() + this.getScrollY());
        if(Math.abs(webcontentHeight - webviewHeight)<3){
                if(null != mScrollListener){
                    getScrollY();
                }
        } else if(this.getScrollY() == 0) {
            // at the top: nothing to do
        } else {

            // Further down the page, a downward scroll (t greater than oldt) with the visible
            // bottom at or past 80% of the content counts as near the end; content of 3000 px and
            // an 800 px view scrolled to 1700 give 2500, which is at least 2400.
            if(t > oldt && webviewHeight >= (webcontentHeight * 0.8f) && null != mScrollListener){
                getScrollY();

            }
        }
    }

    public ScrollListener getScrollListener() {
        return mScrollListener;
    }

    public void setScrollListener(ScrollListener mScrollListener) {
        this.mScrollListener = mScrollListener;
    }

    private ScrollListener mScrollListener;

    public interface ScrollListener {
    }

}
