package cn.garmevio.camera3;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.HashMap;

import app.camera.layout.BgmOptionFactory;
import app.camera.layout.ScreenScale;
import app.camera.widget.TypeSelectorModel;
import app.media.MediaItem2;
import app.shutter.ShutterButton;
import cn.garmevio.resource.VideoStickerRes;
import page.CameraPageListener;
import ui.tabs.CameraTabAdapter;
import ui.tabs.SnapScrollLayout;
import ui.tabs.TabScrollView;

/**
 * The camera page's bottom panel: the shutter with the record time, the gallery and tab buttons,
 * and the panels it opens over the preview (filters, stickers, beauty, shape, BGM). It tells the
 * page through CameraPageListener.
 */
public class CameraTabView extends FrameLayout
{
	/** A panel that shows over the preview. */
	public static class Panel extends FrameLayout
	{
		private CameraPageListener unlockListener;

		public Panel(Context context)
		{
			super(context);
			setVisibility(GONE);
		}

		public void show()
		{
			setVisibility(VISIBLE);
		}

		public void hide()
		{
			setVisibility(GONE);
		}

		public boolean isShowing()
		{
			return getVisibility() == VISIBLE;
		}

		public void setVisible(boolean visible)
		{
			setVisibility(visible ? VISIBLE : GONE);
		}

		public void setUnLockUIListener(CameraPageListener listener)
		{
			unlockListener = listener;
		}

		public void reset()
		{
			hide();
		}

		public void refresh()
		{
			requestLayout();
		}
	}

	/** The sticker panel: its sound switch and its checked state. */
	public static class StickerPanel extends Panel
	{
		private boolean soundMute;
		private boolean checked;

		public StickerPanel(Context context)
		{
			super(context);
		}

		public void setStickerSoundMute(boolean mute)
		{
			soundMute = mute;
		}

		public void setChecked(boolean checked)
		{
			this.checked = checked;
		}
	}

	/** The listener of the shape panel's events. */
	public interface ShapeListener
	{
		void onEvent(int event, HashMap<String, Object> data);
	}

	public final Panel beautyPanel;
	public final Panel filterView;
	public final StickerPanel stickerView;
	public final StickerPanel stickerList;
	public final FilterPanel filterPanel;
	public final StickerListPanel stickerPanel;
	public final ShapePanel shapePanel;
	public final ShapeSelectView shapeView;
	public final TailorMadeView tailorMadeView;
	public final BgmPanel bgmPanel;
	/** The BGM picker (camera3.ui.bgm.CameraBgmView), handed in by the page. */
	public View bgmView;
	public final PanelHelper panelHelper = new PanelHelper();
	public ShapeListener shapeListener;
	/** The row of tabs, folded while a panel is open. */
	public static class TabLayout extends FrameLayout
	{
		private boolean expanded = true;

		public TabLayout(Context context)
		{
			super(context);
		}

		public void setExpanded(boolean expanded)
		{
			this.expanded = expanded;
		}
	}

	public final TabLayout tabLayout;
	private final TabScrollView types;
	private final CameraTabAdapter typeAdapter;

	private final ShutterButton shutter;
	/** Deletes the video tab's last recorded segment. */
	private final TextView deleteSegment;
	/** The video tab's record duration: a list of durations above a bar. */
	private final RecordDurationView durationView;
	private final TextView recordTime;
	private final TextView gallery;
	private final TextView stickers;
	private CameraPageListener listener;
	private BeautySelectorCallback beautySelectorCB;
	private FrameLayout popView;
	private int tabType;
	private int mode;
	private int shutterEnable;
	private int countdown;
	private int filterUri;
	private int makeupAlpha;
	private float previewRatio;
	private boolean cameraFilterNext;
	private boolean showFilterMsgToast;
	private boolean usedStickerFilter;
	private boolean pendingRecord;
	private boolean timerRunning;
	private int recordProgress;

	public CameraTabView(Context context)
	{
		super(context);
		tabLayout = new TabLayout(context);
		addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		// the tabs (GIF, photo, sticker, video): a tapped one scrolls to the middle and switches the page's tab
		types = new TabScrollView(context);
		typeAdapter = new CameraTabAdapter(new TypeSelectorModel.Builder().requireType(1 | 2 | 4 | 8).build(context));
		typeAdapter.setHost(types::scrollToIndex);
		types.setAdapter(typeAdapter);
		types.setListener(new SnapScrollLayout.TabListener()
		{
			@Override public void onItemSelected(int type) { if(listener != null) listener.onTabChange(type); }
			@Override public void onItemChanged(int selectedIndex, int type) { if(listener != null) listener.onTabChange(type); }
			@Override public void onScrollCancelled() { }
			@Override public void onScrollStarted() { }
			@Override public void onDragStarted() { }
		});
		tabLayout.addView(types, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		((LayoutParams)tabLayout.getLayoutParams()).bottomMargin = (int)(88 * context.getResources().getDisplayMetrics().density);
		shutter = new ShutterButton(context);
		shutter.initPaths();
		// a tap on it reaches its click only while it is available
		shutter.setAvailable(true);
		shutter.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				performShutter();
			}
		});
		// the shutter's states draw their discs around (95, 95) of the 720 design, 95 at most in radius
		int size = ScreenScale.scaleBy720(190);
		addView(shutter, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
		deleteSegment = new TextView(context);
		deleteSegment.setText(com.elnenor.zaldeZo.R.string.camerapage_delete_segment);
		deleteSegment.setVisibility(GONE);
		LayoutParams deleteParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		deleteParams.bottomMargin = size;
		addView(deleteSegment, deleteParams);
		durationView = new RecordDurationView(context);
		durationView.setVisibility(GONE);
		LayoutParams durationParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END);
		durationParams.bottomMargin = (int)(140 * context.getResources().getDisplayMetrics().density);
		addView(durationView, durationParams);
		recordTime = new TextView(context);
		addView(recordTime, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		gallery = new TextView(context);
		gallery.setText(com.elnenor.zaldeZo.R.string.camerapage_gallery);
		addView(gallery, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.START));
		// the live stickers' list opens from beside the shutter
		stickers = new TextView(context);
		stickers.setText(com.elnenor.zaldeZo.R.string.camerapage_stickers);
		addView(stickers, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
		beautyPanel = addPanel(new Panel(context));
		filterView = addPanel(new Panel(context));
		stickerView = addPanel(new StickerPanel(context));
		stickerList = stickerView;
		filterPanel = addPanel(new FilterPanel(context));
		stickerPanel = addPanel(new StickerListPanel(context));
		shapePanel = addPanel(new ShapePanel(context));
		shapeView = addPanel(new ShapeSelectView(context));
		tailorMadeView = addPanel(new TailorMadeView(context));
		bgmPanel = addPanel(new BgmPanel(context));
	}

	private <T extends Panel> T addPanel(T panel)
	{
		addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		return panel;
	}

	private Panel[] panels()
	{
		return new Panel[]{beautyPanel, filterView, stickerView, filterPanel, stickerPanel, shapePanel, shapeView, tailorMadeView, bgmPanel};
	}

	public void setCameraFilterListener(CameraPageListener listener)
	{
		this.listener = listener;
		gallery.setOnClickListener(v -> openGallery());
		stickerPanel.setPage(listener);
		stickers.setOnClickListener(v -> stickerPanel.show());
		durationView.setCameraPageListener(listener);
		// its touches ask the page whether the shutter may be used
		shutter.setCameraPageListener(listener);
		deleteSegment.setOnClickListener(v -> listener.onDeleteLastSegment());
		// the duration stays while a segment records
		durationView.setUIObserver(new UIObserver()
		{
			@Override public void notifyUiState(int state) { }
			@Override public boolean isBusy() { return listener.isStickerPending(); }
		});
	}

	public void setBgmView(View view)
	{
		bgmView = view;
		view.setVisibility(GONE);
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	public void setBeautySelectorCB(BeautySelectorCallback cb)
	{
		beautySelectorCB = cb;
	}

	public void setPopView(FrameLayout view)
	{
		popView = view;
	}

	// ---- the shutter ----

	public void performShutter()
	{
		if(listener != null && listener.isShutterEnabled())
		{
			// while a segment records (the page's isStickerPending), the tap ends it
			if(listener.isStickerPending())
			{
				listener.onShutterTap();
			}
			else
			{
				listener.onShutterClick();
			}
		}
	}

	public boolean handleSingleTap()
	{
		if(isAnyPanelShowing())
		{
			hidePanels();
			return true;
		}
		return false;
	}

	/** The album, opened by the page (CameraPage.openGallery). */
	public void openGallery()
	{
		if(listener != null)
		{
			listener.openGallery();
		}
	}

	public void setShutterEnable(int enable)
	{
		shutterEnable = enable;
		shutter.setUIEnable(enable);
	}

	public void setShutterMode(int mode)
	{
		this.mode = mode;
	}

	public int getMode()
	{
		return mode;
	}

	public void resetShutter()
	{
		shutter.resetProgress();
		pendingRecord = false;
	}

	public boolean isPendingRecord()
	{
		return pendingRecord;
	}

	public void setCountdown(int seconds)
	{
		countdown = seconds;
		recordTime.setText(seconds > 0 ? String.valueOf(seconds) : "");
	}

	public void startCountDown()
	{
		pendingRecord = true;
	}

	public void startTimer()
	{
		timerRunning = true;
	}

	public void setRecordTimeText(String text)
	{
		recordTime.setText(text);
	}

	public void updateRecordProgress(int progress, String timeText, int state)
	{
		recordProgress = progress;
		shutter.setProgress(progress);
		if(timeText != null)
		{
			recordTime.setText(timeText);
		}
		setShutterEnable(state);
	}

	public void resetRecordProgress()
	{
		recordProgress = 0;
		shutter.resetProgress();
		recordTime.setText("");
	}

	public void onSegmentPaused()
	{
		timerRunning = false;
		pendingRecord = false;
	}

	// ---- tabs, ratio and state ----

	public void setTabType(int type)
	{
		tabType = type;
		durationView.setVisibility(type == 8 ? VISIBLE : GONE);
		deleteSegment.setVisibility(type == 8 ? VISIBLE : GONE);
		// the tab row shows the page's tab
		typeAdapter.selectByValue(type);
		types.selectItem(typeAdapter.getSelectedPosition());
	}

	public void setPreviewRatio(float ratio)
	{
		previewRatio = ratio;
		durationView.updateRatio(ratio);
	}

	public void updateRatioViews()
	{
		requestLayout();
	}

	public void refreshLayout()
	{
		requestLayout();
	}

	public void updateState(boolean enabled)
	{
		setEnabled(enabled);
		shutter.setEnabled(enabled);
	}

	public boolean isAnimating()
	{
		return false;
	}

	// ---- filters, stickers, BGM ----

	public int getFilterUri()
	{
		return filterUri;
	}

	public void selectFilter(int id, boolean scroll, boolean notify)
	{
		filterUri = id;
	}

	public void setFilterScrollToGroupByUri(int uri)
	{
		filterUri = uri;
	}

	public void refreshFilters()
	{
		filterPanel.refresh();
	}

	public void setCameraFilterNext(boolean next)
	{
		cameraFilterNext = next;
	}

	public void setShowFilterMsgToast(boolean show)
	{
		showFilterMsgToast = show;
	}

	public void setUsedStickerFilter(boolean used)
	{
		usedStickerFilter = used;
	}

	public void setMakeupAlpha(int alpha)
	{
		makeupAlpha = alpha;
	}

	public void selectMaterial(int id, boolean scroll)
	{
		filterUri = id;
	}

	public MediaItem2 getStickerBgm(VideoStickerRes res, boolean autoPlay)
	{
		return BgmOptionFactory.createStickerBgm(getContext(), res, autoPlay);
	}

	public boolean isMusicPageShowing()
	{
		return bgmView != null && bgmView.getVisibility() == VISIBLE;
	}

	// ---- panels ----

	public boolean isBeautyPanelShowing()
	{
		return beautyPanel.isShowing();
	}

	public boolean isAnyPanelShowing()
	{
		for(Panel panel : panels())
		{
			if(panel.isShowing())
			{
				return true;
			}
		}
		return isMusicPageShowing();
	}

	public boolean isPanelShowing()
	{
		return isAnyPanelShowing();
	}

	public boolean isPopupShowing()
	{
		return popView != null && popView.getChildCount() > 0 && popView.getVisibility() == VISIBLE;
	}

	public boolean isShowing()
	{
		return getVisibility() == VISIBLE;
	}

	/** Whether a panel is open over the preview (the shutter stays either way). */
	public boolean isVisible()
	{
		return isAnyPanelShowing();
	}

	public void hidePanels()
	{
		for(Panel panel : panels())
		{
			panel.hide();
		}
		if(bgmView != null)
		{
			bgmView.setVisibility(GONE);
		}
	}

	public void hidePanel()
	{
		hidePanels();
	}

	/** Closes the open panel; whether one was open. */
	public boolean closePanel()
	{
		boolean open = isAnyPanelShowing();
		hidePanels();
		return open;
	}

	public void clearPanel()
	{
		hidePanels();
	}

	public void resetPanel()
	{
		hidePanels();
		panelHelper.filterManager.setCurrentIndex(-1);
	}

	public void hideAll()
	{
		hidePanels();
	}

	/** Closes the open panel; the shutter, tabs and buttons stay. */
	public void hide()
	{
		hidePanels();
	}

	public void release()
	{
		hidePanels();
		shutter.clearCache();
		listener = null;
	}
}
