/*
 * Works out which query parameter holds the search words on an engine's result page. It reloads
 * the engine list from HomepageChannelManager on every call and looks for an engine whose template
 * host equals the given host, ignoring case. The first engine with that host that gives an answer
 * wins; others with the same host are tried only when it gives none.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.common.searchcore.bean.VidSEInfo;

import java.util.List;

/**
 * Answers which query parameter of a search engine's result page carries the search words, from
 * the engines of the search config (their search url templates, with %s or a trailing "=" where
 * the words go).
 */
public final class SearchEngineConfig {
    private static SearchEngineConfig instance;
    private final Context context;

    private SearchEngineConfig(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SearchEngineConfig getInstance(Context context) {
        if (instance == null) {
            instance = new SearchEngineConfig(context);
        }
        return instance;
    }

    /** The query parameter name of the engine served from host, or null when no engine matches. */
    public final String getQueryParamName(String host) {
        if (TextUtils.isEmpty(host)) {
            return null;
        }
        List<VidSEInfo> engines = HomepageChannelManager.getInstance(context).loadInfoList();
        if (engines == null) {
            return null;
        }
        for (VidSEInfo engine : engines) {
            if (engine == null || TextUtils.isEmpty(engine.searchUrl)) {
                continue;
            }
            // %s becomes a marker that Uri parsing keeps, so the parameter that carries the words
            // can be found by value. For example, a template query of ?q=%s&ie=utf8 yields "q".
            Uri template = Uri.parse(engine.searchUrl.replace("%s", "__query__"));
            if (!host.equalsIgnoreCase(template.getHost())) {
                continue;
            }
            String last = null;
            // Parameters are visited in the order they appear, so last ends as the final one. For
            // ?ie=utf8&wd= it is "wd".
            for (String name : template.getQueryParameterNames()) {
                String value = template.getQueryParameter(name);
                if (value != null && value.contains("__query__")) {
                    return name;
                }
                last = name;
            }
            // A template without %s has the words appended to its last parameter.
            if (!engine.searchUrl.contains("%s") && engine.searchUrl.endsWith("=")) {
                return last;
            }
        }
        return null;
    }
}
