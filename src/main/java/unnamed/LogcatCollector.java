/*
 * Attaches up to the last 300 log lines of this process, read by running logcat, to a crash report
 * as logcat.txt; any failure leaves the report without that file.
 */
package unnamed;

import java.io.InputStream;

import org.zalronor.crash.BaseCollector;
import org.zalronor.crash.HeraStore;

/**
 * Adds the last lines of this process's log as logcat.txt.
 */
public final class LogcatCollector extends BaseCollector {

    @Override
    public void collect(HeraStore heraStore, Throwable throwable) {
        try {
            // -d dumps the log and exits instead of following it, -t 300 keeps the last 300 lines,
            // and --pid limits them to this process.
            Process process = Runtime.getRuntime().exec(new String[]{"logcat", "-d", "-t", "300",
                    "--pid=" + android.os.Process.myPid()});
            InputStream in = process.getInputStream();
            heraStore.getMemoryStore().putFile("logcat.txt", in);
            in.close();
        } catch (Exception ignored) {
        }
    }
}
