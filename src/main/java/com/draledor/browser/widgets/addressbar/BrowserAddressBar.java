/*
 * A FrameLayout around the browser's address field and its buttons, linking typed input, the
 * current tab from TabManager and a BrowserActionListener. Text and focus changes are sent to the
 * listener as onQuery, onUrlOpen and onHome calls. Enter, IME actions and the action button submit
 * through submitQuery, which saves search history outside incognito and opens the text with
 * UrlActions. updateButtons keeps the buttons and the action button's label in step with focus and
 * input, recording inHomeMode and hasInputText. onClick reads those two flags to choose between
 * submitting and closing. applyText sets text with ignoreTextChanges raised, so the watcher does
 * not report it as a query.
 */
package com.draledor.browser.widgets.addressbar;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.Selection;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import unnamed.BrowserActionListener;
import unnamed.BrowserDataManager;
import unnamed.BrowserTab;
import unnamed.HomepageChannelManager;
import unnamed.LocaleUtils2;
import unnamed.StatsReporter2;
import unnamed.TabManager;
import unnamed.ThemeHelper;
import unnamed.UiPrefs;
import unnamed.UrlActions;
import unnamed.UrlUtils;

public class BrowserAddressBar extends FrameLayout implements View.OnClickListener {
    private boolean allowInput = true;
    /**
     * Set by requestFocusWithText; the next non-empty text change clears it.
     */
    private boolean suppressAutoSearch = false;
    /**
     * True only while applyText sets text; it makes afterTextChanged return at once.
     */
    private boolean ignoreTextChanges = false;
    /**
     * Set by updateButtons from the focused field's text, and by applyText when it selects a URL;
     * onClick uses it with inHomeMode to choose submit or close.
     */
    private boolean hasInputText = false;

    private Context context;
    public EditText addressInput;
    private LinearLayout addressContainer;
    private ImageView voiceButton;
    private ImageView clearButton;
    private TextView cancelButton;
    private ImageView refreshButton;
    public ImageView addTopSiteButton;

    private RelativeLayout topSiteContainer;
    private ImageView topSiteIcon;

    /**
     * May be null; it is checked before each callback is called or posted.
     */
    private BrowserActionListener addressBarListener;

    /**
     * Worked out in updateLoadingState; the refresh button stops loading when true and reloads
     * when false.
     */
    private boolean loading = false;
    /**
     * Tracks the field's focus through the focus listener; the hasFocus override returns this
     * value instead of the view tree's focus.
     */
    private boolean focused = false;
    /**
     * Read once at construction; when the field is focused and empty, it decides whether the voice
     * button shows.
     */
    private boolean showLeadingIcon = false;

    /**
     * The hideBtn argument of the last updateButtons call that found a current tab.
     */
    private boolean inHomeMode = false;
    private InputMethodManager inputMethodManager;

    private int tapCount = 0;
    public BrowserAddressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        inputMethodManager = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        LayoutInflater.from(this.context).inflate(2130968709, this);
        addressInput = (EditText) findViewById(2131690142);
        addressInput.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (BrowserAddressBar.this.addressBarListener != null) {
                    if (addressInput.hasSelection()) {
                        int selectEnd = addressInput.getSelectionEnd();
                        int selectStart = addressInput.getSelectionStart();
                        int length = addressInput.getText().toString().length();
                    }

                }
                return false;
            }
        });
        // Handles the Enter key code by submitting and returning true, so the field does not
        // process it; other keys return false and go on to the field.
        addressInput.setOnKeyListener(new OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                switch (keyCode) {
                    case KeyEvent.KEYCODE_ENTER:
                        submitQuery();
                        StatsReporter2.logSearch("keyboard", HomepageChannelManager.getInstance(BrowserAddressBar.this.context)
                                .getChannelName(BrowserAddressBar.this.context), addressInput.getText().toString());
                        return true;
                    default:
                        return false;
                }
            }
        });
        // On focus, the cursor moves to the end. On a non-home tab, the custom title is sent as a
        // query if set, and the field is filled with that title or, failing that, the tab's URL,
        // fully selected. updateButtons(true) then sets home mode, and onUrlOpen gets whatever the
        // field now holds. For example, a page with an empty custom title sends no onQuery and
        // shows its URL selected, while a home tab gets an empty field. Losing focus only clears
        // focused and calls onHome.
        addressInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean gainFocus) {
                if (addressInput == null) {
                    return;
                }
                String content = "";
                if (gainFocus) {
                    focused = true;
                    Editable txtQuery = addressInput.getText();
                    // The Editable is checked for null here, and the selection falls back to 0 in
                    // that case.
                    addressInput.setSelection(txtQuery != null ? txtQuery.length() : 0);
                    BrowserTab currentTab = TabManager.getInstance().currentTab;
                    String urlText = null;
                    if (currentTab != null && !currentTab.isHomePage()) {// 当前页不是主页
                        content = currentTab.customTitle;
                        urlText = !TextUtils.isEmpty(content) ? content : currentTab.getUrl2();
                    }
                    if (addressBarListener != null && !TextUtils.isEmpty(content)) {
                        addressBarListener.onQuery(content);
                    }
                    if (currentTab != null) {
                        applyText(urlText, true, currentTab.isHomePage());
                    }
                    updateButtons(true);
                    if (addressBarListener != null) {
                        addressBarListener.onUrlOpen(addressInput.getText().toString());
                    }
                    if(TabManager.getInstance().currentTab != null){
                        if(TabManager.getInstance().currentTab.isHomePage()){
                            StatsReporter2.logActionSource("home_search_bar","home");
                        }else{
                            StatsReporter2.logActionSource("home_search_bar","webpage");
                        }
                    }

                } else {
                    // 失去焦点
                    focused = false;
                    if (addressBarListener != null) {
                        addressBarListener.onHome();
                    }
                }
            }
        });
        // Any of the search, send, go, next or done actions submits; this path logs the search
        // before submitting, whereas the Enter key path logs after.
        addressInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_SEND
                        || actionId == EditorInfo.IME_ACTION_GO || actionId == EditorInfo.IME_ACTION_NEXT
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || (event != null && event.getAction() == KeyEvent.KEYCODE_ENTER)) {
                    StatsReporter2.logSearch("keyboard", HomepageChannelManager.getInstance(context).getChannelName(context), addressInput.getText().toString());
                    submitQuery();
                    return true;
                }
                return false;
            }
        });
        addressInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Text set by applyText skips the whole handler, so no query or button update
                // follows.
                if (ignoreTextChanges) {
                    return;
                }
                addressInput.setHint(getResources().getString(2131296567));
                if (s != null && !TextUtils.isEmpty(s.toString())) {
                    if (suppressAutoSearch) {
                        suppressAutoSearch = false;
                        updateButtons(false);
                    }
                    // Trims the text and strips every percent sign before reporting it; for
                    // example " 50% off " becomes "50 off".
                    String query = s.toString().trim().replaceAll("%", "");
                    if (addressBarListener != null) {
                        addressBarListener.onQuery(query);
                    }
                    updateButtons(false);
                } else {
                    // Empty text is reported as a null query.
                    if (addressBarListener != null) {
                        addressBarListener.onQuery(null);
                    }
                    updateButtons(false);
                }
            }
        });
        voiceButton = (ImageView) findViewById(2131690145);
        voiceButton.setOnClickListener(this);
        clearButton = (ImageView) findViewById(2131690143);
        clearButton.setOnClickListener(this);
        cancelButton = (TextView) findViewById(2131690146);
        cancelButton.setOnClickListener(this);
        refreshButton = (ImageView) findViewById(2131690144);
        refreshButton.setOnClickListener(this);
        topSiteContainer = (RelativeLayout) findViewById(2131690147);
        topSiteIcon = (ImageView) findViewById(2131690148);
        topSiteContainer.setOnClickListener(this);
        addressContainer = (LinearLayout) findViewById(2131690141);
        addTopSiteButton = (ImageView) findViewById(2131689826);
        showLeadingIcon = LocaleUtils2.isVoiceSearchEnabled(this.context);
        // The add-top-site button stays visible until the preference flag is true; the flag is
        // read only here.
        if (UiPrefs.getBoolean("adressbar_add_topsite_clicked",false)){
            addTopSiteButton.setVisibility(GONE);
        }else{
            addTopSiteButton.setVisibility(VISIBLE);
        }
        setOnClickListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    /**
     * Hides the keyboard only when the input method is active and the field exists; any exception
     * from the call is swallowed.
     */
    private void hideKeyboard() {
        try {
            if (inputMethodManager != null && inputMethodManager.isActive() && addressInput != null) {
                inputMethodManager.hideSoftInputFromWindow(addressInput.getWindowToken(), 0);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View v) {
        if (v == null) {
            return;
        }
        switch (v.getId()) {
            // The action button submits when the field has text outside home mode. Otherwise it
            // hides the keyboard and, 300 ms later, calls onClose, clears focus and refreshes the
            // buttons. The submit path breaks early, so "search_cancel" is logged on every other
            // path.
            case 2131690146:
                if (hasInputText && !inHomeMode) {
                    submitQuery();
                    StatsReporter2.logSearch("search_bar", HomepageChannelManager.getInstance(context).getChannelName(context), addressInput.getText().toString());
                    break;
                } else if (addressBarListener != null) {
                    hideKeyboard();
                    addressInput.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            addressBarListener.onClose();
                            addressInput.clearFocus();
                            updateButtons(false);
                        }
                    }, 300);

                }
                StatsReporter2.logName("search_cancel");
                break;
            case 2131690145:
                // Casts the context to Activity, so the bar must be created with an Activity
                // context or this throws ClassCastException.
                LocaleUtils2.startVoiceSearch((Activity) context);
                break;
            case 2131690143:
                if (addressInput != null) {
                    // Setting empty text triggers the watcher, which sends onQuery(null) and
                    // refreshes the buttons.
                    addressInput.setText("");
                }
                break;
            case 2131690144:
                // Does nothing without a tab or on the home page. A non-empty custom title is
                // opened as input; otherwise the page reloads, or stops when loading is true.
                BrowserTab currentTab = TabManager.getInstance().currentTab;
                if (currentTab == null || currentTab.isHomePage()) {
                    break;
                }
                String url = currentTab.customTitle;
                if (TextUtils.isEmpty(url)) {
                    if (!loading) {
                        UrlActions.reloadTab();
                        StatsReporter2.logActionSource("web_refresh","address_bar");
                    } else {
                        UrlActions.stopCurrentLoading();
                        StatsReporter2.logActionSource("web_stop","address_bar");
                    }
                } else {
                    loadUrl(url);
                }
                break;

            case 2131690147:
                if (addressBarListener != null) {
                    addressBarListener.onStop();
                }
                break;
        }
    }

    public void setRefreshBtnRes(int res) {
        refreshButton.setImageResource(res);
    }

    private void loadUrl(String url) {
        UrlActions.openInput(context, url);
    }

    /**
     * Empty text falls back to the hint, unless the hint is the default hint string, in which case
     * it stays empty. Non-empty input hides the keyboard and clears focus, which fires onHome
     * through the focus listener. It then refreshes the buttons and saves search history unless
     * the current tab is incognito. loadUrl runs on both paths, so an empty string also reaches
     * UrlActions.openInput.
     */
    private void submitQuery() {
        if (addressInput != null) {
            String url = addressInput.getText().toString();
            if (TextUtils.isEmpty(url)) {
                url = addressInput.getHint().toString();
                if (url.equals(context.getResources().getString(2131296567))) {
                    url = "";
                }
            }
            if (!TextUtils.isEmpty(url)) {
                hideKeyboard();
                addressInput.clearFocus();
                updateButtons(false);
                UrlUtils.parseUrl(url);
                BrowserTab currentTab = TabManager.getInstance().currentTab;
                if (currentTab != null && !currentTab.incognito) {
                    BrowserDataManager.getInstance().saveSearchHistory(url);
                }
            }
            loadUrl(url);
        }
    }


    /**
     * Same first steps as submitQuery but without opening anything.
     */
    private void cancelInput() {
        if (addressInput != null) {
            hideKeyboard();
            addressInput.clearFocus();
            updateButtons(false);
        }
    }

    /**
     * The position must lie between 0 and the text length, or Editable.insert throws.
     * setTextKeepState keeps the current selection, and the insert also runs the text watcher.
     */
    public final void insertText(String text, int position) {
        Editable editable = addressInput.getText();
        editable.insert(position, text);
        addressInput.setTextKeepState(editable);

    }

    public void setAddressBarListener(BrowserActionListener addressBarListener) {
        this.addressBarListener = addressBarListener;
    }

    @Override
    public boolean hasFocus() {
        return focused;
    }

    /**
     * With homeText true, the field is cleared and the text is ignored. Otherwise the text is set,
     * and with submitUrl it is fully selected and hasInputText is set. ignoreTextChanges wraps the
     * change, so the listener gets no onQuery for it.
     */
    public final void applyText(String text, boolean submitUrl, boolean homeText) {
        ignoreTextChanges = true;
        if (addressInput != null) {
            if (homeText) {
                addressInput.setText("");
            } else {
                addressInput.setText(text);
                if (submitUrl) {
                    hasInputText = true;
                    addressInput.selectAll();
                }
            }
        }
        ignoreTextChanges = false;
    }

    /**
     * Not wrapped in ignoreTextChanges, so the watcher reports the text to the listener; the
     * cursor goes to the end, or to 0 for null.
     */
    public void setInputText(String text) {
        if (addressInput != null) {
            addressInput.setText(text);
            addressInput.setSelection(text == null ? 0 : text.length());
        }
    }

    /**
     * Acts only if requestFocus succeeds, which first runs the focus listener. Clearing the field
     * sends onQuery(null), and the new text is then reported and clears suppressAutoSearch. The
     * text ends up fully selected, and flag 1 is InputMethodManager.SHOW_IMPLICIT.
     */
    public final void requestFocusWithText(String text) {
        if (addressInput != null && addressInput.requestFocus()) {
            if (!TextUtils.isEmpty(text)) {
                addressInput.setText("");
                this.suppressAutoSearch = true;
                addressInput.setText(text);
                Selection.setSelection(addressInput.getEditableText(), 0, text.length());
            }
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.showSoftInput(this.addressInput, 1);
            }
        }
    }

    /**
     * Returns early without a current tab, leaving inHomeMode unchanged. When focused, an empty
     * field shows the voice button if enabled and the first label, and clears hasInputText. Text
     * shows the clear button, with the first label in home mode, or else a label chosen by whether
     * UrlUtils.parseUrl returns null. When unfocused, a non-home tab shows the top-site and
     * refresh buttons, a home tab keeps its current visibility, and the loading state is always
     * updated.
     */
    public final void updateButtons(boolean hideBtn) {
        BrowserTab currentTab = TabManager.getInstance().currentTab;

        if (currentTab == null) {
            return;
        }

        this.inHomeMode = hideBtn;

        if (focused) {
            ThemeHelper.getInstance(this.context).styleEditText(addressInput);
            cancelButton.setVisibility(VISIBLE);
            String address = addressInput.getText().toString();
            if (TextUtils.isEmpty(address)) {
                if (showLeadingIcon) {
                    voiceButton.setVisibility(VISIBLE);
                } else {
                    voiceButton.setVisibility(GONE);
                }
                clearButton.setVisibility(GONE);
                cancelButton.setText(2131296396);
                hasInputText = false;
            } else {
                voiceButton.setVisibility(GONE);
                clearButton.setVisibility(VISIBLE);
                if (hideBtn) {
                    cancelButton.setText(2131296396);
                } else {
                    if (UrlUtils.parseUrl(address) == null) {
                        cancelButton.setText(2131296565);
                    } else {
                        cancelButton.setText(2131296466);
                    }
                }
                hasInputText = true;
            }
            topSiteContainer.setVisibility(GONE);
            refreshButton.setVisibility(GONE);
        } else {
            if(!TabManager.getInstance().currentTab.isHomePage()) {
                voiceButton.setVisibility(GONE);
                topSiteContainer.setVisibility(VISIBLE);
                clearButton.setVisibility(GONE);
                cancelButton.setVisibility(GONE);
                refreshButton.setVisibility(VISIBLE);
            }
            updateLoadingState(currentTab);
        }
    }

    /**
     * Loading is true only when a load is pending, the tab is not navigating and it has no custom
     * title; for example pendingLoad true, navigating false and an empty title give true. The
     * top-site icon is tinted each time.
     */
    private void updateLoadingState(BrowserTab currentTab) {
        if (currentTab == null) {
            return;
        }
        if (currentTab.pendingLoad && !currentTab.navigating && TextUtils.isEmpty(currentTab.customTitle)) {
            loading = true;
        } else {
            loading = false;
        }
        ThemeHelper.getInstance(context).tintIcon(topSiteIcon);
    }

    public String getAddressInputText() {
        if (addressInput != null){
            return addressInput.getText().toString();
        }else {
            // An empty string stands for a missing field, so callers never receive null.
            return "";
        }
    }

    /**
     * With update true, it hides the keyboard and clears focus first; it always refreshes the
     * buttons with home mode off.
     */
    public final void resetFocus(boolean update) {
        if (update) {
            cancelInput();
        }
        updateButtons(false);
    }
}
