/*
 * Holds small deep-link helpers: a prefix test for "xapplink" strings, two interceptors that hook
 * before and after processing of a navigator's intent, and a scoped action that runs a callback.
 * UrlParamSync acts before processing and fills in whichever copy of the "url" value is missing.
 * HomeRedirect acts after processing: it rebuilds a non-"xapplink" intent aimed at the home
 * activity and hands it to the current chain. Hooks with nothing to do return 0.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.dper.DPScope;

import com.draledor.browser.homepage.HomeMainActivity;

import org.dper.api.CrashThisException;

public final class DeepLinks {

    /**
     * Returns false on null; otherwise a plain prefix test on the whole string, so "xapplinkfoo"
     * also matches and no URI parsing happens.
     */
    public static boolean isAppLink(String url) {
        if (url == null) {
            return false;
        }
        return url.startsWith("xapplink");
    }

    /**
     * Keeps the "url" query parameter of the data URI and the "url" extra of the intent in sync,
     * copying whichever one is present to the other.
     */
    public static final class UrlParamSync implements Interceptor {

        @Override
        public int onPreProcess(Navigator navigator) throws CrashThisException {
            final Intent intent = navigator.intent;
            Uri uri = intent.getData();
            // Intents without data are left untouched, since the query parameter has nowhere to
            // go.
            if (uri != null) {
                String uriUrl = uri.getQueryParameter("url");
                String extraUrl = intent.getStringExtra("url");
                // If both copies exist, even with different values, or neither exists, nothing
                // changes. Example: data x?url=a with no extra gives extra url=a.
                if (uriUrl != null && extraUrl == null) {
                    intent.putExtra("url", uriUrl);
                } else if (extraUrl != null && uriUrl == null) {
                    // The builder encodes the value and appends it after any existing query, so
                    // a?b=1 with extra c becomes a?b=1&url=c.
                    intent.setData(uri.buildUpon().appendQueryParameter("url", extraUrl).build());
                }
            }
            return 0;
        }

        @Override
        public int onPostProcess(Navigator navigator) throws CrashThisException {
            return 0;
        }
    }

    /**
     * Sends intents whose data URI is not an "xapplink" one to the home activity.
     */
    public static final class HomeRedirect implements Interceptor {
        final ComponentName homeComponent;

        public HomeRedirect() {
            homeComponent = new ComponentName("com.draledor.browser", HomeMainActivity.class.getName());
        }

        @Override
        public int onPreProcess(Navigator navigator) throws CrashThisException {
            return 0;
        }

        @Override
        public final int onPostProcess(Navigator navigator) throws CrashThisException {
            Intent origin = navigator.intent;
            Uri uri = origin.getData();
            // Compares the parsed scheme with case-sensitive equals, unlike isAppLink's prefix
            // test on the raw string.
            if (uri != null && !"xapplink".equals(uri.getScheme())) {
                // The copy keeps the origin's extras and flags; only action, component and data
                // are overridden.
                Intent intent = new Intent(origin);
                intent.setAction(Intent.ACTION_VIEW);
                intent.setComponent(homeComponent);
                intent.setData(uri);
                Navigator.Builder builder = ((Navigator.Builder) null).withIntent(intent);
                // Keeps the caller's origin and asks for no new task; the chain's result for the
                // new navigator becomes this hook's return value.
                builder.origin = navigator.origin;
                builder.newTask = false;
                Navigator target = builder.build();
                return ChainProvider.INSTANCE.current().proceed(target);
            }
            return 0;
        }
    }

    /**
     * Adapts a ContextAction to a ScopedAction with public scope.
     */
    public static final class ScopedCallbackAction implements ScopedAction {

        private final String sourceName;
        private final ContextAction callback;

        public ScopedCallbackAction(String sourceName, ContextAction callback) {
            this.sourceName = sourceName;
            this.callback = callback;
        }

        @Override
        public DPScope.ScopeType getScope() {
            return DPScope.ScopeType.PUBLIC;
        }

        @Override
        public boolean execute(Context context, Navigator navigator) {
            callback.perform(context);
            return true;
        }
    }

    public interface ContextAction {
        void perform(Context context);
    }
}
