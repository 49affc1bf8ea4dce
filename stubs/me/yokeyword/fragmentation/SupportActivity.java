/*
 * Stand-in for me.yokeyword.fragmentation.SupportActivity (the Fragmentation library, not served
 * by Maven Central): an AppCompatActivity that loads the root page, finds pages, and offers the
 * back press to its pages (deepest shown child first) before popping or finishing.
 */
package me.yokeyword.fragmentation;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportActivity extends AppCompatActivity {
    private FragmentAnimator fragmentAnimator;

    /** The default animator of pages that name none. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultVerticalAnimator();
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    /** Adds the root page (not on the back stack) into containerId. */
    public void loadRootFragment(int containerId, SupportFragment root) {
        getSupportFragmentManager().beginTransaction()
                .add(containerId, root, root.getClass().getName())
                .commitAllowingStateLoss();
    }

    /** Replaces whatever is in containerId by a new root page and clears the back stack. */
    public void replaceRootFragment(int containerId, SupportFragment root) {
        FragmentManager fm = getSupportFragmentManager();
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fm.beginTransaction().replace(containerId, root, root.getClass().getName()).commitAllowingStateLoss();
    }

    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        return (T) getSupportFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The last added shown page of this activity. */
    public SupportFragment getTopFragment() {
        return SupportFragment.topFragment(getSupportFragmentManager());
    }

    @Override
    public void onBackPressed() {
        if (!SupportFragment.dispatchBackPressed(getSupportFragmentManager())) {
            onBackPressedSupport();
        }
    }

    /** Called when no page took the back press: the activity finishes. */
    public void onBackPressedSupport() {
        ActivityCompat.finishAfterTransition(this);
    }
}
