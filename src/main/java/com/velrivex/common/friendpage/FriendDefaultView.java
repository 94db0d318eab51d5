/*
 * Builds an empty-state panel in code at construction time: a light grey vertical layout with a
 * centred icon and three centred lines of text. The wording of the last line depends on
 * AppInitializer.appType. The panel can be created only through the constructors that take an
 * AttributeSet.
 */
package com.velrivex.common.friendpage;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import account.AppInitializer;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class FriendDefaultView extends LinearLayout {

	private ImageView iconView;
	private TextView titleView;
	private TextView subtitleView;
	private TextView hintView;

	/**
	 * These equal LayoutParams.MATCH_PARENT (-1) and WRAP_CONTENT (-2); only wrapSize is used
	 * below.
	 */
	private int matchSize = -1;
	private int wrapSize = -2;

	public FriendDefaultView(Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public FriendDefaultView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		buildLayout(context);
	}

	/**
	 * Each child gets its own LayoutParams. The icon sits 300dp below the top edge, and the three
	 * text lines are fixed at 400dp wide, so longer text wraps and stays centred.
	 */
	private void buildLayout(Context context) {
		setBackgroundColor(0xfff0f0f0);
		setOrientation(LinearLayout.VERTICAL);

		LayoutParams llp = new LayoutParams(wrapSize, wrapSize);

		// 装饰图标
		iconView = new ImageView(context);

		llp.topMargin = CommonUtils.dpToPx(300);
		iconView.setImageResource(R.drawable.friend_opus_default_tips_icon);
		llp.gravity = Gravity.CENTER;
		addView(iconView, llp);

		//标题
		llp = new LayoutParams(CommonUtils.dpToPx(400), wrapSize);

		titleView = new TextView(context);
		titleView.setTextColor(0xff000000);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		titleView.setText("还没有关注的朋友发布状态!");
		titleView.setGravity(Gravity.CENTER);

		llp.gravity = Gravity.CENTER;
		llp.topMargin = CommonUtils.dpToPx(28);
		addView(titleView, llp);

		//副标题1
		llp = new LayoutParams(CommonUtils.dpToPx(400), wrapSize);

		subtitleView = new TextView(context);
		subtitleView.setTextColor(0xff999999);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		subtitleView.setText("没有人是一座孤岛:");
		subtitleView.setGravity(Gravity.CENTER);

		llp.gravity = Gravity.CENTER;
		llp.topMargin = CommonUtils.dpToPx(30);
		addView(subtitleView, llp);

		//副标题2
		llp = new LayoutParams(CommonUtils.dpToPx(400), wrapSize);

		hintView = new TextView(context);
		hintView.setTextColor(0xff999999);
		hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
		hintView.setText("快去 [遇见] 关注那些你感兴趣的人吧!");
		// Any appType other than 1 replaces the text set just above.
		if(AppInitializer.appType != 1)
		hintView.setText("快去 [发现] 关注那些你感兴趣的人吧!");
		hintView.setGravity(Gravity.CENTER);

		llp.gravity = Gravity.CENTER;
		llp.topMargin = CommonUtils.dpToPx(8);
		addView(hintView, llp);
	}

}
