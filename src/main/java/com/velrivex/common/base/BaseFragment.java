/*
 * Base for fragments that build their view once and reuse it, run a one-time lazy initialisation
 * when first visible, and handle fragment navigation. getContentView supplies a layout id or View;
 * onViewCreated then calls initView and initListener. lazyInitView runs once per view lifetime,
 * from whichever of onResume or setUserVisibleHint first finds the fragment visible while isLoaded
 * is still true, and onDestroyView arms it again. The hidden flag is saved under a key and
 * reapplied when the fragment is recreated, and onHiddenChanged forwards pause and stop, or start
 * and resume, to the fragment and its children. startFragment, loadMultiRootFragment,
 * switchFragment and popChild rely on the container id kept in arguments and on back-stack entries
 * named by class.
 */
package com.velrivex.common.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.fragment.app.FragmentationMagician;

import account.StoragePaths;

import com.velrivex.utils.fragmentanim.DefaultHorizontalAnimator;
import com.velrivex.utils.fragmentanim.FragmentAnimator;

import java.util.List;

public abstract class BaseFragment extends Fragment {
    private boolean animEnabled = false;
    /**
     * True while lazy initialisation is still pending; cleared just before lazyInitView runs so it
     * fires only once, and set again in onDestroyView.
     */
    private boolean isLoaded = true;
    /**
     * Set in onAttach and cleared in onDetach, so getContext, startFragment and popChild see null
     * outside that window.
     */
    protected Context context;
    /**
     * Kept across view destruction so a later onCreateView returns the same view instead of
     * inflating a new one.
     */
    private View rootView;

    public boolean isViewCreated() {
        return viewCreated;
    }

    /**
     * True only between onViewCreated and onDestroyView; setUserVisibleHint waits for it so
     * lazyInitView never runs before initView.
     */
    private boolean viewCreated = false;
    /**
     * Saved state from onCreate, handed to lazyInitView; null on a first creation.
     */
    private Bundle bundle;

    /**
     * 懒加载：Fragment首次可见时调用，重写该方法执行懒加载的操作。
     *
     * @param savedInstanceState
     */
    public void lazyInitView(@Nullable Bundle savedInstanceState) {

    }

    /**
     * 初始化布局
     *
     * @param rootView 初始化后的布局View
     */
    protected abstract void initView(View rootView);

    /**
     * 初始化事件监听
     */
    protected abstract void initListener();

    /**
     * 返回布局View
     */
    protected abstract Object getContentView();

    public void onNewIntent(Intent intent) {

    }
    public void onEnterAnimationEnd() {
    }

    public void onSupportVisible() {
    }

    /**
     * Returns the stored activity rather than the framework's host context.
     */
    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Anything other than a FragmentActivity throws, because startFragment and popChild cast
        // the context to FragmentActivity.
        if (context instanceof FragmentActivity) {
            this.context = context;
        } else {
            throw new RuntimeException("Activity 必须继承FragmentActivity");
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bundle = savedInstanceState;
        if (savedInstanceState != null) {
            StoragePaths.restoreState(savedInstanceState);
            // The hidden flag saved in onSaveInstanceState is reapplied through a transaction when
            // the fragment is recreated.
            boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);

            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // On the first call the view comes from getContentView; a layout id is inflated without a
        // parent, and any other type leaves rootView null, so no view is created.
        if (rootView == null) {

            Object object = getContentView();
            if (object instanceof Integer) {
                rootView = inflater.inflate((int) object, null);
            } else if (object instanceof View) {
                rootView = (View) object;
            }
        } else {
            // A reused view still belongs to its previous container, and a View can have only one
            // parent, so it is detached before being returned.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.removeView(rootView);
            }
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The view is going away, so lazy initialisation is armed again and viewCreated is cleared
        // before the next onViewCreated.
        isLoaded = true;
        viewCreated = false;
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding pauses and stops the children first and then this fragment; showing starts and
        // resumes this fragment first and then the children, the reverse order. These are direct
        // method calls, not lifecycle transitions made by the FragmentManager.
        List<Fragment> fragmentList = null;
        if (hidden) {
            // Children are read only while added; any exception is printed and treated as having
            // no children.
            try {
                if (isAdded()) {
                    fragmentList = getChildFragmentManager().getFragments();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        fragment.onPause();
                        fragment.onStop();
                    }
                }
            }
            this.onPause();
            this.onStop();
        } else {
            this.onStart();
            this.onResume();
            try {
                if (isAdded()) {
                    fragmentList = getChildFragmentManager().getFragments();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (fragmentList != null) {
                for (Fragment fragment : fragmentList) {
                    if (fragment != null) {
                        fragment.onStart();
                        fragment.onResume();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 这里要加一个标识，避免切换时被调用
        if (isLoaded && !this.isHidden() && getUserVisibleHint()) {
            isLoaded = false;
            lazyInitView(bundle);
        }
    }

    /**
     * Bundle key for the hidden flag, written in onSaveInstanceState and read in onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        StoragePaths.saveState(outState);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView and initListener run before viewCreated is set, so setUserVisibleHint cannot
        // start lazy init in between.
        initView(view);
        initListener();
        viewCreated = true;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers fragments whose visibility is set after the view exists, such as those in a
        // pager, where onResume may already have run while they were not visible.
        if (isLoaded && !this.isHidden() && isVisibleToUser && viewCreated) {
            isLoaded = false;
            lazyInitView(bundle);
        }
    }

    /**
     * Finds the first BaseFragment in the activity's fragment list, reads its container id and
     * adds the target into that same container on the back stack. If no BaseFragment is present,
     * or the target is null, nothing happens.
     */
    public void startFragment(BaseFragment targetFragment, Bundle bundle) {
        FragmentManager fm = ((FragmentActivity) context).getSupportFragmentManager();
        List<Fragment> fragments = fm.getFragments();
        Fragment presentFragment = null;
        if (fragments.size() > 0) {
            for (int i = 0; i < fragments.size(); i++) {
                if (fragments.get(i) instanceof BaseFragment) {
                    presentFragment = fragments.get(i);
                    break;
                }
            }
        }
		if(presentFragment == null)
			return;

        // getInt returns 0 when the key is missing, and ensureArguments may attach an empty Bundle
        // to the present fragment as a side effect.
        int containerId = ensureArguments(presentFragment).getInt(BaseActivity.FRAGMENTATION_ARG_CONTAINER);
        if (targetFragment != null) {
            if (bundle != null) {
                targetFragment.setArguments(bundle);
            }
            putContainerArg(containerId, targetFragment);

            FragmentTransaction ft = fm.beginTransaction();
            // A null animator from the target skips custom animations; the default animator is a
            // DefaultHorizontalAnimator.
            if(targetFragment.onCreateFragmentAnimator() != null) {
                ft.setCustomAnimations(targetFragment.onCreateFragmentAnimator().getEnter(), targetFragment.onCreateFragmentAnimator().getExit(), targetFragment.onCreateFragmentAnimator().getPopEnter(), targetFragment.onCreateFragmentAnimator().getPopExit());
            }

            // Tagged and stacked under its class name so popChild and FragmentUtils can find it
            // again by that name.
            ft.add(containerId, targetFragment, targetFragment.getClass().getName());
            ft.addToBackStack(targetFragment.getClass().getName());
            commitTransaction(ft);
        }
    }

    /**
     * Same helper as in BaseActivity: writes the container id into the fragment's arguments,
     * creating them if needed.
     */
    private void putContainerArg(int containerId, Fragment toFragment) {
        Bundle bundle = ensureArguments(toFragment);
        bundle.putInt(BaseActivity.FRAGMENTATION_ARG_CONTAINER, containerId);
    }

    private Bundle ensureArguments(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        return bundle;
    }

    private void commitTransaction(FragmentTransaction transaction) {
        // Every transaction in this class commits while allowing state loss, so it still goes
        // through after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Returns a new animator on each call; a subclass returns null to use no custom animations.
     */
    protected FragmentAnimator onCreateFragmentAnimator() {
        return new DefaultHorizontalAnimator();
    }

    /**
     * 加载多个同级根Fragment,类似Wechat主页那种效果
     *  @param containerId 容器id
     * @param showPosition  初始显示的Fragment的下标
     * @param toFragments   根Fragment们
     */
    public void loadMultiRootFragment(int containerId, int showPosition, Fragment... toFragments) {
        // All fragments are added to the child manager in one transaction, tagged by class name
        // but not put on the back stack. Every index except showPosition is hidden, so a
        // showPosition outside the array leaves all of them hidden.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        for (int i = 0; i < toFragments.length; i++) {
            Fragment toFragment = toFragments[i];

            transaction.add(containerId, toFragment, toFragment.getClass().getName());

            putContainerArg(containerId, toFragment);
            if (i != showPosition) {
                transaction.hide(toFragment);
            }
        }
        commitTransaction(transaction);
    }

    /**
     * show一个Fragment,hide一个Fragment ; 主要用于类似微信主页那种 切换tab的情况
     */
    /** Called when the host's tab bar brings this fragment forward; extras may be null. */
    public void onTabSelected(Intent extras) {
    }

    // The name the tab hosts call for switchFragment.
    protected void showHideFragment(FragmentManager manager, Fragment showFragment, Fragment hideFragment) {
        // Delegates unchanged to switchFragment.
        switchFragment(manager, showFragment, hideFragment);
    }

    protected void switchFragment(FragmentManager manager, Fragment showFragment, Fragment hideFragment) {
        // Showing and hiding the same fragment is a no-op.
        if (showFragment == hideFragment) return;

        FragmentTransaction ft = manager.beginTransaction();
        ft.show(showFragment);

        // With no fragment named to hide, every other active fragment in the manager is hidden,
        // leaving only showFragment visible.
        if (hideFragment == null) {
            List<Fragment> fragments = FragmentationMagician.getActiveFragments(manager);
            if (fragments != null) {
                for (Fragment fragment : fragments) {
                    if (fragment != null && fragment != showFragment) {
                        ft.hide(fragment);
                    }
                }
            }
        } else {
            ft.hide(hideFragment);
        }

        commitTransaction(ft);
    }

    /**
     * 退栈
     */
    public boolean popChild() {
        // Prefers the activity's back stack and falls back to the child manager only when the
        // activity's stack is empty. It pops only when more than one entry exists, so the last
        // entry stays. Example: activity count 0 and child count 3 pops the child top; activity
        // count 1 returns false without checking the children.
        if (this.context==null) {
            return false;
        }
        FragmentManager fm  = ((FragmentActivity)this.context).getSupportFragmentManager();
        if (fm == null) {
            return false;
        }
        int count = fm.getBackStackEntryCount();
        if (count == 0) {
            count = getChildFragmentManager().getBackStackEntryCount();
            fm = getChildFragmentManager();
        }

        if (count > 1) {
            popTopFragment(fm);
            return true;
        }
        return false;
    }

    public void setAnimEnabled(boolean animEnabled) {
        this.animEnabled = animEnabled;
    }
    private void popTopFragment(FragmentManager fm) {
        // The top fragment is the one whose tag matches the last back-stack entry's name, and the
        // pop goes back to and including that class-named entry.
        Fragment fragment = FragmentUtils.getTopFragment(fm);
        if (fragment != null) {
            FragmentationMagician.popBackStackAllowingStateLoss(fm, fragment.getClass().getName(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }
}
