package unnamed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.draledor.browser.app.AppStartTest;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In the :core process a download shows its notification, and a finished .apk opens the installer. */
@RunWith(RobolectricTestRunner.class)
public class DownloadInCoreProcessTest {

    @Test
    public void apkDownloadNotifiesAndOpensTheInstallerTest() throws Exception {
        AppStartTest.startIn("com.draledor.browser:core");
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try (DownloadTestSupport.FileServer server = new DownloadTestSupport.FileServer(
                DownloadTestSupport.randomBytes(200000), "application/vnd.android.package-archive")) {
            DownloadRepository repository = DownloadRepository.getInstance(app);
            repository.init(app);
            DownloadRepository.RequestBuilder request = new DownloadRepository.RequestBuilder(Uri.parse(server.url("/files/app.apk")));
            request.setDestination(new File(app.getFilesDir(), "Download").getPath(), "app.apk");
            request.visibility = 1;
            request.visibleInDownloadsUi = true;
            final long id = repository.insert(request);
            final Intent[] installer = new Intent[1];
            DownloadTestSupport.waitUntil(() -> {
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && "android.intent.action.INSTALL_PACKAGE".equals(next.getAction())) {
                    installer[0] = next;
                }
                // the notifier's pass after completion runs on its own thread
                return DownloadTestSupport.status(id) == 200 && installer[0] != null
                        && !shadowOf(nm).getAllNotifications().isEmpty();
            });
            assertEquals("application/vnd.android.package-archive", installer[0].getType());
        }
    }
}
