/*
 * Shows one news article, taken from the NewsDetailInfo extra, in a CustomWebView created in code
 * and placed in a container. It loads the quick URL or the full URL, based on whether the article
 * supports quick view and on the "setting_quick_view_mode" preference. The title bar's first
 * button closes the screen, the second opens a popup menu for reload, share and font size, and the
 * third switches between quick and full view. The chrome client stores load progress in
 * `progress`, and the switch only acts when that value is 0 or above 80. Two durations go to
 * StatsReporter2.logToCore: the load time from onCreate to the first title, and the reading time
 * from onStart or the latest title to onStop. Each is kept only if it is above zero and no more
 * than one day.
 */
package com.draledor.browser.news.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.draledor.browser.news.bean.NewsStatisticBean;
import com.draledor.browser.news.utils.NewsDetailInfo;
import com.draledor.browser.news.view.NewsDetailTitleBar;
import com.draledor.browser.settings.FontSizeSettingActivity;
import com.draledor.browser.widgets.BrowserProgressBar;

import org.solrirel.libwebview.webview.CustomWebView;

import com.draledor.browser.R;

import unnamed.IpcPrefs;
import unnamed.MenuActionListener;
import unnamed.NewsDetailMenuPopup;
import unnamed.OverrideUrlHandler;
import unnamed.ShareHelper;
import unnamed.StatsReporter2;
import unnamed.ThemedActivity;
import unnamed.UrlActions;

public class NewsDetailActivity extends ThemedActivity {

  CustomWebView webView;
  NewsDetailTitleBar titleBar;
  NewsDetailMenuPopup menu;
  NewsDetailInfo detailInfo;
  NewsStatisticBean statisticBean;
  private BrowserProgressBar progressBar;
  private NewsWebViewClient webViewClient;
  private NewsWebChromeClient chromeClient;
  private Context context;
  private String quickUrl;
  private String comUrl;
  private boolean quickViewMode;
  private boolean quickSupported;
  /**
   * Text zoom read from preferences when the web view is created.
   */
  private int textSize = 0;
  /**
   * Latest load progress from the chrome client, in the range 0 to 100.
   */
  int progress = 0;
  /**
   * Start of the current reading period; onStop sets it to zero after reporting.
   */
  private long startTime;
  /**
   * Load start time; onReceivedTitle sets it to zero after its one report, so the load time is
   * logged only once.
   */
  private long loadStartTime;

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.context = this;
    // Taken before the layout is inflated, so the load time also covers setting up the screen.
    this.loadStartTime = System.currentTimeMillis();
    Intent intent = getIntent();
    if (intent != null) {
      this.detailInfo = (NewsDetailInfo) intent.getSerializableExtra(NewsDetailInfo.class.getName());
      this.statisticBean = intent.getParcelableExtra("NewsStatisticBean");
    }
    setContentView(2130968612);

    NewsDetailInfo info = this.detailInfo;

    // The preference is true when unset, so quick view is the default.
    quickViewMode = IpcPrefs.getBoolean("setting_quick_view_mode", true);

    FrameLayout webViewContainer = findViewById(2131689778);
    titleBar = findViewById(2131689747);
    progressBar = findViewById(2131689777);

    titleBar.setFirstMenuOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        finish();
      }
    });
    final NewsDetailTitleBar bar = titleBar;
    bar.setSecondMenuOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The popup is built on the first tap and then reused; onDestroy dismisses it.
        if (menu == null) {
          menu = new NewsDetailMenuPopup(NewsDetailActivity.this);
          menu.listener = new MenuActionListener() {
            // The report action reloads the current page.
            @Override public final void onReportClick() {
              webView.reload();
            }

            @Override
            public final void onShareClick() {
              NewsDetailInfo info = detailInfo;
              if (info != null) {
                if (statisticBean != null) {
                  // The share is recorded with this page as its source before the share sheet
                  // opens.
                  statisticBean.setFromSource("news_detail_page");
                  statisticBean.setToDestination("");
                  StatsReporter2.logNewsDetail(statisticBean);
                }
                // The text is the title, a space, the share URL, a space, and a string resource.
                String text =
                    info.getTitile() + " " + info.getShareUrl() + " " + getString(2131296604);
                ShareHelper.ShareIntentBuilder shareIntentBuilder = new ShareHelper.ShareIntentBuilder(
                    NewsDetailActivity.this);
                shareIntentBuilder.mimeType = "text/plain";
                shareIntentBuilder.text = text;
                shareIntentBuilder.chooserTitle = getString(R.string.app_name);
                shareIntentBuilder.build().share();
              }
            }

            @Override
            public final void onCopyClick() {
              // The font size screen returns with request code 4115, which onActivityResult
              // handles.
              startActivityForResult(new Intent(NewsDetailActivity.this, FontSizeSettingActivity.class),
                  4115);
            }
          };
        }
        menu.show(titleBar.getSecondMenu());
      }
    });

    if (info != null) {
      titleBar.setTitle(info.getSource());

      // The third button is shown and clickable only for articles that support quick view; image
      // type 1 marks quick view and 0 marks the full page.
      if (info.isSupportQuick()) {
        bar.setThirdMenuClickable(true);
        bar.setThirdMenuVisible(true);

        if (quickViewMode) {
          bar.setThirdMenuImageAndType(2130837682, 1);
        } else {
          bar.setThirdMenuImageAndType(2130837684, 0);
        }

        bar.setThirdMenuOnClickListener(new View.OnClickListener() {
          @Override
          public final void onClick(View v) {
            // only switch between quick and full page while idle or nearly loaded
            if (progress == 0 || progress > 80) {
              // Type 1 means quick view is showing, so this switches to the full URL; the current
              // load is stopped first so it does not keep going next to the new one.
              if (bar.getThirdMenuImageType() == 1) {
                bar.setThirdMenuImageAndType(2130837684, 0);
                if (webView != null) {
                  webView.stopLoading();
                  webView.loadUrl(info.getComUrl());
                }
              } else {
                bar.setThirdMenuImageAndType(2130837682, 1);
                if (webView != null) {
                  webView.stopLoading();
                  webView.loadUrl(info.getQuickUrl());
                }
              }
            }
          }
        });
      } else {
        bar.setThirdMenuImageAndType(2130837684, 0);
      }
    }

    // A web view is created only if none exists, with its text zoom set from
    // "setting_font_text_size".
    if (this.webView == null) {
      this.webView = new CustomWebView(this);
      this.textSize = IpcPrefs.getInt("setting_font_text_size");
      this.webView.getSettings().setTextZoom(this.textSize);
    }
    if (this.webViewClient == null) {
      this.webViewClient = new NewsWebViewClient();
    }
    if (this.chromeClient == null) {
      this.chromeClient = new NewsWebChromeClient();
    }
    this.webView.setWebViewClient(this.webViewClient);
    this.webView.setWebChromeClient(this.chromeClient);
    // The clients are attached before the view is added and before any URL loads, so they see the
    // first page.
    webViewContainer.addView(this.webView);

    if (this.detailInfo != null) {
      this.quickSupported = this.detailInfo.isSupportQuick();
      this.quickUrl = this.detailInfo.getQuickUrl();
      this.comUrl = this.detailInfo.getComUrl();
      // For example, support true with the preference false loads comUrl.
      boolean needQuickPage = quickSupported && quickViewMode;
      if (needQuickPage) {
        webView.loadUrl(quickUrl);
      } else {
        webView.loadUrl(comUrl);
      }
    }
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch (requestCode) {
      case 4115:
        if (this.textSize != requestCode) {
          // The result code is used as the text zoom percentage.
          this.webView.getSettings().setTextZoom(resultCode);
        }

        break;
    }
  }

  @Override
  protected void onNewIntent(Intent intent) {
    super.onNewIntent(intent);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (progressBar != null) {
      progressBar.reset();
    }

    if (this.menu != null) {
      menu.dismiss();
    }
    // Nulling the field makes later null checks in the clients and lifecycle methods skip the
    // destroyed view.
    if (this.webView != null) {
      webView.destroy();
      this.webView = null;
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    // Restarts the reading timer each time the screen becomes visible.
    if (startTime >= 0) {
      startTime = System.currentTimeMillis();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    if (webView != null) {
      webView.onResume();
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    if (this.webView != null) {
      webView.onPause();
    }
  }

  @Override
  public void onStop() {
    super.onStop();

    if (startTime > 0) {
      long duration = System.currentTimeMillis() - startTime;
      // 24 * 60 * 60 * 1000 is 86,400,000 ms, or one day; it fits in an int.
      if (duration > 0 && duration <= 24 * 60 * 60 * 1000) {
        NewsStatisticBean bean = statisticBean;
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "detail_page_news");
        if (bean != null) {
          bundle.putString("content_channel_id_s", bean.getContentChannelId());
          bundle.putString("content_type_s", bean.getContentType());
          bundle.putString("content_source_s", bean.getContentSource());
          bundle.putString("content_partner_s", bean.getContentPartner());
          bundle.putString("category_id_s", bean.getCategoryId());
          bundle.putString("sub_class_id_s", bean.getSubClassId());
          bundle.putString("strategy_s", bean.getStrategy());
          bundle.putString("parter_id_s", bean.getPartnerId());
          bundle.putString("content_id_s", bean.getContentId());
          bundle.putString("from_source_s", bean.getFromSource());
          bundle.putString("session_id_s", bean.getSessionId());
        }
        bundle.putLong("duration_l", duration);
        StatsReporter2.logToCore(84037237, bundle);
      }
    }
    // Set to zero so that another onStop without a new start reports nothing.
    startTime = 0L;
  }

  @Override
  public void onBackPressed() {
    // Back first closes the popup, then steps back in the page history, and only then leaves the
    // screen.
    if (menu != null && menu.isShowing()) {
      menu.dismiss();
      return;
    }
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
      return;
    }
    super.onBackPressed();
  }

  public final class NewsWebViewClient extends WebViewClient {

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request,
        WebResourceError error) {
      super.onReceivedError(view, request, error);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
      super.onPageFinished(view, url);
      progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
      // OverrideUrlHandler is tried first, then special schemes; if the scheme check throws, false
      // is returned and the WebView loads the URL itself.
      if (OverrideUrlHandler.handle(view.getContext(), view, url)) {
        return true;
      }

      try {
        return UrlActions.handleSpecialScheme(context, url);
      } catch (Exception e) {

      }
      return false;
    }

    @Override
    public final void onReceivedError(WebView view, int errorCode, String description,
        String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      super.onReceivedSslError(view, handler, error);
    }

    @Override
    public final void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host,
        String realm) {
      super.onReceivedHttpAuthRequest(view, handler, host, realm);
    }

    @Override
    @SuppressLint("NewApi")
    public final WebResourceResponse shouldInterceptRequest(WebView view,
        WebResourceRequest request) {
      String url = request.getUrl().toString();
      // The request overload forwards to the string overload, so both routes end in one method.
      return shouldInterceptRequest(view, url);
    }

    @Override
    public final WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
    }

    @Override
    public final void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
    }
  }

  public final class NewsWebChromeClient extends WebChromeClient {
    @Nullable
    @Override
    public final Bitmap getDefaultVideoPoster() {
      // Returns a small 10 by 10 ARGB bitmap as the video poster.
      return Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
    }

    @Override
    public final void onProgressChanged(WebView view, int newProgress) {
      super.onProgressChanged(view, newProgress);
      if (webView != null) {
        webView.setVisibility(View.VISIBLE);
      }
      // Network images are allowed once progress passes 80.
      if (newProgress > 80 && webView != null) {
        webView.getSettings().setBlockNetworkImage(false);
      }

      // Stored for the third button's progress check.
      progress = newProgress;
      progressBar.updateProgress(newProgress);
    }

    @Override
    public final void onReceivedTitle(WebView view, String title) {
      super.onReceivedTitle(view, title);

      // Each received title restarts the reading timer, so reading time counts from the latest
      // title.
      if (startTime >= 0) {
        startTime = System.currentTimeMillis();
      }

      if (loadStartTime > 0) {
        // For example, a title 1,200 ms after onCreate logs a load duration of 1200.
        long duration = System.currentTimeMillis() - loadStartTime;

        if (duration > 0 && duration <= 24 * 60 * 60 * 1000) {
          NewsStatisticBean bean = statisticBean;
          Bundle bundle = new Bundle();
          bundle.putString("name_s", "news_detail_page_loading");
          if (bean != null) {
            bundle.putString("content_id_s", bean.getContentId());
            bundle.putString("session_id_s", bean.getSessionId());
            bundle.putString("content_type_s", bean.getContentType());
            bundle.putString("content_source_s", bean.getContentSource());
            bundle.putString("content_partner_s", bean.getContentPartner());
            bundle.putString("parter_id_s", bean.getPartnerId());
            bundle.putString("strategy_s", bean.getStrategy());
            bundle.putString("from_source_s", bean.getFromSource());
          }
          bundle.putLong("duration_l", duration);
          StatsReporter2.logToCore(84037237, bundle);
        }
        loadStartTime = 0L;
      }
    }

    @Override
    public final void onShowCustomView(View view, CustomViewCallback callback) {
      super.onShowCustomView(view, callback);
    }

    @Override
    public final void onHideCustomView() {
      super.onHideCustomView();
    }
  }
}
