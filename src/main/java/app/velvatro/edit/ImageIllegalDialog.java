/*
 * Modal notice dialog built entirely in code: one centred message and one confirm button, sized
 * with ScreenScale and given larger text on small screens. A tap on the button goes to the
 * inherited clickListener as which value 3 and then dismisses the dialog. dismiss detaches the
 * button's click listener and show attaches it again, so the two calls are expected to alternate.
 */
package app.velvatro.edit;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import cn.garmevio.widget.BaseDialog;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.common.DeviceUtils;
import app.util3.ScreenUtils;

public class ImageIllegalDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener {

	private TextView confirmButton;
	/**
	 * Set once from DeviceUtils.isSmallScreen. When true, the message uses 16 dip and the button
	 * 13 dip instead of 14 and 12.
	 */
	private final boolean isCompact;

	public ImageIllegalDialog(Context context) {
		super(context);
		isCompact = DeviceUtils.isSmallScreen(context);
		// buildLayout reads isCompact, so it must run after the assignment above. It also creates
		// confirmButton, which show and dismiss use without a null check.
		buildLayout();
	}

	private void buildLayout() {
		LinearLayout root = new LinearLayout(getContext());
		root.setOrientation(LinearLayout.VERTICAL);

		//提示文字
		TextView mainText = new TextView(getContext());
		mainText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isCompact ? 16 : 14);
		mainText.setTextColor(0xff000000);
		mainText.setTypeface(Typeface.DEFAULT);
		mainText.setText(R.string.new_year_cf_img_illegal);
		mainText.setGravity(Gravity.CENTER);
		mainText.setLineSpacing(ScreenUtils.pxToDpi(16), 1.f);
		// The width is scaled against a 720-wide reference and the height through scaleAdaptive.
		// The message wraps inside this fixed box rather than sizing it.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(520), ScreenScale.scaleAdaptive(200));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		root.addView(mainText, lp);

		//确定文字按钮
		confirmButton = new TextView(getContext());
		int conHor = ScreenScale.scaleBy720(38);
		setContentMargin(conHor);
		confirmButton.setBackgroundDrawable(createButtonBackground( BitmapTintUtils.getDefaultColor()));
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, isCompact ? 13 : 12);
		confirmButton.setTextColor(0xffffffff);
		confirmButton.setTypeface(Typeface.DEFAULT_BOLD);
		confirmButton.setSingleLine(true);
		confirmButton.setText(R.string.new_year_cf_img_illegal_ok);
		confirmButton.setGravity(Gravity.CENTER);

		// The touch listener only changes alpha and returns false, so the tap still reaches the
		// click listener below.
		confirmButton.setOnTouchListener(this);
		confirmButton.setOnClickListener(this);
		lp = new LinearLayout.LayoutParams(ScreenScale.scaleBy720(220), ScreenScale.scaleAdaptive(80));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.bottomMargin = ScreenScale.scaleAdaptive(40);
		root.addView(confirmButton, lp);

		setContentLayout(root);
		setContentMargin(ScreenScale.scaleBy720(20));
	}

	@Override
	public void dismiss() {
		// Clearing the button's listener stops a later click from calling back into a caller that
		// has already been dismissed; show sets it again, and clickListener stays for the next show.
		confirmButton.setOnClickListener(null);
		super.dismiss();
	}

	@Override
	public void onClick(View view) {
		// clickListener is read once into a local. The callback fires only for confirmButton, with
		// which value 3, but dismiss runs on every click even when no listener is set.
		DialogInterface.OnClickListener listener = clickListener;
		if (listener != null) {
			if (view == confirmButton) {
				listener.onClick(this, 3);
			}
		}
		dismiss();
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			view.setAlpha(0.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			view.setAlpha(1.0f);
		}
		return false;
	}

	@Override
	public void show() {
		// Back presses and outside touches are disabled on every show. This leaves the button as
		// the dialog's own way to close.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		confirmButton.setOnClickListener(this);
		super.show();
	}
}
