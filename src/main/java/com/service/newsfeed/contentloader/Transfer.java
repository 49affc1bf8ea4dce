/*
 * Handler that unpacks each posted LoadResult and calls the LoadCallback on the thread whose
 * Looper was current when it was created.
 */
package com.service.newsfeed.contentloader;

import android.os.Handler;
import android.os.Message;

public class Transfer<T> extends Handler {

    private LoadCallback<T> callback;

    public Transfer(LoadCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        LoadResult<T> result = (LoadResult<T>) msg.obj;
        // Example: httpCode 200 with null data is rewritten to errorCode -1 and sent to failure; a
        // null result goes to failure as null.
        if (result != null && result.httpCode == 200) {
            if (result.data != null) {
                callback.success(result);
            } else {
                result.errorCode = LoadCallback.FAIL_TYPE_NO_DATA;
                callback.failure(result);
            }
            return;
        }
        callback.failure(result);
    }
}
