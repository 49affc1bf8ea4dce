/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultHorizontalAnimator (Fragmentation library):
 * pages slide in from the right and out to the left.
 */
package me.yokeyword.fragmentation.anim;

import com.draledor.browser.R;

public class DefaultHorizontalAnimator extends FragmentAnimator {
    public DefaultHorizontalAnimator() {
        super(R.anim.h_fragment_enter, R.anim.h_fragment_exit, R.anim.h_fragment_pop_enter, R.anim.h_fragment_pop_exit);
    }
}
