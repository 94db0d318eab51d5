/*
 * Builds in code a dialog with a one-line tip, a filled primary button and a plain gray secondary
 * button, stacked vertically and sized through ScreenScale, with larger text on small screens.
 * show makes it non-cancelable and attaches the click listeners. A click on goOnButton reports 1
 * and a click on againButton reports 2 to clickListener when one is set, then the dialog
 * dismisses. dismiss detaches the listeners again. Touching either button dims it to half alpha
 * until release or cancel.
 */
package ui.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;

import app.evtaren.util.BitmapTintUtils;

import app.common.DeviceUtils;

import cn.garmevio.widget.BaseDialog;

public class SideFaceDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener
{
	private final boolean smallScreen;


	private TextView againButton;
	private TextView goOnButton;


	public SideFaceDialog(Context context)
	{
		super(context);
		// smallScreen must be set before initViews, which reads it for every text size.
		smallScreen = DeviceUtils.isSmallScreen(context);

		initViews();
	}


	private void initViews()
	{
		LinearLayout.LayoutParams ll;

		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.VERTICAL);

		// 提示文案
		TextView tipView = new TextView(getContext());
		tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallScreen ? 16.0f : 14.0f);
		tipView.setTextColor(Color.BLACK);
		tipView.setTypeface(Typeface.DEFAULT);
		// The tip is held to one line inside a 520 by 160 scaled area.
		tipView.setSingleLine(true);
		tipView.setText(R.string.new_year_cf_side_face_dialog_tip);
		tipView.setGravity(Gravity.CENTER);
		ll = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(520), ScreenScale.scaleAdaptive(160));
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(tipView, ll);

		// 重拍按钮（主要按钮）
		againButton = new TextView(getContext());
		setRadius(ScreenScale.scaleBy720(38));
		// Only againButton gets the filled background in the default tint colour, with white bold
		// text; goOnButton below is plain gray text.
		againButton.setBackgroundDrawable(createBackground(BitmapTintUtils.getDefaultColor()));
		againButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallScreen ? 13.0f : 12.0f);
		againButton.setTextColor(Color.WHITE);
		againButton.setTypeface(Typeface.DEFAULT_BOLD);
		againButton.setSingleLine(true);
		againButton.setText(R.string.new_year_cf_side_face_dialog_again);
		againButton.setGravity(Gravity.CENTER);
		againButton.setOnTouchListener(this);
		againButton.setOnClickListener(this);
		ll = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(80));
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(againButton, ll);

		// 继续拍摄按钮
		goOnButton = new TextView(getContext());
		goOnButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallScreen ? 13.0f : 12.0f);
		goOnButton.setTextColor(Color.GRAY);
		goOnButton.setTypeface(Typeface.DEFAULT);
		goOnButton.setSingleLine(true);
		goOnButton.setText(R.string.new_year_cf_side_face_dialog_go_on);
		goOnButton.setGravity(Gravity.CENTER);
		goOnButton.setOnTouchListener(this);
		goOnButton.setOnClickListener(this);
		// The last row is 80 + 40 scaled units tall, 40 more than againButton, with its text
		// centred in that height.
		ll = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(80 + 40));
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(goOnButton, ll);

		setContentLayout(layout);

		setRadius(ScreenScale.scaleBy720(20));
	}


	@Override
	public void dismiss()
	{
		// The buttons' listeners are cleared so that clicks after dismissal report nothing; show
		// sets them again, and clickListener stays for the next show.
		againButton.setOnClickListener(null);
		goOnButton.setOnClickListener(null);
		super.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		if (clickListener != null)
		{
			// goOnButton reports 1 and againButton reports 2; any other view reports nothing.
			if (v == goOnButton)
			{
				clickListener.onClick(this, 1);
			}
			else if (v == againButton)
			{
				clickListener.onClick(this, 2);
			}
		}
		// Dismissal happens on every click, with or without a clickListener.
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		if (event.getAction() == MotionEvent.ACTION_DOWN)
		{
			v.setAlpha(0.5f);
		}
		else if (event.getAction() == MotionEvent.ACTION_UP
				|| event.getAction() == MotionEvent.ACTION_CANCEL)
		{
			v.setAlpha(1f);
		}
		// Returning false leaves the event unconsumed, so the click listener still fires.
		return false;
	}

	@Override
	public void show()
	{
		// Back presses and touches outside are disabled, so the dialog closes only through a
		// button or a direct dismiss call.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		againButton.setOnClickListener(this);
		goOnButton.setOnClickListener(this);
		super.show();
	}

}
