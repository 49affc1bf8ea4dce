/*
 * Routes deep links. navigate() runs every interceptor's pre-step in order. Then Chain runs the
 * post-steps, keeping ChainProvider's current chain pointed at the next interceptor, and finally
 * IntentRouter. InApp resolves the app's own links through path actions or the registered
 * LinkRoute service. Reporter forwards each stage to the listener. Interceptors, actions and
 * services are stored in plain collections filled by the add and register calls.
 */
package unnamed;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.dper.DPScope;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The deep-link router hub: interceptors, actions by path for links of the app's scheme
 * (ChainProvider.scheme, hosts given here), registered services, and the reports of every stage
 * to the result listener.
 */
public final class AnalyticsHub {
    private final Application application;
    private final List<String> hosts;
    private final List<Interceptor> interceptors = new ArrayList<>();
    private final Map<String, ScopedAction> actions = new HashMap<>();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final IntentRouter router;
    public final Reporter reporter;
    public final InApp inApp;

    public AnalyticsHub(Application application, DeepLinkResultListener listener, String[] hosts) {
        this.application = application;
        // Arrays.asList gives a fixed-size list backed by the passed array.
        this.hosts = Arrays.asList(hosts);
        this.reporter = new Reporter(listener);
        this.inApp = new InApp();
        this.router = new IntentRouter(this, application);
    }

    public <T> void register(Class<T> service, T implementation) {
        // One implementation per class; registering the same class again replaces the earlier one.
        services.put(service, implementation);
    }

    public AnalyticsHub getRouter() {
        return this;
    }

    public void addInterceptor(Interceptor interceptor) {
        interceptors.add(interceptor);
    }

    public void addAction(String path, ScopedAction action) {
        // Keyed by the exact URI path; adding the same path again replaces the action.
        actions.put(path, action);
    }

    /** No fallbacks are registered in this app. */
    public Fallback next() {
        return null;
    }

    /** Runs a navigation through the interceptors and then the router. */
    public int navigate(Navigator navigator) {
        for (Interceptor interceptor : interceptors) {
            int result = interceptor.onPreProcess(navigator);
            // Zero means go on. Any other value ends navigation here, skipping every post-step and
            // the router.
            if (result != 0) {
                return result;
            }
        }
        return new Chain(0).proceed(navigator);
    }

    /** The post-processing steps from one interceptor on, then the router. */
    public final class Chain {
        private final int index;

        Chain(int index) {
            this.index = index;
        }

        public int proceed(Navigator navigator) {
            for (int i = index; i < interceptors.size(); i++) {
                // While interceptor i runs, the current chain starts at i + 1. With two
                // interceptors, the first sees Chain(1) and the second Chain(2). The finally
                // resets it to null even if onPostProcess throws.
                ChainProvider.INSTANCE.setCurrent(new Chain(i + 1));
                try {
                    int result = interceptors.get(i).onPostProcess(navigator);
                    if (result != 0) {
                        return result;
                    }
                } finally {
                    ChainProvider.INSTANCE.setCurrent(null);
                }
            }
            // Reached only when every post-step returned 0.
            return router.route(navigator);
        }
    }

    /** Handles links of the app's own scheme: an action for the path, else the LinkRoute service. */
    public final class InApp {
        public int handle(Navigator navigator) {
            Uri uri = navigator.intent.getData();
            // Matches only when the scheme equals the scheme parsed from ChainProvider.scheme and
            // the host is in the configured list; anything else returns 0, meaning not handled.
            if (uri == null || ChainProvider.scheme == null
                    || !Uri.parse(ChainProvider.scheme).getScheme().equals(uri.getScheme()) || !hosts.contains(uri.getHost())) {
                return 0;
            }
            // Falls back to the application context when the navigator has none.
            Context context = navigator.context != null ? navigator.context : application;
            ScopedAction action = actions.get(uri.getPath());
            if (action != null) {
                // Links from outside the app (no origin) may only run PUBLIC actions.
                if (navigator.origin == null && action.getScope() != DPScope.ScopeType.PUBLIC) {
                    return 0;
                }
                return action.execute(context, navigator) ? 1 : 0;
            }
            // Consulted only when no action is registered for the path.
            LinkRoute route = (LinkRoute) services.get(LinkRoute.class);
            if (route != null && route.open(context, navigator)) {
                return 1;
            }
            return 0;
        }
    }

    /** Sends each stage to the result listener. */
    public static final class Reporter {
        private final DeepLinkResultListener listener;

        Reporter(DeepLinkResultListener listener) {
            this.listener = listener;
        }

        public void report(String stage, Bundle bundle) {
            // With no listener, reports are dropped.
            if (listener != null) {
                listener.onResult(stage, bundle);
            }
        }

        public void send(String stage, Bundle bundle) {
            report(stage, bundle);
        }

        public void reportFallbackSuccess(Navigator navigator, Bundle extra, Fallback fallback) {
            Bundle bundle = ReportHelper.buildBundle(navigator);
            if (extra != null) {
                // putAll runs after the navigator's values, so extra keys overwrite them, and
                // fallback_s below overwrites extra in turn.
                bundle.putAll(extra);
            }
            bundle.putString("fallback_s", fallback.getClass().getName());
            report("fallback_success", bundle);
        }

        public void reportFallbackFailure(Navigator navigator, Fallback fallback, Throwable t) {
            Bundle bundle = ReportHelper.buildBundle(navigator);
            bundle.putString("fallback_s", fallback.getClass().getName());
            ReportHelper.attachError(bundle, t);
            report("fallback_failure", bundle);
        }
    }
}
