/*
 * Receives taps on the home search bar's box or left button.
 */
package unnamed;

/**
 * Told when the home search bar's box or left button is tapped.
 */
public interface SearchBarListener {
    void onSearchClick();
}
