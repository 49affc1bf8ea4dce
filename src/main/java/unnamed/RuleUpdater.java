/*
 * Holds a single updater whose main-thread handler accepts two message codes. Code 1 runs the
 * listener that AdBlockManager.loadRules installs, on a TaskExecutor thread. Code 2 fetches the
 * rules URL with OkHttp, writes the body to "adb.txt" in the app's files directory, and calls
 * AdBlockManager.loadRules. It then reports the outcome through StatsReporter2 and stores the
 * configured version code that isRuleFileOutdated compares against. When the updater is built off
 * the main thread, the handler appears only after a posted task runs, so callers must check it for
 * null.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;

public final class RuleUpdater {
    private static RuleUpdater instance;
    private Context appContext;
    /**
     * Null until an UpdateHandler is created on the main thread.
     */
    public Handler handler;
    /**
     * A single slot: the last listener set wins, and it is read when code 1 is handled, not when
     * it is sent.
     */
    RulesListener listener;

    public interface RulesListener {
        void onRulesReady();
    }

    static final class UpdateHandler extends Handler {
        /**
         * Weak link, so a message that arrives after the updater is collected does nothing.
         */
        private WeakReference<RuleUpdater> owner;

        UpdateHandler(RuleUpdater ruleUpdater) {
            this.owner = new WeakReference<>(ruleUpdater);
        }

        @Override
        public final void handleMessage(Message message) {
            RuleUpdater ruleUpdater;
            if (this.owner == null) {
                ruleUpdater = null;
            } else {
                ruleUpdater = this.owner.get();
            }
            super.handleMessage(message);
            if (ruleUpdater != null) {
                switch (message.what) {
                    case 1:
                        final RuleUpdater ruleUpdater1 = ruleUpdater;
                        // Both codes move their work off the main thread.
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                if (ruleUpdater1.listener != null) {
                                    ruleUpdater1.listener.onRulesReady();
                                }
                            }
                        });
                        return;
                    case 2:
                        final RuleUpdater ruleUpdater2 = ruleUpdater;
                        TaskExecutor.getInstance().execute(new Runnable() {
                            @Override
                            public final void run() {
                                final Context context = ruleUpdater2.appContext;
                                String defaultUrl = "http://static.example/rules/adb.db";
                                // The config value under this key replaces the default URL; an
                                // empty result sends no request.
                                String url = ConfigStrings.getString("LHALyg1", defaultUrl);
                                if (context != null && !TextUtils.isEmpty(url)) {
                                    // enqueue returns at once and the callbacks run later on
                                    // OkHttp's threads; a new client is made for each fetch.
                                    new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder().url(url).build()).enqueue(new okhttp3.Callback() {
                                        @Override
                                        public final void onFailure(okhttp3.Call call, IOException e) {
                                            StatsReporter2.logActionResultType("ad_block_distribute", "fail", e.toString());
                                        }

                                        @Override
                                        public final void onResponse(okhttp3.Call call, okhttp3.Response response) throws IOException {
                                            // A non-success status logs the code and closes the
                                            // response without touching the file.
                                            if (!response.isSuccessful()) {
                                                StatsReporter2.logActionResultType("ad_block_distribute", "fail", String.valueOf(response.code()));
                                                response.close();
                                                return;
                                            }
                                            // Copies the body in 2048-byte chunks, replacing any
                                            // earlier "adb.txt".
                                            byte[] buffer = new byte[2048];
                                            InputStream inputStream = null;
                                            FileOutputStream fileOutputStream = null;
                                            try {
                                                inputStream = response.body().byteStream();
                                                File file = new File(context.getFilesDir(), "adb.txt");
                                                fileOutputStream = new FileOutputStream(file);
                                                while (true) {
                                                    int read = inputStream.read(buffer);
                                                    if (read == -1) {
                                                        break;
                                                    }
                                                    fileOutputStream.write(buffer, 0, read);
                                                }
                                                fileOutputStream.flush();
                                                // Called only after the full body is written and
                                                // flushed; it still returns early if urlRules
                                                // already holds rules.
                                                AdBlockManager.getInstance().loadRules();
                                                StatsReporter2.logActionResult("ad_block_distribute", "success");
                                                // The version is stored only on this success path,
                                                // so isRuleFileOutdated stays true after a failed
                                                // fetch.
                                                UiPrefs.putInt("web_adb_rule_file_version_code", ConfigStrings.getInt("e0udqR", 1));
                                            } catch (Exception e) {
                                                StatsReporter2.logActionResultType("ad_block_distribute", "fail", e.toString());
                                            } finally {
                                                // The streams are closed whether the copy succeeded
                                                // or failed.
                                                IoUtils.closeQuietly(inputStream);
                                                IoUtils.closeQuietly(fileOutputStream);
                                            }
                                        }
                                    });
                                }
                            }
                        });
                        return;
                    default:
                        return;
                }
            }
        }
    }

    private RuleUpdater(Context context) {
        // Keeps the application context, so the passed context itself is not held.
        this.appContext = context.getApplicationContext();
        // On the main thread the handler is made at once; otherwise its creation is posted to the
        // main looper.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            this.handler = new UpdateHandler(this);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public final void run() {
                    RuleUpdater.this.handler = new UpdateHandler(RuleUpdater.this);
                }
            });
        }
    }

    /**
     * Only the first call's context is used; later calls return the same instance.
     */
    public static synchronized RuleUpdater getInstance(Context context) {
        RuleUpdater ruleUpdater;
        synchronized (RuleUpdater.class) {
            if (instance == null) {
                instance = new RuleUpdater(context);
            }
            ruleUpdater = instance;
        }
        return ruleUpdater;
    }

    /**
     * True when the configured version code, default 1, exceeds the one stored after the last
     * successful download.
     */
    public static boolean isRuleFileOutdated() {
        int storedVersion = UiPrefs.getInt("web_adb_rule_file_version_code");
        return ConfigStrings.getInt("e0udqR", 1) > storedVersion;
    }
}
