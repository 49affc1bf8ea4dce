package com.draledor.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DefaultBrowserHelper;

public class StartReceiver extends BroadcastReceiver {

    /**
     * Every broadcast this receiver gets, whatever its action, starts the core service
     * with an empty action.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DefaultBrowserHelper.startCoreService(context, "");
    }

}
