// Stand-in for the Branch Metrics SDK (io.branch.referral.Branch), called by SessionStarter with
// the short member names of its shrunk build. Plain: it keeps the session state and request
// metadata on this device and reports every session start as successful; nothing is sent.
package io.branch.referral;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

import io.branch.referral.util.BranchEvent;

public class Branch {
    private static Branch instance;
    private static boolean deviceIdFetchDisabled;
    private final Context context;
    private final Map<String, String> metadata = new HashMap<>();
    private int sessions;

    /** Session state: a is true while the SDK accepts requests. */
    public static final class State {
        public boolean a = true;
    }

    public final State o = new State();

    /** Session-start callback: error is null when the session started. */
    public interface e {
        void a(BranchError error);
    }

    private Branch(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** Leaves test mode (the stand-in has none). */
    public static void h() {
    }

    /** Turns logging off (the stand-in logs nothing). */
    public static void b() {
    }

    /** Whether the device id may not be read. */
    public static void a(Boolean disableDeviceIdFetch) {
        deviceIdFetchDisabled = Boolean.TRUE.equals(disableDeviceIdFetch);
    }

    /** The instance, made on first use. */
    public static synchronized Branch c(Context context) {
        if (instance == null) {
            instance = new Branch(context);
        }
        return instance;
    }

    /** The instance, or null before c(Context). */
    public static synchronized Branch c() {
        return instance;
    }

    /** Restarts the session on the next start. */
    public void a() {
        sessions = 0;
    }

    /** Request metadata sent with later requests. */
    public void a(String key, String value) {
        metadata.put(key, value);
    }

    /** Session start from a link the activity was opened with. */
    public boolean a(Uri data, Activity activity) {
        return a((e) null, activity);
    }

    public boolean a(e callback, Activity activity) {
        return a(callback);
    }

    /**
     * In this stub the callback is called at once, inside this call, without any network request;
     * the Branch SDK calls it later, once its server has answered.
     */
    public boolean a(e callback) {
        sessions++;
        if (callback != null) {
            callback.a(o.a ? null : new BranchError("Branch is not accepting requests", -1));
        }
        return o.a;
    }

    /** Queues an event request (kept on this device). */
    public void a(BranchEvent.EventRequest request) {
        metadata.put("last_event", request.endPoint);
    }
}
