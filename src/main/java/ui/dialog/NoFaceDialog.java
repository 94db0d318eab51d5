/*
 * Builds in code a dialog with a centred tip text and one confirm button, stacked vertically and
 * sized through ScreenScale, with slightly larger text on small screens. show makes it
 * non-cancelable and attaches the click listener. A click reports code 2 to clickListener when one
 * is set and then dismisses, and dismiss detaches the listener again. Touching the button dims it
 * to half alpha until release or cancel.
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

import app.util3.ScreenUtils;

import app.common.DeviceUtils;

import app.evtaren.util.BitmapTintUtils;

import cn.garmevio.widget.BaseDialog;

public class NoFaceDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener
{
	private final boolean smallScreen;


	private TextView okButton;


	public NoFaceDialog(Context context)
	{
		super(context);
		// smallScreen must be set before initViews, which reads it for every text size: 16 and 13
		// dip on small screens, 14 and 12 otherwise.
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
		tipView.setText(R.string.new_year_cf_no_face_dialog_tip);
		tipView.setGravity(Gravity.CENTER);
		tipView.setLineSpacing(ScreenUtils.scale(16), 1f);
		// The tip gets a fixed area of 520 by 200 scaled units, centred horizontally.
		ll = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(520), ScreenScale.scaleAdaptive(200));
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		layout.addView(tipView, ll);

		// 确认按钮
		okButton = new TextView(getContext());
		setRadius(ScreenScale.scaleBy720(38));
		okButton.setBackgroundDrawable(createBackground(BitmapTintUtils.getDefaultColor()));
		okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, smallScreen ? 13.0f : 12.0f);
		okButton.setTextColor(Color.WHITE);
		okButton.setTypeface(Typeface.DEFAULT_BOLD);
		okButton.setSingleLine(true);
		okButton.setText(R.string.new_year_cf_no_face_dialog_ok);
		okButton.setGravity(Gravity.CENTER);
		okButton.setOnTouchListener(this);
		okButton.setOnClickListener(this);
		ll = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(80));
		ll.gravity = Gravity.CENTER_HORIZONTAL;
		// The bottom margin leaves space between the button and the lower edge of the layout.
		ll.bottomMargin = ScreenScale.scaleAdaptive(40);
		layout.addView(okButton, ll);

		setContentLayout(layout);

		setRadius(ScreenScale.scaleBy720(20));
	}


	@Override
	public void dismiss()
	{
		// The button's listener is cleared so that clicks after dismissal report nothing; show sets
		// it again, and clickListener stays for the next show.
		okButton.setOnClickListener(null);
		super.dismiss();
	}

	@Override
	public void onClick(View v)
	{
		if (clickListener != null)
		{
			if (v == okButton)
			{
				// The confirm button reports 2; it is the only view in this class that sets this
				// click listener.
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
		// Back presses and touches outside are disabled, so the dialog closes only through the
		// button or a direct dismiss call.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		okButton.setOnClickListener(this);
		super.show();
	}

}
