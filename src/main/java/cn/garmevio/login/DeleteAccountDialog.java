/*
 * Builds an account-deletion warning dialog entirely in code: a bold title, a description whose
 * middle part is highlighted, a further note, and a row with confirm and cancel buttons. Button
 * clicks are forwarded to the inherited clickListener with which 2 for confirm and 1 for cancel,
 * after which the dialog always dismisses itself. Back presses and outside touches are turned off
 * in show, so the buttons are the way out, and dismiss detaches the listeners.
 */
package cn.garmevio.login;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import cn.garmevio.widget.BaseDialog;
import app.common.DeviceUtils;
import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class DeleteAccountDialog extends BaseDialog implements View.OnClickListener, View.OnTouchListener {

	private TextView confirmButton, cancelButton;
	/**
	 * True on tablets, where title and button text sizes are one or two dip larger.
	 */
	private final boolean largeScreen;

	public DeleteAccountDialog(Context context) {
		super(context);
		largeScreen = DeviceUtils.isTablet(context);
		buildLayout();
	}

	private void buildLayout() {
		LinearLayout container = new LinearLayout(getContext());
		container.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp;


		TextView tv = new TextView(getContext());
		tv.setPadding(0, 0, 0, 0);
		// The title is 18 dip on tablets and 16 otherwise, single line, centered in a scaled width
		// of 570.
		tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeScreen ? 18 : 16);
		tv.setTextColor(0xFF000000);
		tv.getPaint().setFakeBoldText(true);
		tv.setTypeface(Typeface.DEFAULT);
		tv.setSingleLine();
		tv.setText(R.string.userinfopage_delete_account_warning);
		tv.setGravity(Gravity.CENTER);
		container.addView(tv, lp = new LinearLayout.LayoutParams(ScreenUtils.scale(570), LinearLayout.LayoutParams.WRAP_CONTENT));
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		lp.topMargin = ScreenUtils.scale(40);


		String string1 = getContext().getString(R.string.userinfopage_delete_account_warning_txt);
		String string2 = getContext().getString(R.string.userinfopage_delete_account_warning_txt2);
		String string3 = getContext().getString(R.string.userinfopage_delete_account_warning_txt3);

		TextView desc = new TextView(getContext());
		// The three strings are joined and then styled by offsets. With lengths 5, 3 and 4, ranges
		// 0-5 and 8-12 are gray, 5-8 is tinted and bold, and 0-8 is set to 14 dip, leaving the
		// third part at the view's default size.
		SpannableString s = new SpannableString((string1 + string2 + string3));
		s.setSpan(new ForegroundColorSpan(0xFF333333), 0, string1.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new ForegroundColorSpan(0xFF333333), string1.length() + string2.length(), string1.length() + string2.length() + string3.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// The middle part takes the themed tint color, with a fixed fallback color.
		s.setSpan(new ForegroundColorSpan(BitmapTintUtils.getColorOrDefault(0xFFE75887)), string1.length(), string1.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new AbsoluteSizeSpan(14, true), 0, string1.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		s.setSpan(new StyleSpan(Typeface.BOLD), string1.length(), string1.length() + string2.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		desc.setText(s);
		{
			container.addView(desc, lp = new LinearLayout.LayoutParams(ScreenUtils.scale(490), LinearLayout.LayoutParams.WRAP_CONTENT));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.topMargin = ScreenUtils.scale(30);
		}

		desc = new TextView(getContext());
		desc.setTextColor(0xFF333333);
		desc.setText(R.string.userinfopage_delete_account_warning_txt4);
		{
			container.addView(desc, lp = new LinearLayout.LayoutParams(ScreenUtils.scale(490), LinearLayout.LayoutParams.WRAP_CONTENT));
			lp.gravity = Gravity.CENTER_HORIZONTAL;
			lp.topMargin = ScreenUtils.scale(30);
		}

		LinearLayout btns = new LinearLayout(getContext());
		btns.setOrientation(LinearLayout.HORIZONTAL);
		// Row height uses the adaptive scale, while width and margins use the screen scale.
		container.addView(btns, lp = new LinearLayout.LayoutParams(ScreenUtils.scale(490), ScreenScale.scaleAdaptive(60)));
		lp.topMargin = ScreenUtils.scale(50);
		lp.bottomMargin = ScreenUtils.scale(60);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		confirmButton = new TextView(getContext());
		setCornerRadius(ScreenScale.scaleBy720(38));
		confirmButton.setTextColor(0xFF999999);
		confirmButton.setBackgroundResource(R.drawable.round_corner);
		confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeScreen ? 13 : 12);
		confirmButton.setSingleLine();
		confirmButton.setText(R.string.userinfopage_delete_account_warning_conform);
		confirmButton.setGravity(Gravity.CENTER);
		// The touch listener only dims the button; the click listener does the work.
		confirmButton.setOnTouchListener(this);
		confirmButton.setOnClickListener(this);
		// A height of -1 is MATCH_PARENT, so each button fills the row's height.
		btns.addView(confirmButton, lp = new LinearLayout.LayoutParams(ScreenUtils.scale(230), -1));

		cancelButton = new TextView(getContext());
		cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, largeScreen ? 13 : 12);
		// Cancel gets a filled background in the default tint color with white text, while confirm
		// uses the gray rounded drawable.
		cancelButton.setBackgroundDrawable(createButtonBackground(BitmapTintUtils.getDefaultColor()));
		cancelButton.setTextColor(0xffffffff);
		cancelButton.setTypeface(Typeface.DEFAULT);
		cancelButton.setSingleLine();
		cancelButton.setText(R.string.userinfopage_delete_account_warning_cancel);
		cancelButton.setGravity(Gravity.CENTER);
		cancelButton.setOnTouchListener(this);
		cancelButton.setOnClickListener(this);
		btns.addView(cancelButton, lp = new LinearLayout.LayoutParams(ScreenUtils.scale(230), -1));
		lp.leftMargin = ScreenUtils.scale(30);

		setContentLayout(container);
		setCornerRadius(ScreenUtils.scale(10));
	}

	@Override
	public void dismiss() {
		// Listeners are cleared before the dialog closes, so a dismiss from any path, including
		// onClick, stops further notifications.
		clickListener = null;
		confirmButton.setOnClickListener(null);
		cancelButton.setOnClickListener(null);
		super.dismiss();
	}

	@Override
	public void onClick(View v) {
		// The listener is copied to a local before use. A null listener, or a click from another
		// view, skips the callback but still dismisses the dialog.
		DialogInterface.OnClickListener lis = clickListener;
		if (lis != null) {
			if (v == cancelButton) {
				lis.onClick(this, 1);
			} else if (v == confirmButton) {
				lis.onClick(this, 2);
			}
		}
		dismiss();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returning false leaves the event to the click listener, so the pressed button fades to
		// half alpha and the click still fires.
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			v.setAlpha(.5f);
		} else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
			v.setAlpha(1f);
		}
		return false;
	}

	@Override
	public void show() {
		// These are set on every show, so the dialog can be closed only through its buttons or
		// from code.
		setCancelable(false);
		setCanceledOnTouchOutside(false);
		super.show();
	}
}
