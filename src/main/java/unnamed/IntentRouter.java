/*
 * Routes a Navigator's intent: it reports each stage, lets the in-app handler try first, and
 * otherwise starts the activity through the system. If no activity matches, it tries one fallback
 * from the chain and reports the outcome. startActivity picks the launcher from the navigator: a
 * framework fragment, a support fragment, an activity context, or a plain context.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.AnyThread;
import android.support.annotation.NonNull;

import org.dper.api.CrashThisException;

public final class IntentRouter implements Router {
    IntentRouter(AnalyticsHub logger, Context context) {
        this.logger = logger;
        this.context = context;
    }

    private final AnalyticsHub logger;
    private final Context context;


    @AnyThread
    @Override
    public final int route(Navigator navigator) {
        // 上报开始
        this.logger.reporter.report("start", ReportHelper.buildBundle(navigator));
        Intent intent = navigator.intent;
        if (intent == null) {
            this.logger.reporter.report("invalid", ReportHelper.buildBundle(navigator));
            return -2;
        }
        // 应用程序内处理
        int inAppResult = this.logger.inApp.handle(navigator);
        // Only a positive result ends routing here; zero or a negative result goes on to the
        // system.
        if (inAppResult > 0) {
            this.logger.reporter.report("inapp", ReportHelper.buildBundle(navigator));
            return inAppResult;
        }
        // 将intent转发给system
        this.logger.reporter.report("tosystem", ReportHelper.buildBundle(navigator));
        String action = intent.getAction();
        if (action != null) {
            Intent.ACTION_VIEW.equals(action);
        }
        // Only ActivityNotFoundException is caught; any other exception from the start propagates
        // to the caller.
        try {
            startActivity(intent, navigator, this.context);
            return 2;
        } catch (ActivityNotFoundException ex) {
            // 只捕获ActivityNotFoundExcept
            // 完成我们的后备功能。
            Fallback fallback = ChainProvider.instance.next();
            // Just one fallback is taken from the chain; a null one skips straight to the failure
            // report.
            if (fallback != null) {
                try {
                    int code = fallback.execute();
                    this.logger.reporter.reportFallbackSuccess(navigator, null, fallback);
                    return code;
                } catch (Throwable t) {
                    // The failure is reported before deciding whether to rethrow; any other
                    // throwable is swallowed, and routing ends in the failure report below.
                    this.logger.reporter.reportFallbackFailure(navigator, fallback, t);
                    // 不拦截会崩溃的异常
                    if (t instanceof CrashThisException) {
                        throw t;
                    }
                }
            }

            // 已经失败
            Bundle bundle = ReportHelper.buildBundle(navigator);
            // The failure bundle carries the original ActivityNotFoundException, not a fallback's
            // error.
            ReportHelper.attachError(bundle, ex);
            this.logger.reporter.send("sendtosystem", bundle);
            return 0;

        }
    }

    /**
     * Launchers are tried in a fixed order and the first non-null one wins; requestCode applies
     * only to the fragment and activity paths. On API 16 and later the options bundle is passed,
     * and earlier versions drop it.
     */
    public static void startActivity(@NonNull Intent intent,
                                     @NonNull Navigator navigator,
                                     @NonNull Context ctx)
            throws ActivityNotFoundException {

        final Bundle options = navigator.options;
        final int request = navigator.requestCode;
        final android.app.Fragment fragment = navigator.fragment;
        final android.support.v4.app.Fragment fragment_support = navigator.supportFragment;
        final Context context = navigator.context;
        final Activity activity = (context instanceof Activity) ? (Activity) context : null;

        if (fragment != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                fragment.startActivityForResult(intent, request, options);
            } else {
                fragment.startActivityForResult(intent, request);
            }
            return;
        }

        if (fragment_support != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                fragment_support.startActivityForResult(intent, request, options);
            } else {
                fragment_support.startActivityForResult(intent, request);
            }
            return;
        }

        if (activity != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                activity.startActivityForResult(intent, request, options);
            } else {
                activity.startActivityForResult(intent, request);
            }
            return;
        }

        // 它必须是带有启动活动的上下文
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (context != null) {
            if (Build.VERSION.SDK_INT >= 16) {
                context.startActivity(intent, options);
            } else {
                context.startActivity(intent);
            }
            return;
        }

        if (Build.VERSION.SDK_INT >= 16) {
            ctx.startActivity(intent, options);
        } else {
            ctx.startActivity(intent);
        }
    }

}
