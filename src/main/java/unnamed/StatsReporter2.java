/*
 * Registers an analytics backend with a callback that adds per-process settings to events. It also
 * provides many static helpers, each of which builds a Bundle and sends it under a fixed numeric
 * event id. All sends go through one shared Tracker named "browser", which is created in
 * initAnalytics or lazily by the first send. Most helpers use logWithId; the news helpers use
 * logToCore, which sends through the analytics core channel. Also turns news feed items into
 * NewsStatisticBean records for those news events.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import com.service.newsfeed.bean.NewsAndVideoBean;
import com.draledor.browser.app.SuperBrowserApplication;
import com.draledor.browser.news.bean.NewsStatisticBean;

import org.alex.analytics.Alex;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatsReporter2 {
    /**
     * Null until initAnalytics or the first send method assigns a new "browser" tracker.
     */
    public static Tracker tracker;

    /**
     * Call once at application start. Any tracker that an earlier send created lazily is replaced
     * here with a fresh one.
     */
    public static void initAnalytics(Application application) {
        AnalyticsRegistry.init(application, AlexUrlProvider.class);
        AnalyticsRegistry.setExtraParamsProvider(new Alex.a() {
            @Override
            public final void a(Bundle bundle) {
                try {
                    String processName = ProcessNameUtils.getCurrentProcessName();
                    if(processName.equals("com.draledor.browser")) {
                        // "internal" when the download path equals the default download directory,
                        // otherwise "sd".
                        bundle.putString("download_location_s", TextUtils.equals(DownloadFileUtils.getDownloadFilePath(), DownloadFileUtils.getDownloadDirectory()) ? "internal" : "sd");
                        // The result is discarded; the call only makes sure the instance exists
                        // before the static getter below reads it.
                        LocaleHelper.getInstance();
                        bundle.putString("app_language_s", LocaleHelper.getAppLanguage());
                        bundle.putBoolean("desktop_site_b", UiPrefs.getBoolean("web_current_tab_is_desktop_mode", false));
                        AdBlockManager.getInstance();
                        bundle.putBoolean("ad_block_b", AdBlockManager.isAdBlockEnabled());
                        bundle.putBoolean("search_suggestions_b", UiPrefs.getBoolean("search_support_input_suggestion", true));
                        bundle.putBoolean("restore_last_webpage_on_startup_b", UiPrefs.getBoolean("web_restore_last_webpage_on_startup", true));
                        String searchEngine = HomepageChannelManager.getInstance(SuperBrowserApplication.appContext).getChannelName(SuperBrowserApplication.appContext);
                        bundle.putString("default_search_engine_s", searchEngine);
                    } else if(processName.equals("com.draledor.browser:core")) {
                        // Push counts as active when a stored registration id exists for the push
                        // client's configured app version.
                        bundle.putBoolean("push_active_b", !TextUtils.isEmpty(GcmTokenStore.loadRegistrationId(SuperBrowserApplication.appContext, PushClient.getInstance().getConfig().getAppVersion())));
                        bundle.putString("default_browser_s", DefaultBrowserHelper.getDefaultBrowserPackage(SuperBrowserApplication.appContext));
                        bundle.putBoolean("quick_view_mode_b", IpcPrefs.getBoolean("setting_quick_view_mode", true));
                        // Buckets the font size: 80 to 89 is small, 90 to 114 normal, 115 to 144
                        // large, 145 to 160 super_large. Values outside 80 to 160, e.g. 70 or 200,
                        // keep "normal"; 120 gives "large".
                        int fontSize = IpcPrefs.getInt("setting_font_text_size");
                        String textSize = "normal";
                        if(80 <= fontSize && fontSize < 90) {
                            textSize = "small";
                        } else if(90 <= fontSize && fontSize < 115) {
                            textSize = "normal";
                        } else if(115 <= fontSize && fontSize < 145) {
                            textSize = "large";
                        } else if(145 <= fontSize && fontSize <= 160) {
                            textSize = "super_large";
                        }

                        bundle.putString("text_size_s", textSize);
                        bundle.putBoolean("is_grant_float_window_permission_b", PermissionUtils.canDrawOverlays(SuperBrowserApplication.appContext));
                        bundle.putBoolean("is_grant_location_permission_b", PermissionUtils.hasFineLocationPermission(SuperBrowserApplication.appContext));
                        bundle.putBoolean("is_grant_read_storage_permission_b", PermissionUtils.hasReadStoragePermission(SuperBrowserApplication.appContext));
                        bundle.putBoolean("is_grant_write_storage_permission_b", PermissionUtils.hasWriteStoragePermission(SuperBrowserApplication.appContext));
                        Context context = SuperBrowserApplication.appContext;
                        // Before API 23 this reports true; from 23 on it asks
                        // Settings.System.canWrite. A null context reports false.
                        bundle.putBoolean("is_grant_write_system_settings_permission_b", context != null ? (Build.VERSION.SDK_INT < 23 ? true : Settings.System.canWrite(context)) : false);
                        bundle.putBoolean("is_grant_camera_permission_b", PermissionUtils.hasCameraPermission(SuperBrowserApplication.appContext));
                    } else if(processName.equals("com.draledor.browser:sub")) {
                        return;
                    }
                } catch (Exception e) {
                    return;
                }
            }
        });
        // StatsReporter gets this same instance, so both classes log through one tracker.
        tracker = Tracker.create("browser");
        StatsReporter.tracker = tracker;
    }

    /**
     * Each send method repeats this null check and creates the tracker itself, so a send works
     * even before initAnalytics has run.
     */
    public static void trackScreen(String screen) {
        if(tracker == null) {
            tracker = Tracker.create("browser");
        }

        tracker.logScreen(screen);
    }

    public static void logCustom(String first, String second, String third) {
        if(tracker == null) {
            tracker = Tracker.create("browser");
        }

        tracker.logTextEvent(first, second, third);
    }

    public static void logWithId(int eventId, Bundle bundle) {
        if(tracker == null) {
            tracker = Tracker.create("browser");
        }

        tracker.logEvent(eventId, bundle);
    }

    /**
     * Unlike logWithId, this sends through the tracker's analytics core channel instead of
     * logEvent.
     */
    public static void logToCore(int eventId, Bundle bundle) {
        if(tracker == null) {
            tracker = Tracker.create("browser");
        }

        tracker.getAnalytics().getCoreChannel().sendEvent(eventId, bundle);
    }

    /**
     * The "name_s" helpers put only the keys named by their parameters and differ in event id
     * (67262581 or 67240565). A null argument is stored as a null value, not left out.
     */
    public static void logName(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        logWithId(67262581, bundle);
    }

    public static void logNameSource(String name, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        logWithId(67262581, bundle);
    }

    public static void logNameSourceTypeStyle(String name, String fromSource, String type, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        logWithId(67262581, bundle);
    }

    public static void logNameTypeFlag(String name, String type, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        bundle.putString("flag_s", flag);
        logWithId(67262581, bundle);
    }

    public static void logNameFlag(String name, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("flag_s", flag);
        logWithId(67262581, bundle);
    }

    public static void logNameType(String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        logWithId(67262581, bundle);
    }

    public static void logPosition(String name, int position, String url, String text) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        // The position is sent as its decimal string, e.g. 3 becomes "3".
        bundle.putString("position_s", String.valueOf(position));
        bundle.putString("url_s", url);
        bundle.putString("text_s", text);
        logWithId(67262581, bundle);
    }

    public static void logNameTypeSource(String name, String type, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        bundle.putString("from_source_s", fromSource);
        logWithId(67262581, bundle);
    }

    /**
     * The "action_s" helpers send under event id 67244405.
     */
    public static void logAction(String action) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        logWithId(67244405, bundle);
    }

    public static void logActionSource(String action, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("from_source_s", fromSource);
        logWithId(67244405, bundle);
    }

    public static void logActionResult(String action, String resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("result_code_s", resultCode);
        logWithId(67244405, bundle);
    }

    public static void logActionResultType(String action, String resultCode, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("result_code_s", resultCode);
        bundle.putString("type_s", type);
        logWithId(67244405, bundle);
    }

    /**
     * Sends the same keys and id as logActionResult.
     */
    public static void logActionResultOnly(String action, String resultCode) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("result_code_s", resultCode);
        logWithId(67244405, bundle);
    }

    /**
     * Unlike the other helpers, a null or empty package, trigger or type is left out of the
     * bundle; action is always included.
     */
    public static void logActionPackageTrigger(String action, String packageName, String trigger, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        if(!TextUtils.isEmpty(packageName)) {
            bundle.putString("package_s", packageName);
        }

        if(!TextUtils.isEmpty(trigger)) {
            bundle.putString("trigger_s", trigger);
        }

        if(!TextUtils.isEmpty(type)) {
            bundle.putString("type_s", type);
        }

        logWithId(67244405, bundle);
    }

    public static void logNameOnly(String name) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        logWithId(67240565, bundle);
    }

    public static void logNameTypeStyle(String name, String type, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        logWithId(67240565, bundle);
    }

    public static void logNameSourceOther(String name, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        logWithId(67240565, bundle);
    }

    /**
     * Message events use id 84036213, and all six values are put even when null.
     */
    public static void logMessageEvent(String messageId, String action, String resultCode, String messageType, String contentId, String userGroupId) {
        Bundle bundle = new Bundle();
        bundle.putString("message_id_s", messageId);
        bundle.putString("action_s", action);
        bundle.putString("content_id_s", contentId);
        bundle.putString("user_group_id_s", userGroupId);
        bundle.putString("message_type_s", messageType);
        bundle.putString("result_code_s", resultCode);
        logWithId(84036213, bundle);
    }

    public static void logNameSourceFlagType(String name, String fromSource, String flag, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("flag_s", flag);
        bundle.putString("type_s", type);
        logWithId(67240565, bundle);
    }

    public static void logNameSourceFlag(String name, String fromSource, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("flag_s", flag);
        logWithId(67240565, bundle);
    }

    public static void logNameContainer(String name, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("container_s", container);
        logWithId(67240565, bundle);
    }

    /**
     * Search events go under id 67262837 with the trigger, the engine and the query text.
     */
    public static void logSearch(String trigger, String searchEngine, String query) {
        Bundle bundle = new Bundle();
        bundle.putString("trigger_s", trigger);
        bundle.putString("search_engine_s", searchEngine);
        bundle.putString("query_s", query);
        logWithId(67262837, bundle);
    }

    /**
     * Fixed action "start_browser_app" under the shared action id 67244405.
     */
    public static void logBrowserStart(String type, String container) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", "start_browser_app");
        bundle.putString("type_s", type);
        bundle.putString("container_s", container);
        logWithId(67244405, bundle);
    }

    /**
     * Fixed name "download_window" with four descriptive keys, under 67240565.
     */
    public static void logDownloadWindow(String fromSource, String container, String type, String style) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "download_window");
        bundle.putString("from_source_s", fromSource);
        bundle.putString("container_s", container);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        logWithId(67240565, bundle);
    }

    /**
     * Puts all six keys under 67262581; empty values are not filtered.
     */
    public static void logNameSourceContainer(String name, String fromSource, String container, String type, String style, String flag) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("container_s", container);
        bundle.putString("type_s", type);
        bundle.putString("style_s", style);
        bundle.putString("flag_s", flag);
        logWithId(67262581, bundle);
    }

    /**
     * Sent through the core channel under 84036981.
     */
    public static void logNewsRefresh(String fromSource, String channelId) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "news_refresh");
        bundle.putString("content_channel_id_s", channelId);
        bundle.putString("from_source_s", fromSource);
        logToCore(84036981, bundle);
    }

    /**
     * The bean must be non-null, because its getters are called directly. Sent through the core
     * channel under 84037237, the same id logNewsDuration uses; the two are told apart by name_s.
     */
    public static void logNewsCenterNews(NewsStatisticBean bean) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "news_center_news");
        bundle.putString("position_s", bean.getPosition());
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
        bundle.putString("flag_s", bean.getFlag());
        bundle.putString("session_id_s", bean.getSessionId());
        logToCore(84037237, bundle);
    }

    /**
     * A null bean still sends an event, with an empty bundle, to 67287925. Here the partner goes
     * under "content_parter_s", while logNewsCenterNews uses "content_partner_s".
     */
    public static void logNewsDetail(NewsStatisticBean bean) {
        Bundle bundle = new Bundle();
        if(bean != null) {
            bundle.putString("content_type_s", bean.getContentType());
            bundle.putString("content_source_s", bean.getContentSource());
            bundle.putString("content_parter_s", bean.getContentPartner());
            bundle.putString("parter_id_s", bean.getPartnerId());
            bundle.putString("content_id_s", bean.getContentId());
            bundle.putString("from_source_s", bean.getFromSource());
            bundle.putString("session_id_s", bean.getSessionId());
            bundle.putString("to_destination_s", bean.getToDestination());
            bundle.putString("strategy_s", bean.getStrategy());
        }

        logToCore(67287925, bundle);
    }

    /**
     * File-type events use id 67241845.
     */
    public static void logFileType(String name, String fileType, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("file_type_s", fileType);
        bundle.putString("from_source_s", fromSource);
        logWithId(67241845, bundle);
    }

    /**
     * Returns the "m" value of a JSON object text, e.g. {"m":"v"} gives "v". It returns "" for
     * null or empty text, for text that is not a JSON object, and when there is no "m" key,
     * because getString then throws JSONException.
     */
    public static String extractStatsMessage(String s) {
        if(TextUtils.isEmpty(s)) {
            return "";
        } else {
            try {
                return (new JSONObject(s)).getString("m");
            } catch (JSONException e) {
                e.printStackTrace();
            }

            return "";
        }
    }

    /**
     * A null item yields an empty bean. The partner comes from the item's extra stats info. When
     * that is "v", item type 19 or 6 replaces it with a fixed platform name, and other types keep
     * "v". Ids become strings by concatenation, e.g. 42 becomes "42". Position, channel, category
     * and flag are not set here.
     */
    public static NewsStatisticBean toStatisticBean(NewsAndVideoBean newsBean, String fromSource) {
        NewsStatisticBean statisticBean = new NewsStatisticBean();
        if(newsBean != null) {
            String contentPartner = extractStatsMessage(newsBean.getStats_ext_info());
            if(TextUtils.equals("v", contentPartner)) {
                if(newsBean.getType() == 19) {
                    contentPartner = "facebook";
                } else if(newsBean.getType() == 6) {
                    contentPartner = "youtube";
                }
            }

            statisticBean.setSessionId(newsBean.getRequestId());
            statisticBean.setContentId("" + newsBean.getId());
            statisticBean.setContentType(newsBean.getContent_type());
            statisticBean.setPartnerId("" + newsBean.getSource_id());
            statisticBean.setContentSource(newsBean.getSource());
            statisticBean.setStrategy(newsBean.getDot_text());
            statisticBean.setContentPartner(contentPartner);
            statisticBean.setFromSource(fromSource);
            statisticBean.setToDestination("");
        }

        return statisticBean;
    }

    /**
     * Shares id 84037237 with logNewsCenterNews and is marked by name_s "news_center"; the
     * duration goes as a long.
     */
    public static void logNewsDuration(long duration) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "news_center");
        bundle.putLong("duration_l", duration);
        logToCore(84037237, bundle);
    }

    /**
     * Same keys and id as logNameSource.
     */
    public static void logNameSourceV2(String name, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        logWithId(67262581, bundle);
    }

    /**
     * Same keys and id as logNameSourceOther.
     */
    public static void logNameSourceV3(String name, String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("from_source_s", fromSource);
        logWithId(67240565, bundle);
    }

    public static void logActionSourceType(String action, String fromSource, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("action_s", action);
        bundle.putString("from_source_s", fromSource);
        bundle.putString("type_s", type);
        logWithId(67244405, bundle);
    }

    /**
     * Same keys and id as logNameType.
     */
    public static void logNameType2(String name, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", name);
        bundle.putString("type_s", type);
        logWithId(67262581, bundle);
    }

    /**
     * Fixed name "download_guide" under 67240565.
     */
    public static void logDownloadGuide(String fromSource) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "download_guide");
        bundle.putString("from_source_s", fromSource);
        logWithId(67240565, bundle);
    }

    /**
     * Fixed name "download_guide_page" plus a type, also under 67240565.
     */
    public static void logDownloadGuidePage(String fromSource, String type) {
        Bundle bundle = new Bundle();
        bundle.putString("name_s", "download_guide_page");
        bundle.putString("type_s", type);
        bundle.putString("from_source_s", fromSource);
        logWithId(67240565, bundle);
    }
}
