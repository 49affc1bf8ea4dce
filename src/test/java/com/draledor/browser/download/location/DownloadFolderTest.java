/*
 * Checks that tapping internal storage on the download location screen replaces a saved download
 * path with the internal download directory and moves the check mark to it.
 */
package com.draledor.browser.download.location;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.draledor.browser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import unnamed.DownloadFileUtils;
import unnamed.UiPrefs;

/** The download location screen puts new downloads into the folder picked on it. */
@RunWith(RobolectricTestRunner.class)
public class DownloadFolderTest {

    @Test
    public void pickingTheInternalStorageMakesItTheDownloadFolder() {
        FileExplorerActivity screen = Robolectric.buildActivity(FileExplorerActivity.class).setup().get();
        // The path is saved after the screen is set up, so it is the click, not the screen's
        // start, that must overwrite it.
        UiPrefs.putString("download_file_path", "/storage/removed-card/Download");

        screen.findViewById(R.id.internal_layout).performClick();

        // The saved path must now equal the internal download directory, and only the internal
        // check mark is visible.
        assertEquals(DownloadFileUtils.getDownloadDirectory(), DownloadFileUtils.getDownloadFilePath());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.internal_check).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.external_check).getVisibility());
    }
}
