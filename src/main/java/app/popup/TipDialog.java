/*
 * Builds two kinds of dialog on BaseDialog. A TipDialog assembles a fixed tip card once in its
 * constructor: a cropped image, then a bottom panel holding a text image and a tinted button that
 * dismisses the dialog; show only displays that card. The nested Builder collects ids and
 * listeners and builds a fresh message dialog on each show call. Both give BaseDialog content 568
 * wide with corner radius 30, sized through ScreenUtils.scale.
 */
package app.popup;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.widget.BaseDialog;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;

import app.util3.ScreenUtils;

import app.common.PressFeedbackListener;

public class TipDialog
{
	private Context context;
	private BaseDialog dialog;

	public TipDialog(Context context)
	{
		this.context = context;
		this.buildContent();
	}

	private void buildContent()
	{
		dialog = new BaseDialog(context);
		Window window = dialog.getWindow();
		// When getWindow returns null, dimming and the animation are skipped and the dialog still
		// builds.
		if (window != null)
		{
			window.setDimAmount(0.5f);
			// The 0.5 dim amount only takes effect with FLAG_DIM_BEHIND set.
			window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			window.setWindowAnimations(R.style.popUpAnimation2);
		}

		FrameLayout frameLayout = new FrameLayout(context);

		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		imageView.setImageResource(R.drawable.beauty_slim_tip_bg);
		// The image fills the 568 content width at a fixed 498 height.
		frameLayout.addView(imageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(498)));

		FrameLayout bottomLayer = new FrameLayout(context);
		bottomLayer.setBackgroundResource(R.drawable.display_bottom_bg);
		// In the 748-high card this panel starts at 748 - 285 = 463, so it overlaps the bottom 35
		// units of the 498-high image.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(285));
		params.gravity = Gravity.BOTTOM;
		frameLayout.addView(bottomLayer, params);

		FrameLayout btnLayout = new FrameLayout(context);
		params = new FrameLayout.LayoutParams(ScreenUtils.scale(450), ScreenUtils.scale(80));
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		// The 450 by 80 button sits 40 above the panel's bottom, so its top is at 120; the text
		// image at 146 stays clear of it.
		params.bottomMargin = ScreenUtils.scale(40);
		bottomLayer.addView(btnLayout, params);
		ImageView btnBg = new ImageView(context);
		btnBg.setImageResource(R.drawable.album_dialog_button_normal);
		BitmapTintUtils.tintImageView(context, btnBg);
		btnLayout.addView(btnBg, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		TextView confirm = new TextView(context);
		confirm.setText(R.string.known);
		confirm.setTextColor(Color.WHITE);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		confirm.getPaint().setFakeBoldText(true);
		// The text stays centred over the stretched button background.
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		btnLayout.addView(confirm, lp);
		// Press and unpress are empty; only onClick2 acts, and the dismiss there has no listener
		// callback of its own.
		btnLayout.setOnTouchListener(new PressFeedbackListener()
		{
			@Override
			public void onPress(View v)
			{

			}

			@Override
			public void onUnpress(View v)
			{

			}

			@Override
			public void onClick2(View v)
			{//点击按钮dismiss弹窗
				dialog.dismiss();
			}
		});

		ImageView textImg = new ImageView(context);
		textImg.setImageResource(R.drawable.beauty_slim_tip_text);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		params.bottomMargin = ScreenUtils.scale(146);
		bottomLayer.addView(textImg, params);

		LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
				ScreenUtils.scale(568),
				ScreenUtils.scale(748));
		dialog.setCornerRadius(ScreenUtils.scale(30));
		dialog.setContentLayout(frameLayout, contentParams);
	}

	public void show()
	{
		dialog.show();
	}

	public interface OnConfirmListener
	{
		void onConfirm();
	}

	/**
	 * A message with one button: a tap on it closes the dialog and tells the listener. A message
	 * id of 0 leaves the text empty.
	 */
	public static class Builder
	{
		private final Context context;
		private int messageId;
		private int buttonTextId;
		private OnConfirmListener confirmListener;
		private DialogInterface.OnDismissListener dismissListener;

		public Builder(Context context)
		{
			this.context = context;
		}

		public Builder setMessage(int messageId)
		{
			this.messageId = messageId;
			return this;
		}

		public Builder setPositiveButton(int textId, OnConfirmListener listener)
		{
			this.buttonTextId = textId;
			this.confirmListener = listener;
			return this;
		}

		public Builder setOnDismissListener(DialogInterface.OnDismissListener listener)
		{
			this.dismissListener = listener;
			return this;
		}

		/**
		 * Each call builds a new BaseDialog. The ids are read now, but confirmListener is read
		 * from the Builder when the button is clicked, so a later setPositiveButton changes which
		 * listener an already shown dialog calls.
		 */
		public void show()
		{
			final BaseDialog dialog = new BaseDialog(context);
			LinearLayout content = new LinearLayout(context);
			content.setOrientation(LinearLayout.VERTICAL);
			content.setGravity(Gravity.CENTER_HORIZONTAL);
			content.setPadding(ScreenUtils.scale(40), ScreenUtils.scale(50), ScreenUtils.scale(40), ScreenUtils.scale(40));

			TextView message = new TextView(context);
			message.setTextColor(0xff333333);
			message.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
			message.setGravity(Gravity.CENTER);
			if (messageId != 0) message.setText(messageId);
			content.addView(message, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

			TextView button = new TextView(context);
			button.setGravity(Gravity.CENTER);
			button.setTextColor(Color.WHITE);
			button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			// Without setPositiveButton the id stays 0, so the button has no text but still
			// dismisses on a click.
			if (buttonTextId != 0) button.setText(buttonTextId);
			// The button fill is built by BaseDialog from the color that getColorOrDefault returns
			// for 0xffe75988.
			button.setBackground(dialog.createButtonBackground(BitmapTintUtils.getColorOrDefault(0xffe75988)));
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtils.scale(450), ScreenUtils.scale(80));
			lp.topMargin = ScreenUtils.scale(50);
			content.addView(button, lp);
			button.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The dialog is dismissed before onConfirm runs, and a null listener is
					// skipped.
					dialog.dismiss();
					if (confirmListener != null) confirmListener.onConfirm();
				}
			});

			dialog.setCornerRadius(ScreenUtils.scale(30));
			// Width is fixed at 568; the height wraps the padded message and button.
			dialog.setContentLayout(content, new LinearLayout.LayoutParams(ScreenUtils.scale(568), LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.setOnDismissListener(dismissListener);
			dialog.show();
		}
	}
}
