/*
 * Looks up fragments by class, by tag or by back-stack position. A lookup by class scans the
 * active fragments from the end of the list backwards and compares exact class names, so a
 * subclass never matches. getTopFragment and findBackStackFragment turn a back-stack entry's name
 * into a fragment through findFragmentByTag, which works because the base classes give the tag and
 * the back-stack name the same class name.
 */
package com.velrivex.common.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentationMagician;

import java.util.List;

public class FragmentUtils {

    /**
     * 按类查找已激活的Fragment
     */
    public static <T extends Fragment> T findFragment(FragmentManager manager, Class<T> fragmentClass) {
        return findFragment(fragmentClass, null, manager);
    }

    /**
     * With a tag, the fragment is found by tag alone and its class is not checked; without one,
     * the active list is scanned.
     */
    static <T extends Fragment> T findFragment(Class<T> fragmentClass, String tag, FragmentManager fm) {
        Fragment resultFragment;
        if (tag == null) {
            List<Fragment> activieFragments = FragmentationMagician.getActiveFragments(fm);
            if (activieFragments == null) return null;

            // Returns the last matching fragment in list order; null if the list is missing or
            // nothing matches.
            for (int i = activieFragments.size() - 1; i >= 0; i--) {
                Fragment fragment = activieFragments.get(i);
                if (fragment != null && fragment.getClass().getName().equals(fragmentClass.getName())) {
                    return (T) fragment;
                }
            }
            return null;
        }else {
            resultFragment = fm.findFragmentByTag(tag);
        }
        if (resultFragment == null) return null;
        return (T) resultFragment;
    }
    public static Fragment getTopFragment(FragmentManager fm) {
        return findBackStackFragment(fm, 0);
    }
    public static Fragment findBackStackFragment(FragmentManager fm, int depth) {
        // Depth counts down from the top: with 3 entries, depth 0 gives position 2 (the top) and
        // depth 3 gives -1, which returns null.
        int position = fm.getBackStackEntryCount() - 1 - depth;
        if (position >= 0) {
            FragmentManager.BackStackEntry entry = fm.getBackStackEntryAt(position);
            return fm.findFragmentByTag(entry.getName());
        }
        return null;
    }
}
