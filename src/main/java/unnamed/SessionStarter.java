package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.util.Log;

import io.branch.referral.Branch;
import io.branch.referral.BranchError;
import io.branch.referral.Defines;
import io.branch.referral.util.BranchEvent;

import java.lang.ref.WeakReference;

public final class SessionStarter {

    private static boolean initRequired = true;

    private static boolean sendMixpanelId = true;

    private static Branch initBranch(final Context context, final boolean firstTime) {
        if (firstTime) {
            Branch.h();
        }
        Branch.b();
        Branch.a(Boolean.TRUE);
        BranchPrefs.init(context);
        final boolean tracking = BranchPrefs.getBool("bnc_tracking_state");
        if (firstTime) {
            BranchPrefs.init(context);
            BranchPrefs.setBool("bnc_tracking_state", Boolean.FALSE);
        }
        final Branch b = firstTime ? Branch.c(context) : Branch.c();
        if (b == null) {
            return null;
        }
        BranchPrefs.init(context);
        BranchPrefs.setBool("bnc_tracking_state", Boolean.valueOf(tracking));
        if (initRequired) {
            b.a();
        }
        if (sendMixpanelId) {
            String mixpanelId = MixpanelIds.getPrimaryId();
            if (mixpanelId == null) {
                mixpanelId = "";
            }
            String mixpanelDidId = MixpanelIds.getSecondaryId();
            if (mixpanelDidId == null) {
                mixpanelDidId = "";
            }
            b.a("$mixpanel_distinct_id", mixpanelId + '|' + mixpanelDidId);
        }
        return b;
    }

    public static void onSessionStart(final Context context) {
        if (1 == initState) {
            return;
        }
        if (2 != initState) {
            return;
        }
        final InstallCallback install = new InstallCallback(context);
        Log.i("brch", "sdk ission.");

        final Branch b = initBranch(context, false);
        if (b == null) {
            return;
        }
        if (context instanceof Activity) {
            Activity act = (Activity) context;
            b.a(act.getIntent().getData(), act);
            b.a(install, act);
        } else {
            b.a(install);
        }
        if (!b.o.a) {
            sendMixpanelId = false;
        }
    }

    private static volatile int initState;

    public static void initialize(final Context context) {
        final Context ctx = context.getApplicationContext();
        if (2 == initState) {
            return;
        }
        final long version = AppVersion.getVersionCode(ctx);
        BranchPrefs.init(ctx);
        long savedVersion = BranchPrefs.getLong("sp_k_bnc_f_init_vc");
        if (savedVersion <= 0L) {
            BranchPrefs.init(ctx);
            BranchPrefs.setLong("sp_k_bnc_f_init_vc", version);
            BranchPrefs.init(ctx);
            savedVersion = BranchPrefs.getLong("sp_k_bnc_f_init_vc");
        }
        if (1 == initState) {
            return;
        }
        if (version != savedVersion) {
            initState = 1;
            return;
        }
        initState = 2;
        Log.i("brch", "sdk it e.");
        final Branch b = initBranch(ctx, true);
        BranchPrefs.init(ctx);
        BranchPrefs.setLong("sp_k_bnc_f_init_vc", version);
        if (b == null) {
            return;
        }
        BranchPrefs.init(ctx);
        final int oSNcount = BranchPrefs.getInt("sp_k_bnc_osn_count", 0);
        if (oSNcount >= 5) {
            return;
        }
        if (ctx != null) {
            final IntentFilter oSNIntentFilter = new IntentFilter("android.intent.action.SCREEN_ON");
            ctx.getApplicationContext().registerReceiver(new ScreenOnReceiver(), oSNIntentFilter);
        }
    }

    public static final class InstallCallback implements Branch.e {
        private WeakReference<Context> contextRef = null;
        private Context context = null;

        public InstallCallback(final Context c) {
            contextRef = new WeakReference(c);
            context = c;
        }

        @Override public final void a(final BranchError error) {
            if (error != null) {
                return;
            }
            Context c = contextRef.get();
            if (c == null) {
                c = context;
            }

            BranchPrefs.init(c);
            if (BranchPrefs.getInt("sp_k_call_f_ic", 0) > 0) {
                return;
            }
            final SharedPreferences mSharedPrefs = c.getSharedPreferences("branch_referral_shared_pref", 0);
            if (!mSharedPrefs.getBoolean("sp_k_bnc_custom_install_ic", true)) {
                return;
            }
            try {
                final String eventName = "custom_install";
                final BranchEvent customEvent = new BranchEvent(eventName);
                final Defines.RequestPath requestPath = customEvent.isStandard
                        ? Defines.RequestPath.TrackStandardEvent : Defines.RequestPath.TrackCustomEvent;
                final String endPoint = requestPath.getPath();

                {
                    final Branch branch = Branch.c();
                    if (branch != null) {
                        final BranchEvent.EventRequest request = customEvent.new EventRequest(context, endPoint);
                        branch.a(request);
                    }
                }
            } catch (final Exception e) {
            }
            BranchPrefs.init(c);
            BranchPrefs.setInt("sp_k_call_f_ic", 1);
            final SharedPreferences.Editor prefsEditor = mSharedPrefs.edit();
            prefsEditor.putBoolean("sp_k_bnc_custom_install_ic", false);
            prefsEditor.apply();
        }
    }

    static final class ScreenOnReceiver extends BroadcastReceiver {
        private long lastScreenOnTime = 0L;
        private int screenOnCount = 0;

        public ScreenOnReceiver() {
        }

        @Override public final void onReceive(final Context context, final Intent intent) {
            if (intent == null) {
                return;
            }

            final String intentAction = intent.getAction();
            if (intentAction == null || intentAction.equals("")) {
                return;
            }
            if (!intentAction.equals("android.intent.action.SCREEN_ON")) {
                return;
            }

            long c = System.currentTimeMillis() - lastScreenOnTime;
            if (c >= 0L && c < 300000L) {
                return;
            }
            lastScreenOnTime = System.currentTimeMillis();
            if (!ScreenState.isActive(context)) {
                return;
            }

            BranchPrefs.init(context);
            screenOnCount = BranchPrefs.getInt("sp_k_bnc_osn_count", 0);
            if (screenOnCount >= 5) {
                Context app = context.getApplicationContext();
                BroadcastReceiver recv = this;
                app.unregisterReceiver(recv);
                return;
            }
            SessionStarter.onSessionStart(context);
            ++screenOnCount;
            BranchPrefs.init(context);
            BranchPrefs.setInt("sp_k_bnc_osn_count", screenOnCount);
        }
    }
}
