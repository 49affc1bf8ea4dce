package unnamed;

/**
 * Common type of the ads the loaders deliver (native ads and cached interstitials).
 */
public abstract class BaseAd {
}
