/*
 * A WebView subclass whose constructors all run the same setup. On API 11–16 it removes the
 * built-in search box JavaScript interface through reflection. It then asks WebSettingsHelper to
 * apply a page cache setting, and on API 17 it resets the accessibility manager state.
 * isPrivateBrowsingEnabled avoids the super call on API 15 when no settings object exists.
 */
package org.solrirel.libwebview.webview;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.webkit.WebView;

import java.lang.reflect.Method;

import unnamed.WebSettingsHelper;

public class CustomSafeWebView extends WebView {
  private static final String SEARCH_BOX_JAVA_BRIDGE = "searchBoxJavaBridge_";

  // Removes the JavaScript interface that WebView registers by itself on API 11-16
  private boolean removeJavascriptBridge() {
    // Returns true whenever the API level is in range, even if the reflective call threw. The
    // lookup is on WebView.class because the method is declared there.
    if (Build.VERSION.SDK_INT >= 11 && Build.VERSION.SDK_INT < 17) {
      try {
        Method method = WebView.class.getDeclaredMethod("removeJavascriptInterface", String.class);
        if (method != null) {
          method.setAccessible(true);
          method.invoke(this, SEARCH_BOX_JAVA_BRIDGE);
        }
      } catch (Exception e) { }
      return true;
    }
    return false;
  }

  public CustomSafeWebView(Context context) {
    super(context);
    initWebView();
  }
  public CustomSafeWebView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initWebView();
  }
  public CustomSafeWebView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initWebView();
  }

  private void initWebView() {
    removeJavascriptBridge();
    try {
      // Any error from the helper is swallowed, so construction still finishes and the
      // accessibility step still runs.
      WebSettingsHelper.applyWebSetting(getSettings(), "setPageCacheCapacity");
    } catch (Throwable e) {}
    fixAccessibilityState();
  }

  // On API 17 the accessibility state is reset through reflection when accessibility is enabled
  private void fixAccessibilityState() {
    if (Build.VERSION.SDK_INT == 17) {
      final Context context = getContext();
      if (context != null) {
        try {
          AccessibilityManager am = (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
          // Nothing is changed when accessibility is off, and any reflective failure is ignored.
          if (!am.isEnabled()) {
            return;
          }
          Method method = am.getClass().getDeclaredMethod("setState", int.class);
          method.setAccessible(true);
          method.invoke(am, 0);
        } catch (Exception e) { }
      }
    }
  }


  @Override
  public boolean isPrivateBrowsingEnabled() {
    // When settings are null on API 15, the super call is skipped and private browsing is reported
    // as off.
    if (Build.VERSION.SDK_INT == 15 && getSettings() == null) {
      return false;
    } else {
      return super.isPrivateBrowsingEnabled();
    }
  }
}
