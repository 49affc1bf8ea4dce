/*
 * Forwards to Alex's static setup. The one-argument init passes null for the URL provider, the
 * other passes the given class. The extra-parameters provider is handed over unchanged.
 */
package unnamed;

import android.app.Application;

import org.alex.analytics.Alex;

/**
 * Sets up the Alex analytics SDK: early with the Application only, then with the class that gives
 * the upload urls, and the provider of the extra parameters added to every event.
 */
public final class AnalyticsRegistry {

    public static void init(Application application) {
        Alex.init(application, null);
    }

    public static void init(Application application, Class<? extends BaseUrlProvider> urlProvider) {
        Alex.init(application, urlProvider);
    }

    public static void setExtraParamsProvider(Alex.a provider) {
        Alex.setExtraParamsProvider(provider);
    }
}
