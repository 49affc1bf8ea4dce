package com.draledor.browser.homepage;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.time.Duration;

import org.robolectric.Robolectric;

import unnamed.LocaleHelper;

/** Starts HomeMainActivity the way the launcher does and finds its pages. */
public final class HomeScreens {
    private HomeScreens() {
    }

    public static HomeMainActivity launch(Intent intent, boolean firstRunDone) {
        if (firstRunDone) {
            LocaleHelper.getInstance().markFirstRunDone();
        }
        HomeMainActivity activity = Robolectric.buildActivity(HomeMainActivity.class, intent).setup().get();
        settle();
        return activity;
    }

    public static HomeMainActivity launchHome() {
        return launch(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), true);
    }

    /** Runs the main looper, animations and frames included, for a second. */
    public static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
