/*
 * Loads the news channel list and picks a forced reload, a normal refresh or the loader's handler
 * path from two stored preferences. loadChannels wraps the caller's callback so the load listener
 * is told after each success. A set language-change flag forces a reload. A normal refresh runs
 * once the cache duration has passed. Otherwise message 6 carries the wrapped callback to the
 * loader's work handler.
 */
package unnamed;

import android.content.Context;

import com.service.newsfeed.manager.ChannelDataCallback;

public final class ChannelDataLoader implements ChannelLoader {

    /**
     * Created in the constructor. Its context is also used to read the request-time and language
     * preferences.
     */
    private NewsFeedLoader repository;

    public ChannelDataLoader(Context context) {
        if (repository == null) {
            repository = new NewsFeedLoader(context);
        }
    }

    private ChannelProvider.ChannelSelectListener selectListener;
    private ChannelProvider.ChannelLoadListener loadListener;

    @Override
    public final void setChannelSelectListener(ChannelProvider.ChannelSelectListener listener) {
        selectListener = listener;
    }

    @Override
    public final void setChannelLoadListener(ChannelProvider.ChannelLoadListener listener) {
        loadListener = listener;
    }

    @Override
    public final void loadChannels(ChannelDataCallback callback) {
        // The load listener hears of every successful delivery after the caller's callback.
        ChannelDataCallback dataCallback = new ChannelDataCallback() {
            @Override
            public void onChannelDataSuccess(java.util.List<com.service.newsfeed.bean.NewsChannelDataBean> channels) {
                callback.onChannelDataSuccess(channels);
                if (loadListener != null) {
                    loadListener.onLoaded();
                }
            }

            @Override
            public void onChannelDataFailed(String error) {
                callback.onChannelDataFailed(error);
            }
        };
        NewsRequest request = new ChannelNewsRequest();
        request.isExpanded = true;

        // Example: with no language change, a last request 10 minutes ago and a 30 minute cache
        // duration, elapsed is 600000 ms, below 1800000, so the handler branch runs.
        long lastRequestTime = PrefsHelper.getLong(repository.context, "channel_request_time");
        boolean languageChanged = PrefsHelper.getBoolean(repository.context, "news_language_change");
        long elapsed = System.currentTimeMillis() - lastRequestTime;
        // The language check comes first, so a changed language reloads with the third argument
        // true even inside the cache window.
        if (languageChanged) {
            repository.loadChannels(dataCallback, request, true);
            return;
        }
        if (elapsed >= CacheTimeConfig.getCacheDurationMillis()) {
            repository.loadChannels(dataCallback, request, false);
            return;
        }
        // Still within the refresh interval: hand the callback to the loader's handler
        if (repository.workHandler != null) {
            repository.workHandler.sendMessage(repository.workHandler.obtainMessage(6, dataCallback));
        }
    }
}
