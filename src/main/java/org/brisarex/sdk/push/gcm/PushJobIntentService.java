package org.brisarex.sdk.push.gcm;

import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

/**
 * Job-queue entry used from Android O. It only retargets the work to PushGatewayService and drops
 * a failed start.
 */
public class PushJobIntentService extends JobIntentService {

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        ComponentName comp = new ComponentName(getPackageName(), PushGatewayService.class.getName());
        try {
            startService(intent.setComponent(comp));
        } catch (Exception e) {
        }
    }

}
