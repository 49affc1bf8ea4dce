/*
 * Handles broadcasts that carry a referrer extra. When no channel source is stored yet, the
 * referrer is recorded at once. Otherwise it is recorded only within 15 minutes after the last
 * record time, and only while a stored counter permits it; the counter is raised before recording.
 * Recording counts and tracks a channel change when ChannelPrefs reports one, and always logs the
 * referrer with code 101.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

/**
 * Referrer接收器
 */
public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }

        String referrer = intent.getStringExtra("referrer");
        if (referrer == null) {
            return;
        }

        if (AppVersionStore.getContext() == null) {
            AppVersionStore.init(context);
        }

        String[] psS = ChannelPrefs.getSources();
        // A null or empty source array counts as no source.
        String currentPs = (psS == null || psS.length == 0) ? "" : psS[0];

        if (TextUtils.isEmpty(currentPs)) {
            recordReferrer(referrer);
            return;
        }

        // 只处理距上次记录时间15分钟之内收到的referrer
        final long lastActiveTime = ChannelPrefs.getLastRecordTime();
        long currentTime = System.currentTimeMillis();
        long period = currentTime - lastActiveTime;
        // E.g. a record 10 minutes ago gives 600000 ms, which passes; 16 minutes is rejected, and
        // so is a last time in the future (period <= 0).
        if (period <= 0 || period > TimeUnit.MINUTES.toMillis(15)) {
            return;
        }

        // 1. 判断referrer记录个数是否超过限制
        long referrers = PrefsHelper.getLong("pref_key_receiver_referrer_count");
        // Counts 0 to 10 pass, so at most 11 referrers are recorded through this path.
        if (referrers > 10) {
            return;
        }

        // 2. 计数加一后记录referrer
        PrefsHelper.putLong("pref_key_receiver_referrer_count", referrers + 1);
        recordReferrer(referrer);
    }

    private static void recordReferrer(String referrer) {
        if (ChannelPrefs.isChannelChanged(referrer)) {
            long fcsBn = PrefsHelper.getLong("sp_key_chl_c_cge_c");
            PrefsHelper.putLong("sp_key_chl_c_cge_c", fcsBn + 1);

            EventTracker.track("referrer_bn", referrer);
        }

        AnalyticsLogger.logPermissionCode(referrer, 101);
    }
}
