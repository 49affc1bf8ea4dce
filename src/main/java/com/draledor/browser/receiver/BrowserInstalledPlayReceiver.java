/*
 * Receives the install-time referrer broadcast and passes the context and intent straight to
 * ReferrerReceiver's own handling, adding nothing of its own.
 */
package com.draledor.browser.receiver;

import android.content.Context;
import android.content.Intent;

import unnamed.ReferrerReceiver;

/**
 * 应用安装时的referrer回调
 */
public class BrowserInstalledPlayReceiver extends ReferrerReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
    }

}
