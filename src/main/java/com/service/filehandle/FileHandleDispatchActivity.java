/*
 * Receives a request to open a file URI, records its data, type and from_source extra, and reports
 * a start statistic for ACTION_VIEW intents. Once read storage permission is held, the file is
 * classified by MIME type, with the extension as fallback. Images go to FileHandleImageActivity,
 * audio to FileHandleAudioActivity and video to the app's video player; anything else goes to an
 * external ACTION_VIEW handler. The activity finishes after dispatching.
 */
package com.service.filehandle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.service.filehandle.util.FileTypeManager;
import com.service.player.video.activity.PlayerLocalVideoListActivity;

import com.draledor.browser.R;
import unnamed.PermissionCallback;
import unnamed.PermissionUtils;
import unnamed.StatsReporter;

public class FileHandleDispatchActivity extends Activity {

    private int dispatchFlag = 1;
    /**
     * This default remains when the intent has no from_source extra.
     */
    private String fromSource = "outside_app";

    private Uri uri;
    private String mimeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        final Intent intent = getIntent();
        if (intent != null) {
            uri = intent.getData();
            mimeType = intent.getType();
            if (intent.getStringExtra("from_source") != null) {
                fromSource = intent.getStringExtra("from_source");
            }

            reportStart(true, intent);

            checkPermissionAndDispatch();
        } else {
            finish();
        }
    }

    private void checkPermissionAndDispatch() {
        // With permission, the file is dispatched at once. Without it, a request is made, and only
        // the granted callback dispatches; on denial the activity stays open.
        if (PermissionUtils.hasReadStoragePermission(getApplicationContext())) {
            dispatch(uri, mimeType);
            finish();
        } else {
            PermissionUtils.requestReadStoragePermission(getApplicationContext(),
                    getString(R.string.set_screen_brightness_permission_failed_msg),
                    new PermissionCallback() {
                        @Override public void onGranted(String[] permissions) {
                            dispatch(uri, mimeType);
                            finish();
                        }

                        @Override public void onDenied(String[] permissions) {
                        }
                    });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with request code 110 runs the permission check again, so a return from that
        // screen dispatches if permission is now held.
        if (requestCode == 110) {
            checkPermissionAndDispatch();
        }
    }

    private void dispatch(Uri uri, String mimeType) {
        // A null URI opens nothing, but callers still finish the activity.
        if (uri == null) {
            return;
        }

        final FileTypeManager.FileType type = FileTypeManager.getFileType(mimeType);
        FileTypeManager.FileType finalType = type;

        // Fall back to the file extension when the MIME type is not recognized
        if (type == FileTypeManager.FileType.NONSUPPORT) {
            String ext = FileTypeManager.getExtension(uri.toString());
            if (!TextUtils.isEmpty(ext)) {
                finalType = FileTypeManager.getFileTypeByName(ext);
            }
        }

        switch (finalType) {
            case IMAGE:
                openImage(uri);
                break;
            case AUDIO:
                // The MIME type goes along with the URI, and the audio activity reads from_source
                // from the extra.
                openAudio(uri, mimeType);
                break;
            case VIDEO:
                // Video plays in the app's own player, as a downloaded video does.
                PlayerLocalVideoListActivity.startSingleVideo(this, uri.getPath(), uri.getLastPathSegment(), "downloaded_single");
                break;
            case DOCUMENT:
            case NONSUPPORT:
                openExternal(uri, mimeType);
                break;
        }
    }

    private void openAudio(Uri uri, String mime) {
        Intent intent = new Intent(this, FileHandleAudioActivity.class);
        intent.putExtra("from_source", fromSource);
        intent.setDataAndType(uri, mime);
        startActivity(intent);
    }

    private void openImage(Uri uri) {
        Intent intent = new Intent(this, FileHandleImageActivity.class);
        // A file URI is passed as its path, any other (a content URI) whole, for the image
        // loader to open.
        intent.putExtra("path", "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString());
        startActivity(intent);
        finish();
    }

    private void openExternal(Uri uri, String mime) {
        final Intent intent = new Intent();
        // NEW_TASK is added for the external app. If no app accepts the intent, the exception is
        // ignored and the activity still finishes.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setDataAndType(uri, mime);
        try {
            startActivity(intent);
        } catch (Exception e) {
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reportStart(false, intent);
    }

    /**
     * Only ACTION_VIEW intents are reported: new_start from onCreate and pre_start from
     * onNewIntent.
     */
    private static void reportStart(boolean newStart, Intent intent) {
        if (intent == null) {
            return;
        }
        final String action = intent.getAction();
        if (Intent.ACTION_VIEW.equals(action)) {
            StatsReporter.reportBrowserStart(newStart ? "new_start" : "pre_start",
                    "audio_player");
        }
    }
}
