/*
 * Forwards the product id to Alex.setProductId and keeps no state of its own.
 */
package unnamed;

import org.alex.analytics.Alex;

/**
 * Tells the analytics SDK which product id this process reports for.
 */
public final class ProductStats {

    public static void log(String productId) {
        Alex.setProductId(productId);
    }
}
