/*
 * Stand-in for me.yokeyword.fragmentation.anim.DefaultVerticalAnimator (Fragmentation library):
 * pages slide up from the bottom and back down when popped.
 */
package me.yokeyword.fragmentation.anim;

import com.draledor.browser.R;

public class DefaultVerticalAnimator extends FragmentAnimator {
    public DefaultVerticalAnimator() {
        super(R.anim.v_fragment_enter, R.anim.no_anim, R.anim.no_anim, R.anim.v_fragment_exit);
    }
}
