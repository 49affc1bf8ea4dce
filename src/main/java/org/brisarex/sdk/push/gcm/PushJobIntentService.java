package org.brisarex.sdk.push.gcm;

import android.content.ComponentName;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.app.JobIntentService;

/**
 * Job-queue entry used from Android O. It retargets the work to PushGatewayService and handles it
 * itself, since a background service may not be started there; a failure is dropped.
 */
public class PushJobIntentService extends JobIntentService {

    @Override
    public void onHandleWork(@NonNull Intent intent) {
        ComponentName comp = new ComponentName(getPackageName(), PushGatewayService.class.getName());
        try {
            PushGatewayService.handleWork(this, intent.setComponent(comp));
        } catch (Exception e) {
        }
    }

}
