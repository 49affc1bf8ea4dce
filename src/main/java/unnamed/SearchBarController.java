/*
 * Lets the home page show or hide the search bar's right button.
 */
package unnamed;

/**
 * What the home page may change on its search bar: whether the right button is shown.
 */
public interface SearchBarController {
    void setRightButtonVisible(boolean show);
}
