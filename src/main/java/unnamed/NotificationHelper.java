/*
 * Builds ongoing notifications that show custom RemoteViews for a given channel id. For an app
 * targeting Android O that runs on O or later, the channel is created first, and only
 * media_channel can be created. Elsewhere each of four known ids selects a priority, and unknown
 * ids yield no notification. Callers must handle a null result.
 */
package unnamed;

import com.draledor.browser.R;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.widget.RemoteViews;

public final class NotificationHelper {

    /**
     * The channel id is passed only when the app targets O; the device version is not checked
     * here.
     */
    private static NotificationCompat.Builder createBuilder(@NonNull Context context, @NonNull String channelId) {
        if (ChannelSupport.targetsOreo(context)) {
            return new NotificationCompat.Builder(context, channelId);
        } else {
            return new NotificationCompat.Builder(context);
        }
    }

    public static Notification buildNotification(String channelId, Context context,
                                                 RemoteViews contentView, PendingIntent contentIt) {
        NotificationCompat.Builder builder = createBuilder(context, channelId);
        // On API levels 20 and 22, with application info present, the small icon ends up as the
        // application's own icon; otherwise the bundled drawable is used.
        if ((Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT_WATCH
                || Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) && context.getApplicationInfo() != null) {
            int icon = context.getApplicationInfo().icon;
            if (icon == 0) {
                builder.setSmallIcon(R.drawable.app_notification_small_icon);
            } else {
                builder.setSmallIcon(icon);
            }
            builder.setSmallIcon(context.getApplicationInfo().icon);
        } else {
            builder.setSmallIcon(R.drawable.app_notification_small_icon);
        }
        if (contentIt != null) {
            builder.setContentIntent(contentIt);
        }
        // The notification stays after a tap, and FLAG_NO_CLEAR below keeps clear-all from
        // removing it.
        builder.setAutoCancel(false);
        if (!TextUtils.isEmpty(null)) {
            builder.setTicker(null);
        }
        builder.setContent(contentView);

        // Example: file_tran_channel on an O device with an O target gets no channel from
        // createMediaChannel, so null comes back. On an older device it is built with low priority
        // and vibration.
        Notification notification = buildNotificationInternal(context, builder, channelId);
        if (notification == null) {
            return null;
        }

        notification.flags |= Notification.FLAG_NO_CLEAR;

        return notification;
    }

    /**
     * The channel path needs both the target and the device at O or later; an app targeting O on
     * an older device takes the legacy path.
     */
    private static Notification buildNotificationInternal(Context context, NotificationCompat.Builder builder, String channelId) {
        if (context == null || builder == null || TextUtils.isEmpty(channelId)) {
            return null;
        }

        Notification notification;

        if (ChannelSupport.supportsChannels(context)) {
            notification = buildOreoNotification(context, channelId, builder);
        } else {
            notification = buildLegacyNotification(context, channelId, builder);
        }

        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static Notification buildOreoNotification(@NonNull Context context,
                                               @NonNull String channelId, @NonNull NotificationCompat.Builder builder) {
        if (context == null || TextUtils.isEmpty(channelId) || builder == null) {
            return null;
        }

        // The channel is registered before build so the notification has a channel to post to; any
        // id other than media_channel stops here with null.
        if (ChannelSupport.supportsChannels(context)) {
            NotificationChannel channel = createMediaChannel(context, channelId);
            if (channel == null) {
                return null;
            }
            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager == null) {
                return null;
            }
            notificationManager.createNotificationChannel(channel);
        }

        return builder.build();
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private static Notification buildLegacyNotification(@NonNull Context context,
                                                 @NonNull String channelId, @NonNull NotificationCompat.Builder builder) {
        if (context == null || TextUtils.isEmpty(channelId) || builder == null) {
            return null;
        }

        if (ChannelSupport.supportsChannels(context)) {
            return null;
        }

        // Below API 16 no notification is built.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return null;
        }

        Notification notification;

        // Each known id picks a priority, and any other id returns null.
        if (TextUtils.equals("rubbish_clean_channel", channelId)) {
            builder.setPriority(Notification.PRIORITY_LOW);
            notification = builder.build();
        } else if (TextUtils.equals("file_tran_channel", channelId)) {
            builder.setPriority(Notification.PRIORITY_LOW);
            notification = builder.build();
            // Vibration is added to the built notification's defaults, not through the builder.
            notification.defaults |= Notification.DEFAULT_VIBRATE;
        } else if (TextUtils.equals("media_channel", channelId)) {
            builder.setPriority(Notification.PRIORITY_LOW);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Lockscreen visibility exists only from API 21, so older devices skip it.
                builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
            notification = builder.build();
        } else if (TextUtils.equals("optimize_recommendation_channel", channelId)) {
            builder.setPriority(Notification.PRIORITY_MIN);
            notification = builder.build();
        } else {
            return null;
        }

        return notification;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static NotificationChannel createMediaChannel(@NonNull Context context,
                                                   @NonNull String channelId) {
        // Creates the channel only for media_channel, with low importance and full lockscreen
        // visibility; its name and description come from the app's string resources.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return null;
        }

        NotificationChannel channel;

        if (TextUtils.equals("media_channel", channelId)) {
            final CharSequence name = context.getApplicationContext().getResources().getString(R.string.notification_media_channel_name);
            channel = new NotificationChannel(channelId, name, NotificationManager.IMPORTANCE_LOW);
            channel.setDescription(context.getApplicationContext().getResources().getString(R.string.notification_media_channel_description));
            channel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
        } else {
            return null;
        }

        return channel;
    }

}
