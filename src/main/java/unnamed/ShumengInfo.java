/*
 * Immutable holder that passes one shumeng id value between callers.
 */
package unnamed;

/**
 * The shumeng device id, once one is known.
 */
public final class ShumengInfo {
    public final String id;

    public ShumengInfo(String id) {
        this.id = id;
    }
}
