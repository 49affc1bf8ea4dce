/*
 * Receives the report, share and copy choices from a menu.
 */
package unnamed;

public interface MenuActionListener {
    void onReportClick();

    void onShareClick();

    void onCopyClick();
}
