/*
 * One settings row: a title on the left, an optional grey description under it, a right-aligned
 * container for a control, and a thin bottom line. initViews builds the title, container and line.
 * addDesc moves the title up and inserts the description beneath it. setButton swaps the control
 * in the container, and the name-and-button constructor is the one SettingGroup uses.
 */
package cn.garmevio.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.util3.ScreenUtils;

public class SettingItem extends RelativeLayout
{
	private TextView titleView;
	private TextView descView;
	private RelativeLayout buttonContainer;

	/**
	 * Built from layout attributes, this row starts with no title text and no control.
	 */
	public SettingItem(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	/**
	 * Must be called before setDesc has any effect. It drops the title's vertical centring so the
	 * title and description stack from the top.
	 */
	public void addDesc()
	{
		RelativeLayout.LayoutParams layoutParams;
		layoutParams = (LayoutParams)titleView.getLayoutParams();
		layoutParams.removeRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.topMargin = ScreenUtils.scale(17);
		titleView.setLayoutParams(layoutParams);

		descView = new TextView(getContext());
		descView.setTextColor(0xff898989);
		descView.setTextSize(13);
		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Both rules depend on the unique id given to the title in initViews.
		layoutParams.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
		layoutParams.addRule(RelativeLayout.BELOW, titleView.getId());
		layoutParams.topMargin = ScreenUtils.scale(2);
		layoutParams.rightMargin = ScreenUtils.scale(60);
		layoutParams.bottomMargin = ScreenUtils.scale(18);
		addView(descView,layoutParams);
	}

	protected void initViews(Context context)
	{
		// As in SettingArrowBtn, the context has to be an Activity for this cast.
		ScreenUtils.init((Activity)context);

		RelativeLayout.LayoutParams layoutParams;


		titleView = new TextView(context);
		// A generated id lets addDesc anchor the description to the title.
		titleView.setId(View.generateViewId());
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		titleView.setTextColor(0xff333333);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.leftMargin = ScreenUtils.scale(78);
		addView(titleView, layoutParams);


		//按钮容器
		buttonContainer = new RelativeLayout(context);
		buttonContainer.setPadding(0, 0, ScreenUtils.scale(26), 0);
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(buttonContainer, layoutParams);

		//底部分割线
		View div = new View(getContext());
		div.setBackgroundColor(0x19000000);
		// The line spans 8/9 of the screen width from the right edge, so a 1080-pixel screen gives
		// a 960-pixel line that leaves the left indent uncovered.
		layoutParams = new RelativeLayout.LayoutParams(ScreenUtils.screenWidth * 8 / 9, ScreenUtils.scale(1));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		addView(div, layoutParams);
	}

	public void setButton(View button)
	{
		// Removing the old views first means the container holds at most the most recent control.
		buttonContainer.removeAllViews();
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonContainer.addView(button, layoutParams);
	}

	public void setDesc(String str)
	{
		// Until addDesc has created the description view, this does nothing.
		if(descView != null)descView.setText(str);
	}


	public void setText(String text)
	{
		titleView.setText(text);
	}

	public SettingItem(Context context, String name, View button)
	{
		super(context);
		initViews(context);
		setText(name);
		if(button != null)setButton(button);
	}
}
