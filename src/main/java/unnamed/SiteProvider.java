/*
 * Callback contract: the home page registers one listener, which is called with no arguments when
 * sites arrive.
 */
package unnamed;

/**
 * The home page's site source as the home page sees it: who is told when sites were delivered to
 * a row.
 */
public interface SiteProvider {
    interface SiteClickListener {
        void onSelected();
    }

    void setOnSiteSelectListener(SiteClickListener listener);
}
