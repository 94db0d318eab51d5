/*
 * Full-screen black preview of ImageMedia items. An ImageViewer fills the page, with a top bar for
 * back, page index and a select toggle, a hidden-by-default bottom bar with a send button, and a
 * centred loading and error overlay. showImages hands the list and start index to the viewer, and
 * the viewer's switch and load callbacks then keep the index text, select icon and overlay in
 * step. Toggling selection flips the flag on the media object itself, reports it through
 * ChooseListener and recounts the selected items for the send label. onClose releases the viewer.
 */
package com.velrivex.common.photopickerv3;

import cn.garmevio.album.model.ImageMedia;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.ImageButton;
import com.velrivex.ctrls.LineEdgingButton;

import java.io.File;
import java.util.ArrayList;

import app.util2.CommonUtils;

public class ImageBrowser extends BasePage
{
	public ImageBrowser(Context context)
	{
		super(context);

		init(context);
	}

	public ImageBrowser(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		init(context);
	}

	/**
	 * Item count from the last showImages call; the page-switch callback updates the index and
	 * icon only when this exceeds 1.
	 */
	private int count = 0;
	private ImageViewer viewer;
	private RelativeLayout topBar;
	private ImageView selectIcon;
	private Button spareButton;
	private TextView pageIndex;
	private ImageButton backButton;
	private RelativeLayout bottomBar;
	private LinearLayout loadingLayout;
	private TextView errorText;
	private ProgressBar progressBar;
	private LineEdgingButton sendButton;
	/**
	 * The item whose selection the top-bar icon shows and toggles; it stays null until showImages
	 * receives a non-empty list.
	 */
	private ImageMedia currentMedia;

	private ChooseListener chooseListener;
	private SendListener sendListener;

	public void setOnChooseChangeListener(ChooseListener listener)
	{
		this.chooseListener = listener;
	}

	public void setOnSendClickListener(SendListener listener)
	{
		this.sendListener = listener;
	}

	public interface ChooseListener
	{
		void onChoose(ImageMedia media);
	}

	public interface SendListener
	{
		void onSend();
	}

	/**
	 * Shared by the back, send and select views, told apart by comparing the clicked view with
	 * each field.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			// Back goes through the host's onBackPressed, so the page's context must be an
			// Activity or the cast throws ClassCastException.
			if(v == backButton)
			{
				((Activity) getContext()).onBackPressed();
			}
			else if(v == sendButton || v == spareButton)
			{
				if(sendListener != null)
				{
					sendListener.onSend();
				}
			}
			else if(v == selectIcon)
			{
				if(currentMedia != null)
				{
					// The selection state lives on the media object, so anyone else holding the
					// same list sees the change.
					currentMedia.setSelected(!currentMedia.isSelected());
					selectIcon.setBackgroundResource(currentMedia.isSelected() ? R.drawable.main_preview_selected_icon : R.drawable.main_preview_unselected_icon);
					if(chooseListener != null)
					{
						chooseListener.onChoose(currentMedia);
					}
					// The send button's enabled state and fill follow the current item's new
					// state; grey on grey marks the disabled look.
					if(!currentMedia.isSelected()){
						sendButton.setEnabled(false);
						sendButton.setFillColors(0xFFAAAAAA, 0xFFAAAAAA);
					}else{
						sendButton.setEnabled(true);
						sendButton.setFillColors(0xFF555555, 0xFFAAAAAA);
					}
					// Recounts the selected items across the viewer's whole list: three items with
					// two selected give a label count of 2, and a null list gives 0.
					ArrayList<ImageMedia> list = viewer.getMediaList();
					int num = 0;
					if ( list != null){
						for(ImageMedia image : list){
							if(image.isSelected()){
								num++;
							}
						}
					}
					sendButton.setText("发送(" + num + ")");
				}
			}
		}
	};

	private void init(Context context)
	{
		setBackgroundColor(0xFF000000);

		RelativeLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

		viewer = new ImageViewer(context);

		addView(viewer, lp);

		viewer.setShowEndToast(false);

		// Bar heights come from CommonUtils.scaleByScreenWidth rather than dp, so they scale with
		// screen width.
		lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(100));
		lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);

		topBar = new RelativeLayout(context);
		topBar.setBackgroundResource(R.drawable.framework_top_bar_bg);

		addView(topBar, lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);

		backButton = new ImageButton(context);
		backButton.setImages(R.drawable.framework_back_normal, R.drawable.framework_back_hover);
		backButton.setOnClickListener(clickListener);

		topBar.addView(backButton, lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.rightMargin = CommonUtils.scaleByScreenWidth(30);

		selectIcon = new ImageView(context);
		// Starts as the selected icon; showImages and page switches replace it to match the
		// current item.
		selectIcon.setBackgroundResource(R.drawable.main_preview_selected_icon);
		selectIcon.setOnClickListener(clickListener);

		topBar.addView(selectIcon, lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		lp.leftMargin = CommonUtils.scaleByScreenWidth(15);

		pageIndex = new TextView(context);
		pageIndex.setText("");
		pageIndex.setTextColor(0xFF333333);
		pageIndex.setTextSize(18);

		topBar.addView(pageIndex, lp);

		lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(100));
		lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		bottomBar = new RelativeLayout(context);
		bottomBar.setBackgroundResource(R.drawable.framework_top_bar_bg);

		addView(bottomBar, lp);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.scaleByScreenWidth(65));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.CENTER_VERTICAL);
		lp.rightMargin = CommonUtils.scaleByScreenWidth(20);

		sendButton = new LineEdgingButton(context);
		sendButton.setText("发送");
		sendButton.setTextSize(16);
		sendButton.setTextColors(0xFFFFFFFF, 0xFFFFFFFF);
		sendButton.setFillColors(0xFF555555, 0xFFAAAAAA);
		sendButton.setRadius(CommonUtils.scaleByScreenWidth(10));
		sendButton.setTextLeftRightPadding(CommonUtils.scaleByScreenWidth(20));

		bottomBar.addView(sendButton, lp);
		sendButton.setOnClickListener(clickListener);

		// Hidden until setBtnBarVisible(true) is called.
		bottomBar.setVisibility(GONE);

		lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		// Overlay made of a spinner above an error text, shown while the viewer loads and hidden
		// again after a successful load.
		loadingLayout = new LinearLayout(context);

		addView(loadingLayout, lp);

		loadingLayout.setOrientation(LinearLayout.VERTICAL);
		loadingLayout.setVisibility(GONE);

		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;

		progressBar = new ProgressBar(context);

		loadingLayout.addView(progressBar, linearParams);

		linearParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		linearParams.gravity = Gravity.CENTER_HORIZONTAL;

		errorText = new TextView(context);
		errorText.setTextColor(0xFFFF0052);
		errorText.setTextSize(12);

		loadingLayout.addView(errorText, linearParams);
		errorText.setVisibility(GONE);

		viewer.setLoadListener(new ImageViewer.LoadListener()
		{
			@Override
			public void onLoadStateChanged(ImageMedia imageMedia, boolean success)
			{
				if(imageMedia != null && !success)
				{
					progressBar.setVisibility(GONE);
					errorText.setVisibility(VISIBLE);
					if(imageMedia.getPath().startsWith("http://")){
						errorText.setText("图片下载失败！");
					}else{
						errorText.setText("图片已删除！");
					}
				}
				else
				{
					loadingLayout.setVisibility(GONE);
				}
			}

			@Override
			public void onLoadCleared(ImageMedia imageMedia)
			{
				loadingLayout.setVisibility(VISIBLE);
				progressBar.setVisibility(VISIBLE);
				if(imageMedia != null && !new File(imageMedia.getPath()).exists())
				{
					errorText.setVisibility(VISIBLE);
					errorText.setText("图片下载中...");
				}
				else
				{
					errorText.setVisibility(GONE);
				}
			}
		});

		viewer.setSwitchListener(new ImageViewer.SwitchListener()
		{
			@Override
			public void onPageSelected(ImageMedia imageMedia, int position)
			{
				// With one item or none, the index text, the icon and currentMedia stay as
				// showImages set them.
				if(count > 1)
				{
					currentMedia = imageMedia;
					pageIndex.setText((position + 1) + "/" + count);
					selectIcon.setBackgroundResource(imageMedia.isSelected() ? R.drawable.main_preview_selected_icon : R.drawable.main_preview_unselected_icon);
				}
			}
		});
	}

	@Override
	public boolean isBusy()
	{
		return false;
	}

	@Override
	public void onClose()
	{
		super.onClose();
		viewer.release();
	}

	public Bitmap getCurBitmap()
	{
		return viewer.getCurBitmap();
	}

	public int getCurSel()
	{
		return viewer.getCurSel();
	}

	public ArrayList<ImageMedia> getImages()
	{
		return viewer.getMediaList();
	}

	public int getImagesSize()
	{
		return viewer.getMediaList().size();
	}

	/**
	 * The list must be non-null, since its size and loop read it directly. currentMedia and the
	 * icon start from item 0, while the index text uses sel: sel 2 in a list of 5 shows 3/5.
	 */
	public void showImages(ArrayList<ImageMedia> list, int sel)
	{
		count = list.size();
		if(count > 0)
		{
			currentMedia = list.get(0);
			selectIcon.setBackgroundResource(currentMedia.isSelected() ? R.drawable.main_preview_selected_icon : R.drawable.main_preview_unselected_icon);
			pageIndex.setVisibility(VISIBLE);
			pageIndex.setText((sel + 1) + "/" + count);
		}
		else
		{
			pageIndex.setVisibility(GONE);
		}
		// The list is set before the index, so sel refers to positions in the new list.
		viewer.setMediaList(list);
		viewer.setSel(sel);
		// The send label's count covers the whole list, so with two of five items selected it
		// reads 2.
		int num = 0;
		for(ImageMedia image : list){
			if(image.isSelected()){
				num++;
			}
		}
		sendButton.setText("发送(" + num + ")");
	}

	public void setBtnBarVisible(boolean visible)
	{
		if(visible)
		{
			bottomBar.setVisibility(VISIBLE);
		}
		else
		{
			bottomBar.setVisibility(GONE);
		}
	}

	public void setCurBitmap(Bitmap bmp)
	{
		viewer.setCurBitmap(bmp);
	}
}
