/*
 * Hosts the feedback web form in a WebView and joins it to the app through a JavaScript bridge.
 * The bridge's callback serves two things: getParams hands the page a JSON string built by
 * commonParams, and onFinish shows a toast and closes the screen. Back steps through the page's
 * own history before leaving the screen, and the WebView is destroyed together with the activity.
 */
package com.draledor.browser.feedback;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.draledor.browser.R;

import org.json.JSONObject;

import java.util.Locale;

import unnamed.AppUtils;
import unnamed.BackgroundInitializer;
import unnamed.BuildInfo;
import unnamed.FeedbackCallback;
import unnamed.FeedbackJsBridge;
import unnamed.ThemedActivity;

/**
 * The feedback page: a web form from the feedback server (the "feedback.url" setting). The page
 * reads the app's common parameters through the "feedback" bridge, sends the feedback to its
 * server and then calls feedBackFinish.
 */
public class FeedbackActivity extends ThemedActivity implements View.OnClickListener {
    WebView webView;
    FeedbackJsBridge bridge;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        findViewById(R.id.title_bar_back_icon).setOnClickListener(this);
        webView = findViewById(R.id.feedback_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        bridge = new FeedbackJsBridge(this);
        // The callback is set before the bridge is added to the WebView, so it is in place
        // whenever the page calls in.
        bridge.callback = new FeedbackCallback() {
            @Override
            public String getParams() {
                return commonParams();
            }

            @Override
            public void onFinish() {
                // onFinish can be reached from whatever thread the bridge calls on, so the toast
                // and finish are posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.showToast(FeedbackActivity.this, getString(R.string.feedback_sent));
                        finish();
                    }
                });
            }
        };
        // The page script reaches the bridge under the name "feedback".
        webView.addJavascriptInterface(bridge, "feedback");
        String url = BackgroundInitializer.getInstance(this).getString("feedback.url");
        // An empty or missing setting loads nothing and leaves a blank page.
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Builds one flat JSON object, for example
     * {"package":"com.draledor.browser","version":"…","build":…,"locale":"en_US","sdk":28,"model":"…"};
     * if a put throws, the keys already put are still returned.
     */
    final String commonParams() {
        JSONObject params = new JSONObject();
        try {
            params.put("package", getPackageName());
            params.put("version", BuildInfo.getVersionName());
            params.put("build", BuildInfo.getBuildNumber());
            params.put("locale", Locale.getDefault().toString());
            params.put("sdk", Build.VERSION.SDK_INT);
            params.put("model", Build.MODEL);
        } catch (Exception e) {
        }
        return params.toString();
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.title_bar_back_icon) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Back goes one page back inside the form while it has history; only with no history does
        // it close the screen.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView here frees it before the activity goes.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }
}
