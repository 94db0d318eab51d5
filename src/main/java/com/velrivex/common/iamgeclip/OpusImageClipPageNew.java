/*
 * A page that lets the user pick up to nine images, crop the one on show in an OpusClipView, and
 * pass the list on to a listener. imageList holds EditImageInfo entries: type 1 for picked images,
 * plus one shared type-2 addImageInfo tile at the end while fewer than nine are picked. setImages
 * or onPickResult fills the list and shows the first image. A thumbnail tap saves the outgoing
 * crop and decodes the next image on a worker thread. The continue button gives every image a
 * clipImagePath and rect off the UI thread, then reports back through messageHandler.
 */
package com.velrivex.common.iamgeclip;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.bean.publish.ActivityInfo;
import com.velrivex.common.bean.publish.EditImageInfo;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.share.ShareData;
import com.velrivex.ctrls.ActionMenu;
import com.velrivex.ctrls.ArcProgressBar;
import com.velrivex.ctrls.ContinueView;

import app.common.BitmapLoader;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util2.ShareCardRenderer;
import stat.AnalyticsTracker;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpusImageClipPageNew extends RelativeLayout
{
	public OpusClipView clipView;
	private ImageSelectBar imageSelectBar;
	private ImageView recoveryButton;
	
	/**
	 * The type-2 tile entry, created in setImages; onPickResult and the delete action append this
	 * same instance, so they rely on setImages having run first.
	 */
	EditImageInfo addImageInfo;
	private ShareData.ShareExtraInfo extraInfo;
	/**
	 * When true, continue saves the current crop even if clipView reports no change; it is cleared
	 * as soon as it is used.
	 */
	private boolean needClip = false;
	private ImageView backButton;
	private ContinueView continueView;
	public interface OnClipFinishListener
	{
		void onClipFinished(final List<EditImageInfo> list);
	}
	
	public interface OnClipCompleteListener{
	}


	/**
	 * Set when continue drops entries whose files no longer exist; refreshState consumes it to
	 * rebuild the thumbnail bar and reload the first image.
	 */
	boolean imagesChanged = false;

	/**
	 * Mirrors the recovery button's current drawable so setRecoveryBtnState can skip redundant
	 * updates; the thumbnail switch resets it directly.
	 */
	boolean recoveryActive = false;
	OnClipFinishListener onClipFinishListener;

	private int fullWidth = FrameLayout.LayoutParams.MATCH_PARENT;
	private int wrapSize = FrameLayout.LayoutParams.WRAP_CONTENT;
	private ProgressDialog loadingDialog;
	private String promptText = "是否要取消上传图片";
	View titleBar;
	private ActionMenu discardDialog;
	private ArcProgressBar arcProgressBar;

	/**
	 * Read and written both on the UI thread and on the worker threads started by continue and by
	 * thumbnail taps.
	 */
	private List<EditImageInfo> imageList = new ArrayList<>();
	/**
	 * Index of the entry shown in clipView; crops are saved into this slot before another image
	 * replaces it.
	 */
	private int currentIndex = 0;
	private String pathText = "";
	private PopupWindow popupWindow;

	/**
	 * True from a continue tap until the worker posts its result back; while it is set,
	 * handleBackPress consumes back without showing a dialog.
	 */
	private boolean processing = false;
	private RelativeLayout popupContainer;
	private RelativeLayout.LayoutParams popupParams;
	private int maxImageCount = 9;

	private RelativeLayout loadingLayout;
	private ProgressBar progressBar;
	private boolean hasDraft = false;
	private boolean isDirty = false;
	/**
	 * Blocks a second thumbnail decode while one is still in flight; cleared on the UI thread when
	 * the bitmap arrives.
	 */
	private boolean loadingImage = false;
	/**
	 * Compared with a tapped thumbnail's path so that tapping the image already shown does not
	 * reload it.
	 */
	private String currentImagePath;
	private CheckBox checkBox;
	private RadioGroup radioGroup;
	private RelativeLayout bottomBar;
	/**
	 * Set by the continue worker when it catches an exception, then read and reset on the UI
	 * thread in the posted result.
	 */
	private boolean loadFailed = false;
	ActivityInfo activityInfo;
	/**
	 * Created when the page is constructed, so its messages and posted runnables run on that
	 * thread, which the workers use to touch views.
	 */
	private Handler messageHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			if (msg.what == 1)
			{
				radioGroup.setVisibility(GONE);
				clipView.setMode(0);
			}
			else if (msg.what == 2)
			{
				checkBox.setVisibility(VISIBLE);
			}
			else if (msg.what == 3){
				// arg1 is the 1-based position the continue worker has reached; the total passed
				// is the list size minus one.
				arcProgressBar.setProgressRatio(msg.arg1, imageList.size()-1);
			}
		}
	};

	/**
	 * Stops the parent from intercepting the gesture so its scrolling does not steal the clip
	 * view's drags; returning false still lets the view handle the event.
	 */
	private View.OnTouchListener touchListener = new View.OnTouchListener()
	{
		@Override
		public boolean onTouch(View v, MotionEvent event)
		{
				getParent().requestDisallowInterceptTouchEvent(true);
			return false;
		}
	};


	public void setOnClipCompleteListener(OnClipCompleteListener onClipCompleteListener){
	}



	/**
	 * Sets the continue icon and tints the back button, then recolours the title bar and tints
	 * again when an accent colour is configured.
	 */
	private void applyTheme() {
		continueView.getImageView().setImageResource(R.drawable.publish_continue_btn);
		CommonUtils.applyThemeTint(getContext(), backButton);
		if (CommonUtils.hasAccentColor()) {
			titleBar.setBackgroundColor(CommonUtils.getAccentColor());
			CommonUtils.applyThemeTint(getContext(), backButton);
		}
	}
	
	private void finishActivity(){
		
		Activity activity = (Activity)getContext();
		activity.finish();
		
	}
	

	/**
	 * Wires the clip view, recovery button, thumbnail bar, continue and back buttons; it must run
	 * after buildViews, which creates every view used here.
	 */
	private void bindListeners(final Context context) {

		clipView.setOnStateChangedListener(new OpusClipView.OnStateChangedListener() {
			@Override
			public void onScaleChanged(float scale){
				// A scale of exactly 1.0 counts as the original ratio, so the recovery button is
				// shown inactive; any other scale activates it.
				if (scale == 1.0F) {
					setRecoveryBtnState(false);
				} else {
					setRecoveryBtnState(true);
				}
			}
		});


		recoveryButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				clipView.resetClip();
				setRecoveryBtnState(false);
				StatAgent.onEventResId(getContext(), R.string.秀发布_编辑图片页面_点击回到原图比例);
			}
		});


		imageSelectBar.setOnItemLongClickListener(new ImageSelectBar.OnItemLongClickListener()
			{
				@Override
				public void onItemLongClick(View view, final int index)
				{
					// Long-press does nothing for an index above maxImageCount or on the add tile;
					// an index equal to maxImageCount still passes the first test.
					if (index>maxImageCount || imageList.size() > index && imageList.get(index).type == 2)
					{
						return;
					}else {
						discardDialog = new ActionMenu(getContext());
						discardDialog.setMessage("确定要删除当前照片");
						discardDialog.addButton("删除", true, new OnClickListener() {
							@Override
							public void onClick(View v) {
								discardDialog.dismiss();
								// Deletes the entry; if the list then ends with a photo, the tile
								// is appended again. For example, nine photos with no tile, minus
								// one, become eight photos plus the tile.
								if (imageList != null && imageList.get(index).type != 2) {
									imageList.remove(index);
									if (imageList.get(imageList.size() - 1).type != 2) {
										imageList.add(addImageInfo);
									}
									imageSelectBar.setData(imageList);
									clipView.releaseBitmap();
									// After a delete, selection always returns to the first entry
									// rather than a neighbour, and its bitmap is decoded again.
									currentImagePath = imageList.get(0).imgPath;
									currentIndex = 0;
									imageSelectBar.setItemSelect(0);
									clipView.setImageBitmap(BitmapLoader.decodeSampledBitmap(getContext(), currentImagePath, 2500, 2500));
								}
							}
						});
						discardDialog.show(OpusImageClipPageNew.this);
					}
				}
			});
		


		continueView.setOnClickListener(new OnClickListener()
		{
			        @Override
			        public void onClick(View v)
					{
						// While the tile is present it occupies one slot, so a size of one or less
						// means there are no photos to submit.
						if (imageList.size() <= 1)
						{
							DialogUtils.showTipsWithType(getContext(), "至少需要一张图片", 0, 0);
							return;
						}
							// Drops non-tile entries whose files have vanished; i-- rechecks the
							// slot the next entry has shifted into.
							for(int i = 0;i<imageList.size();i++){
								if(imageList.get(i).type != 2){
									File file = new File(imageList.get(i).imgPath);
									if(!file.exists()){
										imageList.remove(i);
										i--;
										imagesChanged = true;
									}
								}
							}

						// Checks again after the removals, clearing the clip view and refreshing
						// the bar if no photos remain.
						if(imageList.size() <= 1){
							imageSelectBar.setData(imageList);
							clipView.setImageBitmap(null);
							DialogUtils.showTipsWithType(getContext(), "至少需要一张图片", 0, 0);
							return;
						}

						StatAgent.onEventResId(context, R.string.秀发布_编辑图片页面_点击完成);
			            // Disables the button and sets processing before the worker starts, so a
			            // second tap or a back press cannot overlap the job.
			            continueView.setClickable(false);
						processing = true;
						
						showLoadingPopup(context);
			
			            final Thread thread = new Thread(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								try {
									// Thumbnail switching only saves a crop when leaving an image,
									// so the image on show is saved here before the list is
									// finalised.
									if (clipView.hasChanged() || needClip) {
										needClip = false;
										imageList.get(currentIndex).clipImagePath = CommonUtils.saveTempImage(clipView.getClipBitmap(2048));
										imageList.get(currentIndex).clipParams = clipView.getClipParams();
									}

									for (int i = 0; i < imageList.size(); i++) {
										Message message = new Message();
										message.what = 3;
										message.arg1 = i + 1;
										messageHandler.sendMessage(message);
										// Three cases for an unfinished non-tile entry. With no
										// clip path, the image is decoded at up to 2500 pixels,
										// saved as a temp file, and the decoded size recorded. If
										// decoding fails, the original path and its file size are
										// used instead. With a clip path but no rect, only the
										// size is read.
										if ((imageList.get(i).rect == null || TextUtils.isEmpty(imageList.get(i).clipImagePath)) && imageList.get(i).type != 2) {//图片大小为空说明没编辑过
											if (TextUtils.isEmpty(imageList.get(i).clipImagePath)) {
												Bitmap bitmap = BitmapLoader.decodeSampledBitmap(OpusImageClipPageNew.this.getContext(), imageList.get(i).imgPath, 2500, 2500);
												if (bitmap != null) {
													imageList.get(i).clipImagePath = CommonUtils.saveTempImage(bitmap);
													imageList.get(i).rect = new ImageRect();
													imageList.get(i).rect.width = bitmap.getWidth();
													imageList.get(i).rect.height = bitmap.getHeight();
													bitmap.recycle();
												} else {
													imageList.get(i).clipImagePath = imageList.get(i).imgPath;
													imageList.get(i).rect = ShareCardRenderer.readImageSize(imageList.get(i).imgPath);
												}
											} else {
												imageList.get(i).rect = ShareCardRenderer.readImageSize(imageList.get(i).clipImagePath);
											}
										}
									}
								} catch (Exception e) {
									// Any exception stops the loop, so later entries may stay
									// unfinished; the flag makes the UI thread take the failure
									// branch.
									loadFailed = true;
									e.printStackTrace();
								}

								// View updates and the listener call are posted back to the
								// handler's thread.
								messageHandler.post(new Runnable() {
									@Override
									public void run() {
										continueView.setClickable(true);
										processing = false;
										popupWindow.dismiss();
										// On failure the first image is reloaded into the clip
										// view and no result is reported.
										if (loadFailed) {
											loadFailed = false;
											clipView.releaseBitmap();
											clipView.setImageBitmap(BitmapLoader.decodeSampledBitmap(OpusImageClipPageNew.this.getContext(), imageList.get(0).imgPath, 2500, 2500));
											return;
										} else {
											// The listener fires only when every non-tile entry
											// has a clip path; otherwise the method returns
											// silently and the page stays open.
											for (int i = 0; i < imageList.size(); i++) {
												if (imageList.get(i).type != 2) {
													if (!TextUtils.isEmpty(imageList.get(i).clipImagePath)) {
														continue;
													} else {
														return;
													}
												}
											}
											if (onClipFinishListener != null) {
												// The listener receives the live list, including the
												// trailing tile when one is present.
												onClipFinishListener.onClipFinished(imageList);
											}
										}
									}
								});
							}

						});
						thread.start();
					}

		});

		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				handleBackPress();
			}
		});

		imageSelectBar.setOnItemClickListener(new ImageSelectBar.OnItemClickListener()
		{
			@Override
			public void onItemClick(View view, final int position)
			{
				// Tapping the tile opens the picker with a maximum of nine.
				if (imageList.get(position).type == 2)
				{
					openImagePicker(9);
				}
				else
				{
					// Skips the reload when the tapped image is already shown or another decode is
					// still pending.
					if (!currentImagePath.equals(imageList.get(position).imgPath) && !loadingImage)
					{
						imageSelectBar.setCanClick(false);
						loadingImage = true;
						loadingLayout.setVisibility(VISIBLE);
						progressBar.setVisibility(VISIBLE);

						recoveryActive = false;
						setRecoveryBtnState(false);
						Thread thread = new Thread(new Runnable()
						{
							@Override
							public void run()
							{
								try
								{
									// Saves the outgoing image's crop on the worker thread before
									// decoding the new one; currentIndex still points at the old
									// slot here.
									if (clipView.hasChanged())
									{
										imageList.get(currentIndex).clipParams = clipView.getClipParams();
										imageList.get(currentIndex).clipImagePath = CommonUtils.saveTempImage(clipView.getClipBitmap(2048));
									}
									final Bitmap bitmap = BitmapLoader.decodeSampledBitmap(getContext(), imageList.get(position).imgPath, 2500, 2500);
									messageHandler.post(new Runnable()
									{
										@Override
										public void run()
										{
											loadingLayout.setVisibility(GONE);
											progressBar.setVisibility(GONE);
											loadingImage = false;

											imageSelectBar.setCanClick(true);
											// currentIndex changes only on the UI thread, after
											// the save above has used the old index.
											currentIndex = position;
											clipView.releaseBitmap();
											clipView.setImageBitmap(bitmap);
											// Restores a crop saved earlier for this image, if
											// any.
											if (imageList.get(position).clipParams != null)
											{
												clipView.setClipParams(imageList.get(position).clipParams);
											}
										}
									});

								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
							}
						});
						thread.start();
					}
					// Updated right away, even while the decode runs, so repeated taps on the same
					// thumbnail are ignored.
					currentImagePath = imageList.get(position).imgPath;
				}
			
			
			}
		});
	}
	/**
	 * Builds a 96-unit title bar at the top and, below it, a vertical layout with the clip view
	 * taking the remaining weight over a 160-unit bottom bar that centres the recovery button. A
	 * hidden loading overlay, one screen-short-side square, sits 100 units below the title bar;
	 * sizes are scaled by screen width.
	 */
	private void buildViews(Context context)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		loadingDialog = new ProgressDialog(context);
		loadingDialog.setCancelable(false);
		loadingDialog.setMessage("请稍后...");

		titleBar = inflater.inflate(R.layout.edit_image_title_bar, null);
		titleBar.setId(R.id.opusimageclippage_new_titlebar_id);
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(fullWidth, CommonUtils.scaleByScreenWidth(96));
		addView(titleBar, params);

		imageSelectBar = (ImageSelectBar) titleBar.findViewById(R.id.select_bar_image_title_bar);
		imageSelectBar.setBorder(CommonUtils.scaleByScreenWidth(4));

		backButton = (ImageView) titleBar.findViewById(R.id.iv_back_image_title_bar);
		continueView = (ContinueView) titleBar.findViewById(R.id.btn_next_image_title_bar);
		continueView.setImage(R.drawable.publish_continue_btn);
		continueView.setText("继续");
		continueView.setTextStyle(0xffffffff, 15);
		continueView.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

		backButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

		LinearLayout mainLayout = new LinearLayout(context);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		RelativeLayout.LayoutParams rp2 = new RelativeLayout.LayoutParams(fullWidth, fullWidth);
		rp2.addRule(RelativeLayout.BELOW, titleBar.getId());
		addView(mainLayout, rp2);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(fullWidth, 0);
		params1.weight = 1;
		clipView = new OpusClipView(context, CommonUtils.getScreenShortSide(), CommonUtils.scaleByScreenWidth(975));
		clipView.setId(R.id.opusimageclippage_opusclip_id);
		clipView.setOnTouchListener(touchListener);
		clipView.setMode(1);
		mainLayout.addView(clipView, params1);
		bottomBar = new RelativeLayout(context);
		bottomBar.setBackgroundColor(0xfffafafa);
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(fullWidth, CommonUtils.scaleByScreenWidth(160));
		mainLayout.addView(bottomBar, params2);

		recoveryButton = new ImageView(context);
		recoveryButton.setBackgroundResource(R.drawable.publish_opus_clip_btn_hover);
		RelativeLayout.LayoutParams params3 = new RelativeLayout.LayoutParams(wrapSize, wrapSize);
		params3.addRule(RelativeLayout.CENTER_IN_PARENT);
		bottomBar.addView(recoveryButton, params3);

		loadingLayout = new RelativeLayout(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(CommonUtils.getScreenShortSide(),CommonUtils.getScreenShortSide());
		layoutParams.addRule(RelativeLayout.BELOW,titleBar.getId());
		layoutParams.topMargin = CommonUtils.scaleByScreenWidth(100);
		// 0xffffff has a zero alpha channel, so the overlay background is fully transparent and
		// only the spinner shows.
		loadingLayout.setBackgroundColor(0xffffff);
		loadingLayout.setVisibility(GONE);
		addView(loadingLayout,layoutParams);
		progressBar = new ProgressBar(context);
		RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(wrapSize,wrapSize);
		layoutParams1.addRule(RelativeLayout.CENTER_IN_PARENT);
		progressBar.setVisibility(GONE);
		loadingLayout.addView(progressBar,layoutParams1);

		applyTheme();
	}

 	
	public OpusImageClipPageNew(Context context) {
		super(context);
		initView(context);
	}

	public OpusImageClipPageNew(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	/**
	 * Order matters: buildViews creates the views that bindListeners attaches to.
	 */
	private void initView(Context context) {
		this.setBackgroundColor(0xfff0f0f0);
		buildViews(context);
		bindListeners(context);
	}
	
	/**
	 * Collects every non-empty imgPath in the list as the picker's preselection and opens it with
	 * request code 1, which onPickResult checks for.
	 */
	private void openImagePicker(int num){
		int size = imageList.size();
		ArrayList<String> imageUrls = new ArrayList<>();
		for (int i=0 ; i < size ; i++){
			if (!TextUtils.isEmpty(imageList.get(i).imgPath)){
				imageUrls.add(imageList.get(i).imgPath);
			}
		}

		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("choose_max_key", num);
		params.put("is_back_icon_close", false);
		params.put("selected_list", imageUrls);
		params.put("choose_video_key", false);
		AnalyticsTracker.startPage(getContext(), "1280021111", params, 1);
	}
	
	private void showDiscardDialog(){
		discardDialog = new ActionMenu(getContext());
		discardDialog.setMessage("是否放弃图片编辑");
		discardDialog.addButton("放弃", true, new OnClickListener() {
			@Override
			public void onClick(View v) {
				discardDialog.dismiss();
				finishActivity();
			}});
		discardDialog.setCancelText("保留");
		discardDialog.show(OpusImageClipPageNew.this);
	}


    /**
     * Shows a full-screen, non-focusable popup with a centred arc progress bar and dims the window
     * to 0.7 alpha. A non-zero theme colour replaces the default arc colour. On dismiss, full
     * alpha is restored after 30 ms.
     */
    private void showLoadingPopup(Context context){
		RelativeLayout root = new RelativeLayout(context);
		popupContainer = new RelativeLayout(context);
		popupContainer.setBackgroundResource(R.drawable.loading_white_bgk);
		popupParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		popupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		root.addView(popupContainer, popupParams);

		arcProgressBar = new ArcProgressBar(context);
		arcProgressBar.setArcBackgroudColor(0x18000000);
		arcProgressBar.setStrokeWidth(CommonUtils.scaleByScreenWidth(3));
		arcProgressBar.setArcColor(0xff809fd8);
		if (CommonUtils.getThemeColor() != 0)
			arcProgressBar.setArcColor(CommonUtils.getThemeColor());

		arcProgressBar.setRadius(CommonUtils.scaleByScreenWidth(40));
		popupParams = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(126), CommonUtils.scaleByScreenWidth(126));
		popupParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		popupContainer.addView(arcProgressBar, popupParams);


		popupWindow = new PopupWindow(
				FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.MATCH_PARENT);
		popupWindow.setContentView(root);
		popupWindow.setFocusable(false);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.showAtLocation(OpusImageClipPageNew.this, Gravity.CENTER, 0, 0);
		CommonUtils.setWindowAlpha(0.7f, context);

		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				messageHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						CommonUtils.setWindowAlpha(1.0f, getContext());
					}
				}, 30);
			}
		});
	}

	
	/**
	 * Returns early when the state is unchanged; otherwise it swaps the button's background
	 * between the selector and the hover drawable.
	 */
	private void setRecoveryBtnState(boolean active) {
		if (recoveryActive == active) {
			return;
		}
		recoveryActive = active;
		if (recoveryActive) {
			recoveryButton.setBackgroundResource(R.drawable.publish_opus_clip_bottombtn_img_selector);
		} else {
			recoveryButton.setBackgroundResource(R.drawable.publish_opus_clip_btn_hover);
		}
	}
	/**
	 * Replaces the whole list with the picked paths, but only the first path is checked for
	 * existing with non-zero length. It returns false when a pick is rejected and true otherwise,
	 * including cancellation and swallowed exceptions. Cancelling while only the tile (or nothing)
	 * is left finishes the activity.
	 */
	public boolean onPickResult(int requestCode, int resultCode, Intent data){
		if(requestCode == 1 && resultCode == Activity.RESULT_OK){
			if(data != null){
				try
				{
					String[] paths = data.getStringArrayExtra("path");
					if(paths != null && paths.length > 0)
					{
						File file = new File(paths[0]);
						if(!file.exists() || file.length() == 0)
						{
							DialogUtils.showTipsWithType(getContext(),"无法加载此图", 0, 0);
							return false;
						}
						imageList.clear();
						for (int i = 0; i < paths.length; i++) {
							EditImageInfo editImageInfo = new EditImageInfo();
							editImageInfo.imgPath = paths[i];
							editImageInfo.type = 1;
							imageList.add(editImageInfo);
						}
						// The tile is appended only when fewer than nine images were picked, so
						// nine picks leave no add slot.
						if (imageList.size() < 9) {
							imageList.add(addImageInfo);
						}
						imageSelectBar.setData(imageList);
						currentIndex = 0;
						imageSelectBar.setItemSelect(0);
						currentImagePath = paths[0];
						clipView.setImageBitmap(BitmapLoader.decodeSampledBitmap(getContext(), currentImagePath, 2500, 2500));
					}
					else
					{
						DialogUtils.showTipsWithType(getContext(),"选图异常", 0, 0);
						return false;
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		}else{
			if(imageList.size() <= 1){
				finishActivity();
			}
		}
		
		return true;
	}
	
	/**
	 * Always reports back as handled. With a draft the dialog also releases the clip bitmap before
	 * finishing; without one it uses showDiscardDialog.
	 */
	public boolean handleBackPress() {
		if (processing)
		{
			return true;
		}

		if(hasDraft){
			discardDialog = new ActionMenu(getContext());
			discardDialog.setMessage("是否放弃图片编辑");
			discardDialog.addButton("放弃", true, new OnClickListener() {
				@Override
				public void onClick(View v) {
					discardDialog.dismiss();
					clipView.releaseBitmap();
					finishActivity();
				}});
			discardDialog.setCancelText("保留");
			discardDialog.show(OpusImageClipPageNew.this);
		}
		else
		{
			showDiscardDialog();
		}

		return true;
	}
	
	/**
	 * Dismisses any open dialog and frees the clip view's bitmap; both references are
	 * null-checked.
	 */
	public void release(){
		if(discardDialog != null){
			discardDialog.dismiss();
		}
		
		if(clipView != null){
			clipView.releaseBitmap();
		}
	}

	public void dismissDialog() {
		if (discardDialog != null) {
			discardDialog.dismiss();
		}
	}
	
	/**
	 * After continue has dropped missing files, rebuilds the bar and shows the first entry if it
	 * is a photo. In every case it then reapplies the saved crop for currentIndex when one exists.
	 */
	public void refreshState(){
		if (imagesChanged){
			imagesChanged = false;
			imageSelectBar.setData(imageList);
			clipView.releaseBitmap();
			currentIndex = 0;
			imageSelectBar.setItemSelect(0);
			if (imageList.size() > 0 && imageList.get(0).type != 2) {
				currentImagePath = imageList.get(0).imgPath;
				clipView.setImageBitmap(BitmapLoader.decodeSampledBitmap(getContext(), currentImagePath, 2500, 2500));
			}
		}
		if(imageList!= null && imageList.size() > currentIndex && imageList.get(currentIndex).clipParams != null){
			clipView.setClipParams(imageList.get(currentIndex).clipParams);
		}
	}
    /**
     * Appends to imageList rather than replacing it, and a null or empty list finishes the
     * activity. The tile is created here and added only for fewer than nine paths; the first path
     * is decoded at up to 2500 pixels and shown.
     */
    public void setImages(List<String> pathList,boolean hasDraft)
	{
		if(pathList != null && pathList.size() > 0){
			this.hasDraft = hasDraft;
			for (int i = 0;i<pathList.size();i++){
				EditImageInfo editImageInfo = new EditImageInfo();
				editImageInfo.imgPath = pathList.get(i);
				editImageInfo.type = 1;
				imageList.add(editImageInfo);
			}
			addImageInfo = new EditImageInfo();
			addImageInfo.type = 2;
			addImageInfo.imgPath = "aaa";

			if (pathList.size() < 9) {
				imageList.add(addImageInfo);
			}
			currentImagePath = pathList.get(0);
			imageSelectBar.setData(imageList);
			imageSelectBar.setItemSelect(0);
			clipView.setImageBitmap(BitmapLoader.decodeSampledBitmap(getContext(), currentImagePath, 2500, 2500));
		}else{
			finishActivity();
		}
	}

	/**
	 * A null argument is ignored, keeping any previously set value.
	 */
	public void setActivityInfo(ActivityInfo activityInfo){
		if(activityInfo == null){
			return;
		}
		this.activityInfo = activityInfo;
	}
	public void setExtraInfo(ShareData.ShareExtraInfo info)
	{
		extraInfo = info;
	}

	public void setOnClipFinishListener(OnClipFinishListener onClipFinishListener){
		this.onClipFinishListener = onClipFinishListener;
	}
}
