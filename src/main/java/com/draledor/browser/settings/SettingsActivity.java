/*
 * Builds the browser settings screen, binding each preference row in the layout to a click handler
 * and, for toggles, to a checked-change listener that persists the new state to UiPrefs or the IPC
 * preference store. onCreate wires every row and reads the initial toggle states, and onResume
 * refreshes the summaries and visibility that other screens can change. onClick turns row taps
 * into navigation, market links or toggle flips. The default-browser toggle drives a
 * DefaultBrowserGuide. That guide's flags are set while the user is away in system screens and are
 * checked and reset on the next onResume, and its handler and activity reference are released in
 * onDestroy.
 */
package com.draledor.browser.settings;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import com.draledor.browser.R;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.draledor.browser.app.SuperBrowserApplication;
import com.draledor.browser.download.location.FileExplorerActivity;
import com.draledor.browser.feedback.FeedbackActivity;
import com.draledor.browser.guide.DownloadGuideActivity;
import com.draledor.browser.settings.setdefaultbrowser.ResetDefaultBrowserActivity;
import com.draledor.browser.widgets.SuperBrowserPreference;
import com.draledor.browser.widgets.TitleBar;
import com.draledor.launcher.search.SearchEngineActivity;

import unnamed.AdBlockManager;
import unnamed.BuildInfo;
import unnamed.DefaultBrowserGuide;
import unnamed.DefaultBrowserHelper;
import unnamed.DeviceRomPlan;
import unnamed.HomepageChannelManager;
import unnamed.IpcPrefs;
import unnamed.IpcPrefsStore;
import unnamed.LocaleUtils2;
import unnamed.StatsReporter2;
import unnamed.TabManager;
import unnamed.ThemeHelper;
import unnamed.ThemedActivity;
import unnamed.UiPrefs;
import unnamed.UrlIntentHandler;
import unnamed.RomUtils;
import unnamed.AppUtils;
import unnamed.UrlUtils;
import unnamed.ConfigStrings;

/**
 * Each toggle row follows the same pattern: the click handler only sets the checked state from the
 * stored value, and the listener registered in onCreate writes the preference.
 */
public class SettingsActivity extends ThemedActivity implements View.OnClickListener {
    private SuperBrowserPreference defaultBrowserPref;
    private SuperBrowserPreference searchEnginePref;
    private SuperBrowserPreference clearDataPref;
    private SuperBrowserPreference updatePref;
    private SuperBrowserPreference downloadPathPref;
    private SuperBrowserPreference restoreTabPref;
    private SuperBrowserPreference associationPref;
    private SuperBrowserPreference suggestionPref;
    private SuperBrowserPreference quickViewPref;
    private SuperBrowserPreference desktopModePref;
    private SuperBrowserPreference debugPref;
    private SuperBrowserPreference fontSizePref;
    private SuperBrowserPreference aboutPref;
    private SuperBrowserPreference guidePref;
    private SuperBrowserPreference feedbackPref;
    private SuperBrowserPreference permissionPref;
    private SuperBrowserPreference privacyPolicyPref;
    private SuperBrowserPreference userAgreementPref;
    private SuperBrowserPreference localePref;
    private SuperBrowserPreference adBlockPref;
    /**
     * Shared by the default-browser listener, onClick, onResume and onDestroy; its flags carry
     * state across the trip to system screens and back.
     */
    DefaultBrowserGuide defaultBrowserHelper;
    private LinearLayout likeUsLayout;
    /**
     * Reset to false on every resume; no other code in this class reads it.
     */
    private boolean skipResumeCheck;

    /**
     * Kept as a field so the Runnable posted in onCreate can scroll it after layout.
     */
    ScrollView scrollView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        defaultBrowserHelper = new DefaultBrowserGuide(this);
        getIntent().getExtras();
        // Both source markers are set to 1 here and again on each tap of the default-browser row,
        // so the guide always starts from the settings source.
        defaultBrowserHelper.popupFromSource = 1;
        defaultBrowserHelper.cleanFromSource = 1;
        setContentView(R.layout.settings_screen);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.findViewById(R.id.title_bar_back_icon).setOnClickListener(this);
        ThemeHelper.getInstance(appContext).setPrimaryBackground(findViewById(R.id.container));
        ThemeHelper.getInstance(appContext).setPrimaryText((TextView)findViewById(R.id.textTitleGeneral));
        ThemeHelper.getInstance(appContext).setPrimaryText((TextView)findViewById(R.id.textTitleAbout));

        privacyPolicyPref = (SuperBrowserPreference)findViewById(R.id.settings_privacy_policy);
        privacyPolicyPref.setOnClickListener(this);

        userAgreementPref = (SuperBrowserPreference)findViewById(R.id.settings_user_agreement);
        userAgreementPref.setOnClickListener(this);
        scrollView = (ScrollView) findViewById(R.id.settings_scroll);

        localePref = (SuperBrowserPreference) findViewById(R.id.settings_locale);
        localePref.setOnClickListener(this);

        likeUsLayout = (LinearLayout) findViewById(R.id.settings_like_us);
        likeUsLayout.setOnClickListener(this);

        guidePref = (SuperBrowserPreference) findViewById(R.id.settings_guide);
        guidePref.setOnClickListener(this);

        feedbackPref = (SuperBrowserPreference) findViewById(R.id.settings_feedback);
        feedbackPref.setOnClickListener(this);


        debugPref = (SuperBrowserPreference) findViewById(R.id.settings_debug);
        debugPref.setOnClickListener(this);
        // The debug row is wired for clicks but hidden, so its onClick branch runs only if
        // something else makes it visible.
        debugPref.setVisibility(View.GONE);

        searchEnginePref = (SuperBrowserPreference) findViewById(R.id.settings_search_engine);
        searchEnginePref.setOnClickListener(this);

        permissionPref = (SuperBrowserPreference)findViewById(R.id.settings_permission_prompt);
        // The permission row stays in its layout state and gets no click listener unless both
        // checks pass, so the settings_permission_prompt branch of onClick is reachable only in
        // that case.
        if (LocaleUtils2.supportsPermissionPrompt(SettingsActivity.this) && LocaleUtils2.isPermissionNeeded(appContext)) {
            permissionPref.setVisibility(View.VISIBLE);
            permissionPref.setOnClickListener(this);
        }

        suggestionPref = (SuperBrowserPreference) findViewById(R.id.settings_input_method);
        suggestionPref.setOnClickListener(this);
        // The initial state defaults to true when the key has never been written.
        suggestionPref.setChecked(UiPrefs.getBoolean("search_support_input_suggestion", true));
        suggestionPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean on) {
                UiPrefs.putBoolean("search_support_input_suggestion", on);
            }
        });

        clearDataPref = (SuperBrowserPreference) findViewById(R.id.settings_clear_data);
        clearDataPref.setOnClickListener(this);

        defaultBrowserPref = (SuperBrowserPreference) findViewById(R.id.settings_default_browser);
        defaultBrowserPref.setOnClickListener(this);
        // Only a transition to checked does anything. onResume resets the row to unchecked
        // whenever it is shown, so each tap that checks it starts the flow once.
        defaultBrowserPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                DefaultBrowserGuide guide = defaultBrowserHelper;
                if (!isChecked) {
                    return;
                }
                try {
                    // hasDefault decides the branch: true means another browser currently owns web
                    // links and an attempt to clear it is made first.
                    boolean hasDefault = DefaultBrowserGuide.isOtherBrowserDefault();
                    boolean cleared = true;
                    if (hasDefault) {
                        StatsReporter2.logActionPackageTrigger("set_default_browser",
                                DefaultBrowserHelper.getDefaultBrowserPackage(DefaultBrowserGuide.appContext),
                                "browser_setting", "default_true");
                        Context context = DefaultBrowserGuide.appContext;
                        // The default package is captured before the reflective call so the result
                        // can be judged by comparison rather than by the call itself, whose
                        // exceptions are swallowed.
                        String before = DefaultBrowserHelper.getDefaultBrowserPackage(context);
                        // Starts pessimistic here; without another default it stays true, so
                        // getPlanByFlags then sees (false, true).
                        cleared = false;
                        try {
                            // Registers ResetDefaultBrowserActivity as the last chosen web link handler through the hidden package manager API
                            IntentFilter filter = new IntentFilter();
                            filter.addAction("android.intent.action.VIEW");
                            filter.addCategory("android.intent.category.BROWSABLE");
                            filter.addCategory("android.intent.category.DEFAULT");
                            Intent intent = new Intent("android.intent.action.VIEW");
                            intent.addCategory("android.intent.category.BROWSABLE");
                            intent.setDataAndType(Uri.parse("http://"), null);
                            intent.setComponent(new ComponentName(context, ResetDefaultBrowserActivity.class));
                            Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                            Object packageManager = appGlobals.getMethod("getPackageManager").invoke(appGlobals, (Object[]) null);
                            Class.forName("android.content.pm.IPackageManager")
                                    .getMethod("setLastChosenActivity", Intent.class, String.class, int.class,
                                            IntentFilter.class, int.class, ComponentName.class)
                                    .invoke(packageManager, intent, intent.resolveTypeIfNeeded(context.getContentResolver()),
                                            65536, filter, 1081344, intent.getComponent());
                        } catch (Exception e) {
                        }
                        // Success means the reported default package changed. For example, if
                        // before and after name the same package, cleared stays false and
                        // clear_failure is logged.
                        String after = DefaultBrowserHelper.getDefaultBrowserPackage(context);
                        if (!TextUtils.isEmpty(before) && !TextUtils.isEmpty(before) && !before.equals(after)) {
                            cleared = true;
                        }
                        if (cleared) {
                            Context appContext = DefaultBrowserGuide.appContext;
                            if (appContext != null) {
                                ComponentName name = new ComponentName(appContext, ResetDefaultBrowserActivity.class);
                                // The reset activity is switched off again once the old default is
                                // gone, so it does not stay registered as a web link handler.
                                appContext.getPackageManager().setComponentEnabledSetting(name,
                                        PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
                            }
                            StatsReporter2.logActionResultOnly("system_clear_default_browser", "clear_success");
                        } else {
                            StatsReporter2.logActionResultOnly("system_clear_default_browser", "clear_failure");
                        }
                    } else {
                        StatsReporter2.logActionPackageTrigger("set_default_browser",
                                DefaultBrowserHelper.getDefaultBrowserPackage(DefaultBrowserGuide.appContext),
                                "browser_setting", "default_false");
                    }
                    // A plan of -1 means no fixed plan, and one is derived from hasDefault and
                    // cleared; any other value is used as given.
                    int plan = DeviceRomPlan.getPlan();
                    switch (plan == -1 ? DeviceRomPlan.getPlanByFlags(hasDefault, cleared) : plan) {
                        case 1:
                            // Plan 1: the popup is tried first, and the delayed clean guide is the
                            // fallback only when the popup is not shown.
                            if (!guide.tryShowPopup()) {
                                guide.scheduleCleanGuide();
                            }
                            break;
                        case 2:
                            // Plan 2: if a default exists and could not be cleared, nothing else
                            // happens. Otherwise the system settings screen is tried, then the
                            // popup, and the clean guide is scheduled only if both fail.
                            if (hasDefault && !cleared || guide.openSystemSettings(guide.activity)
                                    || guide.tryShowPopup()) {
                                break;
                            }
                            guide.scheduleCleanGuide();
                            break;
                        case 3:
                            // Plan 3: with a remaining default the clean guide is scheduled at
                            // once. Without one, the system settings screen is opened and the
                            // guide is the fallback if that fails.
                            if (hasDefault) {
                                guide.scheduleCleanGuide();
                                break;
                            }
                            if (!guide.openSystemSettings(guide.activity)) {
                                guide.scheduleCleanGuide();
                            }
                            break;
                        default:
                            break;
                    }
                } catch (Exception e) {
                }
            }
        });

        updatePref = (SuperBrowserPreference) findViewById(R.id.settings_check_update);
        updatePref.setOnClickListener(this);
        // The summary joins the version and build number with a dot, for example "2.3" and "45"
        // become "2.3.45".
        String version = getString(R.string.custom_app_version) +
                "." +
                getString(R.string.custom_app_build_number);
        updatePref.setSummary(getString(R.string.settings_about_summary, version));

        downloadPathPref = (SuperBrowserPreference) findViewById(R.id.settings_download_path);
        downloadPathPref.setOnClickListener(this);

        associationPref = (SuperBrowserPreference) findViewById(R.id.settings_input_association);
        associationPref.setOnClickListener(this);
        associationPref.setChecked(UiPrefs.getBoolean("search_show_input_association", true));
        associationPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UiPrefs.putBoolean("search_show_input_association", isChecked);
            }
        });

        restoreTabPref = (SuperBrowserPreference) findViewById(R.id.settings_restore_tab);
        restoreTabPref.setOnClickListener(this);
        restoreTabPref.setChecked(UiPrefs.getBoolean("web_restore_last_webpage_on_startup", true));
        restoreTabPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UiPrefs.putBoolean("web_restore_last_webpage_on_startup", isChecked);
            }
        });

        desktopModePref = (SuperBrowserPreference) findViewById(R.id.settings_desktop_mode);
        desktopModePref.setOnClickListener(this);
        desktopModePref.setChecked(UiPrefs.getBoolean(
                "web_current_tab_is_desktop_mode", false));
        desktopModePref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UiPrefs.putBoolean("web_current_tab_is_desktop_mode", isChecked);
            }
        });

        aboutPref = (SuperBrowserPreference) findViewById(R.id.settings_about);
        aboutPref.setOnClickListener(this);

        fontSizePref = (SuperBrowserPreference) findViewById(R.id.settings_font_size);
        fontSizePref.setOnClickListener(this);

        quickViewPref = (SuperBrowserPreference) findViewById(R.id.settings_quick_view);
        quickViewPref.setOnClickListener(this);
        // Read through IpcPrefs but written through IpcPrefsStore into the "app_sp_ipc" store, so
        // both must refer to the same store for the toggle to stick.
        quickViewPref.setChecked(IpcPrefs.getBoolean(
                "setting_quick_view_mode", true));
        quickViewPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                IpcPrefsStore.putBoolean(SuperBrowserApplication.appContext,
                        "app_sp_ipc",
                        "setting_quick_view_mode",
                        isChecked);
            }
        });

        adBlockPref = (SuperBrowserPreference) findViewById(R.id.settings_ad_block);
        adBlockPref.setOnClickListener(this);
        // The initial state comes from AdBlockManager, while the listener writes the
        // web_is_ad_block_enable key in UiPrefs.
        adBlockPref.setChecked(AdBlockManager.getInstance().isAdBlockEnabled());
        adBlockPref.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                UiPrefs.putBoolean("web_is_ad_block_enable", isChecked);
            }
        });

        String fromSource = getIntent().getStringExtra("from_source");
        // Posting defers fullScroll until the ScrollView has been laid out; called directly in
        // onCreate there would be no measured content to scroll to.
        if (!TextUtils.isEmpty(fromSource) && PRIVACY_NOTIFICATION.equals(fromSource)) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(ScrollView.FOCUS_DOWN);
                }
            });
        }

        ThemeHelper.getInstance(appContext).setStatusBarColor(this);
        ThemeHelper.getInstance(appContext).setDefaultBackground(findViewById(R.id.settings_title));
        ThemeHelper.getInstance(appContext).setDefaultBackground(findViewById(R.id.settings_title_ad));
        // Runs last in onCreate, after all rows are bound.
        DeviceRomPlan.loadConfig(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        DefaultBrowserGuide guide = defaultBrowserHelper;
        // ignoreNextResume lets the guide suppress exactly one resume check; the else branch
        // clears it so the following resume is handled normally.
        if (!guide.ignoreNextResume) {
            // The stored flag catches a return from the clear-default screen even when
            // cleanGuideShown is false. The flag is cleared afterwards so it fires at most
            // once. If both are set, the second check runs clearDefaultBrowser, unless the
            // first call already reset cleanGuideShown.
            if (UiPrefs.getBoolean("setting_default_browser_goto_clear_default", false) && !guide.cleanGuideShown) {
                guide.clearDefaultBrowser();
            }
            if (guide.cleanGuideShown) {
                guide.clearDefaultBrowser();
            }
            UiPrefs.putBoolean("setting_default_browser_goto_clear_default", false);
            // Either flag means the user was sent to set the default. The outcome is judged now by
            // asking whether this app is default, and it is reported once because both flags are
            // cleared afterwards.
            if (guide.settingsShown || guide.popupShown) {
                if (DefaultBrowserHelper.isDefaultBrowser(DefaultBrowserGuide.appContext)) {
                    Context context = DefaultBrowserGuide.appContext;
                    AppUtils.showToast(context, context.getString(2131296573), 0);
                    StatsReporter2.logActionResultOnly("set_default_result", "set_success");
                } else {
                    AppUtils.showToast(guide.activity, guide.activity.getString(2131296572), 0);
                    StatsReporter2.logActionResultOnly("set_default_result", "set_failure");
                }
                guide.settingsShown = false;
                guide.popupShown = false;
            }
        } else {
            guide.ignoreNextResume = false;
        }
        // Summaries are refreshed on every resume because the search engine and font size screens
        // change these values while this activity is paused.
        String label = HomepageChannelManager.getInstance(appContext).getChannelName(appContext);
        searchEnginePref.setSummary(label);
        int textSize = IpcPrefs.getInt("setting_font_text_size");
        // The stored int is shown as a percentage, for example 120 becomes "120%".
        fontSizePref.setSummary(textSize + "%");
        boolean hasNewVersion = IpcPrefs.getBoolean("upgrade_has_new_version", false);
        if(hasNewVersion) {
            updatePref.setTipVisible(true);
        } else {
            updatePref.setTipVisible(false);
        }
        // Falls back to the application context when the activity's appContext is null, so the
        // default-browser check always gets a context.
        Context context = appContext == null ? SuperBrowserApplication.appContext : appContext;
        boolean isOppo= RomUtils.isOppoLegacy();
        boolean isDefault = DefaultBrowserHelper.isDefaultBrowser(context);
        // The row is shown only when the legacy-ROM check is false and this app is not yet
        // default. It is then forced unchecked so the next tap fires the checked listener.
        if(!isOppo && !isDefault) {
            defaultBrowserPref.setVisibility(View.VISIBLE);
            defaultBrowserPref.setChecked(false);
        } else {
            defaultBrowserPref.setVisibility(View.GONE);
        }
        downloadPathPref.setSummary(appContext.getResources().getString(R.string.fe_settings_summary));
        // Re-read on resume so the toggle matches the stored value if it changed while this screen
        // was hidden.
        restoreTabPref.setChecked(UiPrefs.getBoolean("web_restore_last_webpage_on_startup", true));
        skipResumeCheck = false;
    }

    @Override
    public void onClick(View view) {
        // A null view ends the method before view.getId() is called.
        if(view == null) {
            return;
        }
        switch (view.getId()) {
            case R.id.title_bar_back_icon: {
                finish();
            } break;
            case R.id.settings_privacy_policy:{
                // The URL comes from the config store, and the literal is the fallback when the
                // key is absent.
                String url = ConfigStrings.getString("jHURjkf",
                        "https://static.appmaker.example/docs/privacy_policy.html");
                UrlIntentHandler.openUrlInApp(SettingsActivity.this, url, true);
                break;
            }
            case R.id.settings_user_agreement: {
                String url = ConfigStrings.getString("jHgvIyC",
                        "https://static.appmaker.example/docs/user_agreement.html");
                UrlIntentHandler.openUrlInApp(SettingsActivity.this, url, true);
                break;
            }
            case R.id.settings_search_engine: {
                Intent searchEngineIntent = new Intent(this, SearchEngineActivity.class);
                startActivity(searchEngineIntent);
            } break;
            case R.id.settings_guide: {
                StatsReporter2.logDownloadGuide("settings");
                Intent downloadGuideIntent = new Intent(this, DownloadGuideActivity.class);
                downloadGuideIntent.putExtra("fromSource", "settings");
                startActivity(downloadGuideIntent);
            } break;
            case R.id.settings_clear_data: {
                Intent clearDataIntent = new Intent(this, BrowserDataClearActivity.class);
                startActivity(clearDataIntent);
            } break;
            case R.id.settings_input_method: {
                // Flips the stored value, for example stored true gives setChecked(false);
                // persistence is left to the listener set in onCreate.
                suggestionPref.setChecked(
                        !UiPrefs.getBoolean("search_support_input_suggestion", true));
            } break;
            case R.id.settings_input_association: {
                associationPref.setChecked(
                        !UiPrefs.getBoolean("search_show_input_association", true));
            } break;
            case R.id.settings_restore_tab: {
                restoreTabPref.setChecked(
                        !UiPrefs.getBoolean("web_restore_last_webpage_on_startup", true));
            } break;
            case R.id.settings_desktop_mode: {
                // Unlike the other toggles, desktop mode is also pushed directly to TabManager so
                // open tabs change without waiting for the stored value to be read.
                boolean isChecked = !UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false);
                desktopModePref.setChecked(isChecked);
                TabManager.getInstance().setDesktopMode(isChecked);
            } break;
            case R.id.settings_default_browser:
                // Resets the guide sources before checking the row, because setChecked(true)
                // starts the default-browser listener flow that reads them.
                if(defaultBrowserHelper != null) {
                    defaultBrowserHelper.cleanFromSource = 1;
                    defaultBrowserHelper.popupFromSource = 1;
                }
                if(defaultBrowserPref != null) {
                    defaultBrowserPref.setChecked(true);
                }
                break;
            case R.id.settings_permission_prompt:
                LocaleUtils2.requestPermission(this);
                break;
            case R.id.settings_ad_block:
                // The new state is the inverse of AdBlockManager's current state, not of the
                // UiPrefs key that the listener writes.
                adBlockPref.setChecked(!AdBlockManager.getInstance().isAdBlockEnabled());
                break;
            case R.id.settings_check_update:
                UrlUtils.openMarket(appContext);
                break;
            case R.id.settings_feedback: {
                StatsReporter2.logNameSourceV2("feedback", "settings");
                Intent feedbackIntent = new Intent(this, FeedbackActivity.class);
                startActivity(feedbackIntent);
            } break;
            case R.id.settings_locale:{
                Intent localeIntent = new Intent(this, LocaleSettingActivity.class);
                startActivity(localeIntent);
            } break;
            case R.id.settings_font_size: {
                Intent fontSizeSettingIntent = new Intent(this, FontSizeSettingActivity.class);
                startActivity(fontSizeSettingIntent);
            } break;
            case R.id.settings_about: {
                Intent aboutIntent = new Intent(this, AboutUsActivity.class);
                startActivity(aboutIntent);
            } break;
            case R.id.settings_debug: {
                // Shows the build number in a plain dialog built from an EditText with white text
                // on black, so the number can be selected.
                final Dialog dialog = new Dialog(this);
                dialog.getWindow().setGravity(Gravity.CENTER);
                TextView textView = new EditText(appContext);
                textView.setBackgroundColor(Color.BLACK);
                textView.setTextColor(Color.WHITE);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                // Appending an empty string turns the build number into text.
                textView.setText(BuildInfo.getBuildNumber() + "");

                dialog.setContentView(textView);

                AppUtils.showDialogSafely(dialog);
            } break;
            case R.id.settings_download_path: {
                Intent fileExplorerActivity = new Intent(this, FileExplorerActivity.class);
                startActivity(fileExplorerActivity);
            } break;
            case R.id.settings_quick_view: {
                quickViewPref.setChecked(!IpcPrefs.getBoolean("setting_quick_view_mode", true));
            } break;
            case R.id.settings_like_us:{
                StatsReporter2.logNameSourceV2("like_us", "settings");
                UrlUtils.openMarket(appContext);
                // Records that the row was tapped after the market page is requested.
                UiPrefs.putBoolean("like_us_clicked", true);
            }break;
            default:
                break;
        }
    }
    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing all pending callbacks and messages stops queued guide steps from running after
        // this activity is gone, and clearing guide.activity drops the guide's reference to it.
        if(defaultBrowserHelper != null) {
            DefaultBrowserGuide guide = defaultBrowserHelper;
            if (guide.handler != null) {
                guide.handler.removeCallbacksAndMessages(null);
            }
            guide.activity = null;
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * from_source value that makes onCreate scroll the settings list to the bottom.
     */
    private static final String PRIVACY_NOTIFICATION = "privacy_notification";


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A RESULT_OK from any launched screen is passed on as this activity's own result,
        // whatever the request code; other results leave it unchanged.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
        }
    }

}
