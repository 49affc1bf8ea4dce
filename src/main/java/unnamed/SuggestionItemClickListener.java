/*
 * Connects the suggestion view's click callbacks to the browser. Title and URL picks open through
 * UrlActions with the controller's application context and are recorded in search history, while
 * an append pick only changes the address bar text.
 */
package unnamed;

import com.draledor.browser.search.suggestions.NewSearchSuggestionView;

/**
 * Clicks on suggestion items.
 */
public final class SuggestionItemClickListener implements NewSearchSuggestionView.OnSuggestionItemClickListener {
    final WebPageController owner;

    public SuggestionItemClickListener(WebPageController controller) {
        this.owner = controller;
    }

    /**
     * Opens the title as input. It is saved to search history unless the tab is incognito or there
     * is no current tab.
     */
    @Override
    public final void onTitleSelected(String title) {
        UrlActions.openInput(this.owner.appContext, title);
        // The current tab is read after openInput has run, so the history check applies to
        // whichever tab is current at that point.
        BrowserTab currentTab = TabManager.getInstance().currentTab;
        if (currentTab != null && !currentTab.incognito) {
            BrowserDataManager.getInstance().saveSearchHistory(title);
        }
    }

    /**
     * Same flow as a title pick, with the URL used as both the input and the history entry.
     */
    @Override
    public final void onUrlSelected(String url) {
        UrlActions.openInput(this.owner.appContext, url);
        BrowserTab currentTab = TabManager.getInstance().currentTab;
        if (currentTab != null && !currentTab.incognito) {
            BrowserDataManager.getInstance().saveSearchHistory(url);
        }
    }

    /**
     * Only fills the address bar; nothing is opened.
     */
    @Override
    public final void onAppendSuggestion(String title) {
        this.owner.addressBar.setInputText(title);
    }
}
