/*
 * Turns an incoming push message into a system notification for message types 100, 200 and 300.
 * deliver parses the body and stops unless isDisplayable accepts it and notifications are enabled.
 * It then shows the notification without an image, loads the summary URL as a bitmap with Glide,
 * and for types 100 and 200 shows it again under the same id with rounded corners. The id comes
 * from a stored preference and is raised after each shown message. Every path except an empty
 * message marks the message received.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.BitmapTypeRequest;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.draledor.browser.push.PushMessageBody;

import java.util.ArrayList;
import java.util.List;

import org.brisarex.sdk.push.model.PushMessage;

public final class PushNotificationHandler extends PushHandler {

    /**
     * Built lazily by the first message that passes the checks, then reused.
     */
    PushNotifier notifier = null;
    /**
     * Allowed types, filled once on first use by isDisplayable.
     */
    private List<Integer> messageTypes = null;

    @Override
    public final boolean deliver(final PushMessage pushMessage, final Context context) {

        if (pushMessage == null || TextUtils.isEmpty(pushMessage.mMessageBody))
            return true;

        // parse returns null on bad JSON, and isDisplayable rejects a null body before any field
        // is read.
        final PushMessageBody body = PushMessageBodyParser.parse(pushMessage.mMessageBody);

        final String messageId = pushMessage.mRemoteMessageId;
        if (!isDisplayable(body)) {
            PushDelivery.markReceived(context, pushMessage);
            return false;
        }

        // Receipt is logged only for bodies that passed the checks, and before the notification
        // permission check.
        StatsReporter2.logMessageEvent(messageId, "receive_push_notification", "1000", body.messageType + "", body.contentId, body.userGroupId);

        if (!NotificationManagerCompat.from(context).areNotificationsEnabled()) {
            PushDelivery.markReceived(context, pushMessage);
            return false;
        }

        if (notifier == null)
            notifier = new PushNotifier(context);

        boolean shown = false;
        // Starts at 120000 when nothing is stored. Example: a stored 120004 shows this message
        // under 120004 and stores 120005 for the next one.
        int notifyId = IpcPrefsStore.getInt(context, "browser_push", "sp_key_push_content_notification_id", 120000);
        switch (body.messageType) {
            case 100:
            case 200:
            case 300:
                shown = true;
                notifier.show(messageId, notifyId, body, null);
                break;
            default:
                break;
        }

        // A final copy lets the anonymous Glide target use this id, while notifyId itself is
        // raised below.
        final int fNotifyId = notifyId;
        if (shown) {
            StatsReporter2.logMessageEvent(messageId, "show_push_notification", "2000", body.messageType + "", body.contentId, body.userGroupId);
        }

        if (!shown) {
            PushDelivery.markReceived(context, pushMessage);
            return false;
        }

        switch (body.messageType) {
            case 100:
            case 200:
            case 300:
                // The image load completes asynchronously, so the increment and markReceived below
                // run before the bitmap arrives.
                BitmapTypeRequest<String> future = Glide.with(context.getApplicationContext()).load(body.summary).asBitmap();
                future.into(new SimpleTarget() {
                    @Override
                    public void onResourceReady(Object result, GlideAnimation animation) {
                        final Bitmap bitmap = (Bitmap) result;
                        switch (body.messageType) {
                            case 100:
                            case 200: {
                                final float roundPx = AppUtils.dpToPx(context, 6);
                                // Draws an opaque rounded rectangle, then SRC_IN keeps only the
                                // bitmap pixels inside it. The result has 6 dp corners on a
                                // transparent background.
                                final Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
                                        bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                                final Canvas canvas = new Canvas(output);

                                final int color = 0xff424242;
                                final Paint paint = new Paint();
                                final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                                final RectF rectF = new RectF(rect);

                                paint.setAntiAlias(true);
                                canvas.drawARGB(0, 0, 0, 0);
                                paint.setColor(color);
                                canvas.drawRoundRect(rectF, roundPx, roundPx, paint);

                                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                canvas.drawBitmap(bitmap, rect, rect, paint);

                                // Reuses the message id and notification id from the first show.
                                notifier.show(messageId, fNotifyId, body, output);
                                break;
                            }

                            default:
                                break;
                        }
                    }

                    @Override
                    public final void onLoadFailed(Exception e, Drawable drawable) {
                        super.onLoadFailed(e, drawable);
                    }
                });
                // Update notifyId
                notifyId++;
                IpcPrefsStore.putInt(context, "browser_push", "sp_key_push_content_notification_id", notifyId);
                break;
            default:
                break;
        }

        PushDelivery.markReceived(context, pushMessage);

        return true;
    }

    private boolean isDisplayable(PushMessageBody body) {
        // Accepts only priority 1, 2 or 3, which is the card_style value parsed into priority.
        if (body == null || (body.priority != 1 && body.priority != 2 && body.priority != 3))
            return false;

        // Filled only while the list is empty, so the six allowed types are added once per
        // handler.
        if (messageTypes == null)
            messageTypes = new ArrayList<>();

        if (messageTypes.size() == 0) {
            messageTypes.add(100);
            messageTypes.add(200);
            messageTypes.add(300);
            messageTypes.add(1000);
            messageTypes.add(1001);
            messageTypes.add(2000);
        }

        if (!messageTypes.contains(body.messageType))
            return false;

        // Types 100, 200 and 300 need a non-empty title; the other listed types pass this check.
        switch (body.messageType) {
            case 100:
            case 200:
            case 300: {
                if (TextUtils.isEmpty(body.title)) {
                    return false;
                }
                break;
            }
            case 1000:
            case 1001:
            case 2000:
                break;
            default:
                return false;
        }

        // Types 100 and 200 also need action_main. Example: a type 300 body with a title and no
        // action_main is still accepted.
        switch (body.messageType) {
            case 100:
            case 200: {
                if (TextUtils.isEmpty(body.action_main)) {
                    return false;
                }
                break;
            }
            case 300:
            case 1000:
            case 1001:
            case 2000:
                break;
            default:
                return false;
        }

        return true;
    }

}
