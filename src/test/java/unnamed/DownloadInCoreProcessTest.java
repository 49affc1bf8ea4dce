/*
 * Tests an .apk download started after the launcher has come up. The notifier posts from its own
 * thread, so the test polls the shadow notification manager, first for an ongoing notification
 * with progress while the server is slowed, then, with the delay removed, for completion, the
 * installer intent and a notification that is no longer ongoing.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.draledor.browser.R;

import com.draledor.browser.homepage.HomeScreens;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * From the launcher, a download's job runs in the process the manifest names (:core): its
 * notification shows the progress, then the completion, and a finished .apk opens the installer.
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadInCoreProcessTest {

    @Test
    public void apkDownloadNotifiesAndOpensTheInstallerTest() throws Exception {
        HomeScreens.launchHome();
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(
                DownloadTestSupport.randomBytes(200000), "application/vnd.android.package-archive")) {
            // A 60 ms pause per chunk keeps the download running long enough to catch the ongoing
            // notification with some progress.
            server.delayPerChunkMillis = 60;
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/files/app.apk")));
            request.setDestination(new File(app.getFilesDir(), "Download").getPath(), "app.apk");
            request.visibility = 1;
            request.visibleInDownloadsUi = true;
            // The notification is looked up by this id, narrowed to int.
            final long id = DownloadRepository.getInstance(app).insert(request);
            // the running notification shows the progress (the notifier posts it on its own thread)
            DownloadTestSupport.waitUntil(() -> notification(nm, id) != null
                    && (notification(nm, id).flags & Notification.FLAG_ONGOING_EVENT) != 0
                    && ((ProgressBar) notification(nm, id).contentView.apply(app, null)
                            .findViewById(R.id.progress_horizontal)).getProgress() > 0);

            // Dropping the delay lets the download finish quickly.
            server.delayPerChunkMillis = 0;
            final Intent[] installer = new Intent[1];
            // getNextStartedActivity removes each intent as it reads it, so the installer intent
            // is saved the first time it appears and not lost on a later pass.
            DownloadTestSupport.waitUntil(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && "android.intent.action.INSTALL_PACKAGE".equals(next.getAction())) {
                    installer[0] = next;
                }
                // the notifier's pass after completion runs on its own thread
                return DownloadTestSupport.status(id) == 200 && installer[0] != null
                        && notification(nm, id) != null && (notification(nm, id).flags & Notification.FLAG_ONGOING_EVENT) == 0;
            });
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
            // Inflating the remote view is the only way to read the text the notification shows.
            View done = notification(nm, id).contentView.apply(app, null);
            assertEquals(app.getString(R.string.notification_download_complete),
                    ((TextView) done.findViewById(R.id.notification_status_text)).getText().toString());
        }
    }

    private static Notification notification(NotificationManager nm, long id) {
        return shadowOf(nm).getNotification((int) id);
    }
}
