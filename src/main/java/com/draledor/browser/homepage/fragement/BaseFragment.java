/*
 * Routes the Fragmentation library's page callbacks to overridable hooks. The wrappers are final,
 * so subclasses override the hooks, never the library methods. The hosting activity is kept from
 * attach, and the orientation is passed on after each configuration change.
 */
package com.draledor.browser.homepage.fragement;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import me.yokeyword.fragmentation.SupportFragment;

/**
 * Base of the app's pages. Each page hook has one name here; the framework's callbacks are routed
 * to them: back press, first-show initialisation, shown, hidden, new arguments on a repeated
 * start, and the orientation after a configuration change.
 */
public abstract class BaseFragment extends SupportFragment {
    /** The hosting activity, set when the page is attached. */
    protected FragmentActivity activity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A context that is not a FragmentActivity leaves activity null.
        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        }
    }

    /** @return true when the page consumed the back press. */
    public boolean onBackPressed() {
        return false;
    }

    /** Runs once, the first time the page is shown. */
    public void onFragmentReady(@Nullable Bundle savedInstanceState) {
    }

    /** The page became visible to the user. */
    public void onPageShow() {
    }

    /** The page stopped being visible to the user. */
    public void onPageHide() {
    }

    /** A repeated start of this page handed it new arguments. */
    public void onNewArguments(Bundle bundle) {
    }

    /** The orientation after a configuration change. */
    protected void setPortrait(boolean isPortrait) {
    }

    @Override
    public final boolean onBackPressedSupport() {
        // A true result stops the back press at this page; false lets it go on to the page below
        // or the activity.
        return onBackPressed();
    }

    @Override
    public final void onLazyInitView(@Nullable Bundle savedInstanceState) {
        onFragmentReady(savedInstanceState);
    }

    @Override
    public final void onSupportVisible() {
        onPageShow();
    }

    @Override
    public final void onSupportInvisible() {
        onPageHide();
    }

    @Override
    public final void onNewBundle(Bundle args) {
        onNewArguments(args);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Anything other than landscape, including an undefined orientation, is reported as
        // portrait.
        setPortrait(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
    }
}
