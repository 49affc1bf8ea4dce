/*
 * Posts push messages as system notifications. The constructor looks up the NotificationManager
 * and, on API 26 and later, registers the "notification_push" channel that show builds into. show
 * fills a NotificationHelper2.Builder from a PushMessageBody and switches to a custom RemoteViews
 * layout for message types 100 and 200. It also attaches a click intent that opens
 * HomeMainActivity and a dismiss broadcast, both keyed by notifyId.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.RemoteViews;

import com.draledor.browser.homepage.HomeMainActivity;
import com.draledor.browser.push.PushMessageBody;

public final class PushNotifier {
    private static final CharSequence channelName;
    private Context context;
    private NotificationManager notificationManager;

    static {
        channelName = "Browser Push Notification";
    }

    public PushNotifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService("notification");
        if (Build.VERSION.SDK_INT >= 26) {
            // On these versions a notification needs an existing channel; this id must match the
            // one passed to the builder in show.
            NotificationChannel channel = new NotificationChannel("notification_push", channelName, 2);
            channel.setDescription("Receive the latest real-time information");
            this.notificationManager.createNotificationChannel(channel);
        }
    }

    /**
     * Any exception from building or posting is swallowed, so a bad body or missing resource means
     * no notification and no error for the caller; notifyId is both the notification id and the
     * request code of its two PendingIntents.
     */
    public final void show(String messageId, int notifyId, PushMessageBody body, Bitmap bitmap) {
        try {
            int type = body.messageType;
            String title = body.title;
            String description = body.description;
            NotificationHelper2.Builder builder = new NotificationHelper2.Builder(this.context, "notification_push");
            builder.setTitle((CharSequence) title);
            builder.setContent(description);
            builder.setSmallIcon(R.drawable.push_noti_icon_small);
            builder.setLargeIconResource();
            builder.setVisibilityPublic();
            builder.setAutoCancel(true);
            builder.setOnlyAlertOnce();
            builder.setDefaultsAll();
            builder.setLowPriority();
            // Types 200 and 100 replace the standard layout with a custom view, and 200 also
            // changes the visibility of imageSubject; every other type keeps only the title and
            // content set above.
            if (type == 200 || type == 100) {
                RemoteViews view;
                if (type == 200) {
                    view = new RemoteViews(this.context.getPackageName(), R.layout.browser_hybrid_notification_push_version);
                } else {
                    view = new RemoteViews(this.context.getPackageName(), R.layout.browser_custom_notification_push_view);
                }
                builder.setContentView(view);
                // The bitmap goes into imageLayoutBg only when one was supplied.
                setImageBitmap(view, bitmap);
                if (type == 200) {
                    view.setViewVisibility(R.id.imageSubject, 0);
                }
                view.setTextViewText(R.id.title, title);
                view.setTextViewText(R.id.contents, description);
            }
            builder.setContentIntent(createOpenIntent(body, notifyId, messageId));
            builder.setDeleteIntent(createDismissIntent(body, messageId, notifyId));
            builder.build().show(notifyId);
        } catch (Exception e) {
        }
    }

    private static void setImageBitmap(RemoteViews view, Bitmap bitmap) {
        if (bitmap != null) {
            view.setImageViewBitmap(R.id.imageLayoutBg, bitmap);
        }
    }

    /**
     * Broadcast sent when the notification is dismissed; setPackage limits it to receivers in this
     * app, and notifyId as request code gives each notification its own PendingIntent.
     */
    private PendingIntent createDismissIntent(PushMessageBody body, String messageId, int notifyId) {
        Intent dismissIntent = new Intent("action_push_notification_disappear");
        dismissIntent.putExtra("extra_message_id", messageId);
        dismissIntent.putExtra("extra_push_message_body", body);
        dismissIntent.setPackage(this.context.getPackageName());
        return PendingIntent.getBroadcast(this.context, notifyId, dismissIntent, 134217728);
    }

    /**
     * Carries the same message id and body as the dismiss broadcast plus
     * extra_open_from_push_notify; notifyId as request code keeps clicks on different
     * notifications from sharing one PendingIntent.
     */
    private PendingIntent createOpenIntent(PushMessageBody body, int notifyId, String messageId) {
        Intent intent = new Intent(this.context, HomeMainActivity.class);
        intent.setAction("action_click_push_notify");
        // An activity already on top receives the intent instead of a new copy being started.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("extra_open_from_push_notify", true);
        intent.putExtra("extra_message_id", messageId);
        intent.putExtra("extra_push_message_body", body);
        // A new click intent for the same id cancels the one before it.
        return PendingIntent.getActivity(this.context, notifyId, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }
}
