// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): the library's empty callback that listeners extend to override single events.
package com.shuyu.gsyvideoplayer.listener;

import unnamed.VideoPlayCallback;

/**
 * The library's version implements VideoAllCallBack, with further empty events such as clicks and
 * errors.
 */
public class GSYSampleCallBack implements VideoPlayCallback {

    @Override
    public void onStart(String url, Object... objects) {
    }

    @Override
    public void onPrepared(String url, Object... objects) {
    }

    @Override
    public void onFullscreenChanged(String url, Object... objects) {
    }

    @Override
    public void onQuitFullscreen(String url, Object... objects) {
    }

    @Override
    public void onTitleSet(String url, Object... objects) {
    }

    @Override
    public void onShareResult(String path, boolean isLocalCache, String description) {
    }

    @Override
    public void onDownload(String url) {
    }
}
