/*
 * Each player event carries the video URL. The varargs hold extras whose count and types differ
 * per event, so implementations check the length before reading them.
 */
package unnamed;

/**
 * The player's event callback (set through setVideoAllCallBack): playback start and preparation,
 * entering and leaving full screen, the title, and the player's share and download buttons.
 */
public interface VideoPlayCallback {

    /** Playback was asked for; objects are the title and the player. */
    void onStart(String url, Object... objects);

    void onPrepared(String url, Object... objects);

    /** The player went full screen; objects are the title and the full-screen player. */
    void onFullscreenChanged(String url, Object... objects);

    void onQuitFullscreen(String url, Object... objects);

    /** The full-screen player took over; objects[0] is the title to show on it. */
    void onTitleSet(String url, Object... objects);

    void onShareResult(String path, boolean isLocalCache, String description);

    /**
     * Receives only the URL, with no player or title.
     */
    void onDownload(String url);
}
