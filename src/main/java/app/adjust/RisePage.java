/*
 * Shows a photo in a RiseAdjustView above a bottom panel that holds a title bar, a slider, a
 * floating value bubble, an undo/redo bar and a hold-to-compare button. onPageData takes the
 * source image and the heights it had on the previous page, builds the working bitmap, hands it to
 * the view and plays an entry animation. Slider progress divided by 100 drives the view's
 * adjustment, and the view reports history changes back through AdjustListener, which shows or
 * enables the undo/redo bar and compare button. Cancel and back return the source bitmap through
 * onBack, while OK returns the view's output through onSave, each with geometry for a return
 * animation. The constructor must call initDimens and initListeners before initViews, because
 * views read the sizes and receive the listener fields when they are built.
 */
package app.adjust;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.widget.PressedButton;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.callback.PageCallback;
import app.camera.layout.ScreenScale;
import app.evtaren.ui.ConfirmDialog;
import app.evtaren.util.BitmapTintUtils;
import app.common.PressFeedbackListener;
import app.makeup2.FaceState;
import app.patch.PatchInfo;
import app.util3.BitmapUtils2;
import app.util3.ScreenUtils;
import ui.CircleLabelView;
import ui.UndoRedoView;

public class RisePage extends ModalPage
{
	private RiseAdjustView photoView;
	private FrameLayout bottomPanel;
	private PressedButton cancelButton;
	private MyStatusButton titleButton;
	private PressedButton okButton;
	private CircleLabelView bubble;
	private ProgressSlider seekBar;
	private UndoRedoView undoRedoBar;
	private ImageView compareButton;

	private ConfirmDialog confirmDialog;
	private Toast toast;

	private int sliderMargin;
	private int panelHeight;
	private int compareRightMargin;
	private int compareTopMargin;
	/**
	 * Height of the photo area, the screen height minus panelHeight; the view is laid out at this
	 * height and the entry scale is fitted into it.
	 */
	private int topAreaHeight;
	private float barY;
	/**
	 * Used by showProgressBubble as both the bubble centre's y and its radius.
	 */
	private int bubbleY;

	/**
	 * Working copy produced by BitmapUtils2.transform from srcBitmap and shown in the view;
	 * srcBitmap stays as the unmodified image returned on cancel.
	 */
	private Bitmap bitmap;
	private Bitmap srcBitmap; //原图数据
	private PageCallback pageCallback;
	/**
	 * Both heights stay 0 unless onPageData receives Integer values, and a 0 skips the scale
	 * animation.
	 */
	private int imgHeight; //进入时图片的高度
	private int viewHeight; //进入时view的高度

	/**
	 * Order matters: the listener fields are null until initListeners runs, and initViews passes
	 * them to the views it creates.
	 */
	public RisePage(Context context, PageCallback callback)
	{
		super(context, callback);
		StatAgent.onPageStartResId(getContext(), R.string.美颜美图_增高页_主页面);
		pageCallback = callback;

		initDimens();
		initListeners();
		initViews(context);
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		// A null map skips everything, including the entry animation and its delayed fade-out.
		if(params != null)
		{
			Object obj = params.get("imgh");
			if(obj != null && obj instanceof Integer)
			{
				imgHeight = (int)obj;
			}
			obj = params.get("viewh");
			if(obj != null && obj instanceof Integer)
			{
				viewHeight = (int)obj;
			}

			// "imgs" may hold a ready Bitmap or a PatchInfo array, of which only the first element
			// is decoded; any other type leaves srcBitmap unchanged.
			if(params.containsKey("imgs"))
			{
				Object res = params.get("imgs");
				if(res != null)
				{
					if(res instanceof Bitmap)
					{
						srcBitmap = (Bitmap)res;
					}
					else if(res instanceof PatchInfo[])
					{
						PatchInfo[] patchInfos = (PatchInfo[])res;
						if(patchInfos.length > 0)
						{
							// The cast requires the page's context to be an Activity, or a
							// ClassCastException is thrown.
							srcBitmap = Utils.DecodeShowImage((Activity)getContext(), patchInfos[0].tag, patchInfos[0].mode, -1, patchInfos[0].flags);
						}
					}
					if(srcBitmap != null)
					{
						bitmap = BitmapUtils2.transform(srcBitmap, 0, 0, -1, 4032, 4032, Bitmap.Config.ARGB_8888);
						photoView.setBitmap(bitmap);
					}
				}
			}
			// Runs even when no image was loaded, since startEnterAnimation then falls back to a
			// delayed fade-out alone.
			startEnterAnimation(); //加载都完成后开始动画
		}
	}

	/**
	 * Fits the bitmap into the photo area minus 2 px on each axis with the smaller of the two
	 * ratios, then starts the view at imgHeight / shown height so it matches the image's size on
	 * the previous page and animates to 1. Example: a 1000x2000 bitmap in 1078x1598 gives rW 1.078
	 * and rH 0.799, so the shown height is 1598; an imgHeight of 800 starts the scale near 0.5.
	 */
	private void startEnterAnimation() //做进场动画
	{
		if(viewHeight > 0 && imgHeight > 0 && bitmap != null)
		{
			// Starting y offset: half the gap between the previous view height and the photo area
			// plus a scaled 90. Example: viewHeight 1800 with topAreaHeight 1600 gives 100 +
			// scale(90).
			int topMargin = (int)((viewHeight - topAreaHeight) / 2.0f + ScreenUtils.scale(90));
			int w = ScreenUtils.screenWidth - 2;
			int h = topAreaHeight - 2;

			float rW = (w * 1.0f) / bitmap.getWidth();
			float rH = (h * 1.0f) / bitmap.getHeight();
			float result = rW > rH ? rH : rW;
			int imgShowH = (int)(bitmap.getHeight() * result);

			float scaleRatio = (float)imgHeight / imgShowH;
			playScaleAnimation(photoView, topMargin, 0, scaleRatio, 1, 300);
		}
		else
		{
			postDelayed(new Runnable()
			{
				@Override
				public void run()
				{
					photoView.fadeOut();
				}
			}, 1000);
		}
	}

	/**
	 * Animates scale from `from` to `to` and translationY from titleBarT to t on the given view,
	 * while the bottom panel slides up from panelHeight below to 0, all together. A null view
	 * plays nothing and never schedules the fade-out.
	 */
	private void playScaleAnimation(View view, int titleBarT, int t, float from, float to, int duration)
	{
		if(view != null)
		{
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator scaleXAnim = ObjectAnimator.ofFloat(view, "scaleX", from, to);
			ObjectAnimator scaleYAnim = ObjectAnimator.ofFloat(view, "scaleY", from, to);
			ObjectAnimator transAnim = ObjectAnimator.ofFloat(view, "translationY", titleBarT, t);
			ObjectAnimator bottomAnim = ObjectAnimator.ofFloat(bottomPanel, "translationY", panelHeight, 0);

			set.setDuration(duration);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.playTogether(scaleXAnim, scaleYAnim, transAnim, bottomAnim);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							photoView.fadeOut();
						}
					}, 1000);
				}
			});
			set.start();
		}
	}

	private RiseAdjustView.AdjustListener photoViewListener;

	private View.OnClickListener titleClickListener;
	private ProgressSlider.SeekBarListener seekListener;
	private PressFeedbackListener buttonListener;
	private View.OnTouchListener touchListener;
	private UndoRedoView.UndoRedoListener undoRedoCallback;

	private void initListeners()
	{
		// Keeps the undo/redo bar in step with the view's history: reaching the limit turns redo
		// off, a history change turns undo on, a reset turns undo off and a cancel turns redo on,
		// each also making the bar visible.
		photoViewListener = new RiseAdjustView.AdjustListener()
		{
			@Override
			public void onLimitReached()
			{
				if(undoRedoBar != null)
				{
					undoRedoBar.setVisibility(VISIBLE);
					undoRedoBar.setCanRedo(false);
				}
			}

			@Override
			public void onHistoryChanged()
			{
				if(undoRedoBar != null)
				{
					undoRedoBar.setVisibility(VISIBLE);
					undoRedoBar.setCanUndo(true);
				}
			}

			@Override
			public void onReset()
			{
				if(undoRedoBar != null)
				{
					undoRedoBar.setVisibility(VISIBLE);
					undoRedoBar.setCanUndo(false);
				}
			}

			@Override
			public void onCommit()
			{
				// Puts the slider back at 0 once the view commits, so the next drag starts from
				// neutral.
				seekBar.setProgress(0);
			}

			@Override
			public void onCancel()
			{
				if(undoRedoBar != null)
				{
					undoRedoBar.setVisibility(VISIBLE);
					undoRedoBar.setCanRedo(true);
				}
			}

			@Override
			public void setUndoEnabled(boolean enabled)
			{
				if(compareButton != null)
					compareButton.setVisibility(enabled ? VISIBLE : GONE);
			}

			@Override
			public void setRedoEnabled(boolean enabled)
			{
				if(undoRedoBar != null)
					undoRedoBar.setVisibility(enabled ? VISIBLE : GONE);
			}
		};

		undoRedoCallback = new UndoRedoView.UndoRedoListener()
		{
			@Override
			public void onUndo()
			{
				// The bar's own flags, set by the callbacks above, gate the action, so a tap while
				// undo is off does nothing and logs no event.
				if(undoRedoBar == null || !undoRedoBar.isCanUndo())
				{
					return;
				}
				StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_撤销);
				// The slider is zeroed before the view steps back, so the restored state is not
				// measured against a stale slider offset.
				if(seekBar != null)
				{
					seekBar.setProgress(0);
				}
				if(photoView != null)
				{
					photoView.undo();
				}
			}

			@Override
			public void onRedo()
			{
				if(undoRedoBar == null || !undoRedoBar.isCanRedo())
				{
					return;
				}
				StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_重做);
				if(seekBar != null)
				{
					seekBar.setProgress(0);
				}
				if(photoView != null)
				{
					photoView.redo();
				}
			}
		};

		// The view receives progress / 100 on every change with false while dragging, and with
		// true only when the finger lifts, which also hides the bubble and shows the compare
		// button.
		seekListener = new ProgressSlider.SeekBarListener()
		{
			@Override
			public void onStopTrackingTouch(ProgressSlider seekBar)
			{

				bubble.hide();
				compareButton.setVisibility(View.VISIBLE); //隐藏调整界面时显示对比按钮
				photoView.startAdjust(seekBar.getProgress() / 100f, true);
			}

			@Override
			public void onStartTrackingTouch(ProgressSlider seekBar)
			{
				StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_点击bar);
				showProgressBubble(seekBar, seekBar.getProgress());
				photoView.startAdjust(seekBar.getProgress() / 100f, false);
			}

			@Override
			public void onProgressChanged(ProgressSlider seekBar, int progress)
			{
				showProgressBubble(seekBar, progress);
				photoView.startAdjust(seekBar.getProgress() / 100f, false);
			}
		};

		buttonListener = new PressFeedbackListener()
		{
			@Override
			public void onClick2(View view)
			{
				if(view == cancelButton)
				{
					StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_返回);
					// The confirmation dialog appears only while the view reports an adjustment in
					// progress; otherwise cancel leaves at once with the original image.
					if(photoView != null && photoView.isAdjusting())
					{
						showConfirmDialog(new ConfirmDialog.ConfirmListener()
						{
							@Override
							public void onOk()
							{
								if(confirmDialog != null)
								{
									confirmDialog.dismiss();
								}
								onBackPressed();
							}

							@Override
							public void onCancel()
							{
								if(confirmDialog != null)
								{
									confirmDialog.dismiss();
								}
							}
						});
					}
					else
					{
						onBackPressed();
					}
				}
				else if(view == okButton)
				{
					StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_确认);
					exitWithResult();
				}
			}
		};

		// Hold-to-compare: pressing shrinks the button to 0.9 and turns on preview, and lifting,
		// cancelling or moving outside restores the scale, turns preview off and logs the event.
		// Returning true consumes each event, so the button receives the whole gesture.
		touchListener = new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View view, MotionEvent e)
			{
				if(view == compareButton)
				{
					switch(e.getAction())
					{
						case MotionEvent.ACTION_DOWN:
							view.setScaleX(0.9f);
							view.setScaleY(0.9f);
							if(photoView != null)
							{
								photoView.setPreview(true);
							}
							break;
						case MotionEvent.ACTION_UP:
						case MotionEvent.ACTION_CANCEL:
						case MotionEvent.ACTION_OUTSIDE:
							view.setScaleX(1.0f);
							view.setScaleY(1.0f);
							StatAgent.onEventResId(getContext(), R.string.美颜美图_增高页_主页面_对比按钮);
							if(photoView != null)
							{
								photoView.setPreview(false);
							}
							break;
					}
				}
				return true;
			}
		};

		titleClickListener = new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				if(view == titleButton)
				{
					showNoScaleTip();
				}
			}
		};
	}

	/**
	 * topAreaHeight depends on panelHeight, so panelHeight has to be set first; compareTopMargin
	 * adds the notch height when the screen has one.
	 */
	private void initDimens()
	{
		sliderMargin = ScreenScale.scaleBy720(80);
		panelHeight = ScreenScale.scaleAdaptive(320);
		compareRightMargin = ScreenScale.scaleBy720(20);

		int topOffset = ScreenUtils.hasNotch ? ScreenUtils.notchHeight : 0; //顶部留边
		compareTopMargin = (topOffset + ScreenScale.scaleBy720(12));

		topAreaHeight = ScreenUtils.screenHeight - panelHeight;
		barY = ScreenUtils.screenHeight - ScreenScale.scaleBy720(264);
		bubbleY = ScreenUtils.scale(55);
	}

	/**
	 * Child order sets stacking: the photo first, then the bottom panel, bubble, undo/redo bar and
	 * finally the compare button on top.
	 */
	private void initViews(Context context)
	{
		FrameLayout.LayoutParams params;
		//照片区域
		photoView = new RiseAdjustView(context);
		photoView.setOnListener(photoViewListener);
		params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, topAreaHeight);
		params.gravity = Gravity.CENTER_HORIZONTAL;
		addView(photoView, params);

		//底部面板
		bottomPanel = new FrameLayout(context);
		bottomPanel.setBackgroundColor(0xE6F0F0F0);
		params = new FrameLayout.LayoutParams(ScreenUtils.screenWidth, panelHeight);
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		addView(bottomPanel, params);

		//顶栏
		FrameLayout titleBar = new FrameLayout(context);
		titleBar.setBackgroundColor(0xE6FFFFFF);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenScale.scaleAdaptive(88), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		params.bottomMargin = ScreenScale.scaleAdaptive(232);
		// The title bar sits inside the bottom panel, pushed up by its bottom margin, with the
		// slider placed below it by a top margin.
		bottomPanel.addView(titleBar, params);

		//取消按钮
		cancelButton = new PressedButton(context, R.drawable.beautify_cancel, R.drawable.beautify_cancel);
		cancelButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		cancelButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER_VERTICAL;
		cancelButton.setOnTouchListener(buttonListener);
		titleBar.addView(cancelButton, params);

		//标题按钮
		titleButton = new MyStatusButton(getContext());
		titleButton.setData(R.drawable.rise_center_logo, getContext().getString(R.string.rise_page_title));
		titleButton.setBtnStatus(true, false);
		titleButton.setOnClickListener(titleClickListener);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.CENTER;
		titleBar.addView(titleButton, params);

		//确定按钮
		okButton = new PressedButton(context, R.drawable.beautify_ok, R.drawable.beautify_ok);
		okButton.setScaleType(ImageView.ScaleType.CENTER);
		okButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
		BitmapTintUtils.tintImageView(getContext(), okButton);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		params.gravity = Gravity.END | Gravity.CENTER_VERTICAL;
		okButton.setOnTouchListener(buttonListener);
		titleBar.addView(okButton, params);

		//进度条
		seekBar = new ProgressSlider(context);
		seekBar.setOnSeekBarChangeListener(seekListener);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.topMargin = ScreenScale.scaleAdaptive(130);
		params.leftMargin = sliderMargin;
		params.rightMargin = sliderMargin;
		bottomPanel.addView(seekBar, params);

		//气泡
		bubble = new CircleLabelView(context);
		// The bubble layer covers the panel's full width and height at the bottom, so the x from
		// showProgressBubble lines up with the slider, which is inset by sliderMargin.
		addView(bubble, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, panelHeight, Gravity.BOTTOM));

		//撤销重做按钮
		undoRedoBar = new UndoRedoView(getContext());
		// Stays hidden until an AdjustListener callback makes it visible.
		undoRedoBar.setVisibility(GONE);
		undoRedoBar.setCallback(undoRedoCallback);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.BOTTOM;
		params.leftMargin = ScreenScale.scaleBy720(20);
		// Raised by panelHeight so it floats just above the bottom panel.
		params.bottomMargin = ScreenScale.scaleBy720(18) + panelHeight;
		addView(undoRedoBar, params);

		//对比按钮
		compareButton = new ImageView(context);
		// Hidden until a slider release or setUndoEnabled(true) shows it.
		compareButton.setVisibility(GONE);
		compareButton.setScaleType(ImageView.ScaleType.CENTER_CROP);
		compareButton.setImageResource(R.drawable.beautify_compare);
		compareButton.setOnTouchListener(touchListener);
		params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.rightMargin = compareRightMargin;
		params.topMargin = compareTopMargin;
		params.gravity = Gravity.TOP | Gravity.END;
		addView(compareButton, params);
	}

	/**
	 * Leaves directly with the original image, without the confirmation that the cancel button
	 * shows.
	 */
	@Override
	public void onBackPressed()
	{
		exitWithOriginal();
	}

	/**
	 * Ends the page statistic, frees the view's bitmaps, resets FaceState and drops both bitmap
	 * references.
	 */
	@Override
	public void onPause()
	{
		super.onPause();
		StatAgent.onPageEndResId(getContext(), R.string.美颜美图_增高页_主页面);

		if(photoView != null)
		{
			photoView.release();
		}
		if(photoView != null)
		{
			photoView.releaseHandleBitmap();
		}
		FaceState.reset();

		bitmap = null;
		srcBitmap = null;
	}

	/**
	 * 无修改退出
	 */
	private void exitWithOriginal()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("img", srcBitmap);
		params.putAll(getBackAnimParam());
		pageCallback.onBack(getContext(), params);
	}

	/**
	 * 修改过，返回结果
	 */
	private void exitWithResult()
	{
		HashMap<String, Object> params = new HashMap<>();
		if(photoView != null)
		{
			params.put("img", photoView.getOutPutBmp());
		}
		else
		{
			params.put("img", bitmap);
		}
		params.putAll(getBackAnimParam());
		pageCallback.onSave(getContext(), params);
	}

	/**
	 * Progress 0 puts the bubble at the slider's centre, and 100 at the centre plus half the valid
	 * width. Example: margin 80, width 560, valid width 500, progress 50 gives 80 + 280 + 125 =
	 * 485. Positive values get a "+" prefix.
	 */
	private void showProgressBubble(ProgressSlider seekBar, int progress)
	{
		float x = sliderMargin + seekBar.getWidth() / 2f + seekBar.getValidWidth() / 2f * (progress / 100f);
		float y = bubbleY;
		float r = bubbleY;
		bubble.setCircle(x, y, r);
		bubble.setText(progress > 0 ? "+" + progress : String.valueOf(progress));
		bubble.show();
	}

	/**
	 * The dialog is built once and reused; each call clears the old listener before attaching the
	 * new one, so only the latest listener answers.
	 */
	private void showConfirmDialog(ConfirmDialog.ConfirmListener listener)
	{
		if(confirmDialog == null)
		{
			confirmDialog = new ConfirmDialog(getContext(), FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			BitmapTintUtils.tintImageView(getContext(), confirmDialog.getOkBackground());
			confirmDialog.setCancelText(R.string.cancel).setOkText(R.string.ensure).setMessage(R.string.confirm_back);
		}
		confirmDialog.setListener(null).setListener(listener);
		confirmDialog.show();
	}

	/**
	 * The toast and its text view are built on first use and then reused on every later tap of the
	 * title.
	 */
	private void showNoScaleTip()
	{
		if(toast == null)
		{
			toast = new Toast(getContext());
			TextView text = new TextView(getContext());
			text.setBackgroundResource(R.drawable.rise_page_tip_bg);
			text.setText(R.string.rise_page_no_scale_tip);
			text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			text.setTextColor(0xff000000);
			text.setGravity(Gravity.CENTER);
			toast.setView(text);
			toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, ScreenUtils.scale(372));
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.show();
	}

	/**
	 * Dereferences photoView without a check, so both exit paths need the view to exist. The top
	 * margin is half of how far the view's current height differs from the photo area, and the
	 * image height comes from the view.
	 */
	private HashMap<String, Object> getBackAnimParam()
	{
		HashMap<String, Object> params = new HashMap<>();
		params.put("back_view_top_margin", (photoView.getHeight() - topAreaHeight) / 2f);
		params.put("back_img_h", photoView.getImgHeight());
		return params;
	}
}
