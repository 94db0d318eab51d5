/*
 * Builds and shows a centered dialog whose content is assembled in code: a scrolling message area
 * on top, then a filled confirm button, an outlined secondary button and a text-only cancel row,
 * each button starting hidden. Layout sizes, text sizes and bold flags live in CustomDialog
 * fields; applyStyle copies them from a DialogConfig before the content view is built, and the
 * view reads most of them only at construction. Callers then fill the message and buttons through
 * the setters and call show. A button click runs the listener stored for it and then dismisses the
 * dialog while autoDismiss is true.
 */
package com.velrivex.ctrls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

public class CustomDialog {
	private Context context;
	private Dialog dialog;
	private CustomDialogContent contentView;
	private DialogInterface.OnDismissListener dismissListener;
	/**
	 * These three values are read only while init builds the content view, so assigning the public
	 * fields afterwards does not resize existing buttons or margins.
	 */
	public int buttonHeight = 78;
	public int cancelButtonHeight = 90;
	public int cancelTopMargin = 36;

	/**
	 * Read when setCancelButton or setConfirmButton runs, so it must be set before them to get the
	 * confirm-style icon and theme tint.
	 */
	private boolean confirmMode = false;
	/**
	 * cancelBold sets bold on the confirm and secondary labels and titleBold on the cancel text;
	 * both are read once during view construction.
	 */
	private boolean cancelBold = true;
	private boolean titleBold = true;
	/**
	 * Applies to the title TextView and is read each time setMessage runs, so setContentBold must
	 * be called before showing a message.
	 */
	private boolean contentBold = true;

	/**
	 * Defaults used when no DialogConfig is given; applyStyle overwrites every one of them along
	 * with the three public sizes above.
	 */
	private int defaultTextSize = 16;
	private int buttonTextSize = 14;
	private int cancelTextSize = 13;

	private int contentPaddingTop = 52;
	private int contentPaddingBottom = 43;
	private int messageBottomMargin = 30;
	private int firstButtonBottomMargin = 60;
	private int lineSpacing = 0;

	public CustomDialog(Context context, DialogUtils.DialogConfig config) {
		this.init(context, config);
	}

	/**
	 * The config is applied before CustomDialogContent is created because that constructor reads
	 * the size and margin fields; the window width is set to the screen's short side.
	 */
	private void init(Context context, DialogUtils.DialogConfig config) {
		this.context = context;
		this.dialog = new Dialog(this.context, R.style.custom_alter_dialog);
		Window window = this.dialog.getWindow();
		WindowManager.LayoutParams layoutParams = window.getAttributes();
		layoutParams.width = CommonUtils.getScreenShortSide();
		window.setAttributes(layoutParams);
		window.setGravity(Gravity.CENTER);
		if(config != null) {
			this.applyStyle(config);
		}

		this.contentView = new CustomDialogContent(this.context);
		this.dialog.setContentView(this.contentView);
		this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				if(CustomDialog.this.dismissListener != null) {
					CustomDialog.this.dismissListener.onDismiss(dialog);
				}
			}
		});
	}

	public void dismiss() {
		this.dialog.dismiss();
	}

	public void setAuxButton(String s, View.OnClickListener l) {
		this.contentView.setSecondaryButton(s, l);
	}

	public void setConfirmMode(boolean b) {
		this.confirmMode = b;
	}

	public void setCancelButton(String str, View.OnClickListener l) {
		this.contentView.setCancelButton(str, l);
	}

	public void setConfirmButton(String str, View.OnClickListener l) {
		this.contentView.setConfirmButton(str, l);
	}

	/**
	 * Copies config fields as follows: titleSize feeds defaultTextSize, messageSize the button
	 * label size, buttonSize the cancel text size, topMargin and bottomMargin the message padding,
	 * paddingLeft the title's bottom gap, paddingRight the confirm button's bottom margin,
	 * cornerRadius the message line spacing, contentHeight and contentWidth the button and cancel
	 * heights, and iconSize the secondary button's top margin. Called after construction, it only
	 * affects values read later, such as defaultTextSize, messageBottomMargin and lineSpacing.
	 */
	public void applyStyle(DialogUtils.DialogConfig config) {
		this.defaultTextSize = config.titleSize;
		this.buttonTextSize = config.messageSize;
		this.cancelTextSize = config.buttonSize;
		this.contentPaddingTop = config.topMargin;
		this.contentPaddingBottom = config.bottomMargin;
		this.messageBottomMargin = config.paddingLeft;
		this.firstButtonBottomMargin = config.paddingRight;
		this.lineSpacing = config.cornerRadius;
		this.buttonHeight = config.contentHeight;
		this.cancelButtonHeight = config.contentWidth;
		this.cancelTopMargin = config.iconSize;
	}

	/**
	 * Uses messageBottomMargin as the gap under the title; setMessage passes it through
	 * scaleByScreenWidth.
	 */
	public void showMessage(String titleText, int titleSize, int titleGravity, String messageText, int messageSize, int messageGravity) {
		this.showMessageStyled(titleText, titleSize, titleGravity, messageText, messageSize, messageGravity, this.messageBottomMargin);
	}

	public void showMessageStyled(String titleText, int titleSize, int titleGravity, String messageText, int messageSize, int messageGravity, int bottomMargin) {
		this.contentView.setMessage(titleText, titleSize, titleGravity, messageText, messageSize, messageGravity, bottomMargin);
	}

	/**
	 * Both sizes end up applied in dip units by setMessage.
	 */
	public void showMessageWithSize(String titleText, int titleSize, String messageText, int messageSize) {
		// Used for both the title and the message.
		this.showMessage(titleText, titleSize, Gravity.CENTER_HORIZONTAL, messageText, messageSize, Gravity.CENTER_HORIZONTAL);
	}

	/**
	 * Both title and message take defaultTextSize, which applyStyle sets from config.titleSize.
	 */
	public void showMessageDefault(String titleText, String messageText) {
		this.showMessageWithSize(titleText, this.defaultTextSize, messageText, this.defaultTextSize);
	}

	public void setContentBold(boolean b) {
		this.contentBold = b;
	}

	public void show() {
		// The context is cast to Activity, so it must be one; the call is skipped while that
		// activity is finishing.
		if(this.context != null && !((Activity)this.context).isFinishing()) {
			this.dialog.show();
		}

	}

	/**
	 * Root layout that centers one vertical panel; the panel stacks, top to bottom, the message
	 * scroll view, confirmButton, secondaryButton and cancelText in the order initViews adds them.
	 */
	private class CustomDialogContent extends RelativeLayout {
		private LinearLayout messageLayout;
		private LinearLayout panel;
		private ScrollView scrollView;
		private RelativeLayout confirmButton;
		private RelativeLayout secondaryButton;
		private TextView cancelText;
		private TextView confirmText;
		private TextView secondaryText;
		private ImageView confirmIcon;
		private ImageView secondaryIcon;
		private View.OnClickListener confirmListener;
		private View.OnClickListener secondaryListener;
		private View.OnClickListener cancelListener;
		private boolean autoDismiss = true;
		/**
		 * Routes clicks by view identity: cancelText runs the listener stored by setCancelButton
		 * (kept in confirmListener), confirmButton runs the one from setConfirmButton (kept in
		 * secondaryListener), and secondaryButton runs the one from setSecondaryButton (kept in
		 * cancelListener). Each listener receives the whole content view rather than the clicked
		 * child.
		 */
		private View.OnClickListener clickHandler = new View.OnClickListener() {
			public void onClick(View v) {
				if(v == CustomDialog.this.contentView.cancelText) {
					if(CustomDialog.this.contentView.confirmListener != null) {
						CustomDialog.this.contentView.confirmListener.onClick(CustomDialogContent.this);
					}

					if(CustomDialog.this.contentView.autoDismiss) {
						CustomDialog.this.dismiss();
					}
				} else if(v == CustomDialog.this.contentView.confirmButton) {
					if(CustomDialog.this.contentView.secondaryListener != null) {
						CustomDialog.this.contentView.secondaryListener.onClick(CustomDialogContent.this);
					}

					if(CustomDialog.this.contentView.autoDismiss) {
						CustomDialog.this.dismiss();
					}
				} else if(v == CustomDialog.this.contentView.secondaryButton) {
					if(CustomDialog.this.contentView.cancelListener != null) {
						CustomDialog.this.contentView.cancelListener.onClick(CustomDialogContent.this);
					}

					if(CustomDialog.this.contentView.autoDismiss) {
						CustomDialog.this.dismiss();
					}
				}

			}
		};

		public CustomDialogContent(Context ctx) {
			super(ctx);
			this.initViews(ctx);
		}

		private void initViews(Context ctx) {
			// The panel is 568 design units wide scaled to the screen and wraps its height.
			RelativeLayout.LayoutParams panelParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(568), RelativeLayout.LayoutParams.WRAP_CONTENT);
			panelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.panel = new LinearLayout(ctx);
			this.panel.setBackgroundResource(R.drawable.custom_dialog_bg);
			this.addView(this.panel, panelParams);
			this.panel.setOrientation(LinearLayout.VERTICAL);
			RelativeLayout.LayoutParams layoutParams0 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			this.scrollView = new ScrollView(ctx);
			this.panel.addView(this.scrollView, layoutParams0);
			this.scrollView.setVerticalFadingEdgeEnabled(false);

			//定义确定按钮
			LinearLayout.LayoutParams defLayoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(CustomDialog.this.buttonHeight));
			defLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// setCancelButton sets this bottom margin to 0 when cancel text is shown; width and
			// height here go through dpToPx, while the cancel row uses scaleByScreenWidth.
			defLayoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(CustomDialog.this.firstButtonBottomMargin);
			this.confirmButton = new RelativeLayout(ctx);
			this.confirmButton.setOnClickListener(this.clickHandler);
			// Hidden until setConfirmButton gets non-empty text.
			this.confirmButton.setVisibility(GONE);
			this.panel.addView(this.confirmButton, defLayoutParams);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.confirmIcon = new ImageView(ctx);
			this.confirmIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			this.confirmIcon.setImageResource(R.drawable.custom_dialog_exit_btn);
			this.confirmButton.addView(this.confirmIcon, params);
			RelativeLayout.LayoutParams cancelLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cancelLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.confirmText = new TextView(ctx);
			this.confirmText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CustomDialog.this.buttonTextSize);
			this.confirmText.setTextColor(Color.WHITE);
			this.confirmText.getPaint().setFakeBoldText(CustomDialog.this.cancelBold);
			// Placeholder label that setConfirmButton replaces; the secondary label below starts
			// with the same string.
			this.confirmText.setText(ctx.getString(R.string.ensure));
			this.confirmButton.addView(this.confirmText, cancelLayoutParams);

			//定义辅助按钮
			LinearLayout.LayoutParams cancelRelativeLayoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(418), CommonUtils.dpToPx(CustomDialog.this.buttonHeight));
			cancelRelativeLayoutParams.gravity = Gravity.CENTER_HORIZONTAL;
			// The secondary button's top margin comes from cancelTopMargin, scaled to screen
			// width.
			cancelRelativeLayoutParams.topMargin = CommonUtils.scaleByScreenWidth(CustomDialog.this.cancelTopMargin);
			this.secondaryButton = new RelativeLayout(ctx);
			this.secondaryButton.setOnClickListener(this.clickHandler);
			this.secondaryButton.setVisibility(GONE);
			this.panel.addView(this.secondaryButton, cancelRelativeLayoutParams);
			RelativeLayout.LayoutParams auxImageParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			this.secondaryIcon = new ImageView(ctx);
			this.secondaryIcon.setScaleType(ImageView.ScaleType.FIT_XY);
			this.secondaryIcon.setImageResource(R.drawable.line_button);
			CommonUtils.applyThemeTint(ctx, this.secondaryIcon);
			this.secondaryButton.addView(this.secondaryIcon, auxImageParams);
			RelativeLayout.LayoutParams auxTextParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			auxTextParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			this.secondaryText = new TextView(ctx);
			this.secondaryText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CustomDialog.this.buttonTextSize);
			// When getThemeColor returns 0 the label falls back to a fixed color instead of the
			// theme color.
			this.secondaryText.setTextColor(CommonUtils.getThemeColor() != 0?CommonUtils.getThemeColor():0xFF96A8D0);
			this.secondaryText.getPaint().setFakeBoldText(CustomDialog.this.cancelBold);
			this.secondaryText.setText(ctx.getString(R.string.ensure));
			this.secondaryButton.addView(this.secondaryText, auxTextParams);

			//定义取消按钮
			LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(CommonUtils.scaleByScreenWidth(418), CommonUtils.scaleByScreenWidth(CustomDialog.this.cancelButtonHeight));
			// Both width and height scale with screen width; the height comes from
			// cancelButtonHeight.
			cancelParams.gravity = Gravity.CENTER;
			this.cancelText = new TextView(ctx);
			this.panel.addView(this.cancelText, cancelParams);
			this.cancelText.setGravity(Gravity.CENTER);
			this.cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, CustomDialog.this.cancelTextSize);
			// A color state list lets the cancel text color follow the view's state, such as
			// pressed.
			this.cancelText.setTextColor(this.getResources().getColorStateList(R.color.custom_updata_circle_text_selector));
			this.cancelText.getPaint().setFakeBoldText(CustomDialog.this.titleBold);
			this.cancelText.setText(ctx.getString(R.string.cancel));
			this.cancelText.setOnClickListener(this.clickHandler);
			// Hidden until setCancelButton gets non-empty text.
			this.cancelText.setVisibility(GONE);

			this.messageLayout = new LinearLayout(ctx);
			// The message layout sits inside the scroll view, so messages taller than the
			// available space scroll; its top and bottom padding are scaled from the content
			// padding fields.
			this.messageLayout.setPadding(0, CommonUtils.scaleByScreenWidth(CustomDialog.this.contentPaddingTop), 0, CommonUtils.scaleByScreenWidth(CustomDialog.this.contentPaddingBottom));
			FrameLayout.LayoutParams layoutParams2 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			this.scrollView.addView(this.messageLayout, layoutParams2);
			this.messageLayout.setOrientation(LinearLayout.VERTICAL);
		}

		/**
		 * The listener is stored even when the button stays hidden; the button shows only when the
		 * label is non-empty and the listener non-null, so a label with a null listener hides it.
		 */
		public void setSecondaryButton(String s, View.OnClickListener l) {
			this.cancelListener = l;
			if(!TextUtils.isEmpty(s) && this.cancelListener != null) {
				this.secondaryButton.setVisibility(VISIBLE);
				this.secondaryText.setText(s);
			} else {
				this.secondaryButton.setVisibility(GONE);
			}

		}

		/**
		 * Stores the listener for cancelText even if the text is empty. Non-empty text shows the
		 * cancel row, drops the confirm button's bottom margin to 0, and swaps confirmIcon to the
		 * confirm- or exit-style selector by confirmMode, tinting it in confirm mode. Null or
		 * empty text hides the cancel row but leaves the margin and icon as they were.
		 */
		public void setCancelButton(String str, View.OnClickListener l) {
			this.confirmListener = l;
			if(str != null && str.length() > 0) {
				LinearLayout.LayoutParams defLayoutParams = (LinearLayout.LayoutParams)this.confirmButton.getLayoutParams();
				defLayoutParams.bottomMargin = 0;
				this.confirmButton.setLayoutParams(defLayoutParams);
				this.cancelText.setVisibility(VISIBLE);
				this.cancelText.setText(str);
				this.confirmIcon.setImageResource(CustomDialog.this.confirmMode?R.drawable.custom_dialog_comfirm_selector:R.drawable.custom_dialog_exit_selector);
				if(CustomDialog.this.confirmMode) {
					CommonUtils.applyThemeTint(this.getContext(), this.confirmIcon);
				}
			} else {
				this.cancelText.setVisibility(GONE);
			}

		}

		/**
		 * Null or empty text hides the confirm button but still keeps the listener; otherwise it
		 * shows with the given label and the confirmMode-dependent icon and tint.
		 */
		public void setConfirmButton(String str, View.OnClickListener l) {
			this.secondaryListener = l;
			if(str != null && str.length() > 0) {
				this.confirmButton.setVisibility(VISIBLE);
				this.confirmText.setText(str);
				this.confirmIcon.setImageResource(CustomDialog.this.confirmMode?R.drawable.custom_dialog_comfirm_selector:R.drawable.custom_dialog_exit_selector);
				if(CustomDialog.this.confirmMode) {
					CommonUtils.applyThemeTint(this.getContext(), this.confirmIcon);
				}
			} else {
				this.confirmButton.setVisibility(GONE);
			}

		}

		/**
		 * Rebuilds the message area on every call by removing earlier views. With both texts
		 * non-empty, the title gets 60-unit side margins and a scaled bottomMargin, then the
		 * content follows with 30-unit margins; with only one non-empty, just that view is added
		 * and the title has no bottom gap. With neither, the area stays empty but keeps its
		 * padding.
		 */
		public void setMessage(String titleText, int titleSize, int titleGravity, String contentText, int contentSize, int contentGravity, int bottomMargin) {
			this.messageLayout.removeAllViews();
			TextView title = new TextView(this.getContext());
			title.getPaint().setFakeBoldText(CustomDialog.this.contentBold);
			title.setTextColor(Color.BLACK);
			title.setGravity(titleGravity);
			title.setTextSize(TypedValue.COMPLEX_UNIT_DIP, titleSize);
			TextView content = new TextView(this.getContext());
			// lineSpacing is added as extra pixels between lines with multiplier 1.0; zero or
			// below keeps the default spacing.
			if(CustomDialog.this.lineSpacing > 0) {
				content.setLineSpacing(CustomDialog.this.lineSpacing, 1.0F);
			}

			content.setTextColor(Color.BLACK);
			content.setGravity(contentGravity);
			content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, contentSize);
			LinearLayout.LayoutParams params;
			if(titleText != null && titleText.length() > 0 && contentText != null && contentText.length() > 0) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(60);
				params.rightMargin = CommonUtils.scaleByScreenWidth(60);
				params.bottomMargin = CommonUtils.scaleByScreenWidth(bottomMargin);
				title.setText(titleText);
				this.messageLayout.addView(title, params);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(30);
				params.rightMargin = CommonUtils.scaleByScreenWidth(30);
				content.setText(contentText);
				this.messageLayout.addView(content, params);
			} else if(titleText != null && titleText.length() > 0) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(60);
				params.rightMargin = CommonUtils.scaleByScreenWidth(60);
				title.setText(titleText);
				this.messageLayout.addView(title, params);
			} else if(contentText != null && contentText.length() > 0) {
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = CommonUtils.scaleByScreenWidth(30);
				params.rightMargin = CommonUtils.scaleByScreenWidth(30);
				content.setText(contentText);
				this.messageLayout.addView(content, params);
			}

		}
	}
}
