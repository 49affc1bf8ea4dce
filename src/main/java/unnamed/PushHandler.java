/*
 * Base class for per-type message handlers that MessageHandler looks up by type and calls through
 * deliver.
 */
package unnamed;

import android.content.Context;

import org.brisarex.sdk.push.model.PushMessage;

public abstract class PushHandler {

    protected int type;

    public abstract boolean deliver(PushMessage message, Context callingCtx) throws Exception;

    public final void setType(int type) {
        this.type = type;
    }
}
