/*
 * Abstract base fragment whose subclasses must hand back the RecyclerView, of type TRV, that they
 * display.
 */
package com.draledor.browser.widgets.tab;

import android.support.v7.widget.RecyclerView;

import com.draledor.browser.homepage.fragement.BaseFragment;

public abstract class BaseNewsFragment<TRV extends RecyclerView> extends BaseFragment
{

    public abstract TRV getRecyclerView();
}
