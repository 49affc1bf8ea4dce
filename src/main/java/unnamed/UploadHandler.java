/*
 * Builds the chooser for a page's upload request and keeps what the answer will need.
 * openFileChooser stores the page's callback, adds a capture option that matches the accept type,
 * and starts the chooser for a result. createCaptureFile records the capture file's path and URI
 * before the camera intent points at it, so the result handler can find the picture.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.ValueCallback;

import com.draledor.browser.R;

import java.io.File;

/**
 * The pending file upload of a CustomWebView: the page's callback and the camera file, until the
 * host activity's onActivityResult (request 4374 single, 4375 multiple) answers it.
 */
public final class UploadHandler {
    public static final boolean DEBUG = false;

    public Activity activity;
    public ValueCallback<Uri> uploadMessage;
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Both are set together by createCaptureFile and describe the same file; a later call replaces
     * them.
     */
    public String cameraFilePath;
    public Uri cameraUri;
    public boolean ignoreCancel;

    public UploadHandler(Activity activity) {
        this.activity = activity;
    }

    /** A new file in the app's pictures folder for a camera capture. */
    public File createCaptureFile(String suffix) {
        File dir = new File(activity.getExternalFilesDir(null), "upload");
        dir.mkdirs();
        // The name is the current time in milliseconds plus the suffix, inside an "upload" folder
        // under the app's external files directory.
        File file = new File(dir, System.currentTimeMillis() + suffix);
        cameraFilePath = file.getAbsolutePath();
        cameraUri = Uri.fromFile(file);
        return file;
    }

    public Intent createCameraIntent(File output) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(output));
        return intent;
    }

    public static Intent createVideoIntent() {
        return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
    }

    public static Intent createAudioIntent() {
        return new Intent(MediaStore.Audio.Media.RECORD_SOUND_ACTION);
    }

    /** The single-file chooser of older WebViews: pick a file of the type, or capture one. */
    public void openFileChooser(ValueCallback<Uri> callback, String acceptType) {
        // While an earlier request is pending, a new one returns at once and the earlier callback
        // stays in place.
        if (uploadMessage != null) {
            return;
        }
        uploadMessage = callback;
        String type = acceptType == null || acceptType.isEmpty() ? "*/*" : acceptType.split(";")[0];
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        pick.setType(type);
        Intent chooser = new Intent(Intent.ACTION_CHOOSER);
        chooser.putExtra(Intent.EXTRA_INTENT, pick);
        // The capture option shown beside the picker follows the type's prefix; any other type
        // gets the picker alone.
        if (type.startsWith("image/")) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createCameraIntent(createCaptureFile(".jpg"))});
        } else if (type.startsWith("video/")) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createVideoIntent()});
        } else if (type.startsWith("audio/")) {
            chooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{createAudioIntent()});
        }
        try {
            activity.startActivityForResult(chooser, 4374);
        } catch (ActivityNotFoundException e) {
            // When no activity can start, the pending callback is dropped so that a later request
            // can begin, and the user sees a toast.
            uploadMessage = null;
            WindowUtils.showToast(activity, activity.getText(R.string.uploads_disabled_toast));
        }
    }
}
