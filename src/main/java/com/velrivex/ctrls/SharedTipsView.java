/*
 * Builds the panel shown after publishing. initView inflates a fixed layout and fills an icon, a
 * title and two text buttons with default Chinese labels. Both buttons are styled at 16 dp bold,
 * in dark gray or the app theme color. Every constructor ends in the three-argument one, which
 * calls initView, so the child views exist before any setter runs. Callers then choose the success
 * or fail look and attach click handlers to the two buttons.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class SharedTipsView extends RelativeLayout
{

	ImageView iconView;
	TextView titleText;
	TextView returnButton;
	TextView stayButton;
	LinearLayout dialogLayout;
	LayoutInflater inflater = null;

	public SharedTipsView(Context context) {
		this(context,null);
	}

	private void initView(Context context){

		inflater = LayoutInflater.from(context);
		// The layout is inflated without a parent, so its root's own layout params are not
		// applied; addView gives it params that fill this view instead.
		View view = (RelativeLayout) inflater.inflate(R.layout.sharefinishdialog,null);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		dialogLayout = view
				.findViewById(R.id.share_finish_dialog_layout);
		titleText = view.findViewById(R.id.share_finish_dialog_text);
		returnButton = view.findViewById(R.id.return_app);
		stayButton = view.findViewById(R.id.stay_app);
		iconView = view.findViewById(R.id.share_finish_dialog_icon);
		titleText.setText("发布成功");
		titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		returnButton.setText("去社区看看");
		returnButton.setTextColor(0xff333333);
		returnButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		returnButton.getPaint().setFakeBoldText(true);
		stayButton.setText("完成");
		stayButton.setTextColor(0xff333333);
		stayButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		stayButton.getPaint().setFakeBoldText(true);

		// 有主题色时按钮文字使用主题色
		if (CommonUtils.getThemeColor() != 0) {
			returnButton.setTextColor(CommonUtils.getThemeColor());
			stayButton.setTextColor(CommonUtils.getThemeColor());
		}

	}

	/**
	 * Success shows the success icon and the go-to-community label on the return button; failure
	 * shows the fail icon and a republish label. Only the icon and the text change; button colors
	 * stay as initView set them.
	 */
	public void setIsSuccess(boolean isSuccess){
		if(isSuccess){
			iconView.setImageResource(R.drawable.share_success_icon);
			setReturnText("去社区看看");
		}else{
			iconView.setImageResource(R.drawable.share_fail_icon);
			setReturnText("重新发布");
		}

	}

	public SharedTipsView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SharedTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView(context);
	}

	public void setJump2AppClickListener(OnClickListener listener){
		returnButton.setOnClickListener(listener);

	}

	public void setReturnText(String text){
		returnButton.setText(text);
	}

	public void setStayClickListener(OnClickListener listener){
		stayButton.setOnClickListener(listener);
	}

	public void setStayText(String text){
		stayButton.setText(text);
	}

	public void setTitleText(String text){
		titleText.setText(text);
	}
}
