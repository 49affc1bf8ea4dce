/*
 * Tests the feedback flow against a local FeedbackServer serving a temporary directory. setUp
 * copies the form page there, starts the server on a free port, writes feedback.url into
 * cloud_config.prop and runs BackgroundInitializer. The test checks the URL the screen loaded,
 * takes the bridge's common parameters, posts them with the feedback text, finishes through the
 * bridge and reads what the server logged. tearDown stops the server.
 */
package com.draledor.browser.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileWriter;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.BackgroundInitializer;

/**
 * Feedback goes to the feedback server (here the stand-in): the screen loads the server's form
 * page, and what the page posts with the bridge's common parameters is stored by the server.
 * WebView runs no JavaScript under Robolectric, so the test does the page's two bridge calls and
 * its POST itself.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {
    private FeedbackServer server;
    private File dataDir;

    @Before
    public void setUp() throws Exception {
        // A new temporary directory per test keeps logs of earlier runs out of the stored-text
        // check.
        dataDir = Files.createTempDirectory("feedback").toFile();
        Files.copy(new File("stubs/data/feedback/feedback.html").toPath(), new File(dataDir, "feedback.html").toPath());
        server = new FeedbackServer(0, dataDir);
        File config = new File(RuntimeEnvironment.getApplication().getFilesDir(), "cloud_config.prop");
        try (FileWriter out = new FileWriter(config)) {
            out.write("feedback.url=http://127.0.0.1:" + server.port() + "/feedback.html\n");
        }
        // Runs after the config file is written, so the feedback URL the activity loads is this
        // server's.
        BackgroundInitializer.getInstance(RuntimeEnvironment.getApplication()).initialize();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void feedbackReachesTheServer() throws Exception {
        FeedbackActivity activity = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        String pageUrl = shadowOf(activity.webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/feedback.html", pageUrl);

        JSONObject params = new JSONObject(activity.bridge.getCommonParams());
        assertEquals(activity.getPackageName(), params.getString("package"));
        params.put("content", "pages load slowly");
        // The relative URL "feedback" resolves against the form page, giving /feedback on the same
        // server and port.
        HttpURLConnection post = (HttpURLConnection) new URL(new URL(pageUrl), "feedback").openConnection();
        post.setRequestMethod("POST");
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            out.write(params.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, post.getResponseCode());
        activity.bridge.feedBackFinish();

        String stored = new String(Files.readAllBytes(server.logFile().toPath()), StandardCharsets.UTF_8);
        // The stored entry must hold both the typed text and the build field from the common
        // parameters.
        assertTrue(stored.contains("pages load slowly") && stored.contains("\"build\":1020"));
        // feedBackFinish closes the screen.
        assertTrue(activity.isFinishing());
    }
}
