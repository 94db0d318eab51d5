/*
 * Shows the settings screen and turns taps on its message and privacy rows into page opens through
 * AnalyticsTracker.open, each with a route id and a parameter map. The base class takes the layout
 * from getContentView. initView keeps the activity as context and looks up the title bar and both
 * rows. initListener then attaches handlers to those views, so it depends on initView having run
 * first. The message row passes a built request URL and a title, while the privacy row passes an
 * empty map.
 */
package com.velrivex.common.minepage;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.velrivex.common.base.BaseActivity;
import com.velrivex.ctrls.TitleBarView;

import java.util.HashMap;

import org.json.JSONObject;

import app.api2.ApiRequests;
import stat.AnalyticsTracker;

/**
 * Settings screen with two rows. Both open pages by route id through AnalyticsTracker.
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
    private TitleBarView titleBar;
    private RelativeLayout messageLayout;
    private RelativeLayout privateLayout;
    private Context context;

    @Override
    public Object getContentView() {
        return R.layout.activity_mine_setting;
    }

    @Override
    public void initListener() {
        // Back in the title bar goes through onBackPressed, so the activity's normal back handling
        // applies.
        titleBar.setOnBackBtnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MineSettingActivity.this.onBackPressed();
            }
        });
        messageLayout.setOnClickListener(this);
        privateLayout.setOnClickListener(this);
    }

    @Override
    public void initView() {
        context = this;
        (titleBar = (TitleBarView) findViewById(R.id.titileBar)).setTitle(getString(R.string.setting));
        messageLayout = (RelativeLayout) findViewById(R.id.messageLayout);
        privateLayout = (RelativeLayout) findViewById(R.id.privateLayout);
    }

    @Override
    public void onClick(View view) {
        // Rows are told apart by comparing references with the stored views; a click from any
        // other view does nothing.
        if (view == messageLayout) {
            // Message settings are shown as a web page
            HashMap map = new HashMap<>();
            map.put("request", ApiRequests.buildUrl(context, "?r=WebView/UserSettingPage", new JSONObject()));
            map.put("TITLE_KEY", getString(R.string.setting_message_manager));
            AnalyticsTracker.open(context, "1280188", map);
        } else if (view == privateLayout) {
            HashMap map = new HashMap<>();
            AnalyticsTracker.open(context, "1280308", map);
        }
    }
}
