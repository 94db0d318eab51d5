/*
 * Builds a centered dialog: a vertical panel with a padded content area, a tinted image button
 * labelled with the send string, and a cancel text beneath it. initDialog creates the Dialog,
 * sizes its window and attaches SayHelloDialogContent. The confirm button and cancel text are
 * created with visibility GONE. A click on either runs its optional listener, then closes the
 * dialog while dismissOnClick is true. Closing is reported to the listener held in
 * dismissListener.
 */
package com.velrivex.ctrls;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class CustomSayHelloDialog
{
	/**
	 * initViews reads these style values while the content is built in the constructor. Changing
	 * them afterwards does not restyle views that already exist.
	 */
	private boolean confirmBold = true;
	private boolean cancelBold = true;
	private int defaultTextSize = 16;
	private int confirmTextSize = 14;
	private int cancelTextSize = 13;
	private int paddingTop = 65;
	private int paddingBottom = 54;

	private int spacing = 30;
	private Dialog dialog;
	private SayHelloDialogContent content;
	private Context context;

	//parent control call back
	private DialogInterface.OnDismissListener dismissListener;

	public CustomSayHelloDialog(Context context)
	{
		initDialog(context);
	}

	public CustomSayHelloDialog(Context context, AttributeSet attrs)
	{
		initDialog(context);
	}


	private void initDialog(Context context)
	{
		this.context = context;
		dialog = new Dialog(context, R.style.custom_alter_dialog);
		Window window = dialog.getWindow();

		WindowManager.LayoutParams lp = window.getAttributes();
		// As in the other dialog, the window width is set from CommonUtils.getScreenShortSide()
		// and the window is centered.
		lp.width = CommonUtils.getScreenShortSide();
		window.setAttributes(lp);
		window.setGravity(Gravity.CENTER);

		content = new SayHelloDialogContent(context);
		dialog.setContentView(content);

		// The wrapper looks up dismissListener at dismiss time, so a null value just skips the
		// notification.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				if(dismissListener != null){
					dismissListener.onDismiss(dialogInterface);
				}
			}
		});
	}

	public void dismiss(){
		dialog.dismiss();
	}

	/**
	 * The content tree is a centered root LinearLayout that stacks contentLayout, confirmButton
	 * and cancelText in that order.
	 */
	private class SayHelloDialogContent extends RelativeLayout {


		/**
		 * The click handler calls these before it dismisses. They receive the content view, not
		 * the clicked child.
		 */
		private OnClickListener confirmListener;
		private OnClickListener cancelListener;
		private LinearLayout rootLayout;
		private LinearLayout contentLayout;
		private RelativeLayout confirmButton;
		private TextView confirmText;
		private ImageView confirmIcon;
		private TextView cancelText;
		private boolean dismissOnClick = true;



		public SayHelloDialogContent(Context context){
			super(context);

			initViews(context);

		}


		private void initViews(Context context){
			//background
			LayoutParams param = new LayoutParams(CommonUtils.dpToPx(612), ViewGroup.LayoutParams.WRAP_CONTENT);
			param.addRule(CENTER_IN_PARENT);
			rootLayout = new LinearLayout(context);
			rootLayout.setBackgroundResource(R.drawable.custom_dialog_bg);
			addView(rootLayout, param);
			rootLayout.setOrientation(LinearLayout.VERTICAL);

			LinearLayout.LayoutParams ctParam = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentLayout = new LinearLayout(context);
			// With default fields the padding is 65dp at the top and 54dp at the bottom. That sets
			// the empty content area's height to 119dp.
			contentLayout.setPadding(0, CommonUtils.dpToPx(paddingTop), 0, CommonUtils.dpToPx(paddingBottom));
			contentLayout.setOrientation(LinearLayout.VERTICAL);
			rootLayout.addView(contentLayout, ctParam);

			// The confirm button is 418 by 78 dp and centered horizontally. While GONE it takes no
			// space and gets no clicks.
			LinearLayout.LayoutParams btn_confirm_param = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(78));
			btn_confirm_param.gravity = Gravity.CENTER_HORIZONTAL;
			confirmButton = new RelativeLayout(context);
			confirmButton.setOnClickListener(clickListener);
			confirmButton.setVisibility(View.GONE);
			rootLayout.addView(confirmButton, btn_confirm_param);

			RelativeLayout.LayoutParams confirm_icon_param = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			confirmIcon = new ImageView(context);
			// FIT_XY stretches the selector drawable to fill the whole 418 by 78 button area
			// before the theme tint is applied.
			confirmIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			confirmIcon.setImageResource(R.drawable.custom_dialog_comfirm_selector);
			CommonUtils.applyThemeTint(context, confirmIcon);
			confirmButton.addView(confirmIcon, confirm_icon_param);

			// The label is added after the icon, so RelativeLayout draws it on top. It is centered
			// over the icon.
			RelativeLayout.LayoutParams tv_confirm_param = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tv_confirm_param.addRule(RelativeLayout.CENTER_IN_PARENT);
			confirmText = new TextView(context);
			confirmText.setGravity(Gravity.CENTER);
			confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, confirmTextSize);
			confirmText.setTextColor(Color.WHITE);
			confirmText.getPaint().setFakeBoldText(confirmBold);
			confirmText.setText(this.getContext().getString(R.string.community_send));
			confirmButton.addView(confirmText, tv_confirm_param);

			// The cancel row is 418 by 90 dp. It also starts GONE.
			LinearLayout.LayoutParams btn_cancel_param = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(90));
			btn_cancel_param.gravity = Gravity.CENTER_HORIZONTAL;
			cancelText = new TextView(context);
			rootLayout.addView(cancelText, btn_cancel_param);
			cancelText.setGravity(Gravity.CENTER);
			cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, cancelTextSize);
			cancelText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
			// The color comes from a ColorStateList, so the text color follows the view's state,
			// such as pressed.
			cancelText.setTextColor(getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			// The text already has a BOLD typeface. When cancelBold is true, fake bold is added on
			// top of that.
			cancelText.getPaint().setFakeBoldText(cancelBold);
			cancelText.setText(this.getContext().getString(R.string.cancel));
			cancelText.setOnClickListener(clickListener);
			cancelText.setVisibility(View.GONE);
		}


		/**
		 * This field initializer runs before initViews, so both clickable views receive a non-null
		 * listener.
		 */
		private OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(view == cancelText){
					if(cancelListener != null){
						cancelListener.onClick(SayHelloDialogContent.this);
					}

					if(dismissOnClick){
						// This resolves to CustomSayHelloDialog.dismiss(), which closes the
						// Dialog.
						dismiss();
					}
				}else if(view == confirmButton){
					if(confirmListener != null){
						confirmListener.onClick(SayHelloDialogContent.this);
					}

					if(dismissOnClick){
						dismiss();
					}
				}
			}
		};

	}
}
