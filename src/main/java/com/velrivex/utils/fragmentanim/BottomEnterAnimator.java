package com.velrivex.utils.fragmentanim;

import cn.garmevio.communitylib.R;

/**
 * A fragment that rises from the bottom when opened and sinks back when closed (the comment sheet).
 */
public class BottomEnterAnimator extends FragmentAnimator {
    public BottomEnterAnimator() {
        enterAnim = R.anim.animated_slide_bottom_in;
        popExitAnim = R.anim.animated_slide_bottom_out;
    }
}
