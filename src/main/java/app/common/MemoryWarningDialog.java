/*
 * Builds a dialog that can't be cancelled, laid out in code, with a message, a tinted positive
 * button and an optional negative text button. DialogBuilder collects texts and listeners into
 * DialogParams, and build() creates the dialog and its views through setupViews. The instance
 * methods do nothing until that has run. The static create reads a value from
 * MediaStoreUtils.getThreadCount and returns null when it is 8 or shares no bit with the mask;
 * otherwise it picks string resources for that value.
 */
package app.common;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;
import cn.garmevio.widget.BaseDialog;

public class MemoryWarningDialog
{
	private Context context;
	/**
	 * The touch listener reads these at tap time, so the object stays shared with the builder that
	 * made it.
	 */
	private DialogParams params;

	private BaseDialog dialog;
	private LinearLayout contentLayout;
	private TextView titleView;
	private TextView negativeButton;
	private FrameLayout positiveButtonFrame;
	private TextView positiveButton;

	/**
	 * Only stores the context; dismiss, show and the listener setters check for null and have no
	 * effect until setupViews has run.
	 */
	public MemoryWarningDialog(Context context)
	{
		this.context = context;
	}

	private void setupViews(DialogParams params)
	{
		this.params = params;
		dialog = new BaseDialog(context);
		dialog.setCancelable(false);

		contentLayout = new LinearLayout(context);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		// Each section is added only when its text is not empty, and the vertical order is
		// message, positive button, negative button.
		if(!TextUtils.isEmpty(params.message)) {
			titleView = new TextView(context);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
			titleView.setTextColor(0xe5000000);
			titleView.setIncludeFontPadding(false);
			titleView.setLineSpacing(20f, 1f);
			titleView.setGravity(Gravity.CENTER);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params2.gravity = Gravity.CENTER_HORIZONTAL;
			params2.topMargin = ScreenUtils.scale(61);
			contentLayout.addView(titleView, params2);

			titleView.setText(params.message);
		}

		if(!TextUtils.isEmpty(params.positiveText)) {
			positiveButtonFrame = new FrameLayout(context);
			LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(ScreenUtils.scale(420), ScreenUtils.scale(78));
			params2.gravity = Gravity.CENTER_HORIZONTAL;
			params2.topMargin = ScreenUtils.scale(50);
			contentLayout.addView(positiveButtonFrame, params2);

			ImageView btnBg = new ImageView(context);
			btnBg.setImageResource(R.drawable.album_dialog_button_normal);
			BitmapTintUtils.tintImageView(context, btnBg);
			FrameLayout.LayoutParams params21 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			positiveButtonFrame.addView(btnBg, params21);

			positiveButton = new TextView(context);
			positiveButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			positiveButton.setTextColor(0xffffffff);
			positiveButton.getPaint().setFakeBoldText(true);
			FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params3.gravity = Gravity.CENTER;
			positiveButtonFrame.addView(positiveButton, params3);
			positiveButton.setText(params.positiveText);

			// The listener sits on the frame, not on the positive TextView, so onClick2 compares
			// with positiveButtonFrame; the negative listener sits on the TextView itself.
			positiveButtonFrame.setOnTouchListener(buttonTouchListener);
		}

		if(!TextUtils.isEmpty(params.negativeText)) {
			ViewGroup negativeBtnFrame = new FrameLayout(context);
			LinearLayout.LayoutParams params3 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					ScreenUtils.scale(90));
			contentLayout.addView(negativeBtnFrame, params3);

			negativeButton = new TextView(context);
			negativeButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
			negativeButton.setTextColor(0xff999999);
			negativeButton.setPadding(ScreenUtils.scale(32), ScreenUtils.scale(16), ScreenUtils.scale(32), ScreenUtils.scale(16));
			negativeButton.setGravity(Gravity.CENTER);
			FrameLayout.LayoutParams params4 = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params4.gravity = Gravity.CENTER;
			negativeBtnFrame.addView(negativeButton, params4);
			negativeButton.setText(params.negativeText);

			negativeButton.setOnTouchListener(buttonTouchListener);
		} else {
			// With no negative button, this bottom padding stands in for the space its frame would
			// take.
			contentLayout.setPadding(0, 0, 0, ScreenUtils.scale(60));
		}

		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ScreenUtils.scale(569), LinearLayout.LayoutParams.WRAP_CONTENT);
		dialog.setCornerRadius(ScreenUtils.scale(32));
		dialog.setContentLayout(contentLayout, params5);
	}

	/**
	 * One instance serves both buttons, and the press hooks below are no-ops.
	 */
	private View.OnTouchListener buttonTouchListener = new PressFeedbackListener()
	{
		@Override
		public void onClick2(View v)
		{
			if (v == positiveButtonFrame)
			{
				// When a listener is set it is called instead of dismiss, so the dialog stays open
				// unless the listener closes it.
				if (params.positiveListener != null)
				{
					params.positiveListener.onClick(dialog);
				}
				else
				{
					dialog.dismiss();
				}
			}
			else if (v == negativeButton)
			{
				if (params.negativeListener != null)
				{
					params.negativeListener.onClick(dialog);
				}
				else
				{
					dialog.dismiss();
				}
			}
		}

		@Override
		public void onUnpress(View v)
		{
		}

		@Override
		public void onPress(View v)
		{
		}
	};

	public void dismiss()
	{
		if (dialog != null)
		{
			dialog.dismiss();
		}
	}

	/**
	 * build() calls this with the builder's dismiss listener right after setupViews.
	 */
	public void setOnDismissListener(DialogInterface.OnDismissListener l)
	{
		if (dialog != null)
		{
			dialog.setOnDismissListener(l);
		}
	}

	/**
	 * Works only after build; it changes the shared params, so the next positive tap uses the new
	 * listener.
	 */
	public void setPositiveListener(OnButtonClickListener l)
	{
		if(params != null) {
			params.positiveListener = l;
		}
	}

	public void show()
	{
		if (dialog != null)
		{
			dialog.show();
		}
	}

	public static class DialogBuilder
	{
		private Context context;
		private DialogParams params;

		public DialogBuilder(Context context)
		{
			this.context = context;
			params = new DialogParams();
		}

		/**
		 * Each call makes a new dialog but passes the same DialogParams object, so later builder
		 * setters change the listeners of dialogs already built.
		 */
		public MemoryWarningDialog build()
		{
			MemoryWarningDialog dialog = new MemoryWarningDialog(context);
			dialog.setupViews(params);
			dialog.setOnDismissListener(params.dismissListener);
			return dialog;
		}

		public DialogBuilder setOnDismissListener(DialogInterface.OnDismissListener l)
		{
			params.dismissListener = l;
			return this;
		}

		/**
		 * The string is looked up at call time, so resId must name an existing resource.
		 */
		public DialogBuilder setMessage(@StringRes int resId)
		{
			params.message = context.getResources().getString(resId);
			return this;
		}

		public DialogBuilder setNegativeButton(@StringRes int resId, @Nullable OnButtonClickListener listener)
		{
			params.negativeText = context.getResources().getString(resId);
			params.negativeListener = listener;
			return this;
		}

		public DialogBuilder setPositiveButton(@StringRes int resId, @Nullable OnButtonClickListener listener)
		{
			params.positiveText = context.getResources().getString(resId);
			params.positiveListener = listener;
			return this;
		}

		public void show()
		{
			build().show();
		}
	}

	/**
	 * 根据存储状态创建提示框，状态未命中mask时返回null
	 *
	 * @param mask 下面值的任意或组合
	 *                 1：存储错误
	 *                 2：存储空间不足
	 *                 4：存储警告
	 */
	public static MemoryWarningDialog create(Context context, int mask)
	{
		int threadCount = MediaStoreUtils.getThreadCount(context);
		// 8：无需提示
		if(threadCount == 8) {
			return null;
		}

		// 未命中掩码
		if((mask & threadCount) == 0) {
			return null;
		}

		int messageRes = 0;
		int positiveRes = 0;
		int negativeRes = 0;

		switch (threadCount) {
			case 4:
				messageRes = R.string.memory_warning_message;
				positiveRes = R.string.memory_warning_positive;
				negativeRes = R.string.memory_warning_negative;
				break;
			case 2:
				messageRes = R.string.memory_no_space_message;
				positiveRes = R.string.memory_no_space_positive;
				negativeRes = R.string.memory_no_space_negative;
				break;
			// Case 1 sets no negative text, so that dialog has only the positive button.
			case 1:
				messageRes = R.string.memory_error_message;
				positiveRes = R.string.memory_error_positive;
				break;
		}

		MemoryWarningDialog.DialogBuilder builder = new MemoryWarningDialog.DialogBuilder(context);
		builder.setMessage(messageRes);
		// With null listeners, each button just dismisses.
		builder.setPositiveButton(positiveRes, null);
		if(negativeRes != 0) {
			builder.setNegativeButton(negativeRes, null);
		}
		return builder.build();
	}

	public interface OnButtonClickListener
	{
		void onClick(BaseDialog dlg);
	}

	/**
	 * Holder whose fields default to null; a null or empty text leaves its section out.
	 */
	private static class DialogParams
	{
		String message;

		String negativeText;
		MemoryWarningDialog.OnButtonClickListener negativeListener;

		String positiveText;
		MemoryWarningDialog.OnButtonClickListener positiveListener;

		DialogInterface.OnDismissListener dismissListener;
	}
}
