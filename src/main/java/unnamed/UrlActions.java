/*
 * Routes user input and URLs for the browser's current tab, and launches other apps for schemes
 * the tab should not load. openInput turns typed text into a URL by normalizing it or building a
 * search from a stored or channel template. It then lets handleSpecialScheme claim wtai, mailto,
 * intent, geo and tel URLs, and other app targets through launchExternal. The URL is loaded into
 * the current tab only when nothing claimed it. Other helpers act on TabManager's current tab, and
 * two animator listeners slide a snapshot ImageView by its layout height and remove it when the
 * animation stops.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.MailTo;
import android.net.Uri;
import android.text.TextUtils;
import android.animation.ValueAnimator;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.view.ViewGroup;

public final class UrlActions {
    public static void reloadTab() {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null) {
            tab.reload();
        }
    }

    public static void stopCurrentLoading() {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null && tab.webView != null) {
            tab.webView.stopLoading();
        }
    }

    /**
     * Empty or null input does nothing. Otherwise the search is logged with the current channel
     * name after the load attempt, whether the input was a URL or a search.
     */
    public static void openInput(Context context, String input) {
        if (!TextUtils.isEmpty(input)) {
            loadUrl(context, input);
            StatsReporter2.logSearch("search_all", HomepageChannelManager.getInstance(context).getChannelName(context), input);
        }
    }

    /**
     * Resolves the input to a URL, gives special schemes and external apps the first chance at it,
     * and otherwise loads it in the current tab.
     */
    private static void loadUrl(Context context, String input) {
        // Computed from the raw input and used only to choose the tab method below; an empty
        // result means the input was not taken as a URL.
        String normalized = UrlUtils.normalizeUrl(input);
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null) {
            // Clears the tab's navigating flag before the new load begins.
            tab.navigating = false;
        }
        // The stored search template is tried first. If that yields nothing (no template and the
        // input is not a URL), the channel's first URL template is used instead.
        String resolveUrl = resolveUrl(context, input, false);
        if (TextUtils.isEmpty(resolveUrl)) {
            resolveUrl = resolveUrl(context, input, true);
        }
        boolean handled = false;
        // A null resolved URL makes the scheme check throw. The catch treats that as unhandled,
        // and the null guard below then skips loading.
        try {
            handled = handleSpecialScheme(context, resolveUrl);
        } catch (Exception unused) {
        }
        if (!handled && tab != null && resolveUrl != null) {
            if (TextUtils.isEmpty(normalized)) {
                tab.openUrl(resolveUrl);
            } else {
                tab.loadUrl(resolveUrl);
            }
        }
    }

    /**
     * Opens the URL in a new tab through TabManager and returns true when a tab was created.
     */
    public static boolean openNewTab(String url, boolean external) {
        return TabManager.getInstance().openTab(null, url, true, false, false, external) != null;
    }

    /**
     * The bundled homepage is returned unchanged, and a recognized URL returns its normalized
     * form. Other text with a template becomes a search URL, blank text becomes the homepage, and
     * text without a template returns null. For example, "cats" with a stored template yields
     * buildSearchUrl's result for "cats".
     */
    private static String resolveUrl(Context context, String input, boolean useChannelTemplate) {
        if (!input.equals("file:///android_asset/homepage.html")) {
            String template = useChannelTemplate ? HomepageChannelManager.getInstance(context).getChannelUrl(context, 0) : ApplicationStore.getString(context, ApplicationStore.Keys.searchTemplate());
            String normalized = UrlUtils.normalizeUrl(input);
            // Input that is not a URL is turned into a search with the template
            if (!(normalized != null || TextUtils.isEmpty(template))) {
                String trim = input.trim();
                if (!TextUtils.isEmpty(trim)) {
                    input = UrlUtils.buildSearchUrl(context, trim.trim(), template);
                } else {
                    input = "file:///android_asset/homepage.html";
                }
            } else {
                input = normalized;
            }
        }
        return input;
    }

    /**
     * Adds a bookmark to the current tab, named by the current time in milliseconds.
     */
    public static void touchTab() {
        BrowserTab tab = TabManager.getInstance().currentTab;
        if (tab != null) {
            tab.addBookmark(Long.toString(System.currentTimeMillis()));
        }
    }

    public static boolean handleSpecialScheme(final Context context, String url) {
        if (url.startsWith("wtai://wp/")) {
            if (url.startsWith("wtai://wp/mc;")) {
                StringBuilder sb = new StringBuilder("tel:");
                sb.append(url.substring(13));
                Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(sb.toString()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                context.startActivity(intent);
                return true;
            }
        } else if (url.startsWith("mailto:")) {
            MailTo mailTo = MailTo.parse(url);
            // Builds a send intent carrying the recipient, body, subject and cc parsed by MailTo;
            // the message/rfc822 type offers it to email apps.
            final Intent intent = new Intent("android.intent.action.SEND");
            intent.putExtra("android.intent.extra.EMAIL", new String[]{mailTo.getTo()});
            intent.putExtra("android.intent.extra.TEXT", mailTo.getBody());
            intent.putExtra("android.intent.extra.SUBJECT", mailTo.getSubject());
            intent.putExtra("android.intent.extra.CC", mailTo.getCc());
            intent.setType("message/rfc822");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } else if (url.startsWith("intent://")) {
            final Intent intent;
            try {
                // An unparsable intent URI is reported as unhandled without trying launchExternal.
                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            } catch (Exception e) {
                return false;
            }
            if (intent != null) {
                try {
                    // Adding BROWSABLE and clearing component and selector limits delivery to
                    // activities that accept browsable links, never a component named in the URI.
                    // If starting fails, the URL falls through to launchExternal.
                    intent.addCategory("android.intent.category.BROWSABLE");
                    intent.setComponent(null);
                    intent.setSelector(null);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    context.startActivity(intent);
                    return true;
                } catch (Exception unused) {
                }
            }
        } else if (url.startsWith("geo:") || url.startsWith("tel:")) {
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        }
        return launchExternal(context, url);
    }

    /**
     * Order matters. App URLs that the launcher accepts come first, internal URLs stay in the
     * browser, and only then is the URL parsed as an intent and resolved against installed
     * activities.
     */
    private static boolean launchExternal(Context context, String url) {
        if (UrlUtils.isAppUrl(url) && ExternalAppLauncher.launch(context, url)) {
            return true;
        }
        if (UrlUtils.isInternalUrl(url)) {
            return false;
        }
        Intent target;
        try {
            target = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
        } catch (Exception unused) {
            return false;
        }
        if (context.getPackageManager().resolveActivity(target, 0) != null) {
            target.addCategory("android.intent.category.BROWSABLE");
            target.setComponent(null);
            target.setSelector(null);
            // Plain web URLs return false so the tab loads them, even when an installed app could
            // handle them.
            if (UrlUtils.WEB_URL_PATTERN.matcher(url).matches()) {
                return false;
            }
            try {
                if (context instanceof Activity) {
                    // Request code -1 asks for no result. startActivityIfNeeded returns false when
                    // the current activity itself would be the match, which leaves the URL to the
                    // tab.
                    if (((Activity) context).startActivityIfNeeded(target, -1)) {
                        return true;
                    }
                } else {
                    context.startActivity(target);
                }
            } catch (Exception unused) {
            }
            return false;
        }
        String packageName = target.getPackage();
        if (packageName != null) {
            // No installed app handles it: search for the target package in the store
            Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("market://search?q=pname:" + packageName));
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(intent);
            return true;
        } else if (url == null || url.startsWith("http")) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves the snapshot down by the animated fraction of its layout height; for example, a height
     * of 800 px at value 0.5 gives translationY 400.
     */
    public static final class SnapshotSlideUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        final android.widget.FrameLayout.LayoutParams params;
        final ImageView view;

        public SnapshotSlideUpdateListener(android.widget.FrameLayout.LayoutParams layoutParams, ImageView imageView) {
            this.params = layoutParams;
            this.view = imageView;
        }

        @Override
        public final void onAnimationUpdate(ValueAnimator valueAnimator) {
            float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
            this.view.setTranslationY(((float) this.params.height) * floatValue);
        }
    }

    /**
     * Removes the snapshot from its container when the slide stops. Android calls onAnimationEnd
     * after onAnimationCancel as well, so on cancel the listener receives onCancelled followed by
     * onFinished.
     */
    public static final class SnapshotSlideEndListener extends AnimatorListenerAdapter {
        final ViewGroup container;
        final ImageView imageView;
        final VisibilityListener listener;

        public SnapshotSlideEndListener(ViewGroup viewGroup, ImageView imageView, VisibilityListener visibilityListener) {
            super();
            this.container = viewGroup;
            this.imageView = imageView;
            this.listener = visibilityListener;
        }

        @Override
        public final void onAnimationStart(Animator animator) {
            super.onAnimationStart(animator);
        }

        @Override
        public final void onAnimationCancel(Animator animator) {
            super.onAnimationCancel(animator);
            this.container.removeView(this.imageView);
            if (this.listener != null) {
                this.listener.onCancelled();
            }
        }

        @Override
        public final void onAnimationEnd(Animator animator) {
            super.onAnimationEnd(animator);
            this.container.removeView(this.imageView);
            if (this.listener != null) {
                this.listener.onFinished();
            }
        }
    }
}
