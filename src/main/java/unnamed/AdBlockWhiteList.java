/*
 * Reads the text file "ab_wl.dat" once, through DownloadFileUtils, and splits it on newlines into
 * whiteList, kept in one lazily created instance per process. If the file text is null or empty,
 * whiteList stays null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class AdBlockWhiteList {
    public String[] whiteList;
    private static AdBlockWhiteList instance;

    public static synchronized AdBlockWhiteList getInstance(Context context) {
        if(AdBlockWhiteList.instance == null) {
            AdBlockWhiteList.instance = new AdBlockWhiteList(context);
        }

        return AdBlockWhiteList.instance;
    }

    private AdBlockWhiteList(Context context) {
        String whiteListRaw = DownloadFileUtils.readTextFile(context, "ab_wl.dat");
        if(!TextUtils.isEmpty(whiteListRaw)) {
            this.whiteList = whiteListRaw.split("\n");
        }
    }
}
