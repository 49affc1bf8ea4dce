/*
 * Holds two final strings set once in the constructor, so an AdSource never changes after it is
 * built.
 */
package unnamed;

/**
 * One ad network to try for a placement: the network code ("mp", "mpn", "mpln", "mp1") and its ad
 * unit id.
 */
public final class AdSource {
    public final String network;
    public final String adUnitId;

    public AdSource(String network, String adUnitId) {
        this.network = network;
        this.adUnitId = adUnitId;
    }
}
