/*
 * Broadcasts INSTALL_REFERRER to the app and checks what ChannelPrefs and PrefsHelper record. The
 * first test expects the referrer string as the first source and a long of 1 under
 * sp_key_chl_c_cge_c. The second backdates last_record_time by 16 minutes, past the 15-minute
 * window, and expects a later referrer to be dropped so only the first remains.
 */
package com.draledor.browser.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.ChannelPrefs;
import unnamed.PrefsHelper;

/** Play's INSTALL_REFERRER broadcast records the install channel. */
@RunWith(RobolectricTestRunner.class)
public class ReferrerJobTest {

    @Test
    public void installReferrerBroadcastRecordsChannelTest() {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits delivery to this app's receiver; idling the main looper then runs it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=store_test&utm_medium=organic"));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("utm_source=store_test&utm_medium=organic", ChannelPrefs.getSources()[0]);
        assertEquals(1L, PrefsHelper.getLong("sp_key_chl_c_cge_c"));
    }

    @Test
    public void laterReferrerOutsideWindowIsIgnoredTest() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "first"));
        shadowOf(Looper.getMainLooper()).idle();
        // the window of 15 minutes after the last record has passed
        app.getSharedPreferences("channel_prefs", 0).edit()
                .putLong("last_record_time", System.currentTimeMillis() - 16 * 60 * 1000L).commit();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", "second"));
        shadowOf(Looper.getMainLooper()).idle();

        // A single source that is still "first" shows the later referrer neither replaced nor
        // joined the first.
        assertEquals("first", ChannelPrefs.getSources()[0]);
        assertEquals(1, ChannelPrefs.getSources().length);
    }
}
