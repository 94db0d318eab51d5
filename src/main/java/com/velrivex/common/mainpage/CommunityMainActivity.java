package com.velrivex.common.mainpage;

import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import account.PermissionManager;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;

/**
 * The community's own screen (page 1000000): hosts MainFragment with its five tabs. Extras:
 * "open_tab_key" (the tab, as text) and "show_login_dialog".
 */
public class CommunityMainActivity extends BaseActivity {
    private MainFragment mainFragment;

    @Override
    public Object getContentView() {
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.community_main_container);
        return container;
    }

    @Override
    public void initView() {
    }

    @Override
    public void initListener() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            mainFragment = MainFragment.newInstance();
            Bundle args = new Bundle();
            args.putInt("open_tab_key", openTab(getIntent()));
            loadRootFragment(R.id.community_main_container, mainFragment, args);
            if (getIntent().getBooleanExtra("show_login_dialog", false)) {
                PermissionManager.showLoginDialog(this, "", "", "");
            }
        } else {
            mainFragment = (MainFragment) getSupportFragmentManager().findFragmentByTag(MainFragment.class.getName());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (mainFragment != null && intent.hasExtra("open_tab_key")) {
            mainFragment.switchTab(openTab(intent), intent);
        }
    }

    @Override
    public void onBackPressed() {
        if (mainFragment == null || !mainFragment.popChild()) {
            finish();
        }
    }

    private static int openTab(Intent intent) {
        try {
            return Integer.parseInt(String.valueOf(intent.getStringExtra("open_tab_key")));
        } catch (NumberFormatException e) {
            return intent.getIntExtra("open_tab_key", 0);
        }
    }
}
