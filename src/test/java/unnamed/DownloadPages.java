/*
 * Helpers for opening the download pages and finding the rows they show. Every helper settles the
 * main looper after opening a page, and the finders go only through fragments that are added and
 * not hidden.
 */
package unnamed;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.draledor.browser.R;
import com.draledor.browser.homepage.fragement.BaseFragment;

import java.time.Duration;

import me.yokeyword.fragmentation.SupportActivity;

import org.robolectric.Robolectric;

/** Opens the download manager and My Videos pages and finds their rows. */
final class DownloadPages {
    private DownloadPages() {
    }

    /** Opens the page in an activity of the app's page framework, as the home screen starts it. */
    static SupportActivity open(BaseFragment page) {
        SupportActivity activity = Robolectric.setupActivity(SupportActivity.class);
        // commitNow adds the page at once, so its view exists before the looper runs.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        settle();
        return activity;
    }

    /** The home screen's download button opens the download manager on top of the home page. */
    static com.draledor.browser.homepage.HomeMainActivity openDownloadManager() {
        com.draledor.browser.homepage.HomeMainActivity activity = com.draledor.browser.homepage.HomeScreens.launchHome();
        // The home screen must already be settled by launchHome before the button can be clicked.
        activity.findViewById(R.id.button_video_download).performClick();
        com.draledor.browser.homepage.HomeScreens.settle();
        return activity;
    }

    /** Runs the main looper, frames included, for a second. */
    static void settle() {
        // idleFor runs everything due within one second, including delayed messages such as
        // animation frames, unlike a plain idle.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The shown (not hidden) page of that class. */
    @SuppressWarnings("unchecked")
    static <T extends Fragment> T shown(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            // A hidden or detached fragment is skipped together with all of its children.
            if (f == null || !f.isAdded() || f.isHidden()) {
                continue;
            }
            if (cls.isInstance(f)) {
                return (T) f;
            }
            // Search is depth-first, so a match nested in an earlier fragment wins over a later
            // sibling.
            T child = shown(f.getChildFragmentManager(), cls);
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    /** The row of the page's shown list whose title reads name, or null. */
    static View row(Fragment page, String name) {
        // The pages reuse this list id.
        RecyclerView list = (RecyclerView) page.getView().findViewById(R.id.bookmark_listview);
        if (list.getVisibility() != View.VISIBLE) {
            return null; // the page shows its empty view
        }
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Rows without a filename view are skipped rather than failing the cast.
            TextView title = (TextView) row.findViewById(R.id.filename);
            if (title != null && name.equals(title.getText().toString())) {
                return row;
            }
        }
        return null;
    }
}
