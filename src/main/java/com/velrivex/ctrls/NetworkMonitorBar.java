/*
 * A tappable strip that is visible only while the device has no network. It is built in code from
 * an icon, a fixed message and a right-side image, and a click opens the system settings screen.
 * Its visibility follows NetworkMonitor: the listener runs once during construction with the
 * current network type. It is registered when the view is attached to a window and removed when
 * the view is detached.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.event.NetworkMonitor;
import app.util2.CommonUtils;

public class NetworkMonitorBar extends RelativeLayout {
    public NetworkMonitorBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * The context is cast to Activity, so the bar must be created with an Activity context; any
     * other context makes the click throw ClassCastException.
     */
    private View.OnClickListener settingsClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(Settings.ACTION_SETTINGS);
            ( (Activity) getContext() ).startActivity(intent);
        }
    };

    private void initView(Context context) {
        setBackgroundResource(R.drawable.chatlist_lose_connet_bg);
        setOnClickListener(settingsClickListener);

        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        params.leftMargin = CommonUtils.scaleByScreenWidth(20);
        ImageView icon = new ImageView(context);
        icon.setImageResource(R.drawable.chatlist_lose_connet_icon);
        // The id is needed so the message text can be placed RIGHT_OF the icon.
        icon.setId(R.id.monitorbar_icon);
        this.addView(icon, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.RIGHT_OF, icon.getId());
        params.leftMargin = CommonUtils.scaleByScreenWidth(20);

        TextView messageTxt = new TextView(context);
        messageTxt.setTextSize(14);
        messageTxt.setTextColor(Color.rgb(0x66, 0x66, 0x66));
        messageTxt.setText("当前网络不可用，请检查网络设置。");
        this.addView(messageTxt, params);

        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = CommonUtils.scaleByScreenWidth(30);

        ImageView rightLine = new ImageView(context);
        rightLine.setImageResource(R.drawable.chatlist_lose_connet_right);
        this.addView(rightLine, params);
        // Applies the current state at once, because the listener is only registered after attach;
        // without this the bar would stay visible until the first network change.
        networkListener.onNetworkChanged(NetworkMonitor.getInstance().getNetworkType());
    }

    /**
     * Only a type of -1 shows the bar; every other type hides it with GONE, so it takes no layout
     * space.
     */
    private NetworkMonitor.NetworkListener networkListener = new NetworkMonitor.NetworkListener() {
        @Override
        public void onNetworkChanged(int newNetworkType) {
            // -1 means there is no network connection
            if( newNetworkType == -1 ) {
                NetworkMonitorBar.this.setVisibility(VISIBLE);
            }else{
                NetworkMonitorBar.this.setVisibility(GONE);
            }
        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration is paired with removal in onDetachedFromWindow, so the bar reacts only
        // while it is in a window.
        NetworkMonitor.getInstance().addListener(networkListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        NetworkMonitor.getInstance().removeListener(networkListener);
    }
}
