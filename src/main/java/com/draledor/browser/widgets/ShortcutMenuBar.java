/*
 * Drives a browser's bottom toolbar: the constructor inflates the layout, routes every button's
 * clicks to this view's onClick, shows the current tab count and starts an asynchronous
 * download-count query. The host pushes navigation state in through updateToolbar, which swaps the
 * forward, refresh and stop buttons and dims back. Clicks act on TabManager's current tab and log
 * a stats action; home and tab manager also call the ToolbarListener given to setListener. The
 * download badge is fed both by the one-time query and by IntPair events from EventBus. Both paths
 * share the downloadCount field and the "download_download_complete_read" preference, which the
 * download click sets back to true.
 */
package com.draledor.browser.widgets;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebBackForwardList;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.draledor.browser.R;

import org.greenrobot.eventbus.ThreadMode;

import unnamed.BrowserTab;
import unnamed.DownloadCountLoader;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import unnamed.IntPair;
import unnamed.RequestConfig;
import unnamed.StatsReporter2;
import unnamed.TabManager;
import unnamed.UiPrefs;
import unnamed.UrlActions;
import unnamed.UrlUtils;

/**
 * Bottom browser toolbar with back, forward, stop, refresh, home, tab-count and download buttons.
 * It listens on the EventBus for download-count changes from the constructor until it is detached.
 */
public class ShortcutMenuBar extends FrameLayout implements View.OnClickListener {

    /**
     * Optional; home and tab-manager clicks skip the callback while it is null.
     */
    private ToolbarListener listener;
    public ImageView backButton;
    public ImageView forwardButton;
    public ImageView stopButton;
    public ImageView refreshButton;
    private ImageView homeButton;
    private FrameLayout tabButton;
    public TextView tabCountText;
    private FrameLayout downloadButton;
    private TextView downloadBadge;
    private View downloadDot;
    private Context context;
    /**
     * Last count from the query or an event; the download click reads it to decide whether to
     * clear the badge.
     */
    private int downloadCount;

    public ShortcutMenuBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.browser_shortcut_menu_bar, this);
        this.context = context;
        this.backButton = (ImageView) this.findViewById(R.id.button_web_back);
        this.backButton.setOnClickListener(this);
        this.forwardButton = (ImageView) this.findViewById(R.id.button_web_forward);
        this.forwardButton.setOnClickListener(this);
        this.stopButton = (ImageView)this.findViewById(R.id.button_web_stop);
        this.stopButton.setOnClickListener(this);
        this.refreshButton = (ImageView)this.findViewById(R.id.button_web_refresh);
        this.refreshButton.setOnClickListener(this);
        this.homeButton = (ImageView)this.findViewById(R.id.button_web_home);
        this.homeButton.setOnClickListener(this);

        this.tabButton = (FrameLayout)this.findViewById(R.id.button_tab_manager);
        this.tabButton.setOnClickListener(this);
        this.tabCountText = (TextView)this.findViewById(R.id.text_tab_count);
        // Shows the count at construction time; later values arrive only through updateToolbar.
        tabCountText.setText(String.valueOf(TabManager.getInstance().getTabCount()));
        this.downloadButton = (FrameLayout)this.findViewById(R.id.button_video_download);
        this.downloadButton.setOnClickListener(this);
        this.downloadBadge = (TextView)this.findViewById(R.id.download_badge_number);
        this.downloadDot = this.findViewById(R.id.download_red_badge);
        queryDownloadCount();

        // Registers for IntPair events; onDetachedFromWindow is the only place that unregisters.
        EventBus.getDefault().register(this);
    }

    public final void queryDownloadCount() {
        // new Handler() binds to the calling thread's Looper, so a call from the UI thread gets
        // its result there; the cast below requires msg.obj to be an Integer.
        DownloadCountLoader.loadDownloadCount(context,new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                downloadCount = (Integer) msg.obj;
                // A positive count shows the number and marks downloads unread; e.g. a count of 3
                // shows "3" and hides the dot.
                if (downloadCount > 0) {
                    downloadBadge.setVisibility(VISIBLE);
                    downloadBadge.setText(String.valueOf(downloadCount));
                    downloadDot.setVisibility(GONE);
                    UiPrefs.putBoolean("download_download_complete_read",false);
                } else {
                    // With no count, a false flag left by an earlier positive count shows only the
                    // red dot; when the flag was never written, the default true hides both.
                    boolean downloadRead = UiPrefs.getBoolean("download_download_complete_read",true);
                    if(! downloadRead) {
                        downloadBadge.setVisibility(GONE);
                        downloadBadge.setText("");
                        downloadDot.setVisibility(View.VISIBLE);
                    } else {
                        downloadBadge.setVisibility(GONE);
                        downloadDot.setVisibility(GONE);
                    }
                }
            }

        });
    }

    public void setListener(ToolbarListener listener) {
        this.listener = listener;
    }

    /**
     * Returns without changing anything when there is no TabManager or no current tab, because
     * isHomePage is read from that tab.
     */
    public final void updateToolbar(boolean isLoading, boolean isGoBack,
                               boolean isGoForward, int tabCount, boolean loadFailed) {
        if (TabManager.getInstance() == null || TabManager.getInstance().currentTab == null) {
            return;
        }
        boolean isHomePage = TabManager.getInstance().currentTab.isHomePage();

        // A failed load counts as not loading, so stop is replaced even while isLoading is true;
        // forward and refresh share one slot, and forward wins when history allows it.
        if (isLoading && !loadFailed) {
            forwardButton.setVisibility(View.GONE);
            refreshButton.setVisibility(View.GONE);
            stopButton.setVisibility(View.VISIBLE);
        }
        else{
            stopButton.setVisibility(View.GONE);
            if(isGoForward){
                refreshButton.setVisibility(View.GONE);
                forwardButton.setVisibility(View.VISIBLE);
                forwardButton.setAlpha(1.0f);
                forwardButton.setEnabled(true);
            }
            else{
                refreshButton.setVisibility(View.VISIBLE);
                forwardButton.setVisibility(View.GONE);
                forwardButton.setEnabled(false);
            }
        }

        // Back stays usable on a non-home page even with no history, because the click handler
        // then sends the tab home; e.g. isGoBack false on a web page keeps alpha 1.0.
        if(!isGoBack && isHomePage)
        {
            backButton.setAlpha(0.35f);
            backButton.setEnabled(false);
        }
        else {
            backButton.setAlpha(1.0f);
            backButton.setEnabled(true);
        }

        // tabCount comes from the caller, not from TabManager.
        tabCountText.setText(String.valueOf(tabCount));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDownloadChangeMessage(IntPair arg ) {
        downloadCount = arg.position;
        if (downloadCount > 0) {
            downloadBadge.setVisibility(VISIBLE);
            downloadBadge.setText(String.valueOf(arg.position));
            downloadDot.setVisibility(GONE);
            UiPrefs.putBoolean("download_download_complete_read",false);
        } else {
            boolean downloadRead = UiPrefs.getBoolean("download_download_complete_read",true);
            if(! downloadRead) {
                downloadBadge.setVisibility(GONE);
                downloadBadge.setText("");
                downloadDot.setVisibility(View.VISIBLE);
            } else {
                downloadBadge.setVisibility(GONE);
                downloadDot.setVisibility(GONE);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onClick( View v) {
        if(v == null)
            return;
        switch(v.getId()) {
            case R.id.button_web_back:
                BrowserTab currentTabOfWeb = TabManager.getInstance().currentTab;
                // goBack reports false when no history step was taken; then a tab not on the home
                // page is sent home, and a tab already there is left alone.
                boolean isGoingBack = false;
                if (currentTabOfWeb != null) {
                    isGoingBack = currentTabOfWeb.goBack();
                }
                if (!isGoingBack) {
                    BrowserTab tab = TabManager.getInstance().currentTab;
                    if (tab != null && !tab.isHomePage()) {
                        tab.notifyHomeListener();
                    }
                }
                break;
            case R.id.button_web_forward:
                final BrowserTab tab = TabManager.getInstance().currentTab;
                if(tab != null)
                {
                    // navigating and loadFailed are reset on any forward click with a current tab,
                    // even when the WebView cannot go forward.
                    tab.navigating = true;
                    tab.loadFailed = false;

                    if (tab.webView != null && tab.webView.canGoForward()) {
                        String url = null;
                        tab.historyIndex = -1;
                        try {
                            // Reads a copy of the history to find the URL of the entry being moved
                            // to, so that failed pages can be skipped.
                            WebBackForwardList backForwardList = tab.webView.copyBackForwardList();
                            int size = backForwardList != null ? backForwardList.getSize() : 0;
                            if (size > 0) {
                                int current = backForwardList.getCurrentIndex();
                                // Acts only when an entry exists after the current one; e.g. with
                                // size 3, current 1 reads index 2, while current 2 does nothing.
                                if(current >= 0 && current < size -1)
                                {
                                    url = backForwardList.getItemAtIndex(current + 1).getUrl();
                                    if (!TextUtils.isEmpty(url)) {
                                        // Example: size 4, current 0, entry 1 failed; if two steps
                                        // are possible, entry 2's URL is taken and the view moves
                                        // two steps, otherwise it stays and url keeps the failed
                                        // entry's URL.
                                        if (!tab.hasFailed(url)) {
                                            tab.webView.goForward();
                                        }
                                        else {
                                            // Skip the failed entry and go two steps forward
                                            if (tab.webView.canGoBackOrForward(2)) {
                                                url = backForwardList.getItemAtIndex(current + 2).getUrl();
                                                tab.webView.goBackOrForward(2);
                                            }
                                        }
                                    }

                                    // The URL read above decides between the home listener and a
                                    // general tab event, even when no move happened.
                                    if (UrlUtils.isHomeUrl(url)) {
                                        tab.notifyHomeListener();
                                    }
                                    else {
                                        BrowserTab.postTabEvent();
                                    }
                                }
                            }
                        }
                        catch(Exception ex) { }

                        // Logged whenever canGoForward was true, including when an exception was
                        // caught above.
                        StatsReporter2.logAction("web_forward");
                    }
                }
                break;
            case R.id.button_web_refresh:
                // Refresh and stop act through UrlActions rather than through the tab, and both
                // are logged with the "menu" source.
                UrlActions.reloadTab();
                StatsReporter2.logActionSource("web_refresh", "menu");
                break;
            case R.id.button_web_stop:
                UrlActions.stopCurrentLoading();
                StatsReporter2.logActionSource("web_stop", "menu");
                break;
            case R.id.button_web_home:
                BrowserTab currentTabOfHome = TabManager.getInstance().currentTab;
                if(currentTabOfHome != null)
                {
                    // Loads the bundled home page asset into the current tab before the listener
                    // runs, so the listener sees a load that has already been requested.
                    currentTabOfHome.loadUrl("file:///android_asset/homepage.html");
                }
                StatsReporter2.logAction("web_home");
                if(listener != null) {
                    listener.onHomeClick();
                }
                break;
            case R.id.button_tab_manager:
                if(listener != null) {
                    listener.onTabManagerClick();
                }
                StatsReporter2.logAction("tab_manager");
                break;
            case R.id.button_video_download:
                // With nothing pending, opening downloads clears the number and marks finished
                // downloads as read, so the next zero count hides the dot.
                if (downloadCount <= 0) {
                    downloadBadge.setText("");
                    downloadBadge.setVisibility(GONE);
                    UiPrefs.putBoolean("download_download_complete_read", true);
                }

                // The button only posts this RequestConfig; subscribers of the EventBus handle it.
                RequestConfig.Builder builder = new RequestConfig.Builder();
                builder.retryCount = 8;
                RequestConfig config = builder.build();
                EventBus.getDefault().post(config);
                StatsReporter2.logNameSource("download_content", "webpage");
                break;
        }
    }

    /**
     * Callbacks for the two buttons whose result is handled outside this view.
     */
    public interface ToolbarListener
    {
        /**
         * jump to home page.
         */
        public void onHomeClick();
        /**
         * jump to tab manager.
         */
        public void onTabManagerClick();
    }
}
