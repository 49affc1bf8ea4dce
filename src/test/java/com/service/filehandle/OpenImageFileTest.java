/*
 * Sends ACTION_VIEW intents to FileHandleDispatchActivity and reads the next started activity from
 * its shadow to see where the file was routed. A PNG file must go to FileHandleImageActivity with
 * its plain path in the "path" extra, and that preview, built from the forwarded intent, must page
 * exactly one image. A content URI image must arrive in "path" as the full URI string. An MP4 file
 * must go to PlayerLocalVideoListActivity with its path in "video_path". Every test grants read
 * and write storage permission before dispatching.
 */
package com.service.filehandle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;

import com.draledor.browser.R;
import com.service.player.video.activity.PlayerLocalVideoListActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A file opened with VIEW goes through FileHandleDispatchActivity: an image to the preview, which shows it; a video to the player. */
@RunWith(RobolectricTestRunner.class)
public class OpenImageFileTest {

    @Test
    public void viewingAnImageOpensThePreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File image = new File(app.getFilesDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            // The file holds only the first four bytes of the PNG signature and no image data, yet
            // the preview must still count it as one page.
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        }
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(image), "image/png");

        // setup takes the activity through create, start and resume, and the dispatch happens
        // during that, so the started intent can be read right afterwards.
        FileHandleDispatchActivity dispatch = Robolectric.buildActivity(FileHandleDispatchActivity.class, view).setup().get();

        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(FileHandleImageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(image.getPath(), next.getStringExtra("path"));
        FileHandleImageActivity preview = Robolectric.buildActivity(FileHandleImageActivity.class, next).setup().get();
        ViewPager pager = (ViewPager) preview.findViewById(R.id.vp);
        assertEquals(1, pager.getAdapter().getCount());
    }

    @Test
    public void anImageSharedAsContentReachesThePreviewWhole() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // This URI has no file path behind it, so the whole URI string has to be passed on as the
        // "path" extra.
        Uri shared = Uri.parse("content://com.example.gallery/images/7");
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(shared, "image/jpeg");

        FileHandleDispatchActivity dispatch = Robolectric.buildActivity(FileHandleDispatchActivity.class, view).setup().get();

        assertEquals(shared.toString(), shadowOf(dispatch).getNextStartedActivity().getStringExtra("path"));
    }

    @Test
    public void viewingAVideoOpensThePlayer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File video = new File(app.getFilesDir(), "clip.mp4");
        // The video is created as an empty file; the player activity is never built here, only the
        // intent that names it is checked.
        new FileOutputStream(video).close();
        Intent view = new Intent(Intent.ACTION_VIEW);
        view.setDataAndType(Uri.fromFile(video), "video/mp4");

        FileHandleDispatchActivity dispatch = Robolectric.buildActivity(FileHandleDispatchActivity.class, view).setup().get();

        Intent next = shadowOf(dispatch).getNextStartedActivity();
        assertEquals(PlayerLocalVideoListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(video.getPath(), next.getStringExtra("video_path"));
    }
}
