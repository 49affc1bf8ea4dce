/*
 * Shared helpers for the download tests. FileServer is a local HTTP server that serves one byte
 * array for any path; it honours Range headers and can fail with a fixed status or slow each
 * chunk. waitUntil is the polling loop every test uses: on each pass it first runs any pending
 * download job through runScheduledJob, then checks the condition. status and currentBytes read
 * one row from the repository and return -1 when the id is not present.
 */
package unnamed;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import com.bralerex.downloadlibrary.VidDownloadJobService;
import com.draledor.browser.app.AppStartTest;
import com.draledor.browser.homepage.HomeScreens;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared pieces of the download tests: a file server on 127.0.0.1 and running the download job. */
public final class DownloadTestSupport {

    /** Serves one body under any path, answering Range requests with 206; slow when asked. */
    public static final class FileServer implements AutoCloseable {
        /**
         * Started in the constructor and shut down only by close, so callers use
         * try-with-resources.
         */
        final HttpServer server;
        final byte[] body;
        /**
         * Counts every request, failed ones included, since it is incremented before the failure
         * check.
         */
        final AtomicInteger requests = new AtomicInteger();
        /**
         * Each non-failed request adds its Range header here, or the text "null" when the header
         * is absent.
         */
        final java.util.List<String> ranges = new java.util.concurrent.CopyOnWriteArrayList<>();
        /**
         * Sleep after each 8192-byte chunk; volatile because tests change it while the server
         * thread is writing.
         */
        volatile int delayPerChunkMillis;
        /**
         * A non-zero value is sent as the status of every request in place of the body.
         */
        volatile int failWith;

        public FileServer(byte[] body, final String contentType) throws IOException {
            this.body = body;
            // Port 0 takes any free port, so url() reads the real port back from the bound
            // address.
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/", exchange -> {
                requests.incrementAndGet();
                if (failWith != 0) {
                    // A length of -1 tells HttpExchange that no response body follows.
                    exchange.sendResponseHeaders(failWith, -1);
                    exchange.close();
                    return;
                }
                long start = 0;
                long end = body.length - 1;
                String range = exchange.getRequestHeaders().getFirst("Range");
                ranges.add(String.valueOf(range));
                exchange.getResponseHeaders().add("Content-Type", contentType);
                exchange.getResponseHeaders().add("Accept-Ranges", "bytes");
                int code = 200;
                if (range != null && range.startsWith("bytes=")) {
                    // The -1 limit keeps a trailing empty part: "bytes=60000-" splits into "60000"
                    // and "", so end stays at the last byte.
                    String[] p = range.substring(6).split("-", -1);
                    start = Long.parseLong(p[0]);
                    if (p.length > 1 && !p[1].isEmpty()) {
                        // An end beyond the body is cut to the last index; for 120000 bytes,
                        // "bytes=0-999999" serves 0–119999.
                        end = Math.min(end, Long.parseLong(p[1]));
                    }
                    code = 206;
                    // For "bytes=60000-" on 120000 bytes this sends "bytes 60000-119999/120000"
                    // with a length of 60000.
                    exchange.getResponseHeaders().add("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
                }
                int length = (int) (end - start + 1);
                exchange.sendResponseHeaders(code, length);
                try (OutputStream out = exchange.getResponseBody()) {
                    // Writes in 8192-byte steps; 20000 bytes go out as 8192, 8192 and 3616.
                    for (int off = 0; off < length; off += 8192) {
                        out.write(body, (int) start + off, Math.min(8192, length - off));
                        out.flush();
                        if (delayPerChunkMillis > 0) {
                            // The delay follows each flushed chunk, so a client sees steady
                            // partial progress it can pause in the middle of.
                            Thread.sleep(delayPerChunkMillis);
                        }
                    }
                } catch (Exception ignore) {
                }
                exchange.close();
            });
            server.start();
        }

        public String url(String path) {
            return "http://127.0.0.1:" + server.getAddress().getPort() + path;
        }

        @Override
        public void close() {
            // Zero means stop without waiting for exchanges still open.
            server.stop(0);
        }
    }

    public static byte[] randomBytes(int size) {
        byte[] data = new byte[size];
        // Seeding with the size makes the bytes repeatable between runs for the same length.
        new Random(size).nextBytes(data);
        return data;
    }

    /** Runs the job the repository scheduled, as the system's job scheduler would: in the process the manifest names. */
    static void runScheduledJob() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        JobScheduler scheduler = (JobScheduler) app.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (!scheduler.getAllPendingJobs().isEmpty()) {
            // Pending jobs are cancelled before the service runs, so the next poll does not run
            // the same job again.
            scheduler.cancelAll();
            startJobProcess();
            // onStartJob gets null parameters, so the service runs without any job arguments.
            Robolectric.setupService(VidDownloadJobService.class).onStartJob(null);
        }
    }

    private static void startJobProcess() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Reads the process name declared for the job service in the manifest.
        String process = app.getPackageManager().getServiceInfo(new ComponentName(app, VidDownloadJobService.class), 0).processName;
        if (!process.equals(ProcessNameUtils.getProcessName())) {
            // The service's process is started only when it differs from the one the test runs in.
            AppStartTest.startIn(process);
        }
    }

    /**
     * Keeps the main looper (broadcasts, observers) and the job going until the condition holds;
     * the clock moves with real time, so the once-a-second progress reports happen.
     */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        // Each poll runs any newly scheduled job first, so downloads queued by the code under test
        // make progress between checks.
        HomeScreens.await(() -> {
            runScheduledJob();
            return condition.call();
        });
    }

    static long currentBytes(long id) {
        for (com.bralerex.downloadlibrary.VidDownloadInfo info : DownloadRepository.getInstance(
                RuntimeEnvironment.getApplication()).getAllDownloads()) {
            if (info.mId == id) {
                return info.mCurrentByte;
            }
        }
        // -1 also covers rows that were deleted, which the delete tests rely on indirectly.
        return -1;
    }

    static int status(long id) {
        for (com.bralerex.downloadlibrary.VidDownloadInfo info : DownloadRepository.getInstance(
                RuntimeEnvironment.getApplication()).getAllDownloads()) {
            if (info.mId == id) {
                // A linear scan of every download; the first row with a matching id decides.
                return info.mStatus;
            }
        }
        return -1;
    }
}
