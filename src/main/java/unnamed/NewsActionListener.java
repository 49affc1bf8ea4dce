/*
 * Callbacks a news list sends its host: one for a tap on the refresh tip row, one after an item
 * has been shared.
 */
package unnamed;

/**
 * What a news list tells its host: the refresh tip row was tapped, or an item was shared.
 */
public interface NewsActionListener {

    void onTipClicked();

    void onShareFinished();
}
