/*
 * Holds a single mutable url string and has no behaviour of its own.
 */
package unnamed;

public final class PlayInfo {
    public String url;
}
