/*
 * Shows the privacy-management screen, whose single block-list row opens a page through
 * AnalyticsTracker when PermissionChecker allows it. context is set in getContentView and the
 * views in initView. initListener uses both when it attaches the row's handler, so it must run
 * after those two.
 */
package com.velrivex.common.minepage;

import account.PermissionChecker;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.ctrls.TitleBarView;

import java.util.HashMap;

import stat.AnalyticsTracker;

public class PrivateManagerActivity extends BaseActivity {
    private RelativeLayout blockLayout;
    private Context context;
    private TitleBarView titleBar;

    @Override
    public Object getContentView() {
        // Assigned here rather than in initView; the block row's click handler reads it when
        // calling PermissionChecker and AnalyticsTracker.
        context = this;
        return R.layout.activity_private_manager;
    }

    @Override
    public void initListener() {
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back finishes the activity directly instead of going through onBackPressed.
                PrivateManagerActivity.this.finish();
            }
        });
        blockLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The block-list page opens only when PermissionChecker.hasPermission returns true. Otherwise
                // the click does nothing.
                if (!PermissionChecker.hasPermission(context,
                        R.integer.我的_设置_隐私管理_黑名单页面)) {
                    return;
                }
                AnalyticsTracker.open(context, "1280247", new HashMap<>());
            }
        });
    }

    @Override
    public void initView() {
        (titleBar = (TitleBarView) findViewById(R.id.titleBar)).setTitle(getString(R.string.setting_private_manager));
        blockLayout = (RelativeLayout) findViewById(R.id.blockLayout);
    }
}
