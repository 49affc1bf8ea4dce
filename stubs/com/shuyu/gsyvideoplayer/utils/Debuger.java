// Stand-in for the GSYVideoPlayer library (com.shuyu:gsyVideoPlayer, customised build not served by
// any registry): the library's debug log switch.
package com.shuyu.gsyvideoplayer.utils;

import android.util.Log;

public class Debuger {

    public static boolean DEBUG_TAG = false;

    public static void printfLog(String log) {
        if (DEBUG_TAG && log != null) {
            Log.i("GSYVideoPlayer", log);
        }
    }
}
