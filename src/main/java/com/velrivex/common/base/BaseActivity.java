/*
 * Base for activities that builds content in a fixed onCreate order, keeps each live activity in a
 * global stack and loads fragments into containers. onCreate refreshes screen metrics, sets the
 * API sign from the logged-in user, runs onRestore, reads the SensorId and outAnim extras, sets
 * content from a layout id or View, colours the status bar, then calls initView, initListener and
 * setParams, so subclasses can rely on content existing in initView. A nonzero sensorId turns on
 * page start and end reporting in onResume and onPause. loadRootFragment stores the container id
 * in the fragment's arguments, where BaseFragment.startFragment later reads it to open the next
 * fragment in the same container.
 */
package com.velrivex.common.base;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import account.StoragePaths;
import account.UserStore;

import app.api2.AppConfig;
import app.util2.ActivityStack;
import app.util2.CommonUtils;
import app.util2.StatusBarUtil;

import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.nativeio.NativeResourceLoader;

import store.CommentStore;

import stat.AnalyticsTracker;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Arguments key for the container id; BaseFragment reads and writes the same key, so both
     * classes must agree on it.
     */
    public static final String FRAGMENTATION_ARG_CONTAINER = "fragmentation_arg_container";

    /**
     * Starts as the intent's outAnim extra (0 if absent) and is replaced in finish when
     * getFinishAnim returns anything but -2.
     */
    protected int mOutAnimCode = 0;
    /**
     * Taken from the SensorId extra; 0 means no page statistics are reported in onResume and
     * onPause.
     */
    int sensorId = 0;
    /**
     * Must return an Integer layout id or a View; null leaves the content unset.
     */
    public abstract Object getContentView();

    public abstract void initView();

    public abstract void initListener();

    @Override
    public void finish() {
        super.finish();
        // -2 means no override: if a subclass returns 5, mOutAnimCode becomes 5, otherwise the
        // intent's outAnim value is kept and passed on to the tracker.
        if (getFinishAnim() != -2) {
            mOutAnimCode = getFinishAnim();
        }
        AnalyticsTracker.onFinish(this, mOutAnimCode, false);
    }

    public int getFinishAnim() {
        return -2;
    }

    public View getView() {
        return findViewById(android.R.id.content);
    }

    protected Context getContext() {
        return this;
    }

    /**
     * A null fragment does nothing. The supplied bundle is set as the arguments before the
     * container id is added, so the id ends up inside that bundle; reversing the two steps would
     * drop it.
     */
    protected void loadRootFragment(int containerId, BaseFragment toFragment, Bundle bundle) {
        FragmentManager fm = getSupportFragmentManager();
        if (toFragment != null) {
            if (bundle != null) {
                toFragment.setArguments(bundle);
            }
            putContainerArg(containerId, toFragment);
            addRootFragment(fm, toFragment, containerId);
        }
    }

    private void addRootFragment(@NonNull FragmentManager fragmentManager, @NonNull BaseFragment fragment, int containerId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //自定义动画
        if(fragment.onCreateFragmentAnimator() != null) {
            // The animator's four animations apply to this add and to the matching back-stack pop;
            // a null animator keeps the default transition.
            transaction
                    .setCustomAnimations(fragment.onCreateFragmentAnimator().getEnter(), fragment.onCreateFragmentAnimator().getExit()
                            , fragment.onCreateFragmentAnimator().getPopEnter(), fragment.onCreateFragmentAnimator().getPopExit());
        }
        // The class name serves as both tag and back-stack name; FragmentUtils resolves a
        // back-stack entry back to its fragment by looking up that name as a tag, so the two must
        // match.
        transaction.add(containerId, fragment, fragment.getClass().getName());
        transaction.addToBackStack(fragment.getClass().getName());
        // Commits even after the activity's state has been saved, accepting that the change may be
        // lost if the activity is later recreated.
        transaction.commitAllowingStateLoss();
    }

    private void putContainerArg(int containerId, Fragment toFragment) {
        Bundle bundle = ensureArguments(toFragment);
        bundle.putInt(FRAGMENTATION_ARG_CONTAINER, containerId);
    }

    /**
     * Attaches an empty Bundle when the fragment has none, so later puts land in the fragment's
     * own arguments.
     */
    private Bundle ensureArguments(Fragment fragment) {
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
            fragment.setArguments(bundle);
        }
        return bundle;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Metrics are recomputed on every configuration change, such as a rotation, as well as in
        // onCreate.
        CommonUtils.updateScreenMetrics(this);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CommonUtils.updateScreenMetrics(this);
        // The sign is set before any content is built, so requests made from initView already
        // carry it.
        if (UserStore.isLoggedIn(this)) {
            AppConfig.setSign(UserStore.getUserId(this));
        }
        if (savedInstanceState != null) {
            // onRestore runs only when there is saved state, and before the content view exists,
            // so it must not touch views.
            onRestore(savedInstanceState);
        }
        ActivityStack.push(this);
        Intent get_intent = getIntent();
        if (get_intent != null) {
            sensorId = get_intent.getIntExtra("SensorId", 0);
            mOutAnimCode = get_intent.getIntExtra("outAnim", 0);
        }
        Object obj = getContentView();
        if (obj != null) {
            // An Integer is treated as a layout resource; any other non-null object is cast to
            // View.
            if (obj instanceof Integer) {
                setContentView((int) obj);
            } else {
                setContentView((View) obj);
            }
        }
        // An accent colour of 0 counts as unset. With dark status bar support the bar uses the
        // accent or white; without it, white or 0 falls back to black, so an accent of 0xffffffff
        // gives a black bar.
        if (StatusBarUtil.isDarkStatusBarSupported()) {
            StatusBarUtil.setContentStatusBarColor(this, CommonUtils.getAccentColor() != 0 ? CommonUtils.getAccentColor() : 0xffffffff);
        } else {
            StatusBarUtil.setContentStatusBarColor(this, CommonUtils.getAccentColor() != 0xffffffff && CommonUtils.getAccentColor() != 0 ? CommonUtils.getAccentColor() : 0xff000000);
        }
        // Views, then listeners, then the launching intent are handled in that order, after the
        // content is set.
        initView();
        initListener();
        setParams(getIntent());
        NativeResourceLoader.i(this);
        CommentStore.getInstance().attach(this);
    }

    /**
     * Hook that receives the launching intent after initView and initListener; the default does
     * nothing.
     */
    public void setParams(Intent intent) {

    }

    /**
     * Hook called from onCreate only when saved state exists; the default does nothing.
     */
    public void onRestore(Bundle savedInstanceState) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Page end reporting pairs with the start reported in onResume, and both are skipped when
        // sensorId is 0.
        if (sensorId != 0) {
            StatAgent.onPageEndResId(this, sensorId);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (sensorId != 0) {
            StatAgent.onPageStartResId(this, sensorId);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // StoragePaths state travels with the saved Bundle; BaseFragment.onCreate restores it when
        // the state comes back.
        StoragePaths.saveState(outState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the entry that onCreate pushed onto the activity stack.
        ActivityStack.remove(this);
    }
}
