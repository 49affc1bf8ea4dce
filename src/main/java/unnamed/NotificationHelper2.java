/*
 * Builds and shows a system notification, with an optional floating in-app window. Builder wraps a
 * Notification.Builder and creates the Android O channel when it is constructed, keeps a few
 * settings in its own fields, and build() applies version-specific defaults and custom views
 * before returning a NotificationHelper2. show(id) posts the notification and, when floating is
 * set, replaces any earlier FloatingNotificationView on the main thread and schedules dismissTask
 * to run after five seconds. DragStateCallback and DismissCallback share handler, dismissTask and
 * floatView with this class: the first restarts that timer and the second clears the view and
 * cancels the timer.
 */
package unnamed;

import com.draledor.browser.R;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.RemoteViews;

import org.xal.notificationhelper.floating.FloatingNotificationView;

/**
 * 显示通知相关的辅助类。
 */
public final class NotificationHelper2 {

    /**
     * Main-looper handler; all floating-view work and the auto-dismiss timer run on it.
     */
    Handler handler;

    /**
     * Created once per helper, so the removeCallbacks calls in show's callbacks match the same
     * instance that was posted.
     */
    Runnable dismissTask;

    /**
     * 用于构建 {@link NotificationHelper2} 的构建器。
     */
    public static final class Builder {
        /**
         * Taken from the application context and possibly null; in that case the constructor skips
         * channel setup and uses the Notification.Builder constructor without a channel.
         */
        private final NotificationManager notificationManager;
        /**
         * Stays null until build() runs; getChannelId reads it.
         */
        public  Notification              notification;
        private Context                   context;
        private RemoteViews               contentView;
        private RemoteViews               bigContentView;
        private RemoteViews               headsUpView;
        private Bitmap                    largeIcon;
        private NotificationHelper2        result;
        /**
         * 0 means no icon was set, and ensureHeadsUpView then makes no default view.
         */
        private int                       smallIcon;
        private CharSequence              title;
        private CharSequence              content;
        /**
         * 8.0 以上无效
         */
        private int                       priority;
        /**
         * -1 marks "not set"; build() checks it for LOLLIPOP up to O.
         */
        private int                       defaults;

        /**
         * Each setter forwards its value here; some also keep a copy in a field for build() or
         * ensureHeadsUpView.
         */
        public Notification.Builder builder;

        @TargetApi(26)
        private void createChannel(String id, String name) {
            // IMPORTANCE_HIGH allows heads-up display; because this runs only when the channel is
            // missing, an existing channel keeps its own settings.
            NotificationChannel channel =
                new NotificationChannel(id, name, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(channel);
        }

        /**
         * Set by setContentView below N, where the view is assigned to the built Notification's
         * field instead.
         */
        boolean useContentView  = false;
        boolean useBigContentView = false;
        /**
         * Copied into the helper by build(); show() reads it to decide whether to open the
         * floating window.
         */
        boolean floating        = false;

        public Builder(Context context) {
            // An empty channel id makes the other constructor use "default_channel_id".
            this(context, "");
        }

        /**
         * @param context   上下文。
         * @param channelId 8.0以上使用的channelId，渠道不存在时会被创建
         */
        public Builder(Context context, @Nullable String channelId) {
            // Both start at a sentinel to mark them as not set for build().
            defaults = -1;
            priority = Integer.MIN_VALUE;
            // Using the application context means the builder and the helper hold no reference to
            // an Activity.
            this.context = context.getApplicationContext();
            notificationManager =
                (NotificationManager) this.context.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notificationManager != null) {
                // isEmpty is true for null and for ""; both choose "default_channel_id", which is
                // created with the name "default" if missing.
                if (TextUtils.isEmpty(channelId)) {
                    if (notificationManager.getNotificationChannel("default_channel_id") == null) {
                        createChannel("default_channel_id", "default");
                    }
                    builder = new Notification.Builder(this.context, "default_channel_id");
                } else {
                    // A custom id also serves as the channel's display name when the channel is
                    // created.
                    if (notificationManager.getNotificationChannel(channelId) == null) {
                        createChannel(channelId, channelId);
                    }
                    builder = new Notification.Builder(this.context, channelId);
                }
            } else {
                builder = new Notification.Builder(this.context);
            }
        }

        /**
         * 使用默认的呼吸灯效果。
         * @return {@code this} object for method chaining.
         */
        public final Builder setDefaultsAll() {
            // Because defaults is no longer -1, build() leaves this DEFAULT_LIGHTS value in place.
            defaults = Notification.DEFAULT_LIGHTS;
            builder.setDefaults(defaults);
            return this;
        }

        /**
         * 无声音
         * @return {@code this} object for method chaining.
         */
        public final Builder setNoSound() {
            // getChannelId returns "" while notification is null, so before build() this always
            // takes the else branch and clears the sound on the builder.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(getChannelId())) {
                NotificationChannel channel = notificationManager.getNotificationChannel(getChannelId());
                if (channel != null) {
                    channel.setSound(null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
                }
            } else {
                builder.setSound(null);
            }
            return this;
        }

        /**
         * 无震动
         * @return {@code this} object for method chaining.
         */
        public final Builder setNoVibrate() {
            // The branch is chosen exactly as in setNoSound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && !TextUtils.isEmpty(getChannelId())) {
                NotificationChannel channel = notificationManager.getNotificationChannel(getChannelId());
                if (channel != null) {
                    channel.setVibrationPattern(null);
                }
            } else {
                builder.setVibrate(null);
            }

            return this;
        }

        /**
         * 设置小图标
         * @param resourceId 图标的资源ID
         * @return {@code this} object for method chaining.
         */
        public final Builder setSmallIcon(int resourceId) {
            // Also kept in a field so ensureHeadsUpView can put the icon into the default floating
            // view.
            smallIcon = resourceId;
            builder.setSmallIcon(resourceId);
            return this;
        }

        /**
         * 设置显示的大图标
         * @return {@code this} object for method chaining.
         */
        public final Builder setLargeIconResource() {
            Resources res = context.getResources();
            // Always decodes the launcher icon, and keeps the bitmap in largeIcon as well.
            largeIcon = BitmapFactory.decodeResource(res, R.drawable.ic_launcher);
            builder.setLargeIcon(largeIcon);
            return this;
        }

        /**
         * 设置为低优先级。
         * @see Notification#PRIORITY_LOW
         * @return {@code this} object for method chaining.
         */
        @Deprecated
        public final Builder setLowPriority() {
            // Saving the priority stops build() from raising it to PRIORITY_HIGH.
            priority = Notification.PRIORITY_LOW;
            builder.setPriority(Notification.PRIORITY_LOW);
            return this;
        }

        /**
         * 设置显示的时间。
         *
         * @param when Unix time in milliseconds since epoch (e.g.
         *      {@link System#currentTimeMillis()}).
         * @return {@code this} object for method chaining.
         */
        public final Builder setWhen(long when) {
            // On N and later showWhen is set explicitly so the time given here is displayed.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setShowWhen(true);
            }
            builder.setWhen(when);
            return this;
        }

        /**
         * Supply a {@link PendingIntent} to send when the notification is
         * clicked.
         *
         * @param intent An intent to launch instead of posting the notification
         *      to the status bar.
         */
        public final Builder setContentIntent(PendingIntent intent) {
            builder.setContentIntent(intent);
            return this;
        }

        /**
         * 设置自定义的通知视图。
         * @param contentView 普通状态的通知视图。适用于{@link Build.VERSION_CODES#N}以上版本。
         * @return {@code this} object for method chaining.
         */
        public final Builder setContentView(RemoteViews contentView) {
            // setCustomContentView exists only from N; below that, the flag makes build() put the
            // view straight into notification.contentView.
            this.contentView = contentView;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setCustomContentView(this.contentView);
            } else {
                useContentView = true;
            }

            return this;
        }

        /**
         * 设置悬浮通知的自定义视图，适用于{@link Build.VERSION_CODES#LOLLIPOP}及其以上版本。
         * @param headsUpView 悬浮状态的通知视图。
         * @return {@code this} object for method chaining.
         */
        private Builder setHeadsUpView(RemoteViews headsUpView) {
            this.headsUpView = headsUpView;
            // Only O and later apply the view to the builder; otherwise the field alone carries it
            // to build() and then to the helper.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                builder.setCustomHeadsUpContentView(this.headsUpView);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            }
            return this;
        }

        /**
         * 在这个地方获取真正的 Notification 对象
         * 对一些特殊字段进行特殊属性设置
         * @return 包装了通知的 {@link NotificationHelper2}。
         */
        public final NotificationHelper2 build() {
            // Priority and defaults are applied only from LOLLIPOP up to but not including O. An
            // untouched builder gets PRIORITY_HIGH and setDefaults(-1), and -1, with every bit
            // set, equals DEFAULT_ALL.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (priority == Integer.MIN_VALUE) {
                    builder.setPriority(Notification.PRIORITY_HIGH);
                }

                if (defaults == -1) {
                    builder.setDefaults(defaults);
                }
            }

            // The builder must be built first, so that the direct field assignments below override
            // what it produced.
            notification = builder.build();

            // From LOLLIPOP the field is copied as it is, null included; only older versions that
            // want a floating window get a default view from ensureHeadsUpView.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notification.headsUpContentView = headsUpView;
            } else if (floating) {
                // 没有应用自定义视图的，但是调用show()时希望显示悬浮窗的，给个默认的悬浮视图
                ensureHeadsUpView();
            }

            if (useContentView) {
                notification.contentView = contentView;
            }

            // bigContentView exists only from JELLY_BEAN.
            if (useBigContentView && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                notification.bigContentView = bigContentView;
            }

            // headsUpView becomes the helper's remoteViews, the view shown in the floating window.
            result = new NotificationHelper2(context,
                                            notification,
                                            headsUpView);
            // Set after construction because the constructor does not take the flag.
            result.floating = floating;
            return result;
        }

        /**
         *
         * @return 返回新建通知时设置的channelId。
         * @see Notification#getChannelId()
         */
        private String getChannelId() {
            // Returns "" before build() on any version, and always below O.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && notification != null) {
                return notification.getChannelId();
            } else {
                return "";
            }
        }

        /**
         * 尚未设置悬浮视图且已设置小图标时，创建默认的悬浮视图。
         */
        private void ensureHeadsUpView() {
            // smallIcon must have been set; title and content are read when this runs, so setTitle
            // and setContent must come before build() to appear.
            if (headsUpView == null && smallIcon != 0) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.notification_default_head_up);
                views.setImageViewResource(R.id.img_icon_hide, smallIcon);
                views.setTextViewText(R.id.tv_title_normal, title);
                views.setTextViewText(R.id.tv_content_normal, content);
                setHeadsUpView(views);
            }
        }

        /**
         * 设置通知的内容。
         * @param content 通知的内容。
         * @return {@code this} object for method chaining.
         */
        public final Builder setContent(CharSequence content) {
            this.content = content;
            // Also kept for the default floating view.
            builder.setContentText(content);
            return this;
        }

        /**
         * 设置通知的标题。
         * @param title 通知的标题。
         * @return {@code this} object for method chaining.
         */
        public final Builder setTitle(CharSequence title) {
            // Also kept for the default floating view.
            this.title = title;
            builder.setContentTitle(title);
            return this;
        }

        /**
         * 设置多个通知的分组方式。
         * @param group 组名。
         * @return {@code this} object for method chaining.
         */
        public final Builder setGroup(String group) {
            // Groups exist only from API 20, so older versions ignore the call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                builder.setGroup(group);
            }
            return this;
        }

        /**
         * 是否让通知成为持续通知，而不是一次性通知。
         * @param ongoing true表示为持续通知，false为普通的一次性通知。
         * @return {@code this} object for method chaining.
         */
        public final Builder setOngoing(boolean ongoing) {
            builder.setOngoing(ongoing);
            return this;
        }

        /**
         * 设置为在任何锁屏界面都可以看到全部内容。
         * @return {@code this} object for method chaining.
         */
        public final Builder setVisibilityPublic() {
            // Lock-screen visibility exists only from LOLLIPOP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                builder.setVisibility(Notification.VISIBILITY_PUBLIC);
            }
            return this;
        }

        /**
         * 设置收到删除事件时发送的意向。
         * @param intent 删除动作的意向。
         * @return {@code this} object for method chaining.
         */
        public final Builder setDeleteIntent(PendingIntent intent) {
            builder.setDeleteIntent(intent);
            return this;
        }

        /**
         * 设置是否点击过后自动取消。
         * @param cancelable true表示点击过后自动取消。false表示点击后不自动取消。
         * @return {@code this} object for method chaining.
         */
        public final Builder setAutoCancel(boolean cancelable) {
            builder.setAutoCancel(cancelable);
            return this;
        }

        /**
         * 设置此通知只响一次。
         * @return {@code this} object for method chaining.
         */
        public final Builder setOnlyAlertOnce() {
            builder.setOnlyAlertOnce(true);
            return this;
        }
    }

    /** 系统的通知管理器。 */
    @NonNull private NotificationManager notificationManager;

    /**
     * The same object is posted on every show(id); notify with an id already showing replaces that
     * notification.
     */
    @NonNull Notification notification;
    @NonNull Context      context;
    /**
     * The view for the floating window; it may be null.
     */
    RemoteViews  remoteViews;

    /**
     * At most one at a time: show() replaces it and DismissCallback sets it to null.
     */
    FloatingNotificationView floatView;

    boolean floating = false;

    /**
     * @param context      应用上下文。
     * @param notification 通知对象。
     * @param views        悬浮实际展示的视图。
     */
    private NotificationHelper2(@NonNull Context context,
                                @NonNull Notification notification,
                                RemoteViews views) {
        // Main looper, so view creation and the dismiss timer run on the UI thread even when
        // show() is called from another thread.
        handler = new Handler(Looper.getMainLooper());
        dismissTask = new Runnable() {
            @Override
            public void run() {
                // Checked because DismissCallback may already have cleared the view before the
                // timer fires.
                if (floatView != null) {
                    floatView.dismiss();
                }
            }
        };
        this.context = context;
        this.notification = notification;
        this.remoteViews = views;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 最后真实显示通知栏的方法。
     * @param id 通知栏对应的ID
     */
    public final void show(final int id) {
        // 显示通知栏的实现
        notificationManager.notify(id, notification);
        // 显示悬浮窗的实现
        if (floating) {
            // The window appears after show() returns, once the main thread runs this task.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (floatView != null) {
                        // Removing the listener before destroy means tearing down the old view
                        // cannot reach DismissCallback.
                        floatView.setOnDismissListener(null);
                        floatView.destroy();
                        floatView = null;
                    }

                    floatView = new FloatingNotificationView(context, remoteViews, notification);
                    floatView.setOnDismissListener(new DismissCallback(NotificationHelper2.this));
                    floatView.setStateDraggingListener(new DragStateCallback(NotificationHelper2.this));
                    floatView.show();
                    // The view is dismissed after 5000 ms unless a drag restarts the timer.
                    handler.postDelayed(dismissTask, 5000L);
                }
            });
        }

    }
}
