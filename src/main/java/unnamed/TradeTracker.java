/*
 * Logs trade bundles to the "trade" tracker under one fixed event code.
 */
package unnamed;

import android.os.Bundle;

/**
 * 交易事件上报的实现类
 */
public final class TradeTracker {
    private static Tracker logger = Tracker.create("trade");

    public static void logTrade(Bundle bundle) {
        logger.log(67244405, bundle);
    }
}
