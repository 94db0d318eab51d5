package com.velrivex.utils.fragmentanim;

import cn.garmevio.communitylib.R;

/**
 * A fragment that fades in when opened and fades out when closed (the image browser).
 */
public class AlphaAnimator extends FragmentAnimator {
    public AlphaAnimator() {
        enterAnim = R.anim.anim_alpha_in;
        popExitAnim = R.anim.anim_alpha_out;
    }
}
