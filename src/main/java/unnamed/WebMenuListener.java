/*
 * Callbacks the web page menu fires for tab, page, desktop mode and app actions.
 */
package unnamed;

public interface WebMenuListener {
    void onNewTab();

    void onRefresh();

    void onReload();

    void onDesktopModeChanged(boolean isDesktopMode);

    void onShare();

    void onAddTopSite();

    void onSavePage();

    void onMyVideos();

    void onExitApp();
}
