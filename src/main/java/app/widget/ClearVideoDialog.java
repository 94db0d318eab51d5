/*
 * Builds a confirmation dialog with a centred prompt, a filled primary button and a grey secondary
 * button stacked vertically. It reports which button was tapped through the clickListener
 * inherited from BaseDialog. The layout is built once in the constructor, and touches on either
 * button dim it while pressed. Clicks map to code 1 for the grey button and 2 for the filled one,
 * and dismissal detaches the callbacks before the base class closes the dialog.
 */
package app.widget;

import android.content.Context;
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

public class ClearVideoDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener {

	private TextView abandonView;
	private TextView notAbandonView;

	/**
	 * Read once in the constructor before initViews, since every text size below depends on it;
	 * small screens get the larger size (16 vs 14, 13 vs 12).
	 */
	private final boolean isSmallScreen;

	public ClearVideoDialog(Context context) {
		super(context);

		// Must be assigned before initViews runs; read any earlier, the field would still hold its
		// default of false.
		isSmallScreen = DeviceUtils.isSmallScreen(context);

		initViews();
	}

	private void initViews() {
		LinearLayout ll = new LinearLayout(getContext());
		ll.setOrientation(LinearLayout.VERTICAL);

		TextView tv1 = new TextView(getContext());
		tv1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmallScreen? 16 : 14);
		tv1.setTextColor(0xff000000);
		tv1.setTypeface(Typeface.DEFAULT);
		tv1.setSingleLine(true);
		tv1.setText(R.string.camera_clear_all_video_tips);
		tv1.setGravity(Gravity.CENTER);
		// Prompt width uses scaleBy720 while height uses scaleAdaptive; both buttons below use the
		// same pairing.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(520), ScreenScale.scaleAdaptive(160));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(tv1, params);

		abandonView = new TextView(getContext());
		// The corner radius is set to 48 scaled units just before the filled button background is
		// created, and set again to 20 after setContent.
		setCornerRadius(ScreenScale.scaleBy720(48));
		abandonView.setBackgroundDrawable(createBackground(BitmapTintUtils.getDefaultColor()));
		abandonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmallScreen? 13 : 12);
		abandonView.setTextColor(0xffffffff);
		abandonView.setTypeface(Typeface.DEFAULT_BOLD);
		abandonView.setSingleLine(true);
		abandonView.setText(R.string.camera_clear_all_video_abandon);
		abandonView.setGravity(Gravity.CENTER);
		// The touch listener only changes alpha and returns false, so the same gesture still
		// reaches the click listener.
		abandonView.setOnTouchListener(this);
		abandonView.setOnClickListener(this);

		params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(80));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(abandonView, params);

		notAbandonView = new TextView(getContext());
		notAbandonView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isSmallScreen? 13 : 12);
		notAbandonView.setTextColor(0xff888888);
		notAbandonView.setTypeface(Typeface.DEFAULT);
		notAbandonView.setSingleLine(true);
		notAbandonView.setText(R.string.camera_clear_all_video_not_abandon);
		notAbandonView.setGravity(Gravity.CENTER);
		notAbandonView.setOnTouchListener(this);
		notAbandonView.setOnClickListener(this);
		params = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(420), ScreenScale.scaleAdaptive(120));
		params.gravity = Gravity.CENTER_HORIZONTAL;
		ll.addView(notAbandonView, params);

		setContent(ll);
		setCornerRadius(ScreenScale.scaleBy720(20));
	}

	@Override
	public void dismiss() {
		// Clearing the inherited listener and both click listeners before super.dismiss means a
		// click delivered during or after dismissal reports nothing.
		clickListener = null;
		abandonView.setOnClickListener(null);
		notAbandonView.setOnClickListener(null);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		if (clickListener != null) {
			// Code 1 is the grey secondary button and code 2 the filled primary one; any other
			// view is ignored, as is every click once clickListener is null.
			if (v == notAbandonView) {
				clickListener.onClick(this, 1);
			} else if (v == abandonView) {
				clickListener.onClick(this, 2);
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Pressed buttons drop to half alpha and return to full on UP or CANCEL, so a drag that
		// ends in CANCEL still restores them.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}

	@Override
	public void show() {
		super.show();
		// Set after super.show, so a tap outside the dialog cancels it.
		setCanceledOnTouchOutside(true);
	}
}
