/*
 * Stand-in for me.yokeyword.fragmentation.SupportFragment (the Fragmentation library, not served
 * by Maven Central): a support-library Fragment that starts, pops and finds pages with real
 * FragmentManager transactions, dispatches back presses, and reports lazy init and
 * visible/invisible changes (resume/pause, hide/show, and the parent's visibility).
 */
package me.yokeyword.fragmentation;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.List;

import me.yokeyword.fragmentation.anim.DefaultVerticalAnimator;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class SupportFragment extends Fragment {
    /** Launch modes of {@link #start(SupportFragment, int)}. */
    public static final int STANDARD = 0;
    public static final int SINGLETOP = 1;
    public static final int SINGLETASK = 2;

    private FragmentAnimator fragmentAnimator;
    private Bundle savedState;
    private boolean lazyInitDone;
    private boolean supportVisible;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        savedState = savedInstanceState;
    }

    // ---- hooks ----

    /** @return true when this page consumed the back press. */
    public boolean onBackPressedSupport() {
        return false;
    }

    /** Called once, the first time the page becomes visible. */
    public void onLazyInitView(@Nullable Bundle savedInstanceState) {
    }

    public void onSupportVisible() {
    }

    public void onSupportInvisible() {
    }

    /** Called instead of a new start when a SINGLETOP/SINGLETASK start finds this page. */
    public void onNewBundle(Bundle args) {
    }

    /** Animator for this page's transactions; null means the activity's default. */
    public FragmentAnimator onCreateFragmentAnimator() {
        return null;
    }

    public void setFragmentAnimator(FragmentAnimator animator) {
        this.fragmentAnimator = animator;
    }

    public FragmentAnimator getFragmentAnimator() {
        if (fragmentAnimator == null) {
            fragmentAnimator = onCreateFragmentAnimator();
        }
        return fragmentAnimator;
    }

    public final boolean isSupportVisible() {
        return supportVisible;
    }

    // ---- visibility ----

    @Override
    public void onResume() {
        super.onResume();
        if (!supportVisible && !isHidden() && getUserVisibleHint() && parentVisible()) {
            dispatchVisible(true);
        }
    }

    /** A ViewPager page is visible only while it is the pager's current page. */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isResumed() && !isHidden() && supportVisible != isVisibleToUser && (!isVisibleToUser || parentVisible())) {
            dispatchVisible(isVisibleToUser);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (supportVisible) {
            dispatchVisible(false);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (isResumed() && supportVisible == hidden && (hidden || parentVisible())) {
            dispatchVisible(!hidden);
        }
    }

    private boolean parentVisible() {
        Fragment parent = getParentFragment();
        return !(parent instanceof SupportFragment) || ((SupportFragment) parent).supportVisible;
    }

    private void dispatchVisible(boolean visible) {
        supportVisible = visible;
        if (visible) {
            if (!lazyInitDone) {
                lazyInitDone = true;
                onLazyInitView(savedState);
            }
            onSupportVisible();
        }
        if (isAdded()) {
            List<Fragment> children = getChildFragmentManager().getFragments();
            for (Fragment child : children) {
                if (child instanceof SupportFragment && !child.isHidden() && child.getUserVisibleHint() && child.isResumed()) {
                    SupportFragment f = (SupportFragment) child;
                    if (f.supportVisible != visible) {
                        f.dispatchVisible(visible);
                    }
                }
            }
        }
        if (!visible) {
            onSupportInvisible();
        }
    }

    // ---- transactions ----

    public void start(SupportFragment to) {
        start(to, STANDARD);
    }

    /** Adds {@code to} over the top page of this page's manager, in this page's container. */
    public void start(SupportFragment to, int launchMode) {
        FragmentManager fm = getFragmentManager();
        if (fm == null) {
            return;
        }
        SupportFragment top = topFragment(fm);
        if (launchMode == SINGLETOP && top != null && top.getClass() == to.getClass()) {
            top.onNewBundle(to.getArguments());
            return;
        }
        if (launchMode == SINGLETASK) {
            Fragment existing = fm.findFragmentByTag(to.getClass().getName());
            if (existing instanceof SupportFragment) {
                popTo(fm, to.getClass(), false);
                ((SupportFragment) existing).onNewBundle(to.getArguments());
                return;
            }
        }
        FragmentAnimator animator = to.getFragmentAnimator();
        if (animator == null) {
            animator = getActivity() instanceof SupportActivity
                    ? ((SupportActivity) getActivity()).getFragmentAnimator() : new DefaultVerticalAnimator();
        }
        String tag = to.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        ft.setCustomAnimations(animator.getEnter(), animator.getExit(), animator.getPopEnter(), animator.getPopExit());
        ft.add(getId(), to, tag);
        if (top != null) {
            ft.hide(top);
        }
        ft.addToBackStack(tag);
        ft.commitAllowingStateLoss();
    }

    /** Pops the top page of this page's manager. */
    public void pop() {
        FragmentManager fm = getFragmentManager();
        if (fm != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
        }
    }

    /** Pops the pages above the page of the given class (and that page too if includeTarget). */
    public void popTo(Class<?> target, boolean includeTarget) {
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            popTo(fm, target, includeTarget);
        }
    }

    static void popTo(FragmentManager fm, Class<?> target, boolean includeTarget) {
        String name = target.getName();
        for (int i = 0; i < fm.getBackStackEntryCount(); i++) {
            if (name.equals(fm.getBackStackEntryAt(i).getName())) {
                fm.popBackStack(name, includeTarget ? FragmentManager.POP_BACK_STACK_INCLUSIVE : 0);
                return;
            }
        }
        // Not on the back stack: a root page, so everything above it goes.
        if (fm.findFragmentByTag(name) != null && fm.getBackStackEntryCount() > 0) {
            fm.popBackStack(fm.getBackStackEntryAt(0).getId(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    /** Adds the pages as children in containerId and shows only the one at showPosition. */
    public void loadMultipleRootFragment(int containerId, int showPosition, SupportFragment... fragments) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < fragments.length; i++) {
            SupportFragment f = fragments[i];
            ft.add(containerId, f, f.getClass().getName());
            if (i != showPosition) {
                ft.hide(f);
            }
        }
        ft.commitAllowingStateLoss();
    }

    /** Shows one child page and hides another. */
    public void showHideFragment(SupportFragment show, SupportFragment hide) {
        if (show == hide) {
            return;
        }
        FragmentTransaction ft = getChildFragmentManager().beginTransaction().show(show);
        if (hide != null) {
            ft.hide(hide);
        }
        ft.commitAllowingStateLoss();
    }

    /** Hides the soft keyboard if this page's window shows it. */
    public void hideSoftInput() {
        View view = getView();
        if (view == null && getActivity() != null) {
            view = getActivity().getCurrentFocus();
        }
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /** The page of that class in this page's own manager, or null. */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findFragment(Class<T> cls) {
        FragmentManager fm = getFragmentManager();
        return fm == null ? null : (T) fm.findFragmentByTag(cls.getName());
    }

    /** The child page of that class, or null. */
    @SuppressWarnings("unchecked")
    public <T extends SupportFragment> T findChildFragment(Class<T> cls) {
        return (T) getChildFragmentManager().findFragmentByTag(cls.getName());
    }

    /** The last added, still shown (and, in a pager, current) SupportFragment of a manager. */
    static SupportFragment topFragment(FragmentManager fm) {
        List<Fragment> list = fm.getFragments();
        for (int i = list.size() - 1; i >= 0; i--) {
            Fragment f = list.get(i);
            if (f instanceof SupportFragment && f.isAdded() && !f.isRemoving() && !f.isHidden() && f.getUserVisibleHint()) {
                return (SupportFragment) f;
            }
        }
        return null;
    }

    /** Offers the back press to the top page's children first, then the page, then pops. */
    static boolean dispatchBackPressed(FragmentManager fm) {
        SupportFragment top = topFragment(fm);
        if (top == null) {
            return false;
        }
        if (top.isAdded() && dispatchBackPressed(top.getChildFragmentManager())) {
            return true;
        }
        if (top.onBackPressedSupport()) {
            return true;
        }
        if (fm.getBackStackEntryCount() > 0) {
            fm.popBackStack();
            return true;
        }
        return false;
    }
}
