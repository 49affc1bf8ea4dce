/*
 * Loads the URL from the "url" extra in a CustomWebView and shows the current page address in the
 * title bar. The time between onStart and onStop is measured by a DurationTracker. Resume, pause
 * and destroy are passed on to the web view. Back steps through page history first and otherwise
 * closes the screen and opens HomeMainActivity. onActivityResult hands file chooser results to the
 * web view's UploadHandler: request 4374 answers a single-Uri callback, and 4375 answers a
 * Uri-array callback.
 */
package com.draledor.browser.link;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.widgets.TitleBar;

import java.io.File;

import org.solrirel.libwebview.webview.CustomWebView;
import org.solrirel.libwebview.widgets.WebViewProgressBar;

import unnamed.DefaultBrowserCallback;
import unnamed.DurationTracker;
import unnamed.ThemedActivity;
import unnamed.UploadHandler;

public class WebPageActivity extends ThemedActivity implements View.OnClickListener {
  CustomWebView webView;
  private TitleBar titleBar;
  private WebViewProgressBar progressBar;
  /**
   * Started in onStart and reported in onStop, so each visible period is measured separately.
   */
  private DurationTracker pageTracker = new DurationTracker("third_page_url");

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(2130968620);
    webView = findViewById(2131689821);
    titleBar = findViewById(2131689747);
    findViewById(2131689746).setOnClickListener(this);
    progressBar = findViewById(2131689820);
    webView.setProgressBar(progressBar);
    // The byte argument only selects the package-visible constructor; the client keeps the title
    // bar on the URL of each page that starts.
    webView.setBrowserCallback(new TitleWebViewClient((byte) 0));
    getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(
        getResources().getColor(2131623978));
    Intent intent = getIntent();
    if (intent != null && webView != null) {
      String url = intent.getStringExtra("url");
      webView.loadUrl(url);
      // Shows the address right away; onPageStarted replaces it as pages load.
      titleBar.setTitleText(webView.getUrl());
    }
  }

  @Override
  public void onStart() {
    super.onStart();
    pageTracker.start();
  }

  @Override
  public void onStop() {
    super.onStop();
    pageTracker.reportDuration(this);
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
    if (webView != null) {
      webView.onPause();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    if (webView != null) {
      webView.destroyView();
    }
  }

  @Override
  public void onBackPressed() {
    // A true result means the web view used the back press itself, by going back in history or
    // hiding a custom view.
    if (webView != null && webView.goBackOrHideCustomView()) {
      return;
    }
    // Finishes this screen, opens the home activity, and turns off the transition animation.
    finish();

    Intent intent = new Intent(this, HomeMainActivity.class);
    startActivity(intent);
    overridePendingTransition(0, 0);
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    super.onActivityResult(requestCode, resultCode, intent);
    if (webView != null) {
      CustomWebView view = webView;
      switch (requestCode) {
        // Single-Uri chooser result, delivered to handler.uploadMessage.
        case 4374:
          if (view.uploadHandler != null) {
            UploadHandler handler = view.uploadHandler;
            // Result code 0 is a cancel and -1 is success; a cancel is not delivered while
            // ignoreCancel is set, and the flag is cleared afterwards in every case.
            if (resultCode != 0 || !handler.ignoreCancel) {
              Uri data;
              // A picked Uri is read only on success with an intent present.
              if (intent != null && resultCode == -1) {
                data = intent.getData();
              } else {
                data = null;
              }
              // a camera capture returns no intent, so fall back to the file it wrote
              if (data == null && intent == null && resultCode == -1
                  && !TextUtils.isEmpty(handler.cameraFilePath)) {
                // On success with no intent, the camera file is used if it exists, and a media
                // scan broadcast is sent for it.
                File file = new File(handler.cameraFilePath);
                if (file.exists()) {
                  data = Uri.fromFile(file);
                  if (handler.activity != null && !handler.activity.isFinishing()) {
                    handler.activity.sendBroadcast(
                        new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", data));
                  }
                }
              }
              // The callback is answered once and then cleared, so a later result cannot reach it
              // again.
              if (handler.uploadMessage != null) {
                handler.uploadMessage.onReceiveValue(data);
                handler.uploadMessage = null;
              }
            }
            handler.ignoreCancel = false;
            return;
          }
          break;
        // Uri-array chooser result, delivered to handler.filePathCallback; a cancel delivers null.
        case 4375:
          if (view.uploadHandler != null) {
            UploadHandler handler = view.uploadHandler;
            Uri[] uris;
            if (resultCode != 0) {
              Uri data;
              if (intent != null && resultCode == -1) {
                data = intent.getData();
              } else {
                data = null;
              }
              // For example, success with no intent and a camera Uri set delivers an array holding
              // just that camera Uri.
              if (data == null && intent == null && resultCode == -1 && handler.cameraUri != null) {
                data = handler.cameraUri;
              }
              if (data != null) {
                uris = new Uri[]{data};
              } else {
                uris = null;
              }
            } else {
              uris = null;
            }
            if (handler.filePathCallback != null) {
              handler.filePathCallback.onReceiveValue(uris);
              handler.filePathCallback = null;
            }
          }
          break;
        default:
          break;
      }
    }
  }

  @Override
  public void onClick(View v) {
    // This is the view that onCreate registered as the close button.
    if (v.getId() == 2131689746) {
      finish();
    }
  }

  final class TitleWebViewClient extends DefaultBrowserCallback {
    private TitleWebViewClient() {
    }

    TitleWebViewClient(byte b) {
      this();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
      super.onPageStarted(view, url, favicon);
      if (titleBar != null) {
        titleBar.setTitleText(url);
      }
    }
  }
}
