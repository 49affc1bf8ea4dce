/*
 * Answers web page file inputs by launching camera, recorder or content-picker activities and
 * passing the chosen URI back to the WebView callback. onShowFileChooser serves the single-URI
 * callback with request code 4102. startChooser serves the array callback with code 4103 and
 * builds its intents from chooserParams, which must be set first. ChooserPermissionCallback turns
 * a permission result into a capture-first or picker-first launch. onActivityResult answers
 * whichever callback is pending with the returned URI or the photo saved at cameraFilePath, then
 * clears it, so each result must follow the launch that set that shared state.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class FileChooserHelper {
    Activity activity;
    /**
     * Pending single-URI callback. While it is non-null, new onShowFileChooser calls return at
     * once.
     */
    ValueCallback<Uri> uploadCallback;
    /**
     * Pending array callback, answered once and cleared by onActivityResult.
     */
    public ValueCallback<Uri[]> uploadCallbacks;
    WebChromeClient.FileChooserParams chooserParams;
    /**
     * Absolute path of the last photo target from createPhotoIntent. onActivityResult opens it
     * when an OK result comes back with no intent.
     */
    private String cameraFilePath;
    private boolean skipNextResult;

    /**
     * Content URI of the last temp photo file, set whenever createPhotoIntentForUri builds a
     * capture intent.
     */
    public Uri cameraUri;
    /**
     * Set true once a result has been handed to the callbacks.
     */
    public boolean uploadComplete;

    public FileChooserHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Handles the result of a launch from launchIntent; a cancel is swallowed once while
     * skipNextResult is set.
     */
    public final void onActivityResult(int resultCode, Intent intent) {
        Uri uri = null;

        // While this flag is set, one cancel is skipped and the callback stays pending.
        if (resultCode == Activity.RESULT_CANCELED && skipNextResult) {
            skipNextResult = false;
            return;
        }

        // A result intent supplies the picked URI as its data; a cancel leaves uri null.
        if (intent != null && resultCode == Activity.RESULT_OK)
            uri = intent.getData();

        // An OK result with no intent is taken as the camera photo, but only if a file exists at
        // cameraFilePath.
        if (uri == null && intent == null && resultCode == Activity.RESULT_OK) {
            File cameraFile = new File(cameraFilePath);
            if (cameraFile.exists()) {
                uri = Uri.fromFile(cameraFile);

                // The media-scan broadcast asks the system to index the new photo. It is skipped
                // when the activity is gone or finishing.
                if (activity != null && !activity.isFinishing())
                    activity.sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri));
            }
        }

        // Exceptions thrown by the callback are ignored, so it is still cleared and the array
        // callback is still answered.
        if (uploadCallback != null) {
            try {
                uploadCallback.onReceiveValue(uri);
            } catch (Exception e) {
            }
            uploadCallback = null;
        }
        // The Lollipop file chooser waits for an array: the picked file, or null when cancelled.
        if (uploadCallbacks != null) {
            try {
                uploadCallbacks.onReceiveValue(uri == null ? null : new Uri[]{uri});
            } catch (Exception e) {
            }
            uploadCallbacks = null;
        }

        // Both callbacks are null at this point, so the next onShowFileChooser can proceed.
        uploadComplete = true;
        skipNextResult = false;
    }

    public final void onShowFileChooser(ValueCallback<Uri> uploadCallback, String inputAccept) {
        // A second request while one is pending returns without storing its callback.
        if (this.uploadCallback != null)
            return;

        this.uploadCallback = uploadCallback;
        String[] inputAccepts = inputAccept.split(";");
        String accept = inputAccepts[0];
        String capture = "";

        for (String aInputAccept : inputAccepts) {
            String[] kv = aInputAccept.split("=");
            if (kv.length == 2 && "capture".equals(kv[0]))
                capture = kv[1];
        }

        // Cleared so a stale photo path is not reused; only createPhotoIntent sets it again.
        cameraFilePath = null;

        // For each media type, its capture value launches the capture activity, "filesystem"
        // launches a typed content picker, and any other value opens a chooser that offers both.
        if (accept.equals("image/*")) {
            if (capture.equals("camera"))
                launchIntent(createPhotoIntent());
            else if (capture.equals("filesystem"))
                launchIntent(createGetContentIntent("image/*"));
            else {
                Intent chooser = createChooser(createPhotoIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("image/*"));
                launchIntent(chooser);
            }
        } else if (accept.equals("video/*")) {
            if (capture.equals("camcorder"))
                launchIntent(createVideoCaptureIntent());
            else if (capture.equals("filesystem"))
                launchIntent(createGetContentIntent("video/*"));
            else {
                Intent chooser = createChooser(createVideoCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("video/*"));
                launchIntent(chooser);
            }
        } else if (accept.equals("audio/*")) {
            if (capture.equals("microphone"))
                launchIntent(createAudioCaptureIntent());
            else if (capture.equals("filesystem"))
                launchIntent(createGetContentIntent("audio/*"));
            else {
                Intent chooser = createChooser(createAudioCaptureIntent());
                chooser.putExtra(Intent.EXTRA_INTENT, createGetContentIntent("audio/*"));
                launchIntent(chooser);
            }
        } else
            launchIntent(createFileChooserIntent());
    }

    private Intent[] buildIntents(boolean preferCapture) {
        String accept = "*/*";
        String[] acceptTypes = this.chooserParams.getAcceptTypes();

        if (acceptTypes != null && acceptTypes.length > 0)
            accept = acceptTypes[0];

        Intent[] intents;

        if (accept.equals("image/*")) {
            intents = new Intent[1];
            if (preferCapture)
                intents[0] = createPhotoIntentForUri(createTempUri(".jpg"));
            else
                intents[0] = createGetContentIntent("image/*");
        } else if (accept.equals("video/*")) {
            intents = new Intent[1];
            if (preferCapture)
                intents[0] = createVideoCaptureIntent();
            else
                intents[0] = createGetContentIntent("video/*");
        } else if (accept.equals("audio/*")) {
            intents = new Intent[1];
            intents[0] = createAudioCaptureIntent();
        } else {
            intents = new Intent[3];
            if (preferCapture) {
                intents[0] = createPhotoIntentForUri(createTempUri(".jpg"));
                intents[1] = createVideoCaptureIntent();
            } else {
                intents[0] = createGetContentIntent("image/*");
                intents[1] = createGetContentIntent("video/*");
            }
            intents[2] = createAudioCaptureIntent();
        }

        return intents;
    }

    /**
     * Creates an empty temp file in upload_file_temp under the app's files directory and returns a
     * FileProvider content URI for it. Failure to make the folder or the file surfaces as a
     * RuntimeException.
     */
    private Uri createTempUri(String suffix) {
        try {
            File tempFileRoot = new File(activity.getFilesDir(), String.valueOf("upload_file_temp"));
            if (!tempFileRoot.exists() && !tempFileRoot.mkdir())
                throw new RuntimeException("Folder cannot be created.");
            // The current time is the name prefix and suffix is the extension. createTempFile adds
            // random characters so names do not collide.
            File tempFile = File.createTempFile(String.valueOf(System.currentTimeMillis()), suffix, tempFileRoot);
            return FileProvider.getUriForFile(activity, "com.draledor.browser.provider.UPLOAD", tempFile);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    final void startChooser(WebChromeClient.FileChooserParams params, boolean preferCapture) {
        Intent[] intents = buildIntents(preferCapture);
        assert intents.length > 0;

        Intent intent;
        if (params.isCaptureEnabled() && intents.length == 1 && preferCapture)
            intent = intents[0];
        else {
            intent = new Intent(Intent.ACTION_CHOOSER);
            intent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
            // The page's own picker intent from params is the main chooser entry, and the built
            // intents appear as extra options.
            intent.putExtra(Intent.EXTRA_INTENT, params.createIntent());
        }

        startChooserActivity(intent);
    }

    /**
     * Launches with request code 4102. If no activity handles the intent, it falls back to the
     * generic file chooser, and shows a toast when even that has no handler.
     */
    private void launchIntent(Intent intent) {
        try {
            activity.startActivityForResult(intent, 4102);
        } catch (ActivityNotFoundException e) {
            // No Activity found to handle it, fallback to a more generic type
            try {
                // Cleared before the relaunch so its cancel still answers the callback in onActivityResult.
                skipNextResult = false;
                activity.startActivityForResult(createFileChooserIntent(), 4102);
            } catch (ActivityNotFoundException e2) {
                // No Activity found to handle intent
                AppUtils.showToast(activity, activity.getText(2131296367), Toast.LENGTH_SHORT);
            }
        }
    }

    /**
     * Launches with request code 4103. A missing handler shows a toast; any other launch exception
     * is ignored.
     */
    private void startChooserActivity(Intent intent) {
        try {
            activity.startActivityForResult(intent, 4103);
        } catch (ActivityNotFoundException e) {
            // No Activity found to handle intent
            AppUtils.showToast(activity, activity.getText(2131296367), Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    /**
     * Generic fallback: a chooser over any openable content, with photo, video and audio capture
     * as extra options. Through createPhotoIntent it also sets cameraFilePath.
     */
    private Intent createFileChooserIntent() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("*/*");

        Intent camera = createPhotoIntent();
        Intent video = createVideoCaptureIntent();
        Intent audio = createAudioCaptureIntent();
        Intent intent = createChooser(camera, video, audio);
        intent.putExtra(Intent.EXTRA_INTENT, i);

        return intent;
    }

    /**
     * The intents given here appear beside the main EXTRA_INTENT, which each caller adds after
     * this returns. The title comes from a string resource.
     */
    private Intent createChooser(Intent... intents) {
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, intents);
        chooser.putExtra(Intent.EXTRA_TITLE, activity.getResources().getString(2131296344));
        return chooser;
    }

    private static Intent createGetContentIntent(String t) {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType(t);
        return i;
    }

    /**
     * Side effect: sets cameraFilePath to a new timestamped .jpg in a browser-photos folder under
     * the public DCIM directory, creating the folder if needed. onActivityResult later reads this
     * path.
     */
    private Intent createPhotoIntent() {
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String fileDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
        String filePath = fileDirectory + File.separator + "browser-photos";
        File fileDir = new File(filePath);
        fileDir.mkdirs();
        cameraFilePath = fileDir.getAbsolutePath() + File.separator + System.currentTimeMillis() + ".jpg";
        File photo = new File(cameraFilePath);
        i.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        return i;
    }

    /**
     * Targets a content URI rather than a file path, so the read and write grant flags and the
     * ClipData let the camera app write to it. cameraUri keeps the target.
     */
    @SuppressLint("NewApi")
    private Intent createPhotoIntentForUri(Uri output) {
        if (output == null)
            throw new IllegalArgumentException();

        this.cameraUri = output;
        Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        i.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        i.putExtra(MediaStore.EXTRA_OUTPUT, this.cameraUri);
        i.setClipData(ClipData.newUri(activity.getContentResolver(), "com.draledor.browser.provider.UPLOAD", this.cameraUri));
        return i;
    }

    private static Intent createVideoCaptureIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    private static Intent createAudioCaptureIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /**
     * Bridges a permission request to startChooser: granted builds with preferCapture true, denied
     * with preferCapture false.
     */
    static final class ChooserPermissionCallback extends PermissionCallback {
        final FileChooserHelper helper;

        ChooserPermissionCallback(FileChooserHelper helper) {
            super();
            this.helper = helper;
        }

        @Override
        public final void onGranted(String[] permission) {
            helper.startChooser(helper.chooserParams, true);
        }

        @Override
        public final void onDenied(String[] deniedPermissions) {
            helper.startChooser(helper.chooserParams, false);
        }
    }
}
