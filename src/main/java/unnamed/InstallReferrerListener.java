/*
 * Receives the Play install-referrer setup result and reads the referrer details when setup
 * succeeded. It compares them with the referrer PrefsHelper already holds. The first referrer seen
 * is saved; a later one is labelled as the same or as different, and a difference is reported at
 * most once. A bundle with the result code, referrer, label and timestamps goes to
 * AppVersionStore.logEvent for the first two callbacks and for that first difference.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public final class InstallReferrerListener implements InstallReferrerStateListener {
    public InstallReferrerClient referrerClient;

    public InstallReferrerListener() {
    }

    @Override
    public final void onInstallReferrerServiceDisconnected() {
    }

    @Override
    public final void onInstallReferrerSetupFinished(int responseCode) {
        ReferrerDetails details = null;
        // Response code 0 is the library's OK code. The connection is closed right after reading,
        // and a RemoteException leaves details null.
        if (responseCode == 0) {
            try {
                details = this.referrerClient.getInstallReferrer();
                this.referrerClient.endConnection();
            } catch (RemoteException e) {
            }
        }
        // With no details, the referrer and text stay "RF_NA" and both timestamps stay 0, and
        // these are the values reported.
        long clickTs = 0;
        String text = "RF_NA";
        long installBeginTs = 0;
        String referrer = "RF_NA";
        boolean report = false;
        if (details != null) {
            referrer = details.getInstallReferrer();
            clickTs = details.getReferrerClickTimestampSeconds();
            installBeginTs = details.getInstallBeginTimestampSeconds();
            if (PrefsHelper.isReferrerDone()) {
                String cur = PrefsHelper.getReferrerInfo().referrer;
                if (cur.equals(referrer)) {
                    text = "same_rl";
                } else if (PrefsHelper.getLong("sp_key_referrer_api_diff_log") == 0) {
                    text = "diff_rf&" + cur;
                    PrefsHelper.putLong("sp_key_referrer_api_diff_log", 1);
                    report = true;
                }
            } else {
                // No referrer is saved yet, so this bumps the change counter, stores the referrer
                // with both timestamps and tracks the event.
                text = "same_nw";
                PrefsHelper.putLong("sp_key_chl_c_cge_c", PrefsHelper.getLong("sp_key_chl_c_cge_c") + 1);
                PrefsHelper.saveReferrer(referrer, clickTs, installBeginTs);
                EventTracker.track("referrer_api_bn", "");
            }
        }
        // The first two results are always reported.
        long count = PrefsHelper.getLong("sp_key_intall_referrer_count");
        if (count < 2) {
            PrefsHelper.putLong("sp_key_intall_referrer_count", count + 1);
            report = true;
        }
        if (report) {
            Bundle b = new Bundle();
            b.putString("result_code_s", String.valueOf(responseCode));
            b.putString("referrer_data_s", referrer);
            b.putString("text_s", text);
            b.putLong("referrer_click_ts_l", clickTs);
            b.putLong("install_begin_ts_l", installBeginTs);
            AppVersionStore.logEvent("neptune", 67285621, b);
        }
    }

    /**
     * True only if the referrer client class can be loaded and the Play Store referrer permission check returns
     * 0. Any error gives false.
     */
    public static boolean isReferrerServiceAvailable(@NonNull Context context) {
        boolean result = false;
        try {
            Class.forName("com.android.installreferrer.api.InstallReferrerClient");
            boolean found = false;
            if (PermissionHelper.checkPermission(context, "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE") == 0) {
                found = true;
            }
            result = found;
        } catch (ClassNotFoundException ignore) {
        } catch (Throwable t) {
        }
        return result;
    }
}
