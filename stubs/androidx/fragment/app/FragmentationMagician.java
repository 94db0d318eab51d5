package androidx.fragment.app;

import java.util.List;

/**
 * Stand-in for the Fragmentation library's FragmentationMagician (not served by Maven Central):
 * the two calls the community's fragments make, done with FragmentManager.
 */
public class FragmentationMagician {
    public static List<Fragment> getActiveFragments(FragmentManager fragmentManager) {
        return fragmentManager.getFragments();
    }

    /** Pops at once, unless the state is already saved (then there is nothing safe to pop). */
    public static void popBackStackAllowingStateLoss(FragmentManager fragmentManager, String name, int flags) {
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.popBackStackImmediate(name, flags);
        }
    }
}
