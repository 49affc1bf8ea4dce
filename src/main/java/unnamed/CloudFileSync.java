/*
 * Sends the device report to the url from CloudManager's url provider, parses the reply into
 * pending files, records them in the repository and hands them to the pending-file fetcher. Any
 * network, parse or missing-field error returns false.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The cloud file sync: the file-sync report (DeviceInfoReport, "FU") goes to the file sync url,
 * and the server answers with the config files to fetch, a JSON array of {name, hash, url}. They
 * are stored as pending files and fetched by PendingFileSync (a file already in place with the
 * right hash is not fetched again).
 */
public final class CloudFileSync {
    private CloudFileSync() {
    }

    /** One file sync; false when there is no url or the server gave no answer. */
    public static boolean run(Context context) {
        CloudSyncUrls urls = CloudManager.getCallback();
        String url = urls == null ? null : urls.getFileSyncUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        ReportSettings settings = new ReportSettings();
        // The listener is built on the same settings object, so the report and its listener share
        // one settings state.
        DeviceInfoReport report = new DeviceInfoReport(context, settings, new ReportSettings.SettingsListener(settings));
        try {
            String answer = report.send(url);
            if (answer == null) {
                return false;
            }
            JSONArray array = new JSONArray(answer);
            List<PendingFile> files = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                files.add(new PendingFile(o.getString("name"), o.getString("hash"), o.getString("url")));
            }
            // Reached only after every element has parsed, so one bad element means none of the
            // files is stored.
            Repository.HOLDER.getInstance().addAll(files);
            // A true result means the files were handed over, not that fetching finished.
            PendingFileSync.processPending(files, false);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
