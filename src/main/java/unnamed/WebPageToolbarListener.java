/*
 * Forwards the web page toolbar's clicks to its WebPageController; only the tab manager click does
 * anything.
 */
package unnamed;

import com.draledor.browser.widgets.ShortcutMenuBar;

/**
 * Toolbar clicks on the web page. The home click does nothing here.
 */
public final class WebPageToolbarListener implements ShortcutMenuBar.ToolbarListener {
    final WebPageController owner;

    public WebPageToolbarListener(WebPageController controller) {
        this.owner = controller;
    }

    @Override
    public final void onHomeClick() {
    }

    /**
     * The tab manager is closed before the host is asked to go home.
     */
    @Override
    public final void onTabManagerClick() {
        // Tells TabManager first, then asks the controller's page listener to go home; with no
        // listener, only the first step runs.
        TabManager.getInstance().beforeShowTabManager();
        if (this.owner.pageListener != null) {
            this.owner.pageListener.onHomeRequested();
        }
    }
}
