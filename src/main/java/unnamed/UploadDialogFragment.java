/*
 * Shows one of four crash dialogs, chosen by an integer id stored in the fragment arguments
 * together with the UploadInfo: 1 asks to upload, 2 shows progress, 3 reports success and any
 * other id (UploadTask passes 4) reports failure. The upload button records agreement in shared
 * preferences, shows the progress dialog and starts an UploadTask. When that task completes it
 * dismisses the dialog tagged "uploadDialog_2" and shows the result dialog. Every choice except
 * the details button finishes the activity, and most also end the process.
 */
package unnamed;

import com.draledor.browser.R;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Process;

import hera.store.CrashReportStore;
import org.zalronor.crash.upload.HeraCrashDetailsActivity;
import org.zalronor.crash.upload.UploadInfo;

/**
 * 崩溃提交情况的弹窗
 */
public final class UploadDialogFragment extends DialogFragment {
    /**
     * Read back from the arguments in onCreate; the same info is passed on to the task and to the
     * next dialogs.
     */
    UploadInfo uploadInfo;
    private int dialogId;

    /**
     * 显示对话框
     *
     * @param activity 宿主上下文
     * @param info     参数信息
     */
    public static void showUploadDialog(Activity activity, UploadInfo info) {
        showDialog(activity, 1, info);
    }

    static void showProgressDialog(Activity activity, UploadInfo info) {
        showDialog(activity, 2, info);
    }

    /**
     * Ignores a null or finishing activity. UploadTask looks up the tag "uploadDialog_" + id to
     * dismiss the progress dialog, so id 2 must stay paired with that tag.
     */
    static void showDialog(Activity activity, int id, UploadInfo info) {
        if (null == activity || activity.isFinishing()) return;
        final UploadDialogFragment df = new UploadDialogFragment();
        Bundle bd = new Bundle();
        bd.putSerializable("bean", info);
        bd.putInt("dialogID", id);
        df.setArguments(bd);
        df.show(activity.getFragmentManager(), "uploadDialog_" + id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are kept with the fragment, so they are read again after recreation; without
        // them dialogId stays 0, which selects the failure dialog.
        Bundle data = getArguments();
        if (data != null) {
            uploadInfo = (UploadInfo) data.getSerializable("bean");
            dialogId = data.getInt("dialogID");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog;
        if (1 == dialogId) {
            final Activity activity = getActivity();
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.cr_title);
            builder.setMessage(getString(R.string.cr_upload_description, uploadInfo.label));
            builder.setPositiveButton(R.string.cr_btn_upload, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    // commit writes the agreement flag synchronously before the progress dialog
                    // and the upload start.
                    getActivity().getSharedPreferences("c_g_s", Context.MODE_PRIVATE).edit()
                            .putBoolean("hera_privacy_agree", true).commit();
                    showProgressDialog(activity, uploadInfo);
                    new UploadTask(activity, uploadInfo).execute();
                }
            });

            builder.setNeutralButton(getString(R.string.cr_btn_detail), new DialogInterface.OnClickListener() {
                @SuppressLint("NewApi")
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Opens the details screen with the label; this is the only choice that
                    // neither finishes the activity nor ends the process.
                    Intent go2details = new Intent(getActivity(), HeraCrashDetailsActivity.class);
                    go2details.putExtra("label", uploadInfo.label);
                    startActivity(go2details);
                }
            });

            builder.setNegativeButton(R.string.cr_btn_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    // Cancel clears the stored crash data on a background thread that later kills
                    // the process, and finishes the activity right away.
                    restartAfterUpload(activity, uploadInfo.store);
                    getActivity().finish();
                }
            });

            dialog = builder.create();
        } else if (2 == dialogId) {
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.cr_title);
            builder.setMessage(R.string.cr_upload_progress);
            builder.setNegativeButton(R.string.crash_button_hide, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    getActivity().finish();
                }
            });

            dialog = builder.create();
        } else {

            // Id 3 selects the success message; any other value, including 4 from UploadTask,
            // selects the error message.
            boolean success = 3 == dialogId;
            final Activity activity = getActivity();
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.cr_title);
            builder.setMessage(getString(success ? R.string.cr_upload_ok : R.string.cr_upload_error, uploadInfo.label));
            builder.setPositiveButton(R.string.cr_btn_start, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    // Launches the app's launch activity as a new task before the current process
                    // is killed.
                    startApp(activity);
                    getActivity().finish();
                    Process.killProcess(Process.myPid());
                }
            });

            builder.setNegativeButton(R.string.cr_btn_nostart, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dismiss();
                    getActivity().finish();
                    Process.killProcess(Process.myPid());
                }
            });

            dialog = builder.create();
        }

        // Back presses and outside touches can't dismiss the dialog, so it closes only through its
        // buttons.
        setCancelable(false);
        return dialog;
    }

    /**
     * 启动应用的主界面, 失败时忽略
     *
     * @param context Context
     */
    private static void startApp(Context context) {
        try {
            // getLaunchIntentForPackage returns null when there is no launch activity; the
            // exception that follows is caught and ignored.
            Intent launchIntent = context.getPackageManager()
                    .getLaunchIntentForPackage(context.getPackageName());
            launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        } catch (Exception ignored) {
        }
    }

    /**
     * 清空已有的异常文件和日志
     *
     * @param context Context
     */
    public static void restartAfterUpload(final Context context,final CrashReportStore store) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the main thread: clears the store directory when one is given, clears
                // the crash files, and raises the integer under "cc" in "c_g_s" by one. It then
                // sleeps two seconds and kills the process; an interrupt only cuts the sleep
                // short.
                if (null != store) {
                    store.clearDirectory();
                }
                CrashFileManager.clearCrashFiles(context);
                SharedPreferences sp = context.getSharedPreferences("c_g_s", Context.MODE_PRIVATE);
                int crashCount = sp.getInt("cc", 0) + 1;
                sp.edit().putInt("cc", crashCount).apply();
                try {
                    Thread.sleep(2000);
                } catch (InterruptedException ignored) {
                }
                Process.killProcess(Process.myPid());
            }
        }).start();
    }
}
