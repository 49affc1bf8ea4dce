/*
 * Helpers for the home-screen tests: they start HomeMainActivity as the launcher would, find pages
 * in the activity's fragment tree and drive Robolectric's main looper. settle runs a fixed second
 * of looper time, while await also sleeps in real time so work from other threads can arrive. page
 * searches added fragments and their children.
 */
package com.draledor.browser.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;

import unnamed.LocaleHelper;

/** Starts HomeMainActivity the way the launcher does, finds its pages and runs the main looper for the tests. */
public final class HomeScreens {
    private HomeScreens() {
    }

    /**
     * Marking the first run done happens before the activity is built, so it skips language
     * selection; false leaves the saved state as it is. setup() runs create through resume, then
     * settle runs the work posted meanwhile.
     */
    public static HomeMainActivity launch(Intent intent, boolean firstRunDone) {
        if (firstRunDone) {
            LocaleHelper.getInstance().markFirstRunDone();
        }
        HomeMainActivity activity = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    public static HomeMainActivity launchHome() {
        // Uses the same MAIN/LAUNCHER intent a launcher sends.
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), true);
    }

    /** Runs the main looper, animations and frames included, for a second. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Runs the main looper until the condition holds (the work of other threads arrives through
     * it); each step moves its clock 20 ms and sleeps 20 ms, so the clock keeps to about real time
     * and the app's own timeouts don't run out before the work they wait for. Gives up after 30 s,
     * time enough on a loaded machine.
     */
    public static void await(Callable<Boolean> condition) throws Exception {
        // The deadline is on the wall clock, not the looper's, so it holds however far the looper
        // clock moves.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** The page of that class anywhere in the activity's page stack, or null. */
    public static <T extends Fragment> T page(HomeMainActivity activity, Class<T> cls) {
        return find(activity.getSupportFragmentManager(), cls);
    }

    @SuppressWarnings("unchecked")
    private static <T extends Fragment> T find(FragmentManager fm, Class<T> cls) {
        for (Fragment f : fm.getFragments()) {
            if (cls.isInstance(f) && f.isAdded()) {
                return (T) f;
            }
            if (f.isAdded()) {
                T child = find(f.getChildFragmentManager(), cls);
                if (child != null) {
                    return child;
                }
            }
        }
        return null;
    }
}
