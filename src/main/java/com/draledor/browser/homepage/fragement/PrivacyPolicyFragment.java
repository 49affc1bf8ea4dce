/*
 * Loads the URL given in its arguments into a PolicyWebView, passes the fragment's resume and
 * pause on to the inner WebView, and lets the back key walk the page history before leaving the
 * screen.
 */
package com.draledor.browser.homepage.fragement;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.draledor.browser.R;
import com.draledor.browser.userpolicy.PolicyWebView;

/**
 * 隐私政策见面
 */
public class PrivacyPolicyFragment extends BaseFragment {
    private static boolean loaded;
    private PolicyWebView webView;

    public static PrivacyPolicyFragment newInstance(String url) {
        PrivacyPolicyFragment fragment = new PrivacyPolicyFragment();
        Bundle bundle = new Bundle();
        bundle.putString("extra_url", url);
        fragment.setArguments(bundle);
        return fragment;
    }


    public PrivacyPolicyFragment() {
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getString returns null when "extra_url" was never set, and that null is passed to
        // loadUrl.
        View view = inflater.inflate(2130968642, container, false);
        webView = (PolicyWebView) view.findViewById(R.id.user_policy_webview);
        final Bundle arguments = getArguments();
        if (arguments != null) {
            String url = arguments.getString("extra_url");
            // Any earlier history is cleared before loading, so going back cannot return to a
            // previous page. The clearHistoryPending flag records this.
            if (webView.webView != null && webView.webView.copyBackForwardList().getSize() > 0) {
                webView.webView.clearHistory();
                webView.clearHistoryPending = true;
            }
            // The progress bar is shown even when the inner WebView is null and nothing loads.
            webView.progressBar.setVisibility(View.VISIBLE);
            webView.progressBar.setProgressBarVisible(true);
            if (webView.webView != null) {
                webView.webView.loadUrl(url);
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (webView != null) {
            if (webView.webView != null) {
                // WebView.onResume restarts the processing that onPause stopped while the screen
                // was hidden.
                webView.webView.onResume();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webView != null) {
            if (webView.webView != null) {
                // Stops extra WebView processing, such as animations, while the fragment is not
                // visible.
                webView.webView.onPause();
            }
        }
    }

    @Override
    public final boolean onBackPressed() {
        // webview 回退
        if (webView != null) {
            boolean handled;
            // Goes back one page while history allows. Once there is nothing to go back to,
            // history is cleared and the base class decides what back does.
            if (webView.webView != null && webView.webView.canGoBack()) {
                webView.webView.goBack();
                handled = true;
            } else {
                if (webView.webView != null) {
                    webView.webView.clearHistory();
                }
                handled = false;
            }
            if (handled) {
                return true;
            }
        }
        return super.onBackPressed();
    }
}
