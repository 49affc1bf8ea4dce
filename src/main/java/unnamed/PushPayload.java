/*
 * A received push message, which reports its kind as an int through getMessageType.
 */
package unnamed;

/**
 * A GCM delivery: 1 is a pull notice (BundlePayload), 2 a direct message.
 */
public interface PushPayload {
    int getMessageType();
}
