/*
 * Holds two flags, where hidden forces isVisible to false whatever the visible argument says.
 */
package unnamed;

public class HiddenState {
    public boolean isHidden;
    public boolean isVisible;

    public HiddenState(boolean hidden, boolean visible) {
        this.isHidden = hidden;
        if (!hidden) {
            this.isVisible = visible;
        } else {
            this.isVisible = false;
        }
    }
}
