/*
 * Runs CrashUploader.uploadCrashes on a background thread and, back on the main thread, turns the
 * result into dialog id 3 or 4. UploadDialogFragment shows that dialog after the progress dialog
 * is dismissed. A success also removes the "cc" value from the "c_g_s" preferences.
 */
package unnamed;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Process;

import org.zalronor.crash.upload.UploadInfo;

/**
 * 上传任务
 */
final class UploadTask extends AsyncTask<Object, Object, Boolean> {
    private Activity activity;
    private UploadInfo uploadInfo;

    @Override
    protected void onPostExecute(Boolean success) {
        super.onPostExecute(success);
        try {
            // If the activity is already finishing, no dialog is shown and the process is ended
            // instead; any exception while showing one finishes the activity and ends the process.
            int id = success ? 3 : 4;
            if (success) {
                activity.getSharedPreferences("c_g_s", Context.MODE_PRIVATE).edit().remove("cc").apply();
            }
            if (activity.isFinishing()) {
                Process.killProcess(Process.myPid());
                return;
            }
            Fragment dialogFragment = activity.getFragmentManager().findFragmentByTag("uploadDialog_2");
            if (dialogFragment != null && dialogFragment instanceof UploadDialogFragment) {
                UploadDialogFragment frag = (UploadDialogFragment) dialogFragment;
                frag.dismiss();
            }
            UploadDialogFragment.showDialog(activity, id, uploadInfo);
        } catch (Exception e) {
            activity.finish();
            Process.killProcess(Process.myPid());
        }
    }

    /**
     * 初始化数据
     *
     * @param activity Context
     * @param info     参数信息
     */
    UploadTask(Activity activity, UploadInfo info) {
        this.activity = activity;
        uploadInfo = info;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Object[] nothing) {
        // The activity serves as the Context for file, network and preference access during the
        // upload.
        CrashUploader uploader = new CrashUploader(activity, uploadInfo);
        return uploader.uploadCrashes();
    }
}
