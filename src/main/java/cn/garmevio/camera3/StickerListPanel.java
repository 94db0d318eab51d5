package cn.garmevio.camera3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import app.camera.layout.ScreenScale;
import app.camera.widget.CameraConfig;
import app.options.StickerCache;
import app.options.VideoStickerManager;
import app.resource.ResourceGroup2;
import app.resource.ResourceItem;
import app.sticker.StickerLabelBar;
import app.sticker.StickerPagerView;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.VideoStickerRes;
import page.CameraPageListener;
import poco.callback.EditCallback;

/**
 * The bottom panel's list of live stickers: the group labels over the pager of the groups'
 * stickers, filled by VideoStickerManager from the sticker lists. A tapped sticker is downloaded
 * first; a ready one is selected and handed to the page.
 */
public class StickerListPanel extends CameraTabView.Panel implements EditCallback
{
	private final StickerLabelBar labelBar;
	private final StickerPagerView pager;
	/** Loads a sticker's effect (StickerRes) and hands the sticker back to apply. */
	private final StickerCache.StickerLoadHandler stickerLoader;
	private CameraPageListener page;

	public StickerListPanel(Context context)
	{
		super(context);
		LinearLayout column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		labelBar = new StickerLabelBar(context);
		labelBar.setStickerDataHelper(this);
		column.addView(labelBar, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		pager = new StickerPagerView(context);
		pager.setStickerDataHelper(this);
		column.addView(pager, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenScale.scaleBy720(360)));
		addView(column, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		stickerLoader = new StickerCache.StickerLoadHandler(Looper.getMainLooper(), context, new Handler(Looper.getMainLooper(), msg -> {
			VideoStickerRes sticker = ((StickerCache.StickerLoadHandler.LoadRequest)msg.obj).sticker;
			StickerCache.cacheSticker(sticker);
			page.applyStickerRes(sticker, true, true);
			return true;
		}));
	}

	public void setPage(CameraPageListener page)
	{
		this.page = page;
	}

	/** The first time: the sticker manager loads the lists (its stickers arrive in onStickersLoaded). */
	@Override
	public void show()
	{
		if(!VideoStickerManager.isInitialized())
		{
			VideoStickerManager.getInstance().init(getContext());
			VideoStickerManager.getInstance().setCallback(this);
			VideoStickerManager manager = VideoStickerManager.getInstance();
			manager.applySettings(new CameraConfig.Builder().setMode(manager.getMode()).setScale(manager.getScale()).setLimit(-1).build(getContext()));
		}
		super.show();
		refresh();
	}

	@Override
	public void refresh()
	{
		labelBar.reloadStickers();
		pager.refreshAdapter();
		pager.refreshSelectedItem();
	}

	public void onPagePause()
	{
		hide();
		pager.pauseItems();
	}

	public void onResume()
	{
		pager.resumeItems();
	}

	// ---- the manager's and the list's events ----

	@Override
	public void onStickersLoaded()
	{
		refresh();
	}

	/** The selected sticker's group: its label. */
	@Override
	public void onGroupSelected(int groupIndex)
	{
		labelBar.refreshItem(-1);
		labelBar.scrollToPosition(groupIndex);
	}

	/** A label tapped: its group's page, and its label drawn again (a red dot it showed is read). */
	@Override
	public void onLabelClicked(int label)
	{
		labelBar.refreshItem(label);
		pager.setCurrentItem(label);
	}

	@Override
	public void onMaterialSelected(ResourceItem item)
	{
		if(item != null)
		{
			VideoStickerManager.getInstance().selectSticker(item.type);
		}
		if(page != null && item != null && item.extra instanceof VideoStickerRes && ((VideoStickerRes)item.extra).mStickerRes == null)
		{
			// its effect (StickerRes) is loaded first
			StickerCache.StickerLoadHandler.LoadRequest request = new StickerCache.StickerLoadHandler.LoadRequest();
			request.sticker = (VideoStickerRes)item.extra;
			stickerLoader.obtainMessage(1, request).sendToTarget();
		}
		else if(page != null)
		{
			page.applyStickerRes(item != null ? item.extra : null, true, true);
		}
	}

	@Override
	public boolean canDownload()
	{
		return true;
	}

	@Override
	public void onDataChanged()
	{
		pager.refreshSelectedItem();
	}

	@Override
	public void onScaleChanged(float scale) { }

	@Override
	public void onReset() { }

	@Override
	public void onSelectionReset() { }

	/** The pager turned to a page: its group is the selected one, its label underlined. */
	@Override
	public void onPageSelected(int page)
	{
		VideoStickerManager manager = VideoStickerManager.getInstance();
		ResourceGroup2 selected = manager.getGroupById(manager.getState(16));
		ResourceGroup2 group = manager.getGroupAt(page);
		if(selected != null)
		{
			selected.enabled = false;
		}
		group.enabled = true;
		manager.putState(16, group.groupId);
		labelBar.refreshItem(-1);
	}

	@Override
	public void onVisibilityChanged(boolean visible) { }

	@Override
	public void onResourceSelected(LockRes lock) { }
}
