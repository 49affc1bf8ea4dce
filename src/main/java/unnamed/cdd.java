/*
 * A started service that asks the download job manager to update on every start command.
 */
package unnamed;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Started service that runs the download manager where jobs can't be scheduled.
 */
public class cdd extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        DownloadJobManager.getInstance(this).scheduleUpdate();
        // With START_STICKY the system recreates the service after it is killed, possibly with a
        // null intent, which this method doesn't read.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind to it.
        return null;
    }
}
