package app.loader;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

/**
 * Full-screen prompt that the sign-in has expired: confirm goes to sign in again, cancel goes on
 * without; the callback takes the view away.
 */
public class PromptView extends FrameLayout
{
	public interface PromptCallback
	{
		void onConfirm();

		void onCancel();
	}

	private PromptCallback callback;

	public PromptView(Context context)
	{
		super(context);
		setBackgroundColor(0x80000000);
		LinearLayout card = new LinearLayout(context);
		card.setOrientation(LinearLayout.VERTICAL);
		card.setGravity(Gravity.CENTER_HORIZONTAL);
		GradientDrawable bg = new GradientDrawable();
		bg.setCornerRadius(ScreenUtils.scale(30));
		bg.setColor(Color.WHITE);
		card.setBackground(bg);
		int pad = ScreenUtils.scale(40);
		card.setPadding(pad, pad, pad, pad);
		addView(card, new LayoutParams(ScreenUtils.scale(568), LayoutParams.WRAP_CONTENT, Gravity.CENTER));

		TextView msg = new TextView(context);
		msg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		msg.setTextColor(0xff333333);
		msg.setGravity(Gravity.CENTER);
		msg.setText(R.string.loginstyle_tokenfail);
		card.addView(msg);

		LinearLayout buttons = new LinearLayout(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.topMargin = pad;
		card.addView(buttons, lp);
		Button cancel = new Button(context);
		cancel.setText(R.string.cancel);
		cancel.setOnClickListener(v -> {
			if(callback != null) callback.onCancel();
		});
		buttons.addView(cancel);
		Button confirm = new Button(context);
		confirm.setText(R.string.ok);
		confirm.setOnClickListener(v -> {
			if(callback != null) callback.onConfirm();
		});
		buttons.addView(confirm);
	}

	public void setCallBack(PromptCallback callback)
	{
		this.callback = callback;
	}
}
