package com.draledor.browser.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import unnamed.DefaultBrowserHelper;

public class StartReceiver extends BroadcastReceiver {

    /**
     * Every broadcast this receiver gets, whatever its action, triggers the default browser check
     * with an empty second argument.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        DefaultBrowserHelper.checkDefaultBrowser(context, "");
    }

}
