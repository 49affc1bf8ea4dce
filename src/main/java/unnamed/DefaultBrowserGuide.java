/*
 * Drives the guide that leads the user to make this app the default browser. Public methods decide
 * whether a step applies, then post delayed messages to a GuideHandler. For each message the
 * handler launches SetDefaultBrowserActivity or SetDefaultBrowserService with guide_type and
 * from_source extras: 1 is the popup, 2 the clean-default guide, 3 re-runs tryShowPopup and 4 the
 * system-settings guide. The boolean fields record which steps have run. appContext is static and
 * set by each constructor, so isOtherBrowserDefault needs an instance to have been created first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.draledor.browser.settings.setdefaultbrowser.SetDefaultBrowserActivity;
import com.draledor.browser.settings.setdefaultbrowser.SetDefaultBrowserService;

import java.lang.ref.WeakReference;

public final class DefaultBrowserGuide {
    public static Context appContext;
    public Activity activity;
    public Handler handler;
    /**
     * Starts at 1; clearDefaultBrowser sets it to 4 when it queues a popup retry, so that popup
     * launch is tagged by its source.
     */
    public int popupFromSource = 1;
    public int cleanFromSource = 1;
    public boolean popupShown = false;
    public boolean cleanGuideShown = false;
    public boolean settingsShown = false;
    /**
     * When true, tryShowPopup waits 700 ms rather than 200 ms before posting the popup message.
     */
    public boolean useLongDelay = false;
    /** Set to let the next resume of the settings screen pass without the result checks. */
    public boolean ignoreNextResume = false;

    public DefaultBrowserGuide(Activity activity) {
        this.activity = activity;
        appContext = activity.getApplicationContext();
        // The handler holds this guide only weakly, so pending delayed messages do not keep it
        // alive.
        handler = new GuideHandler(this);
    }

    /**
     * Returns true only when another browser is default and
     * DefaultBrowserHelper.startSetDefaultBrowser succeeds. It then marks the popup shown and
     * posts message 1 after the delay. Otherwise nothing is posted and the result is false.
     */
    public final boolean tryShowPopup() {
        boolean showPopup = false;
        if (activity != null) {
            int delay = useLongDelay ? 700 : 200;
            boolean isDefaultOther = isOtherBrowserDefault();
            if (isDefaultOther) {
                showPopup = DefaultBrowserHelper.startSetDefaultBrowser(activity);
            }
            if (showPopup) {
                popupShown = true;
                handler.sendEmptyMessageDelayed(1, delay);
            }
        }
        return showPopup;
    }

    public final void scheduleCleanGuide() {
        handler.sendEmptyMessageDelayed(2, 500);
    }

    /**
     * On success, message 4 is posted after 500 ms so the settings guide appears over the opened
     * screen. The first ROM branch counts as success without opening a screen, so only that guide
     * appears there.
     */
    public final boolean openSystemSettings(Activity activity) {
        boolean isOK = false;
        if (activity != null) {
            if (RomUtils.isHuawei() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isOK = true;
            } else if (RomUtils.isMiui()) {
                isOK = DefaultBrowserSettings.openPreferredListSettings(activity);
            } else if (RomUtils.isFlyme()) {
                isOK = DefaultBrowserSettings.openAppManagement(activity);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                isOK = DefaultBrowserSettings.openDefaultAppsSettings(activity);
            } else {
                isOK = false;
            }
        }
        if (isOK) {
            handler.sendEmptyMessageDelayed(4, 500);
            settingsShown = true;
        }
        return isOK;
    }

    /**
     * An empty package (no default chosen), a system or resolver package, this app itself, or the
     * ROM matched by the last check all give false. Example: a third-party browser package on
     * another ROM gives true.
     */
    public static boolean isOtherBrowserDefault() {
        String name = DefaultBrowserHelper.getDefaultBrowserPackage(appContext);
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        if (name.equals("android") || name.equals("com.android.browser")) {
            return false;
        }
        if (name.equals(appContext.getPackageName())) {
            return false;
        }
        if (RomUtils.isXiaomi() && name.equals("com.android.browser")) {
            return false;
        }
        if (RomUtils.isHuawei() && TextUtils.equals(name, "com.huawei.android.internal.app")) {
            return false;
        }
        if (RomUtils.isMeizu()) {
            return false;
        }
        return true;
    }

    /**
     * Checks the outcome after the user was sent to clear another default. It logs success or
     * failure and shows a toast on failure. On success it queues message 3 after 300 ms to retry
     * the popup, tagged with source 4. On the first ROM branch, success means the reported default
     * equals the package named in that branch.
     */
    public final void clearDefaultBrowser() {
        // Resetting the flag lets the clean guide be counted as not shown once its outcome has
        // been handled.
        cleanGuideShown = false;
        if (RomUtils.isVivo()) {
            String name = DefaultBrowserHelper.getDefaultBrowserPackage(appContext);
            if (!TextUtils.isEmpty(name) && name.equals("com.vivo.browser")) {
                StatsReporter2.logActionResultOnly("user_clear_default_browser", "clear_success");
                // The retry is queued only if a handler exists and this app has not already become
                // the default.
                if (handler != null && !DefaultBrowserHelper.isDefaultBrowser(appContext)) {
                    handler.sendEmptyMessageDelayed(3, 300);
                    popupFromSource = 4;
                }
            } else {
                StatsReporter2.logActionResultOnly("user_clear_default_browser", "clear_failure");
                AppUtils.showToast(appContext, appContext.getString(2131296574));
            }
        } else if (isOtherBrowserDefault()) {
            StatsReporter2.logActionResultOnly("user_clear_default_browser", "clear_failure");
            AppUtils.showToast(appContext, appContext.getString(2131296574));
        } else {
            StatsReporter2.logActionResultOnly("user_clear_default_browser", "clear_success");
            if (handler != null && !DefaultBrowserHelper.isDefaultBrowser(appContext)) {
                handler.sendEmptyMessageDelayed(3, 300);
                popupFromSource = 4;
            }
        }
    }

    final static class GuideHandler extends Handler {
        /**
         * Holds the DefaultBrowserGuide weakly; a collected guide makes each message a no-op.
         */
        WeakReference<DefaultBrowserGuide> activityRef;

        public GuideHandler(DefaultBrowserGuide activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public final void handleMessage(Message msg) {
            boolean isFinish;
            DefaultBrowserGuide guide = activityRef.get();
            // Messages are dropped once the guide is gone or its activity is null or finishing, so
            // delayed steps never launch from a closing screen.
            if (guide == null) {
                return;
            }
            if (guide.activity == null) {
                isFinish = true;
            } else {
                isFinish = guide.activity.isFinishing();
            }
            if (isFinish) {
                return;
            }
            Intent intent;
            switch (msg.what) {
                case 1:
                    // Without overlay permission the popup falls back to a full activity; with it,
                    // the service shows the overlay. A failing startService is ignored, and
                    // popupShown is still set.
                    if (!PermissionUtils.canDrawOverlays(appContext)) {
                        StatsReporter2.logNameTypeStyle("default_setting_guide", "system_pop_up", "activity");
                        intent = new Intent(guide.activity, SetDefaultBrowserActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("guide_type", 1);
                        intent.putExtra("from_source", guide.popupFromSource);
                        guide.activity.startActivity(intent);
                    } else {
                        StatsReporter2.logNameTypeStyle("default_setting_guide", "system_pop_up", "popup");
                        intent = new Intent(guide.activity, SetDefaultBrowserService.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        intent.putExtra("guide_type", 1);
                        intent.putExtra("from_source", guide.popupFromSource);
                        try {
                            guide.activity.startService(intent);
                        } catch (Exception e) {
                        }
                    }
                    guide.popupShown = true;
                    return;
                case 2:
                    StatsReporter2.logNameTypeStyle("default_setting_guide", "clean_default", "activity");
                    intent = new Intent(guide.activity, SetDefaultBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("guide_type", 2);
                    intent.putExtra("from_source", guide.cleanFromSource);
                    guide.activity.startActivity(intent);
                    guide.cleanGuideShown = true;
                    // Persists in UiPrefs that the user was sent to the clear-default step.
                    UiPrefs.putBoolean("setting_default_browser_goto_clear_default", true);
                    return;
                case 3:
                    guide.tryShowPopup();
                    // popupShown is set even when tryShowPopup showed nothing and returned false.
                    guide.popupShown = true;
                    return;
                case 4:
                    StatsReporter2.logNameTypeStyle("default_setting_guide", "system_setting", "activity");
                    intent = new Intent(guide.activity, SetDefaultBrowserActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    intent.putExtra("guide_type", 3);
                    // The settings guide reuses cleanFromSource as its source tag, like message 2.
                    intent.putExtra("from_source", guide.cleanFromSource);
                    guide.activity.startActivity(intent);
                    return;
                default:
                    return;
            }
        }
    }
}
