/*
 * A mutable holder for the received bundle and its text body, whose message type is always 1.
 */
package unnamed;

import android.os.Bundle;

/**
 * A "pushpull" GCM delivery: its body lists the ids of messages waiting on the push server.
 */
public final class BundlePayload implements PushPayload {
    public Bundle bundle;
    public String messageBody;

    @Override
    public int getMessageType() {
        return 1;
    }
}
