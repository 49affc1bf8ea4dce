/*
 * Base of reports sent as FlatBuffers bytes. A subclass builds the payload in buildPayload from
 * the protected create* helpers, each of which writes one string or a set of key/value pairs into
 * the MessageBuilder and returns its offset. send posts the payload synchronously through the
 * shared OkHttp client and returns the body text, or null on a failed or empty answer. Every
 * string goes through text, so null values become empty strings.
 */
package unnamed;

import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A cloud report: a FlatBuffers payload (buildPayload) that starts with a header (the report's
 * action and this install's client id) and carries the device, system and app facts that the
 * create* methods write. send posts it to the server and gives back the answer.
 */
public abstract class BaseCollector2 {
    private static final MediaType PAYLOAD_TYPE = MediaType.parse("application/octet-stream");
    /**
     * Shared by all instances; it is a short, so after 32767 the next increment wraps to -32768.
     */
    private static short sequence;

    private final Context context;
    protected final String action;
    protected final ReportSettings settings;
    protected final ReportSettings.SettingsListener settingsListener;

    protected BaseCollector2(Context context, String action, ReportSettings settings,
            ReportSettings.SettingsListener settingsListener) {
        this.context = context;
        this.action = action;
        this.settings = settings;
        this.settingsListener = settingsListener;
    }

    public abstract byte[] buildPayload() throws IOException;

    public Context getContext() {
        return context;
    }

    /** The number of this report in this run (1, 2, ...). */
    protected static synchronized short getSequence() {
        // Pre-increment under the class lock: the first call returns 1, and no two callers get the
        // same number before the counter wraps.
        sequence++;
        return sequence;
    }

    /** Posts the payload to url; the answer's body, or null when the server refused it. */
    public String send(String url) throws IOException {
        // buildPayload runs here on the calling thread, and execute blocks, so send must not run
        // on the main thread.
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(PAYLOAD_TYPE, buildPayload())).build();
        Response response = HttpClientHolder.getInstance().httpClient.newCall(request).execute();
        try {
            // A non-2xx status and a missing body both give null; an IOException from the call or
            // from reading the body goes to the caller.
            if (!response.isSuccessful() || response.body() == null) {
                return null;
            }
            return response.body().string();
        } finally {
            // Closing in finally releases the connection on every path, including after the body
            // has been read.
            response.close();
        }
    }

    protected int createHeader(MessageBuilder mb) {
        // The header pair is (action, client id); AppVersionStore creates and stores the client id
        // on first use.
        return PairTableWriter.createPair(mb, text(mb, action), text(mb, AppVersionStore.getClientId()));
    }

    /** The config values this install holds from the attribute sync (key, value pairs). */
    protected int[] createPrimaryEntries(MessageBuilder mb) {
        return createEntries(mb, PrefsHelper.getPreferences(context, "cloud_attr"));
    }

    /** The values of the cloud store (CloudPrefs), as (key, value) pairs. */
    protected int[] createSecondaryEntries(MessageBuilder mb) {
        return createEntries(mb, PrefsHelper.getPreferences(context, "cloud"));
    }

    /**
     * Returns null rather than an empty array when the file has no entries, so callers must check.
     * Values of any type become text through String.valueOf, e.g. int 5 as "5". Pair order follows
     * the map's iteration order, which is unspecified.
     */
    private static int[] createEntries(MessageBuilder mb, SharedPreferences prefs) {
        Map<String, ?> all = prefs.getAll();
        if (all.isEmpty()) {
            return null;
        }
        List<Integer> offsets = new ArrayList<>();
        for (Map.Entry<String, ?> entry : all.entrySet()) {
            offsets.add(PairTableWriter.createPair(mb, text(mb, entry.getKey()),
                    text(mb, String.valueOf(entry.getValue()))));
        }
        int[] result = new int[offsets.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = offsets.get(i);
        }
        return result;
    }

    /** A string of the builder; null is written as "". */
    private static int text(MessageBuilder mb, String value) {
        return mb.createString(value == null ? "" : value);
    }

    protected int createPackageName(MessageBuilder mb) {
        return text(mb, context.getPackageName());
    }

    protected int createVersionName(MessageBuilder mb) {
        return text(mb, AppVersionStore.getVersionName());
    }

    protected int createDeviceInfo(MessageBuilder mb) {
        return text(mb, DeviceInfoHelper.getDeviceInfo(context));
    }

    protected int createOsInfo(MessageBuilder mb) {
        return text(mb, "Android " + Build.VERSION.RELEASE + " (" + Build.DISPLAY + ")");
    }

    protected int createLocaleInfo(MessageBuilder mb) {
        return text(mb, Locale.getDefault().toString());
    }

    protected int createNetworkInfo(MessageBuilder mb) {
        String type = "none";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no connectivity service, or no active connected network, the value stays "none";
        // otherwise it is a type name such as WIFI or MOBILE.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info != null && info.isConnected() && info.getTypeName() != null) {
            type = info.getTypeName();
        }
        return text(mb, type);
    }

    protected int createScreenInfo(MessageBuilder mb) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Text is width x height @ dpi, e.g. 1080x2340@440.
        return text(mb, dm.widthPixels + "x" + dm.heightPixels + "@" + dm.densityDpi);
    }

    protected int createSimInfo(MessageBuilder mb) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the MCC+MNC digits; with no telephony service or a null operator an
        // empty string is written.
        String operator = tm == null ? null : tm.getSimOperator();
        return text(mb, operator == null ? "" : operator);
    }

    protected int createStorageInfo(MessageBuilder mb) {
        StatFs fs = new StatFs(context.getFilesDir().getPath());
        return text(mb, fs.getAvailableBytes() + "/" + fs.getTotalBytes());
    }

    protected int createMemoryInfo(MessageBuilder mb) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Without an ActivityManager the MemoryInfo keeps its defaults, and the text reads 0/0.
        if (am != null) {
            am.getMemoryInfo(info);
        }
        return text(mb, info.availMem + "/" + info.totalMem);
    }
}
