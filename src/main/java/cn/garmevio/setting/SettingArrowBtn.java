/*
 * A settings row widget holding a text label placed just left of a right-aligned arrow icon, with
 * both vertically centred. Both constructors build the same child views.
 */
package cn.garmevio.setting;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class SettingArrowBtn extends RelativeLayout
{
	ImageView arrowIcon;
	TextView label;

	public SettingArrowBtn(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		initViews(context);
	}

	protected void initViews(Context context)
	{
		// The cast means this view must be created with an Activity context, or it throws
		// ClassCastException.
		ScreenUtils.init((Activity)context);

		//arrow icon
		RelativeLayout.LayoutParams layoutParams;
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		arrowIcon = new ImageView(context);
		arrowIcon.setImageResource(R.drawable.setting_arrow);
		addView(arrowIcon, layoutParams);
		// The id is set after addView. This still works because the LEFT_OF rule below is resolved
		// by id only when layout runs.
		arrowIcon.setId(R.id.setting_arrowbtn_arrowicon);

		//text label
		layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.LEFT_OF, R.id.setting_arrowbtn_arrowicon);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		label = new TextView(context);
		addView(label, layoutParams);
		label.setTextColor(0xff000000);
		// The right padding keeps the label text clear of the arrow.
		label.setPadding(0, 0, ScreenUtils.scale(26), 0);
	}

	public void setText(String str)
	{
		label.setText(str);
	}

	public void setTextColor(int color)
	{
		label.setTextColor(color);
	}

	public SettingArrowBtn(Context context)
	{
		super(context);
		initViews(context);
	}
}
