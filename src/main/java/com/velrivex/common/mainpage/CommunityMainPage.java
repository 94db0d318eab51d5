package com.velrivex.common.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import app.util2.CommonUtils;
import app.util2.LinkRouter;
import app.util2.StatusBarUtil;

/**
 * The community inside the home screen's tab (community.main.CommunityPage): a container in the
 * host activity that holds MainFragment with its five tabs, as CommunityMainActivity does on its
 * own screen, and hands the tab page's calls on to it.
 */
public class CommunityMainPage extends FrameLayout {
    private MainFragment mainFragment;
    private int openTab;

    public CommunityMainPage(Context context) {
        super(context);
        setId(View.generateViewId());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        addMainFragment();
    }

    /** Adds MainFragment to the container once it is in the window; onStop removes it again. */
    private void addMainFragment() {
        if (mainFragment == null && isAttachedToWindow() && getContext() instanceof FragmentActivity) {
            // the community's sizes scale by the screen, which its own activities take in BaseActivity
            CommonUtils.updateScreenMetrics((FragmentActivity) getContext());
            mainFragment = MainFragment.newInstance();
            mainFragment.getArguments().putInt("open_tab_key", openTab);
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .add(getId(), mainFragment, MainFragment.class.getName()).commitNowAllowingStateLoss();
        }
    }

    public void onStart() {
        addMainFragment();
        refresh();
    }

    public void onShow() {
        refresh();
    }

    public void onHide() {
        reset();
    }

    public void reset() {
        if (mainFragment != null) {
            mainFragment.dismissShareDialog();
        }
    }

    public void onStop() {
        if (mainFragment != null && getContext() instanceof FragmentActivity) {
            ((FragmentActivity) getContext()).getSupportFragmentManager().beginTransaction()
                    .remove(mainFragment).commitAllowingStateLoss();
            mainFragment = null;
        }
    }

    public void selectTab(int index) {
        openTab = index;
        if (mainFragment != null) {
            mainFragment.switchTab(index, null);
        }
    }

    /** True when the community used the back key itself (a page of a tab was closed). */
    public boolean consumeBackPress() {
        return mainFragment != null && mainFragment.popChild();
    }

    public void setScrollable(boolean scrollable) {
        if (mainFragment != null) {
            mainFragment.setAnimEnabled(scrollable);
        }
    }

    /** Takes the theme again (bar, publish button, bubble) after the app's colours changed. */
    public void refresh() {
        if (mainFragment != null) {
            mainFragment.onSupportVisible();
        }
    }

    public void handleLink(String link) {
        LinkRouter.getInstance().openUrl(getContext(), link);
    }

    public int getHeaderHeight(Context context) {
        return StatusBarUtil.getStatusBarHeight(context);
    }
}
