/*
 * Sends a GCM-style message through the whole push path. A fresh push client points at a local
 * PushServer, CoreService is created, and an ordered RECEIVE broadcast carries a payload holding
 * one message whose JSON body describes a notification. The test runs
 * PushJobIntentService.onHandleWork itself and waits for one notification titled from the body. It
 * checks that the notification's intent opens HomeMainActivity with the message id, launches it to
 * see the page loaded in the current tab, and reads msg_status 1 for the stored message.
 */
package com.draledor.browser.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.homepage.HomeScreens;
import com.draledor.browser.service.CoreService;

import java.io.File;
import java.util.List;

import org.brisarex.sdk.push.gcm.PushGatewayService;
import org.brisarex.sdk.push.gcm.PushJobIntentService;
import org.brisarex.sdk.push.server.PushServer;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.PushDatabase;
import unnamed.TabManager;

/** A push message handed to GcmBroadcastReceiver is stored and shown as a notification whose tap opens its page in HomeMainActivity. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageJobTest {

    @Test
    public void gcmMessageIsStoredAndNotifiedTest() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PushServer server = new PushServer(0, new File(app.getCacheDir(), "push-server"));
        try {
            PushTestSupport.newProcess(app, server.url());
            Robolectric.buildService(CoreService.class).create();
            shadowOf(app).grantPermissions("android.permission.WAKE_LOCK");

            // Payload times are in seconds, so validtime is 3600 seconds, one hour, after
            // servertime and stays in the future while the test runs.
            long now = System.currentTimeMillis() / 1000;
            // The body is a JSON string nested as a string field of the message. Its title becomes
            // the notification title, and action_main is the page the tap opens.
            String body = new JSONObject().put("message_type", 300).put("card_style", 1).put("title", "Push title")
                    .put("description", "Push text").put("action_main", "https://news.example/item/7").toString();
            String payload = new JSONObject().put("servertime", now).put("messages", new JSONArray().put(new JSONObject()
                    .put("messageId", "m-7").put("module", 1).put("body", body).put("time", now)
                    .put("validtime", now + 3600).put("messageType", 224))).toString();
            // The type and the payload travel as extras of the RECEIVE intent, which is limited to
            // this package.
            Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName())
                    .putExtra("type", "pushdirectmsg").putExtra("body", payload);
            app.sendOrderedBroadcast(gcm, null);
            // Idling the main looper lets the receiver handle the ordered broadcast.
            shadowOf(Looper.getMainLooper()).idle();
            // on O+ the receiver queued the work for PushJobIntentService: run it as the job scheduler would
            Robolectric.buildService(PushJobIntentService.class).create().get()
                    .onHandleWork(new Intent(gcm).setComponent(new ComponentName(app, PushGatewayService.class)));

            NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
            // await polls until a notification is posted; the exact count and title are checked
            // only afterwards.
            HomeScreens.await(() -> !shadowOf(nm).getAllNotifications().isEmpty());
            List<Notification> shown = shadowOf(nm).getAllNotifications();
            assertEquals(1, shown.size());
            assertEquals("Push title", shadowOf(shown.get(0)).getContentTitle().toString());
            // getSavedIntent reads the intent wrapped by the PendingIntent without sending it.
            Intent open = shadowOf(shown.get(0).contentIntent).getSavedIntent();
            assertEquals(HomeMainActivity.class.getName(), open.getComponent().getClassName());
            assertEquals("m-7", open.getStringExtra("extra_message_id"));
            // Launching that intent shows whether HomeMainActivity opens the action_main page in
            // the current tab.
            HomeScreens.launch(open, true);
            assertEquals("https://news.example/item/7", TabManager.getInstance().currentTab.getUrl2());

            // The stored row is looked up by the messageId from the payload; the cursor is closed
            // after the status check.
            Cursor c = PushDatabase.openForRead(app).query("push_messages", new String[]{"msg_status"}, "msg_id=?",
                    new String[]{"m-7"}, null, null, null);
            assertTrue(c.moveToFirst());
            assertEquals(1, c.getInt(0));
            c.close();
        } finally {
            server.stop();
        }
    }
}
