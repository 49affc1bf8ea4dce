/*
 * Runs on the Looper it is given and handles message code 101, whose obj is the PushMessage list
 * that PushClient's receiver posts after reading pending rows. Each non-null message goes to the
 * PushHandler registered in client.pushHandlers under its message type as a string. Messages
 * without a matching handler are skipped. All other codes go to Handler's default handling.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

import org.brisarex.sdk.push.model.PushMessage;

public final class MessageHandler extends Handler {

    final PushClient client;

    @Override
    public final void handleMessage(Message message) {
        if (message.what != 101) {
            super.handleMessage(message);
        } else {
            // obj must be a List of PushMessage; any other object fails with a ClassCastException.
            List pushMessages = (List) message.obj;
            Context ctx = client.getContext();
            //noinspection ConstantConditions
            List list = pushMessages;
            for (int i = 0; i < list.size(); ++i) {
                PushMessage pushMessage = (PushMessage) list.get(i);
                if (pushMessage == null) continue;
                PushClient client = this.client;
                // With no handlers registered, every message is skipped.
                if (client.pushHandlers.size() <= 0) continue;
                // Keys are the decimal text of mMessageType; for example, type 3 looks up "3".
                PushHandler handler = client.pushHandlers.get(String.valueOf(pushMessage.mMessageType));
                if (handler == null) continue;
                try {
                    Bundle extras = new Bundle();
                    extras.putString("push_message_key", pushMessage.toKeyString());
                    // An exception from one handler is swallowed so the remaining messages are
                    // still delivered. The boolean that deliver returns is ignored.
                    handler.deliver(pushMessage, ctx);
                } catch (Exception e) { }
            }
        }
    }

    public MessageHandler(PushClient client, Looper looper) {
        super(looper);
        this.client = client;
    }
}
