/*
 * Builds the overflow menu popup for a web page and wires each row to one shared click handler.
 * The handler either performs the action itself or forwards it to a WebMenuListener, then closes
 * the popup. createView inflates the layout and hides rows by mode; bindViews finds the views and
 * attaches handlers, and since it reads rootView, createView must run first. Each show re-reads
 * the current tab's bookmark state to relabel the bookmark row. Desktop mode and the shortcut dot
 * are kept as UiPrefs flags, so their state outlives one popup.
 */
package unnamed;

import com.draledor.browser.R;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.CardView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.common.searchcore.bean.VidTopSiteInfo;
import com.draledor.browser.bookmark.BookMarkAndHistoryActivity;
import com.draledor.browser.feedback.FeedbackActivity;
import com.draledor.browser.guide.DownloadGuideActivity;
import com.draledor.browser.settings.SettingsActivity;
import com.draledor.browser.widgets.Switch;

public final class WebMenuView extends BaseMenuPopup implements View.OnClickListener {
    /**
     * May stay null; every callback call is guarded, so taps then only run the local actions and
     * close the menu.
     */
    public WebMenuListener listener;
    public String pageUrl;
    public String pageTitle;
    public View rootView;
    private boolean fromHome = false;
    /**
     * Defaults to 1; the constructor always overwrites it.
     */
    private int mode = 1;
    @NonNull
    private TextView refreshItem;
    private TextView desktopModeLabel;
    private Switch desktopModeSwitch;
    private LinearLayout desktopModeRow;
    @NonNull
    private TextView bookmarkText;

    @NonNull
    private TextView downloadGuideText;
    @NonNull
    private TextView feedbackText;
    private LinearLayout likeUsRow;

    /**
     * mode picks the entry set: 0 hides the home shortcut, refresh, share, save page and home rows,
     * and 1 shows the home shortcut dot until that row has been used once.
     */
    public WebMenuView(Context context, boolean fromHome, int mode) {
        super(context, 2);
        this.fromHome = fromHome;
        this.mode = mode;
        this.pageName = "web_more";
    }

    private CardView cardView;

    @Override
    public final View createView() {
        // Inflated without a parent view. Rows hidden here stay hidden for this view, and a mode
        // other than 0 or 1 leaves every row and the dot as the layout has them.
        rootView = LayoutInflater.from(context).inflate(R.layout.screentype_menu_screen, null);
        // mode 0 hides the entries that are not offered there
        if (mode == 0) {
            rootView.findViewById(R.id.web_more_add_home_shortcut_row).setVisibility(View.GONE);
            rootView.findViewById(R.id.web_more_refresh).setVisibility(View.GONE);
            rootView.findViewById(R.id.web_more_share).setVisibility(View.GONE);
            rootView.findViewById(R.id.web_more_save_page).setVisibility(View.GONE);
            // the home page is already shown there
            rootView.findViewById(R.id.web_more_home).setVisibility(View.GONE);
        }
        if (mode == 1) {
            // This flag is set to true when the shortcut row is tapped, so the dot shows only
            // until the first use.
            boolean isAddTopsiteClicked = UiPrefs.getBoolean("adressbar_add_topsite_clicked", false);
            if (isAddTopsiteClicked) {
                rootView.findViewById(R.id.web_more_add_home_shortcut_dot).setVisibility(View.GONE);
            } else {
                rootView.findViewById(R.id.web_more_add_home_shortcut_dot).setVisibility(View.VISIBLE);
            }
        }
        return rootView;
    }

    @Override
    public final void bindViews() {

        // The desktop mode row must be found before setupItem runs for its label, because
        // setupItem sets that row's background.
        desktopModeRow = (LinearLayout) rootView.findViewById(R.id.web_more_desktop_mode_row);
        desktopModeLabel = (TextView) rootView.findViewById(R.id.web_more_desktop_mode);
        desktopModeSwitch = (Switch) rootView.findViewById(R.id.web_more_desktop_mode_switch);
        bookmarkText = (TextView) rootView.findViewById(R.id.web_more_add_bookmark);
        cardView = (CardView) rootView.findViewById(R.id.cvMenu);
        downloadGuideText = (TextView) rootView.findViewById(R.id.web_more_download_guide);
        likeUsRow = (LinearLayout) rootView.findViewById(R.id.web_more_like_us_row);
        feedbackText = (TextView) rootView.findViewById(R.id.web_more_feedback);
        downloadGuideText.setOnClickListener(this);
        likeUsRow.setOnClickListener(this);
        feedbackText.setOnClickListener(this);

        setupItem(R.id.web_more_add_bookmark);
        setupItem(R.id.web_more_home);
        setupItem(R.id.web_more_bookmark);

        setupItem(R.id.web_more_add_home_shortcut);

        // The shortcut row and its text both lead to the same case in onClick.
        rootView.findViewById(R.id.web_more_add_home_shortcut_row).setOnClickListener(this);
        setupItem(R.id.web_more_refresh);
        setupItem(R.id.web_more_new_tab);
        // The refresh row is bound even when mode 0 has hidden it.
        refreshItem = (TextView) rootView.findViewById(R.id.web_more_refresh);
        refreshItem.setOnClickListener(this);

        setupItem(R.id.web_more_desktop_mode);
        setupItem(R.id.web_more_share);
        setupItem(R.id.web_more_settings);
        setupItem(R.id.web_more_save_page);
        setupItem(R.id.web_more_my_videos);
        setupItem(R.id.web_more_exit);

        // API 21 and later get a 3 dp elevation. Older versions clear the card's left, right and
        // bottom margins, which needs its layout params to be FrameLayout params.
        if (Build.VERSION.SDK_INT >= 21) {
            cardView.setElevation(AppUtils.dpToPx(context, 3.0F));

        } else {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) cardView.getLayoutParams();
            layoutParams.leftMargin = 0;
            layoutParams.rightMargin = 0;
            layoutParams.bottomMargin = 0;
        }

        desktopModeLabel.setText(R.string.web_more_desktop_mode);
        desktopModeRow.setOnClickListener(this);
        // The switch starts from the stored flag on each bind, so it matches the last toggle even
        // across popups.
        boolean isDesktop = UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false);
        desktopModeSwitch.setChecked(isDesktop);
        desktopModeSwitch.resetDrawables();

        cardView.setCardBackgroundColor(context.getResources().getColor(R.color.plugin_searchbar_more_menu_bg));

    }


    /**
     * Every id passed here must name a TextView in the layout. Each one gets the default title
     * color and the menu item background. For the desktop mode label, the background goes on its
     * row instead, and the label gets no click listener of its own.
     */
    private void setupItem(int id) {
        TextView textView = (TextView) rootView.findViewById(id);
        // the desktop mode label is handled by its row
        if (R.id.web_more_desktop_mode != id) {
            textView.setOnClickListener(this);
        }


        textView.setTextColor(context.getResources().getColor(R.color.default_title));
        if (R.id.web_more_desktop_mode == id) {
            desktopModeRow.setBackgroundResource(R.drawable.alert_dialog_list_item_background_web_menu);
        } else {
            textView.setBackgroundResource(R.drawable.alert_dialog_list_item_background_web_menu);
        }
    }

    /** The bookmark row follows the current page each time the menu opens. */
    @Override
    public void show(View anchor) {
        super.show(anchor);
        checkBookmark();
    }

    /**
     * With no current tab, nothing changes and the row keeps its last label and visibility.
     * Otherwise the row is hidden on the home page, and the data manager checks the tab's URL. The
     * label switches to the remove-bookmark text only when updateBookmarkState returns true and
     * the URL is added; in every other case it shows the add text.
     */
    private void checkBookmark() {
        final BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null) {
            bookmarkText.setVisibility(tab.isHomePage() ? View.GONE : View.VISIBLE);
            BrowserDataManager.getInstance().checkBookmark(tab.getUrl2(),
                    new BrowserDataManager.UrlCheckCallback() {
                        @Override
                        public final void onCheckResult(final String url, final boolean added) {
                            // updateBookmarkState is always evaluated before the added flag, so
                            // the tab manager records the result of every check.
                            if (TabManager.getInstance().updateBookmarkState(url, added) && added) {
                                WebMenuView.this.bookmarkText.setText(R.string.web_more_remove_bookmark);
                            } else {
                                WebMenuView.this.bookmarkText.setText(R.string.web_toolbar_bookmark);
                            }
                        }
                    });
        }
    }

    @Override
    public final void onClick(View view) {
        // A null view is ignored without closing the popup.
        if (view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.web_more_add_bookmark:
                final BrowserTab tab = TabManager.getInstance().currentTab;
                if (tab != null) {
                    // The tab's own flag picks the direction: a bookmarked tab is removed and
                    // marked false, and any other tab is added.
                    boolean removing = tab.isBookmarked();
                    if (removing) {
                        BrowserDataManager.getInstance().removeBookmark(tab.getUrl2());
                        TabManager.getInstance().updateBookmarkState(tab.getUrl2(), false);
                        StatsReporter2.logActionSource("remove_bookmark", "web_page");
                    } else {
                        BrowserDataManager dataManager = BrowserDataManager.getInstance();
                        String title = tab.getTitle2();
                        String url = tab.getUrl2();
                        Bitmap favicon = tab.getFavicon();
                        // Adding goes through the data manager's worker handler; with no handler
                        // nothing is queued, yet the add event is still logged.
                        if (dataManager.workerHandler != null) {
                            BrowserDataManager.BookmarkEditRequest request = new BrowserDataManager.BookmarkEditRequest((byte) 0);
                            request.title = title;
                            request.url = url;
                            request.favicon = favicon;
                            Message message = new Message();
                            // request code for adding a bookmark on the worker handler
                            message.what = 28;
                            message.obj = request;
                            dataManager.workerHandler.sendMessage(message);
                        }
                        StatsReporter2.logActionSource("add_bookmark", "web_page");
                    }
                    // queued after the change, so the tab's flag and the row follow it
                    checkBookmark();
                }
                break;
            case R.id.web_more_bookmark:
                if (context != null) {
                    // The activity is started only with a non-null context, while the
                    // bookmark-history event is logged either way.
                    Intent intent = new Intent(context, BookMarkAndHistoryActivity.class);
                    context.startActivity(intent);
                }
                StatsReporter2.logAction("bookmark_history");
                break;
            case R.id.web_more_new_tab:
                if (listener != null) {
                    listener.onNewTab();
                }
                break;
            // The home row reports through onReload.
            case R.id.web_more_home:
                if (listener != null) {
                    listener.onReload();
                }
                break;
            case R.id.web_more_save_page:
                if (listener != null) {
                    listener.onSavePage();
                }
                break;
            case R.id.web_more_my_videos:
                if (listener != null) {
                    listener.onMyVideos();
                }
                break;
            case R.id.web_more_exit:
                if (listener != null) {
                    listener.onExitApp();
                }
                break;

            case R.id.web_more_refresh:
                if (listener != null) {
                    listener.onRefresh();
                }
                break;
            case R.id.web_more_desktop_mode_row:
            case R.id.web_more_desktop_mode:
                // Flips the stored flag, then updates the switch, toast and listener from the new
                // value. For example, a stored false becomes true, the switch is checked, the on
                // toast shows and onDesktopModeChanged(true) is called.
                boolean desktopMode = !UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false);
                UiPrefs.putBoolean("web_current_tab_is_desktop_mode", desktopMode);

                desktopModeSwitch.setChecked(desktopMode);
                if (desktopMode) {
                    AppUtils.showToast(context, context.getString(R.string.on), Toast.LENGTH_SHORT);
                } else {
                    AppUtils.showToast(context, context.getString(R.string.off), Toast.LENGTH_SHORT);
                }

                if (listener != null) {
                    listener.onDesktopModeChanged(desktopMode);
                }
                break;
            case R.id.web_more_share:
                if (listener != null) {
                    listener.onShare();
                }
                // The share event is logged whether or not a listener is set.
                StatsReporter2.logActionSource("web_share", "menu");
                break;

            case R.id.web_more_feedback:
                // The feedback event is logged even without a context, while the download guide
                // below logs only when it has one.
                StatsReporter2.logNameSourceV2("feedback", "home_menu");
                if (context != null) {
                    Intent intent = new Intent(context, FeedbackActivity.class);
                    context.startActivity(intent);
                }
                break;

            case R.id.web_more_download_guide:
                if (context != null) {
                    StatsReporter2.logDownloadGuide("menu");
                    Intent intent = new Intent(context, DownloadGuideActivity.class);
                    // The guide is told it was opened from the menu.
                    intent.putExtra("fromSource", "menu");
                    context.startActivity(intent);
                }
                break;

            case R.id.web_more_settings:
                if (context != null) {
                    Intent intent = new Intent(context, SettingsActivity.class);
                    context.startActivity(intent);
                }
                StatsReporter2.logAction("settings");
                break;

            case R.id.web_more_like_us_row:
                StatsReporter2.logNameSourceV2("like_us", "home_menu");
                // The like-us flag is stored after the market is opened.
                UrlUtils.openMarket(context);
                UiPrefs.putBoolean("like_us_clicked", true);
                break;

            case R.id.web_more_add_home_shortcut_row:
            case R.id.web_more_add_home_shortcut:
                VidTopSiteInfo info = new VidTopSiteInfo();
                TopSiteItem item;
                // A shortcut is posted only when a tab is open; its key is the MD5 of the tab's
                // URL.
                final BrowserTab tab2 = TabManager.getInstance().currentTab;
                if (tab2 != null) {
                    info.url = tab2.getUrl2();
                    info.title = tab2.getTitle2();
                    info.key = AppUtils.md5(info.url);
                    info.imgUrl = "";
                    info.canDel = 1;
                    info.dataSource = 1;
                    item = new TopSiteItem(info, 1000);
                    SiteLauncher.post(item);
                }
                // The flag is set even with no tab, so the dot is hidden from the next menu on.
                UiPrefs.putBoolean("adressbar_add_topsite_clicked", true);
                if (listener != null) {
                    listener.onAddTopSite();
                }
                break;
            default:
                break;
        }
        // Every handled or unknown id closes the menu after its action.
        dismiss();
    }
}
