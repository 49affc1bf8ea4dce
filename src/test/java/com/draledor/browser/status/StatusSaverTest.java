/*
 * Exercises StatusActivity over a statuses folder made on Robolectric's external storage: listing
 * its media, opening a video or a picture, saving one or all selected items to the download
 * folder, sharing, and the empty state with its how-to link. Before each test, setUp grants
 * storage permissions, registers free space and writes two media files and a text file, so every
 * test starts from the same three files. open() builds the activity, drains the main looper and
 * lays out the RecyclerView by hand so row() can find bound view holders. Saving happens on
 * another thread, so the save test polls the download list before checking.
 */
package com.draledor.browser.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.bralerex.downloadlibrary.VidDownloadInfo;
import com.draledor.browser.R;
import com.draledor.browser.homepage.HomeScreens;
import com.service.player.video.activity.PlayerLocalVideoListActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import unnamed.DownloadFileUtils;
import unnamed.DownloadRepository;
import unnamed.MediaFileScanner;

/** The WhatsApp status saver over files placed in the statuses folder. */
@RunWith(RobolectricTestRunner.class)
public class StatusSaverTest {
    /**
     * The folder the activity scans; setUp recreates it and its files before every test, and the
     * empty-state test deletes it.
     */
    private File statuses;

    @Before
    public void setUp() throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        // Reset to null so no scanner left over from an earlier test is reused.
        MediaFileScanner.instance = null;
        // The device has room for the copies.
        ShadowStatFs.registerStats("/", 1000000, 500000, 500000);
        // Environment.getExternalStorageDirectory points at Robolectric's temporary storage, so
        // these writes touch no real device files.
        statuses = new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
        statuses.mkdirs();
        // The text file is the non-media case; only the clip and the photo should be listed.
        write(new File(statuses, "clip1.mp4"), 4000);
        write(new File(statuses, "photo1.jpg"), 1500);
        write(new File(statuses, "notes.txt"), 10);
    }

    /**
     * Writes size zero bytes; the saved copy's length is later checked against this count, 4000
     * for the clip.
     */
    private static void write(File file, int size) throws IOException {
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[size]);
        out.close();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static StatusActivity open() {
        StatusActivity activity = Robolectric.buildActivity(StatusActivity.class).setup().get();
        // A second idle gives work posted back to the main looper after the first drain a chance
        // to run before the list is read.
        idle();
        idle();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.status_recycler_view);
        // A hidden list, as in the empty state, is returned without layout.
        if (list.getVisibility() != View.VISIBLE) {
            return activity;
        }
        // Measuring and laying out the list at a fixed 1080 by 1920 makes it create and bind view
        // holders, which row() then looks up by adapter position.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return activity;
    }

    /**
     * Returns the view holder of the first adapter item with the given media type, or null if no
     * item has that type or its row has no holder.
     */
    private static StatusViewHolder row(StatusActivity activity, int type) {
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.status_recycler_view);
        for (int i = 0; i < activity.statusAdapter.items.size(); i++) {
            if (activity.statusAdapter.items.get(i).mediaType == type) {
                return (StatusViewHolder) list.findViewHolderForAdapterPosition(i);
            }
        }
        return null;
    }

    /** The copy is listed once the copying thread has written it. */
    private static boolean listedAsDownloaded(File file) {
        // Matches the full path against each recorded download's file name, so a copy saved under
        // another name or folder does not count.
        for (VidDownloadInfo info : DownloadRepository.getInstance(RuntimeEnvironment.getApplication()).getDownloadedList()) {
            if (file.getPath().equals(info.mFileName)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsTheVideosAndPicturesOfTheStatusesFolder() {
        StatusActivity activity = open();
        // Two items and not three, because the text file is left out of the list.
        assertEquals(2, activity.statusAdapter.getItemCount());
        assertEquals(View.VISIBLE, row(activity, StatusFileBean.TYPE_VIDEO).playIcon.getVisibility());
        assertEquals(View.GONE, row(activity, StatusFileBean.TYPE_IMAGE).playIcon.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void aVideoOpensInThePlayerAndAPictureInTheViewer() {
        StatusActivity activity = open();
        row(activity, StatusFileBean.TYPE_VIDEO).itemView.performClick();
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(PlayerLocalVideoListActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("whatsapp_status", play.getStringExtra("from_source"));

        row(activity, StatusFileBean.TYPE_IMAGE).itemView.performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertNotNull(view);
        assertTrue(view.getData().getPath().endsWith("photo1.jpg"));
    }

    @Test
    public void savesOneAndThenAllSelectedToTheDownloadFolder() throws Exception {
        StatusActivity activity = open();
        // Deleting any earlier copy first means the length check below proves this save wrote the
        // file.
        File saved = new File(DownloadFileUtils.getDownloadDirectory(), "clip1.mp4");
        saved.delete();
        row(activity, StatusFileBean.TYPE_VIDEO).downloadButton.performClick();
        idle();
        // Saving runs off the main thread, so the test waits until the repository lists the copy,
        // then checks its size against the clip's 4000 bytes.
        HomeScreens.await(() -> listedAsDownloaded(saved));
        assertEquals(4000, saved.length());
        assertTrue(listedAsDownloaded(saved));

        File savedPhoto = new File(DownloadFileUtils.getDownloadDirectory(), "photo1.jpg");
        savedPhoto.delete();
        // The more button enters selection mode, select all marks both items, and the bottom
        // container saves every selected item and then leaves selection mode, which hides the bar.
        activity.findViewById(R.id.status_more_button).performClick();
        activity.findViewById(R.id.select_all_button).performClick();
        assertEquals(2, activity.statusAdapter.getSelectedCount());
        activity.findViewById(R.id.download_bottom_container).performClick();
        idle();
        HomeScreens.await(() -> listedAsDownloaded(savedPhoto));
        assertTrue(listedAsDownloaded(savedPhoto));
        assertEquals(View.GONE, activity.findViewById(R.id.selection_bar).getVisibility());
    }

    @Test
    public void sharesOneFile() {
        StatusActivity activity = open();
        row(activity, StatusFileBean.TYPE_IMAGE).shareButton.performClick();
        // The share button starts a chooser; the SEND intent with the image type and stream uri is
        // wrapped in its EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void withoutTheFolderTheHowToIsShown() {
        // Removing the files and then the folder leaves nothing to scan, which shows the empty
        // view and hides the more button.
        for (File f : statuses.listFiles()) {
            f.delete();
        }
        statuses.delete();
        StatusActivity activity = open();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.status_more_button).getVisibility());
        activity.findViewById(R.id.help_button).performClick();
        Intent howTo = shadowOf(activity).getNextStartedActivity();
        assertEquals(HowToWorkActivity.class.getName(), howTo.getComponent().getClassName());
        // Building the how-to screen from the captured intent checks that it sets up from that
        // intent without throwing.
        Robolectric.buildActivity(HowToWorkActivity.class, howTo).setup();
    }
}
