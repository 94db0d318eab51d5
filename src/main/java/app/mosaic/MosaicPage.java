/*
 * Runs a full-screen mosaic editor. A MosaicView shows the picture. A bottom bar switches between
 * two material lists: mosaicItems in rubberRecycle and doodleItems in paintRecycle. Two side
 * buttons swap between brush and eraser and slide in a size slider. Each finished stroke goes to a
 * HandlerThread, which writes it as a JPEG and pushes the path onto a CacheEntry undo stack; a
 * reply on uiHandler then unlocks the view. Most handlers first check animEnabled, which
 * animations, saves and undo/redo clear while they run. Setup is initParams then initViews, input
 * comes through onPageData, and onDestroy ends in releaseResources.
 */
package app.mosaic;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.elnenor.zaldeZo.R;

import cn.garmevio.beautify.SonWindow;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.TempFileManager;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.makeup.MySeekBar;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.AbsDragAdapter;
import cn.garmevio.recycleview.DragRecycleView;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.BeautyConfig;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.LockRes;
import cn.garmevio.resource.MosaicRes;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResListUtils;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.mosaic.MosaicView;
import cn.garmevio.widget.recycle.RecommendAdapter;

import app.common.MediaStoreUtils;
import app.common.PressFeedbackListener;
import app.config.PropertyStorage;
import app.evtaren.ui.ConfirmDialog;
import download.ui.DragDeleteView;
import makeup.FaceBeautifier;
import makeup.MosaicEffects;
import app.patch.PatchInfo;
import app.site.primary.PrimarySite;
import app.evtaren.util.BitmapTintUtils;
import app.evtaren.util.ThemedStyleItem;
import ui.CircleLabelView;
import ui.UndoRedoView;
import app.beauty.UnlockController;
import app.util3.BitmapTransform;
import app.util3.BitmapUtils2;
import app.util3.CacheEntry;
import app.util3.FileUtils2;
import app.util3.ScreenUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * The listeners keep three groups of fields in step: the selected uri of each list, the
 * brush/eraser flags, and the layout sizes computed once in initParams. The brush/eraser flags are
 * read through accessors near the end whose names do not match the fields they return. All child
 * views are created in code in initViews.
 */
public class MosaicPage extends ModalPage
{
	/**
	 * One what-code is used in both directions: for the stroke bitmap sent to workHandler and for
	 * the completion note sent back to uiHandler. releaseResources removes pending messages of
	 * this code from both handlers.
	 */
	private static final int MSG_SAVE_DONE = 256;
	/**
	 * The one paint item whose m_ex is a MosaicRes. Its material is rebuilt from the current
	 * output bitmap instead of being decoded from a file.
	 */
	private static final int CUSTOM_MOSAIC_URI = 1066816;
	private static final int IMAGE_COUNT = 1;
	private static final int THEMED_DOWNLOAD = 0;

	protected UnlockController unlockHelper;
	protected PrimarySite siteCallback;
	/**
	 * For each uri used when a stroke was saved, holds 1 if the doodle list was shown and 0
	 * otherwise. reportUsedMaterials turns these entries into stat ids.
	 */
	protected SparseIntArray paintSizeMap = new SparseIntArray();

	private DragDeleteView dragDeleteView;

	private MosaicView mosaicView;
	private Bitmap btnBgBitmap;
	private BitmapDrawable btnBgDrawable;
	private Bitmap sourceBitmap;
	private Bitmap displayBitmap;
	private UndoRedoView undoRedoView;
	private CircleLabelView seekPanel;
	private FrameLayout buttonBar;
	private FrameLayout bottomPanel;
	private LinearLayout buttonLayout;

	private MyStatusButton paintButton;
	private MyStatusButton doodleButton;
	private ImageView cancelButton;
	private ImageView okButton;
	private LinearLayout sideButtons;
	private ImageView rubberButton;
	private ImageView paintButtonView;

	private FrameLayout panelContainer;
	private FrameLayout sliderContainer;
	private FrameLayout rubberSliderLayer;
	private FrameLayout paintSliderLayer;
	private FrameLayout adapterContainer;
	private DragRecycleView rubberRecycle;
	private DragRecycleView paintRecycle;

	private RecommendAdapter mosaicAdapter;
	private RecommendAdapter paintAdapter;

	private ArrayList<RecommendAdapter.ItemInfo> mosaicItems;
	private ArrayList<RecommendAdapter.ItemInfo> doodleItems;

	private CenteredLayout centeredLayout;

	private HandlerThread workThread;
	private Handler workHandler;
	private Handler uiHandler;
	private CacheEntry undoManager;
	private ThemedStyleItem imageLoader;
	private SonWindow sonWindow;
	private ConfirmDialog loadingDialog;

	/**
	 * Uri most recently picked in the mosaic list. A finished download selects its item only if
	 * this still equals the item's id, so a later tap on a ready or downloadable item wins over an
	 * earlier download.
	 */
	private int pendingUri = -1;

	private int bottomBarHeight;
	private int toolbarHeight;

	private int paintSize;
	private int rubberSize;

	private float minSize;
	private float maxSize;
	/**
	 * Both sliders run from 0 to maxProgress. paintSize and rubberSize hold progress values, and
	 * only toPaintSize turns them into pixels.
	 */
	private int maxProgress = 100;

	/**
	 * Chooses which slider layer is in view: true means the eraser layer. It reaches
	 * animateSliderPanel as the rubberShown argument through isPaintActive.
	 */
	private boolean rubberSelectedFlag = false;
	/**
	 * Eraser button highlight. isRubberMode returns this value, and onProgressChanged reads it to
	 * decide whether rubberSize is the value that changes.
	 */
	private boolean rubberActive = false;
	/**
	 * Brush button highlight. isRubberActive returns this value.
	 */
	private boolean paintActive = false;

	/**
	 * Uri selected in the doodleItems list (paintAdapter). initParams replaces this starting
	 * value.
	 */
	private int rubberSelectedUri = -16;
	/**
	 * Uri selected in the mosaicItems list (mosaicAdapter). initParams sets it, and a non-zero
	 * BEAUTIFY_DEF_SEL_URI from onPageData overrides it.
	 */
	private int paintSelectedUri = -16;

	/**
	 * True while the bottom panel is slid down and the image enlarged. Only the tab buttons toggle
	 * it.
	 */
	private boolean panelOpen = false;
	private boolean hasDefaultSelection = false;

	/**
	 * Set on the first finished stroke and never cleared here. isPaintSelected returns it, so
	 * cancel asks for confirmation only after an edit.
	 */
	private boolean dialogShowing = false;

	/**
	 * Height of displayBitmap when fitted inside imageWidth x imageHeight. displayImageViews
	 * computes it.
	 */
	private float scaleFactor = 0;
	private int sliderHeight;
	private int imgHeightArg;
	private int viewHeightArg;

	/**
	 * True while the doodleItems list (paintRecycle) is visible, false while the mosaicItems list
	 * is.
	 */
	private boolean paintListShown;

	/**
	 * Input gate: most handlers return early while it is false. Animations, stroke saves and the
	 * work-thread round trip clear it, and their completion sets it back.
	 */
	public boolean animEnabled;
	/**
	 * Set on the first finished stroke. onTouchUp re-expands the undo/redo view only once this is
	 * true.
	 */
	private boolean busy = false;

	private int imageWidth;
	private int imageHeight;
	private int sliderLeftMargin;
	private int viewTopMargin;

	// 素材视图操作回调
	private MosaicView.TouchListener materialCallback = new MosaicView.TouchListener()
	{
		public void onDrawFinish(Bitmap bmp)
		{
			if(bmp != null)
			{
				// Locks input and the view until the save round trip finishes. The uiHandler reply
				// to MSG_SAVE_DONE is what turns both back on.
				busy = true;
				animEnabled = false;
				mosaicView.setUiEnabled(false);
				// From this stroke on, cancel goes through the confirmation dialog.
				dialogShowing = true;

				if(workHandler != null)
				{
					Message msg = workHandler.obtainMessage();
					msg.what = MSG_SAVE_DONE;
					msg.obj = bmp;
					workHandler.sendMessage(msg);
				}
			}
		}

		// Collapses the undo/redo view for the length of a touch; onTouchUp expands it again once
		// a stroke has been saved.
		public void onTouchDown()
		{
			if(undoRedoView != null)
			{
				undoRedoView.collapse();
			}
		}

		public void onTouchUp()
		{
			if(undoRedoView != null && busy)
			{
				undoRedoView.expand();
			}
		}

		// Forwards the start bitmap and both values unchanged to sonWindow. That view is a strip
		// screenWidth/3 tall pinned to the top of the page.
		public void onShowSonWindow(Bitmap startBmp, int opInfo, int drawError)
		{
			if(sonWindow != null)
			{
				sonWindow.showBitmap(startBmp, opInfo, drawError);
			}
		}
	};

	// undo/redo操作回调
	private UndoRedoView.UndoRedoListener undoRedoCallback = new UndoRedoView.UndoRedoListener()
	{
		public void onUndo()
		{
			// Ignored while input is gated or the undo/redo view reports nothing to undo.
			if(!animEnabled || !getMaterialView().isCanUndo())
				return;

			StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_撤销);
			// undo() yields the path of the snapshot to show. On the paint tab, material for
			// CUSTOM_MOSAIC_URI is derived from the output bitmap, so it is rebuilt from
			// the restored image. Other paint items only need refreshMosaic. For that uri m_ex
			// holds a MosaicRes; for the others it holds an int[] of icon and mosaic type.
			Object undoPath = getUndoManager().undo();
			if(undoPath != null && getMosaicView() != null)
			{
				// The view's UI stays disabled from before the decode until the material has been
				// refreshed, and is re-enabled at the end.
				getMosaicView().setUiEnabled(false);
				// The snapshot path is decoded with no target size, so the bitmap comes back at
				// the size it was written.
				Bitmap bmp = Utils.DecodeImage(getContext(), undoPath, 0, -1.0F, -1, -1);
				getMosaicView().replaceImage(bmp);
				getMosaicView().invalidate();
				updateUndoRedo();
				if(isPaintListShown())
				{
					// Looks up rubberSelectedUri in paintAdapter. If that uri is not in the list,
					// info is null and the material is left alone.
					RecommendAdapter.ItemInfo info = (RecommendAdapter.ItemInfo) getPaintAdapter().getItemByUri(getRubberSelectedUri());
					if(info != null && getRubberSelectedUri() == CUSTOM_MOSAIC_URI)
					{
						Bitmap bmpRen = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
						getMosaicView().setMosaicMaterial(bmpRen, (MosaicRes) info.m_ex);
					}
					else if(info != null)
					{
						getMosaicView().refreshMosaic();
					}
				}
				getMosaicView().setUiEnabled(true);
			}
		}

		public void onRedo()
		{
			// Mirrors onUndo but steps forward through the snapshot paths; it is ignored while
			// gated or while nothing can be redone.
			if(!animEnabled || !getMaterialView().isCanRedo())
			{
				return;
			}
			StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_重做);
			Object redoPath = getUndoManager().redo();
			if(redoPath != null && getMosaicView() != null)
			{
				getMosaicView().setUiEnabled(false);
				Bitmap redoBmp = Utils.DecodeImage(getContext(), redoPath, 0, -1.0F, -1, -1);
				getMosaicView().replaceImage(redoBmp);
				getMosaicView().invalidate();
				updateUndoRedo();
				if(isPaintListShown())
				{
					RecommendAdapter.ItemInfo info = (RecommendAdapter.ItemInfo) getPaintAdapter().getItemByUri(getRubberSelectedUri());
					if(info != null && getRubberSelectedUri() == CUSTOM_MOSAIC_URI)
					{
						Bitmap bmpRen = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
						getMosaicView().setMosaicMaterial(bmpRen, (MosaicRes) info.m_ex);
					}
					else if(info != null)
					{
						getMosaicView().refreshMosaic();
					}
				}
				getMosaicView().setUiEnabled(true);
			}
		}
	};

	// 点击切换涂鸦/画风列表
	private View.OnClickListener modeClickListener = new View.OnClickListener()
	{
		// Handles three cases. A tap on the bar layout re-dispatches to the tab of the list now
		// shown, which toggles the panel. A tap on the shown tab toggles panelOpen and animates. A
		// tap on the other tab switches lists and closes the panel if it was open.
		public void onClick(View v)
		{
			if(!animEnabled)
			{
				return;
			}
			// Example: with the mosaic list shown, a tap on the layout calls this listener again
			// with doodleButton. That lands in the toggle branch for the doodle tab.
			if(v == getButtonLayout())
			{
				if(isPaintListShown())
				{
					modeClickListener.onClick(getPaintButton());
				}
				else
				{
					modeClickListener.onClick(getDoodleButton());
				}
			}
			else if(v == getPaintButton())
			{
				if(isPaintListShown())
				{
					setPanelOpen(!isPanelOpen());
					getPaintButton().setBtnStatus(true, !getPaintButton().isOpen());
					getDoodleButton().setBtnStatus(false, !getDoodleButton().isOpen());
					animatePanelHeightChange(isPanelOpen());
					animateBottomPanel(isPanelOpen());
					// The stat event is chosen from panelOpen after the toggle, so each direction
					// logs its own event.
					StatAgent.onEventResId(getContext(), isPanelOpen() ? R.string.美颜美图_马赛克页面_主页面_画风tab收回 : R.string.美颜美图_马赛克页面_主页面_画风tab展开);
				}
				else
				{
					// Switching to the doodle list. The panel closes first; its two animations run
					// only if it had been open. Then paintRecycle is shown and rubberRecycle
					// hidden. restoreSelection must follow setPaintMode because it branches on
					// paintListShown.
					setPaintMode(true);
					boolean wasPanelOpen = isPanelOpen();
					setPanelOpen(false);
					getPaintButton().setBtnStatus(true, false);
					getDoodleButton().setBtnStatus(false, false);
					if(wasPanelOpen)
					{
						animatePanelHeightChange(isPanelOpen());
						animateBottomPanel(isPanelOpen());
					}
					getPaintRecycleView().setVisibility(View.VISIBLE);
					getPaintRecycle().setVisibility(View.GONE);
					restoreSelection();
					refreshSelection();
					StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_画风tab);
					StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_画风tab展开);
				}
			}
			else if(v == getDoodleButton())
			{
				if(isPaintListShown())
				{
					// Switching back to the mosaic list follows the same order. rubberRecycle
					// becomes visible and restoreSelection applies paintSelectedUri.
					setPaintMode(false);
					boolean wasPanelOpen = isPanelOpen();
					setPanelOpen(false);
					getDoodleButton().setBtnStatus(true, false);
					getPaintButton().setBtnStatus(false, false);
					if(wasPanelOpen)
					{
						animatePanelHeightChange(isPanelOpen());
						animateBottomPanel(isPanelOpen());
					}
					getPaintRecycleView().setVisibility(View.GONE);
					getPaintRecycle().setVisibility(View.VISIBLE);
					restoreSelection();
					refreshSelection();
					StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_涂鸦tab);
					StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_涂鸦tab展开);
				}
				else
				{
					setPanelOpen(!isPanelOpen());
					getDoodleButton().setBtnStatus(true, !getDoodleButton().isOpen());
					getPaintButton().setBtnStatus(false, !getPaintButton().isOpen());
					animatePanelHeightChange(isPanelOpen());
					animateBottomPanel(isPanelOpen());
					StatAgent.onEventResId(getContext(), isPanelOpen() ? R.string.美颜美图_马赛克页面_主页面_涂鸦tab收回 : R.string.美颜美图_马赛克页面_主页面_涂鸦tab展开);
				}
			}
		}
	};

	// 画笔粗细滑动条
	private MySeekBar.ProgressListener sizeChangeListener = new MySeekBar.ProgressListener()
	{
		public void onStartTrackingTouch(MySeekBar seekBar)
		{
			setDrawPaintSize(seekBar.getProgress());

			// Puts the size bubble over the thumb. x = scale(131) + bar left +
			// maxDistance·progress/100, and y = half the bubble height minus scale(3).
			float offsetX = ScreenUtils.scale(131) + seekBar.getLeft() + seekBar.getMaxDistance() * seekBar.getProgress() / 100.0F;
			float offsetY = getSeekPanel().getHeight() / 2.0F - ScreenUtils.scale(3);

			getSeekPanel().setCircle(offsetX, offsetY, maxSize);
			// The label maps progress 0..100 to 5..100 as progress·0.95 + 5 truncated; for example
			// 50 gives 52.
			getSeekPanel().setText(String.valueOf((int) (seekBar.getProgress() * 0.95F + 5.0F)));
			getSeekPanel().show();
		}

		// Both sliders share this listener. So rubberActive, not the bar that moved, decides
		// whether rubberSize or paintSize takes the new progress. The preview size in the view
		// updates either way.
		public void onProgressChanged(MySeekBar seekBar, int progress)
		{
			getMosaicView().setMosaicPaintSize(toPaintSize(progress));
			getMosaicView().showPaintSize(true);

			if(isRubberMode())
			{
				setRubberSize(progress);
			}
			else
			{
				setPaintSize(progress);
			}
			setDrawPaintSize(progress);

			float offsetX = ScreenUtils.scale(131) + seekBar.getLeft() + seekBar.getMaxDistance() * progress / 100.0F;
			float offsetY = getSeekPanel().getHeight() / 2.0F - ScreenUtils.scale(3);

			getSeekPanel().setCircle(offsetX, offsetY, maxSize);
			getSeekPanel().setText(String.valueOf((int) (progress * 0.95F + 5.0F)));
			getSeekPanel().show();
		}

		// Hides the size preview and bubble. Sizes are only persisted later, by saveSettings.
		public void onStopTrackingTouch(MySeekBar seekBar)
		{
			getMosaicView().showPaintSize(false);
			if(getSeekPanel() != null)
			{
				getSeekPanel().hide();
			}
		}
	};

	// 画风RecycleView的点击回调
	private AbsAdapter.ItemEventListener paintItemListener = new AbsAdapter.ItemEventListener()
	{
		// Handles taps in the doodleItems list (paintAdapter). The first block reads
		// rubberSelectedUri before it can change. Re-tapping the current item with the eraser
		// highlighted reapplies its material. Any tap while a side button is highlighted marks the
		// slider panel for collapse.
		public void onItemSelected(AbsAdapter.ItemInfo itemInfo, int position)
		{
			RecommendAdapter.ItemInfo snapshot = (RecommendAdapter.ItemInfo) itemInfo;
			boolean collapsed = false;
			if(isRubberMode())
			{
				if(getRubberSelectedUri() == itemInfo.m_uri && getRubberSelectedUri() == CUSTOM_MOSAIC_URI)
				{
					Bitmap bmpRen = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
					getMosaicView().setMosaicMaterial(bmpRen, (MosaicRes) snapshot.m_ex);
				}
				else if(getRubberSelectedUri() == snapshot.m_uri)
				{
					getMosaicView().setMosaicType(((int[]) snapshot.m_ex)[1]);
					getMosaicView().refreshMosaic();
				}
				collapsed = true;
			}
			else if(isRubberActive())
			{
				collapsed = true;
			}

			// 切换选中的画风
			if(animEnabled && getRubberSelectedUri() != snapshot.m_uri)
			{
				getMosaicAdapter().clearSelection();

				getDoodleButton().setCircleIcon(null);
				setRubberSelectedUri(snapshot.m_uri);

				// The custom item's icon comes from the MosaicRes m_icon; its material is rebuilt
				// from the current output bitmap.
				if(getRubberSelectedUri() == CUSTOM_MOSAIC_URI)
				{
					Bitmap iconBmp = Utils.DecodeImage(getContext(), ((MosaicRes) snapshot.m_ex).m_icon, 0, -1.0F, -1, -1);
					if(iconBmp != null)
					{
						Bitmap scaled = BitmapTransform.clipRotatedBitmap(iconBmp, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888);
						getPaintButton().setCircleIcon(scaled);
						recycleBitmap(iconBmp, true);
					}
					Bitmap maskBmp = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
					getMosaicView().setMosaicMaterial(maskBmp, (MosaicRes) snapshot.m_ex);
				}
				else
				{
					Bitmap iconRes = Utils.DecodeImage(getContext(), ((int[]) snapshot.m_ex)[0], 0, -1.0F, -1, -1);
					if(iconRes != null)
					{
						Bitmap scaled = BitmapTransform.clipRotatedBitmap(iconRes, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888);
						getPaintButton().setCircleIcon(scaled);
						recycleBitmap(iconRes, true);
					}
					getMosaicView().setMosaicType(((int[]) snapshot.m_ex)[1]);
				}
			}

			// Collapse sequence shared with rubberItemListener. It clears both highlights and
			// slides the slider panel back to 0 from the side named by rubberSelectedFlag. It
			// returns the view to brush mode at paintSize, then sets animEnabled back at once so
			// taps are not blocked during the slide. Finally it clears rubberSelectedFlag.
			if(collapsed)
			{
				setRubberActive(false);
				updateModeState(false, false);
				animateSliderPanel(isPaintActive(), false);
				getMosaicView().setRubberMode(isRubberMode());
				setDrawPaintSize(getPaintSize());
				getMosaicView().showPaintSize(false);
				animEnabled = true;
				setRubberMode(false);
			}
		}

		public void onItemDown(AbsAdapter.ItemInfo itemInfo, int position)
		{
		}

		public void onItemLongPress(AbsAdapter.ItemInfo itemInfo, int position)
		{
		}
	};

	// 涂鸦RecycleView的点击回调
	private AbsAdapter.ItemEventListener rubberItemListener = new AbsAdapter.ItemEventListener()
	{
		// Handles taps in the mosaicItems list (mosaicAdapter). Uri -14 opens the download list.
		// Uri -15 starts unlocking the first RecommendRes in its m_ex. Both return before the
		// collapse step.
		public void onItemSelected(AbsAdapter.ItemInfo itemInfo, int position)
		{
			boolean collapsed = false;
			// The collapse decision is made before the early returns but only applied at the end,
			// so -14 and -15 taps never collapse.
			if(isRubberMode() || isRubberActive() || isPaintListShown())
			{
				collapsed = true;
			}

			// The list-opening page reports back through onPageShown with requestCode 15.
			if(animEnabled && itemInfo.m_uri == -14)
			{
				openDownloadMore(ResType.MOSAIC);
				return;
			}
			if(animEnabled && itemInfo.m_uri == -15)
			{
				ArrayList<RecommendRes> recArray = (ArrayList<RecommendRes>) ((RecommendAdapter.ItemInfo) itemInfo).m_ex;
				RecommendRes recRes = null;
				if(recArray != null && recArray.size() > 0)
				{
					recRes = recArray.get(0);
				}
				if(recRes != null)
				{
					if(unlockHelper != null)
					{
						applyMosaicRes(unlockHelper, recRes, ResType.MOSAIC.GetValue());
					}
				}
				return;
			}
			// Only a uri different from paintSelectedUri acts; what happens next depends on the
			// item's style.
			if(animEnabled && getPaintSelectedUri() != itemInfo.m_uri)
			{
				RecommendAdapter.ItemInfo doodleInfo = (RecommendAdapter.ItemInfo) itemInfo;
				switch(doodleInfo.m_style)
				{
					// For ready items: clear the paint tab icon, record the uri as both selected
					// and pending, show its icon on the doodle tab, and load its m_img as the
					// material.
					case NEW:
					case NORMAL:
						getPaintButton().setCircleIcon(null);
						setPaintSelectedUri(itemInfo.m_uri);
						setPendingUri(getPaintSelectedUri());
						Bitmap iconNormal = Utils.DecodeImage(getContext(), ((MosaicRes) doodleInfo.m_ex).m_icon, 0, -1.0F, -1, -1);
						if(iconNormal != null)
						{
							Bitmap scaled = BitmapTransform.clipRotatedBitmap(iconNormal, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888);
							getDoodleButton().setCircleIcon(scaled);
							recycleBitmap(iconNormal, true);
						}
						Bitmap mosaicNormal = Utils.DecodeImage(getContext(), ((MosaicRes) doodleInfo.m_ex).m_img, 0, -1.0F, -1, -1);
						getMosaicView().setMosaicMaterial(mosaicNormal, (MosaicRes) doodleInfo.m_ex);
						break;
					case NEED_DOWNLOAD:
						// A locked item whose mosaic_paint_unlock_id_ flag is still absent goes to
						// the unlock flow. The loop uses the first LockRes with the same id, a
						// non-zero share type and the flag still absent. onShareDone stores that
						// flag, so the item is not treated as locked afterwards.
						if(doodleInfo.m_isLock && PropertyStorage.isAbsent(getContext(), "mosaic_paint_unlock_id_" + doodleInfo.m_uri))
						{
							ArrayList<LockRes> lockArray = BeautyConfig.getInstance().getLockResList();
							if(lockArray != null)
							{
								Iterator<LockRes> i = lockArray.iterator();
								while(i.hasNext())
								{
									LockRes mosaicRes = i.next();
									if(mosaicRes.m_id == doodleInfo.m_uri && mosaicRes.m_shareType != 0 && PropertyStorage.isAbsent(getContext(), "mosaic_paint_unlock_id_" + mosaicRes.m_id))
									{
										if(unlockHelper != null)
										{
											applyMosaicRes(unlockHelper, mosaicRes, 0);
										}
										break;
									}
								}
							}
						}
						else
						{
							// Any other NEED_DOWNLOAD item is downloaded. pendingUri marks it so
							// the completion handler can tell whether it is still the wanted item.
							setPendingUri(doodleInfo.m_uri);
							// The download runs asynchronously, and LOADING is set right after it
							// starts. On completion the item is marked new, its style becomes NEW,
							// and it is selected only if pendingUri still names it. On failure a
							// toast is shown and the style returns to NEED_DOWNLOAD.
							ResourceCache2.getInstance().download((MosaicRes) doodleInfo.m_ex, new ResourceLoader.Callback2()
							{
								public void onComplete(int id, BaseResource bdbRes)
								{
									FrameResourceManager.getInstance().markNew(getContext(), ((BaseRes) bdbRes).m_id);
									if(getMosaicAdapter() != null)
									{
										getMosaicAdapter().setItemStyle(((BaseRes) bdbRes).m_id, RecommendAdapter.ItemInfo.Style.NEW);
										if(getPendingUri() == ((BaseRes) bdbRes).m_id)
										{
											getMosaicAdapter().selectByUri(((BaseRes) bdbRes).m_id);
										}
									}
								}

								public void onFailed(int id, BaseResource bdbRes)
								{
									Toast.makeText(getContext(), getResources().getString(R.string.material_download_failed), Toast.LENGTH_SHORT).show();
									if(getMosaicAdapter() != null)
									{
										getMosaicAdapter().setItemStyle(((BaseRes) bdbRes).m_id, RecommendAdapter.ItemInfo.Style.NEED_DOWNLOAD);
									}
								}

								public void onProgress(int id, BaseResource bdbRes, int progress)
								{
								}
							});
							getMosaicAdapter().setItemStyle(itemInfo.m_uri, RecommendAdapter.ItemInfo.Style.LOADING);
						}
						break;
					// Styles not listed, such as LOADING, ignore the tap.
					default:
						break;
				}
			}

			if(collapsed)
			{
				setRubberActive(false);
				updateModeState(false, false);
				animateSliderPanel(isPaintActive(), false);
				getMosaicView().setRubberMode(isRubberMode());
				setDrawPaintSize(getPaintSize());
				getMosaicView().showPaintSize(false);
				animEnabled = true;
				setRubberMode(false);
			}
		}

		public void onItemDown(AbsAdapter.ItemInfo itemInfo, int position)
		{
		}

		public void onItemLongPress(AbsAdapter.ItemInfo itemInfo, int position)
		{
		}
	};

	// 按钮点击回调
	private PressFeedbackListener touchListener = new PressFeedbackListener()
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
		{
			// Every button tap is ignored while animEnabled is false.
			if(animEnabled)
			{
				if(v == getCancelButton())
				{
					// While the unlock share view is up, cancel only calls setLoading(true) on the
					// unlock controller instead of leaving the page.
					if(unlockHelper != null && unlockHelper.isShareShown())
					{
						unlockHelper.setLoading(true);
					}
					else
					{
						StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_取消);
						// isPaintSelected returns dialogShowing. So the confirmation appears only
						// after a stroke has finished; otherwise the page leaves at once with the
						// original sourceBitmap.
						if(isPaintSelected())
							showCancelDialog();
						else
							submitResult();
					}
				}
				else if(v == getOkButton())
				{
					StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_确认);
					saveImage();
					// Stats receive the materials used. Then the edited image from getOutSaveBmp
					// goes to openEmpty together with the back-animation geometry.
					reportUsedMaterials();
					if(siteCallback != null && getMosaicView() != null)
					{
						HashMap<String, Object> params = new HashMap<>();
						params.putAll(getBackAnimParamMap());
						params.put("img", getMosaicView().getOutSaveBmp());
						siteCallback.openEmpty(getContext(), params);
					}
				}
				else if(v == getRubberButton())
				{
					// With the eraser highlighted and the doodle list shown, the selected doodle
					// material is re-applied before switching. The CUSTOM_MOSAIC_URI item is
					// rebuilt from the output bitmap.
					if(isRubberMode() && isPaintListShown())
					{
						RecommendAdapter.ItemInfo info = (RecommendAdapter.ItemInfo) getPaintAdapter().getItemByUri(getRubberSelectedUri());
						if(info != null && getRubberSelectedUri() == CUSTOM_MOSAIC_URI)
						{
							Bitmap bmpRen = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
							getMosaicView().setMosaicMaterial(bmpRen, (MosaicRes) info.m_ex);
						}
						else if(info != null)
						{
							getMosaicView().setMosaicType(((int[]) info.m_ex)[1]);
						}
					}

					// Brush highlighted and brush slider in view (rubberSelectedFlag false): jump
					// straight to the eraser. The panel slides from +scale(136) to -scale(136),
					// and the brush size becomes rubberSize.
					if(isRubberActive() && !isPaintActive())
					{
						setPaintActive(false);
						setRubberMode(true);
						setRubberActive(true);
						animateRubberOrPaint(true);
						updateModeState(isRubberMode(), isRubberActive());
						setDrawPaintSize(getRubberSize());
						getMosaicView().setRubberMode(true);
						StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_切换橡皮擦);
					}
					else
					{
						// Otherwise the eraser toggles. Example: first tap sets rubberActive true
						// and paintActive false, and the panel goes 0 → -136. A second tap sets
						// rubberActive false, the panel slides -136 → 0, rubberSelectedFlag is
						// cleared and paintSize comes back.
						setRubberMode(true);
						setRubberActive(!isRubberMode());
						getMosaicView().setRubberMode(isRubberMode());
						if(isRubberMode())
							setPaintActive(false);
						animateSliderPanel(isPaintActive(), isRubberMode());
						updateModeState(isRubberMode(), isRubberActive());
						if(!isRubberMode())
							setRubberMode(false);
						setDrawPaintSize(!isRubberMode() ? getPaintSize() : getRubberSize());
						StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_切换橡皮擦);
					}
				}
				else if(v == getPaintButtonView())
				{
					if(isRubberMode() && isPaintListShown())
					{
						RecommendAdapter.ItemInfo info = (RecommendAdapter.ItemInfo) getPaintAdapter().getItemByUri(getRubberSelectedUri());
						if(info != null && getRubberSelectedUri() == CUSTOM_MOSAIC_URI)
						{
							Bitmap bmpRen = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
							getMosaicView().setMosaicMaterial(bmpRen, (MosaicRes) info.m_ex);
						}
						else if(info != null)
						{
							getMosaicView().setMosaicType(((int[]) info.m_ex)[1]);
						}
					}

					// Eraser slider in view with the brush off (rubberSelectedFlag true,
					// paintActive false): switch straight to the brush. The panel slides
					// -scale(136) → +scale(136) and the brush size becomes paintSize.
					if(isPaintActive() && !isRubberActive())
					{
						setPaintActive(true);
						setRubberMode(false);
						setRubberActive(false);
						animateRubberOrPaint(false);
						updateModeState(false, isRubberActive());
						setDrawPaintSize(getPaintSize());
						getMosaicView().setRubberMode(false);
						StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_切换画笔);
					}
					else
					{
						// Otherwise the brush toggles. paintActive flips, rubberActive is cleared
						// when the brush comes on, and the panel slides between 0 and +scale(136)
						// on the brush-layer side.
						setRubberMode(false);
						setPaintActive(!isRubberActive());
						getMosaicView().setRubberMode(false);
						if(isRubberActive())
							setRubberActive(false);
						animateSliderPanel(isPaintActive(), isRubberActive());
						updateModeState(isRubberMode(), isRubberActive());
						setDrawPaintSize(getPaintSize());
						getMosaicView().showPaintSize(false);
						if(!isRubberActive())
						{
							StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_切换画笔);
						}
						StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_切换画笔);
					}
				}
			}
		}
	};

	// 涂鸦RecycleView 拖拽监听
	private AbsDragAdapter.DragListener rubberListener = new AbsDragAdapter.DragListener()
	{
		public void onItemSwiped(AbsDragAdapter.ItemInfo itemInfo, int position)
		{
		}

		public void onDragStart(AbsDragAdapter.ItemInfo itemInfo, int position)
		{
			// Turns off deletion on the drag-delete overlay as soon as a drag begins in the mosaic
			// list.
			getPaintAdapterRef().setCanDelete(false);
		}

		public void onDragEnd(AbsDragAdapter.ItemInfo itemInfo, int position)
		{
		}

		public void onItemMoved(AbsDragAdapter.ItemInfo itemInfo, int fromPosition, int toPosition)
		{
			// Adapter positions are turned into indices of FrameResourceManager's order list by
			// each item's uri, because the two lists are indexed separately. The move is saved
			// only when both uris are found (index >= 0).
			AbsAdapter.ItemInfo fromInfo = getMosaicItems().get(fromPosition);
			if(fromInfo != null)
			{
				fromPosition = ResListUtils.indexOfId(FrameResourceManager.getInstance().getOrderList(), fromInfo.m_uri);
			}
			AbsAdapter.ItemInfo toInfo = getMosaicItems().get(toPosition);
			if(toInfo != null)
			{
				toPosition = ResListUtils.indexOfId(FrameResourceManager.getInstance().getOrderList(), toInfo.m_uri);
			}
			if(fromPosition >= 0 && toPosition >= 0)
			{
				ResListUtils.moveId(FrameResourceManager.getInstance().getOrderList(), fromPosition, toPosition);
				FrameResourceManager.getInstance().saveOrder();
			}
		}
	};

	// 画风RecycleView 拖拽监听
	private AbsDragAdapter.DragListener paintListener = new AbsDragAdapter.DragListener()
	{
		@Override
		public void onDragStart(AbsDragAdapter.ItemInfo itemInfo, int position)
		{

		}

		@Override
		public void onDragEnd(AbsDragAdapter.ItemInfo itemInfo, int position)
		{

		}

		@Override
		public void onItemMoved(AbsDragAdapter.ItemInfo itemInfo, int fromPosition, int toPosition)
		{

		}

		@Override
		public void onItemSwiped(AbsDragAdapter.ItemInfo itemInfo, int position)
		{

		}
	};

	private ResourceLoader.ResListener resourceListener = new ResourceLoader.ResListener()
	{
		public void onAllComplete(int type, int order, BaseResource[] resList)
		{
			// Acts only on a MOSAIC batch whose first entry has m_type 2. The whole mosaic list is
			// then rebuilt from the resource manager.
			if(resList != null && ((BaseRes) resList[0]).m_type == 2 && type == ResType.MOSAIC.GetValue())
			{
				ArrayList<RecommendAdapter.ItemInfo> newItems = MosaicItemsBuilder.buildRecommendItems(getContext());

				// Example: 8 old items and 11 new ones give addNewCount(3). The new list then
				// replaces both the field and the adapter's items.
				if(newItems.size() > getMosaicItems().size())
				{
					getMosaicAdapter().addNewCount(newItems.size() - getMosaicItems().size());
				}
				setMosaicItems(newItems);
				getMosaicAdapter().setItems(getMosaicItems());
				getMosaicAdapter().notifyDataSetChanged();
			}
		}

		public void onComplete(int a, int b, BaseResource resource)
		{
		}
	};

	public MosaicPage(Context context, BaseSite site)
	{
		// The site is cast to PrimarySite, so any other BaseSite type throws ClassCastException
		// here.
		super(context, site);
		siteCallback = (PrimarySite) site;

		// initParams must run before initViews, because the views read the sizes, item lists and
		// slider progress that it sets.
		initParams(context);
		initViews(context);

		// 页面统计设置
		StatAgent.onPageStartResId(getContext(), R.string.美颜美图_马赛克页面_主页面);
	}

	public void initParams(Context context)
	{
		ScreenUtils.init(context);
		// The image area is the screen height minus the bottom bar, scale(232), and the toolbar,
		// scale(88). With a scale of 1 on a 1920 screen that is 1600.
		bottomBarHeight = ScreenUtils.scale(232);
		toolbarHeight = ScreenUtils.scale(88);
		imageWidth = ScreenUtils.screenWidth;
		imageHeight = ScreenUtils.screenHeight - bottomBarHeight - toolbarHeight;
		minSize = ScreenUtils.scale(12);
		maxSize = ScreenUtils.scale(55);
		sliderHeight = ScreenUtils.scale(80);
		sliderLeftMargin = ScreenUtils.scale(104);

		// Undo stack of snapshot file paths. The releaser deletes the file behind each path handed
		// to it, skipping null and missing files.
		undoManager = new CacheEntry(10, true, new CacheEntry.Releaser()
		{
			public void release(Object obj)
			{
				if(obj != null)
				{
					File file = new File((String) obj);
					if(file.exists())
					{
						file.delete();
					}
				}
			}
		});

		imageLoader = new ThemedStyleItem(getContext(), true);
		animEnabled = true;
		doodleItems = MosaicItemsBuilder.buildPaintItems(getContext());
		mosaicItems = MosaicItemsBuilder.buildRecommendItems(context);
		centeredLayout = new CenteredLayout();
		paintListShown = false;

		// The names are crossed: paintSelectedUri follows mosaicItems and rubberSelectedUri
		// follows doodleItems. Each starts at its list's first valid uri.
		paintSelectedUri = MosaicItemsBuilder.firstValidUri(mosaicItems);
		rubberSelectedUri = MosaicItemsBuilder.firstValidUri(doodleItems);

		// A missing key gives the midpoint, maxProgress/2 = 50. saveSettings writes these keys as
		// strings.
		if(PropertyStorage.isAbsent(getContext(), "mosaic_paint_progress_size"))
		{
			paintSize = maxProgress / 2;
		}
		else
		{
			paintSize = PropertyStorage.getInt(getContext(), "mosaic_paint_progress_size", maxProgress / 2);
		}

		if(PropertyStorage.isAbsent(getContext(), "mosaic_rubber_progress_size"))
		{
			rubberSize = maxProgress / 2;
		}
		else
		{
			rubberSize = PropertyStorage.getInt(getContext(), "mosaic_rubber_progress_size", maxProgress / 2);
		}

		if(ResourceCache2.getInstance() != null)
		{
			ResourceCache2.getInstance().addListener(resourceListener);
		}

		// 创建工作线程和Handler
		workThread = new HandlerThread("mosaic_page_thread");
		workThread.start();
		// Runs on the worker looper and overrides dispatchMessage, so every message sent here
		// comes through this method. The stroke bitmap is written as JPEG to the path from
		// TempFileManager, and the path is pushed onto the undo stack only if the write succeeded.
		// MSG_SAVE_DONE is then posted whenever uiHandler still exists, so the view is unlocked
		// even after a failed write.
		workHandler = new Handler(workThread.getLooper())
		{
			@Override
			public void dispatchMessage(Message msg)
			{
				if(msg.what == MSG_SAVE_DONE)
				{
					if(msg.obj != null && msg.obj instanceof Bitmap)
					{
						String fileName = TempFileManager.getFrameworkPath(context);
						boolean success = MediaStoreUtils.writeBitmapJpg((Bitmap) msg.obj, fileName);

						if(success)
						{
							getUndoManager().add(fileName);
						}
					}
					if(getUiHandler() != null)
					{
						Message uiMsg = getUiHandler().obtainMessage();
						uiMsg.what = MSG_SAVE_DONE;
						getUiHandler().sendMessage(uiMsg);
					}
				}
			}
		};

		// The no-argument Handler binds to the looper of the thread running initParams, so this
		// runs on that thread. It re-enables input and the view, refreshes the undo/redo buttons,
		// and records the material used: rubberSelectedUri→1 with the doodle list shown,
		// paintSelectedUri→0 otherwise.
		uiHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg.what == MSG_SAVE_DONE)
				{
					animEnabled = true;
					if(getMosaicView() != null)
					{
						getMosaicView().setUiEnabled(true);
						updateUndoRedo();

						if(isPaintListShown())
							paintSizeMap.put(getRubberSelectedUri(), 1);
						else
							paintSizeMap.put(getPaintSelectedUri(), 0);
					}
				}
			}
		};
	}

	public void initViews(Context context)
	{
		// The brush and the mosaic preview both start at the stored paintSize converted by
		// toPaintSize.
		mosaicView = new MosaicView(getContext());
		mosaicView.setMyTouchListener(materialCallback);
		mosaicView.setPaintSize(toPaintSize(paintSize));
		mosaicView.setMosaicPaintSize(toPaintSize(paintSize));
		FrameLayout.LayoutParams imgParam = new FrameLayout.LayoutParams(imageWidth, imageHeight);
		imgParam.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		mosaicView.setLayoutParams(imgParam);
		// Index 0 puts the image below every later child. The stacking order is mosaicView,
		// sonWindow, bottomPanel, seekPanel, dragDeleteView.
		addView(mosaicView, 0);

		// SonWindow
		sonWindow = new SonWindow(getContext());
		FrameLayout.LayoutParams sonParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenWidth / 3);
		sonParam.gravity = Gravity.START | Gravity.TOP;
		sonWindow.setLayoutParams(sonParam);
		addView(sonWindow);

		// 底部UI层
		bottomPanel = new FrameLayout(context);
		FrameLayout.LayoutParams panelParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		panelParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		bottomPanel.setLayoutParams(panelParam);
		addView(bottomPanel);

		// undo/redo
		undoRedoView = new UndoRedoView(getContext());
		undoRedoView.setCallback(undoRedoCallback);
		FrameLayout.LayoutParams undoParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		undoParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
		undoParam.leftMargin = ScreenUtils.scale(20);
		// Sits scale(18) above the toolbar, which itself sits bottomBarHeight above the bottom
		// edge.
		undoParam.bottomMargin = ScreenUtils.scale(18) + toolbarHeight + bottomBarHeight;
		undoRedoView.setLayoutParams(undoParam);
		undoRedoView.setVisibility(View.INVISIBLE);
		bottomPanel.addView(undoRedoView);

		// 按钮区
		buttonBar = new FrameLayout(getContext());
		FrameLayout.LayoutParams barParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, toolbarHeight);
		barParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		barParam.bottomMargin = bottomBarHeight;
		buttonBar.setLayoutParams(barParam);
		buttonBar.setBackgroundColor(Color.argb(230, 255, 255, 255));
		bottomPanel.addView(buttonBar);

		cancelButton = new ImageView(context);
		cancelButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		cancelButton.setImageResource(R.drawable.beautify_cancel);
		cancelButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
		FrameLayout.LayoutParams cancelParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		cancelParam.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		cancelButton.setLayoutParams(cancelParam);
		buttonBar.addView(cancelButton);
		cancelButton.setOnTouchListener(touchListener);

		okButton = new ImageView(context);
		okButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		okButton.setImageResource(R.drawable.beautify_ok);
		okButton.setPadding(ScreenUtils.scale(22), 0, ScreenUtils.scale(22), 0);
		BitmapTintUtils.tintImageView(getContext(), okButton);
		FrameLayout.LayoutParams okParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		okParam.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		okButton.setLayoutParams(okParam);
		buttonBar.addView(okButton);
		okButton.setOnTouchListener(touchListener);

		buttonLayout = new LinearLayout(context);
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		FrameLayout.LayoutParams layoutParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		layoutParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL;
		buttonLayout.setLayoutParams(layoutParam);
		buttonBar.addView(buttonLayout);
		buttonLayout.setOnClickListener(modeClickListener);

		doodleButton = new MyStatusButton(context);
		doodleButton.setData(BitmapTintUtils.tintBitmap(context, BitmapFactory.decodeResource(getResources(), R.drawable.mosaicpage_doodle_icon)), getContext().getString(R.string.mosaicpage_doodle));
		// doodleButton is marked selected exactly when paintListShown is false, that is, for the
		// mosaicItems list; paintButton is the reverse.
		doodleButton.setBtnStatus(!paintListShown, panelOpen);
		doodleButton.setOnClickListener(modeClickListener);
		LinearLayout.LayoutParams doodleParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		doodleParam.gravity = Gravity.CENTER_VERTICAL;
		doodleParam.rightMargin = ScreenUtils.scale(14);
		doodleButton.setLayoutParams(doodleParam);
		buttonLayout.addView(doodleButton);

		paintButton = new MyStatusButton(context);
		paintButton.setData(BitmapTintUtils.tintBitmap(context, BitmapFactory.decodeResource(getResources(), R.drawable.mosaicpage_paint_icon)), getContext().getString(R.string.mosaicpage_paint));
		paintButton.setBtnStatus(paintListShown, panelOpen);
		paintButton.setOnClickListener(modeClickListener);
		LinearLayout.LayoutParams paintParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);
		paintParam.gravity = Gravity.CENTER_VERTICAL;
		paintParam.setMargins(ScreenUtils.scale(54), 0, 0, 0);
		paintButton.setLayoutParams(paintParam);
		buttonLayout.addView(paintButton);

		panelContainer = new FrameLayout(context);
		FrameLayout.LayoutParams containerParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
		containerParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		panelContainer.setLayoutParams(containerParam);
		bottomPanel.addView(panelContainer);

		sliderContainer = new FrameLayout(context);
		// sliderContainer is scale(504) tall but centered in a panel scale(232) tall, so (504 -
		// 232) / 2 = scale(136) sticks out on each side. That is the offset the slide animations
		// use. +136 brings the top (brush slider) into the panel, -136 the bottom (eraser slider),
		// and 0 shows the lists.
		FrameLayout.LayoutParams sliderParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(504));
		sliderParam.gravity = Gravity.CENTER_VERTICAL;
		sliderParam.leftMargin = sliderLeftMargin;
		sliderContainer.setLayoutParams(sliderParam);
		panelContainer.addView(sliderContainer);

		paintSliderLayer = new FrameLayout(context);
		FrameLayout.LayoutParams grandParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		grandParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
		paintSliderLayer.setLayoutParams(grandParam);
		paintSliderLayer.setVisibility(View.VISIBLE);
		sliderContainer.addView(paintSliderLayer);

		MySeekBar paintSeekBar = new MySeekBar(getContext());
		paintSeekBar.setMax(maxProgress);
		paintSeekBar.setProgress(paintSize);
		paintSeekBar.setBackgroundColor(0x57000000);
		paintSeekBar.setOnProgressChangeListener(sizeChangeListener);
		// Bar height scale(80) plus top and bottom margins of scale(28) makes each slider layer
		// 136 tall, matching the slide offset.
		FrameLayout.LayoutParams seekParam = new FrameLayout.LayoutParams(ScreenUtils.scale(530), sliderHeight);
		seekParam.gravity = Gravity.CENTER;
		seekParam.topMargin = ScreenUtils.scale(28);
		seekParam.bottomMargin = ScreenUtils.scale(28);
		paintSeekBar.setLayoutParams(seekParam);
		paintSliderLayer.addView(paintSeekBar);

		adapterContainer = new FrameLayout(context);
		FrameLayout.LayoutParams adapterParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, bottomBarHeight);
		adapterParam.gravity = Gravity.CENTER;
		adapterContainer.setLayoutParams(adapterParam);
		sliderContainer.addView(adapterContainer);

		// The mosaic list starts visible; the doodle list below starts GONE.
		mosaicAdapter = new RecommendAdapter(centeredLayout);
		mosaicAdapter.setItems(mosaicItems);
		mosaicAdapter.setDragListener(rubberListener);
		mosaicAdapter.setItemListener(rubberItemListener);
		rubberRecycle = new DragRecycleView(getContext(), mosaicAdapter);
		FrameLayout.LayoutParams rubberRecycleParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		rubberRecycle.setLayoutParams(rubberRecycleParam);
		adapterContainer.addView(rubberRecycle);

		paintAdapter = new RecommendAdapter(centeredLayout);
		paintAdapter.setItems(doodleItems);
		paintAdapter.setItemListener(paintItemListener);
		paintAdapter.setDragListener(paintListener);
		FrameLayout.LayoutParams paintRecycleParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		paintRecycle = new DragRecycleView(getContext(), paintAdapter);
		paintRecycle.setLayoutParams(paintRecycleParam);
		paintRecycle.setVisibility(View.GONE);
		adapterContainer.addView(paintRecycle);

		rubberSliderLayer = new FrameLayout(context);
		FrameLayout.LayoutParams controlParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		controlParam.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
		rubberSliderLayer.setLayoutParams(controlParam);
		rubberSliderLayer.setVisibility(View.VISIBLE);
		sliderContainer.addView(rubberSliderLayer);

		MySeekBar rubberSeekBar = new MySeekBar(getContext());
		rubberSeekBar.setMax(maxProgress);
		rubberSeekBar.setProgress(rubberSize);
		rubberSeekBar.setBackgroundColor(0x57000000);
		rubberSeekBar.setOnProgressChangeListener(sizeChangeListener);
		FrameLayout.LayoutParams rubberSeekParam = new FrameLayout.LayoutParams(ScreenUtils.scale(530), sliderHeight);
		rubberSeekParam.gravity = Gravity.CENTER;
		rubberSeekParam.topMargin = ScreenUtils.scale(28);
		rubberSeekParam.bottomMargin = ScreenUtils.scale(28);
		rubberSeekBar.setLayoutParams(rubberSeekParam);
		rubberSliderLayer.addView(rubberSeekBar);

		sideButtons = new LinearLayout(context);
		sideButtons.setMinimumWidth(sliderLeftMargin);
		sideButtons.setOrientation(LinearLayout.VERTICAL);
		sideButtons.setGravity(Gravity.CENTER);
		FrameLayout.LayoutParams sideParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, bottomBarHeight);
		sideParam.gravity = Gravity.BOTTOM | Gravity.LEFT;
		sideParam.leftMargin = ScreenUtils.scale(19);
		sideParam.rightMargin = ScreenUtils.scale(19);
		sideButtons.setLayoutParams(sideParam);
		panelContainer.addView(sideButtons);

		paintButtonView = new ImageView(context);
		paintButtonView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		paintButtonView.setImageResource(R.drawable.mosaicpage_paint_btn_normal);
		paintButtonView.setOnTouchListener(touchListener);
		LinearLayout.LayoutParams paintBtnParam = new LinearLayout.LayoutParams(ScreenUtils.scale(80), ScreenUtils.scale(80));
		paintBtnParam.gravity = Gravity.CENTER_HORIZONTAL;
		paintButtonView.setLayoutParams(paintBtnParam);
		sideButtons.addView(paintButtonView);

		rubberButton = new ImageView(context);
		rubberButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		rubberButton.setImageResource(R.drawable.mosaicpage_rubber_btn_normal);
		rubberButton.setOnTouchListener(touchListener);
		LinearLayout.LayoutParams rubberBtnParam = new LinearLayout.LayoutParams(ScreenUtils.scale(80), ScreenUtils.scale(80));
		rubberBtnParam.gravity = Gravity.CENTER_HORIZONTAL;
		rubberBtnParam.topMargin = ScreenUtils.scale(20);
		rubberButton.setLayoutParams(rubberBtnParam);
		sideButtons.addView(rubberButton);

		seekPanel = new CircleLabelView(context);
		FrameLayout.LayoutParams seekPanelParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(120));
		seekPanelParam.gravity = Gravity.BOTTOM;
		// The size bubble sits scale(228) above the bottom, just under the top edge of the
		// scale(232) bottom bar.
		seekPanelParam.bottomMargin = ScreenUtils.scale(228);
		addView(seekPanel, seekPanelParam);

		dragDeleteView = new DragDeleteView(getContext(), rubberRecycle);
		FrameLayout.LayoutParams deleteViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

		addView(dragDeleteView, deleteViewParam);

		// Runs last; show4 attaches the unlock controller to this page.
		initUnlockHelper();
	}

	public void saveSettings()
	{
		// onDestroy calls this first, so sizes changed during the session are restored by
		// initParams on the next open.
		PropertyStorage.putString(getContext(), "mosaic_paint_progress_size", Integer.toString(paintSize));
		PropertyStorage.putString(getContext(), "mosaic_rubber_progress_size", Integer.toString(rubberSize));
		PropertyStorage.getInstance().commit(getContext());
	}

	// 按当前列表恢复选中项及按钮图标
	public void restoreSelection()
	{
		// With the doodle list shown, reselects rubberSelectedUri and puts its icon on the paint
		// tab. Otherwise it reselects paintSelectedUri with its icon on the doodle tab. Uri -14
		// clears both icons and -15 only the other tab's. A uri not found in the adapter changes
		// nothing.
		if(paintListShown)
		{
			RecommendAdapter.ItemInfo doodleInfo = (RecommendAdapter.ItemInfo) paintAdapter.getItemByUri(this.rubberSelectedUri);

			if(doodleInfo != null)
			{
				getDoodleButton().setCircleIcon((Bitmap) null);

				if(this.rubberSelectedUri == -14)
				{
					getPaintButton().setCircleIcon((Bitmap) null);
					return;
				}

				if(this.rubberSelectedUri == -15)
				{
					return;
				}
				paintAdapter.selectByUri(this.rubberSelectedUri);

				Bitmap iconBmp;
				// The material is applied here as well, so switching tabs puts the new list's
				// selected item into effect without a tap.
				if(this.rubberSelectedUri == CUSTOM_MOSAIC_URI)
				{
					iconBmp = Utils.DecodeImage(getContext(), ((MosaicRes) doodleInfo.m_ex).m_icon, 0, -1.0F, -1, -1);
					if(iconBmp != null)
					{
						Bitmap scaled = BitmapTransform.clipRotatedBitmap(iconBmp, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888);
						getPaintButton().setCircleIcon(scaled);
						recycleBitmap(iconBmp, true);
					}
					Bitmap maskBmp = FaceBeautifier.applyMosaic(getMosaicView().getOutBmp());
					getMosaicView().setMosaicMaterial(maskBmp, (MosaicRes) doodleInfo.m_ex);
				}
				else
				{
					iconBmp = Utils.DecodeImage(getContext(), ((int[]) doodleInfo.m_ex)[0], 0, -1.0F, -1, -1);
					if(iconBmp != null)
					{
						Bitmap scaled = BitmapTransform.clipRotatedBitmap(iconBmp, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888);
						getPaintButton().setCircleIcon(scaled);
						recycleBitmap(iconBmp, true);
					}
					getMosaicView().setMosaicType(((int[]) doodleInfo.m_ex)[1]);
				}
			}
		}
		else
		{
			RecommendAdapter.ItemInfo mosaicInfo = (RecommendAdapter.ItemInfo) mosaicAdapter.getItemByUri(this.paintSelectedUri);

			// The mosaic branch also needs a non-null m_ex, since both icon and material are read
			// from its MosaicRes.
			if(mosaicInfo != null && mosaicInfo.m_ex != null)
			{
				getPaintButton().setCircleIcon((Bitmap) null);

				if(this.paintSelectedUri == -14)
				{
					getDoodleButton().setCircleIcon((Bitmap) null);
					return;
				}

				if(this.paintSelectedUri == -15)
				{
					return;
				}
				mosaicAdapter.selectByUri(this.paintSelectedUri);
				Bitmap iconBmp = Utils.DecodeImage(getContext(), ((MosaicRes) mosaicInfo.m_ex).m_icon, 0, -1.0F, -1, -1);

				if(iconBmp != null)
				{
					Bitmap scaled = BitmapTransform.clipRotatedBitmap(iconBmp, ScreenUtils.scale(34), ScreenUtils.scale(34), 512, 0, Bitmap.Config.ARGB_8888);
					getDoodleButton().setCircleIcon(scaled);
					recycleBitmap(iconBmp, true);
				}
				Bitmap maskBmp = Utils.DecodeImage(getContext(), ((MosaicRes) mosaicInfo.m_ex).m_img, 0, -1.0F, -1, -1);
				getMosaicView().setMosaicMaterial(maskBmp, (MosaicRes) mosaicInfo.m_ex);
			}
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	@Override
	public void onDestroy()
	{
		// Settings are saved first, while paintSize and rubberSize still hold session values. The
		// adapters are cleared before releaseResources, and removeAllViews runs last.
		saveSettings();
		dismissDialog();
		if(unlockHelper != null)
		{
			unlockHelper.release();
			unlockHelper = null;
		}
		if(mosaicAdapter != null)
		{
			mosaicAdapter.clearItems();
			mosaicAdapter = null;
		}
		if(paintAdapter != null)
		{
			paintAdapter.clearItems();
			paintAdapter = null;
		}

		releaseResources();
		removeAllViews();

		// 页面统计设置
		StatAgent.onPageEndResId(getContext(), R.string.美颜美图_马赛克页面_主页面);
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		// The default selection is read before the images, so setSourceImages can select it. An id
		// of 0 still sets hasDefaultSelection but keeps the first valid uri from initParams.
		if(params != null)
		{
			Object defSelectId = params.get("BEAUTIFY_DEF_SEL_URI");
			if(defSelectId != null && defSelectId instanceof Integer)
			{
				hasDefaultSelection = true;
				int id = (Integer) params.get("BEAUTIFY_DEF_SEL_URI");
				if(id != 0)
				{
					paintSelectedUri = id;
				}
			}

			Object object = params.get("imgh");
			if(object != null && object instanceof Integer)
			{
				// imgh, viewh and viewTopMargin are taken only when they are Integers.
				// displayImageViews animates only when both imgh and viewh are above 0.
				imgHeightArg = (Integer) object;
			}

			object = params.get("viewh");
			if(object != null && object instanceof Integer)
			{
				viewHeightArg = (Integer) object;
			}

			object = params.get("viewTopMargin");
			if(object != null && object instanceof Integer)
			{
				viewTopMargin = (Integer) object;
			}

			// 加载图片
			if(params.get("imgs") != null)
			{
				setSourceImages(params.get("imgs"));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		if(touchListener != null)
		{
			// Back behaves exactly like tapping cancel, including the animEnabled gate and the
			// confirmation dialog.
			touchListener.onClick2(cancelButton);
		}
	}

	@Override
	public void onPageShown(int requestCode, HashMap<String, Object> data)
	{
		// For requestCode 15 the data carries download_more_type and download_more_del. A missing
		// or non-Boolean delete value counts as false.
		if(requestCode == 15 && data != null)
		{
			ResType type = (ResType) data.get("download_more_type");

			Object value = data.get("download_more_del");
			boolean deleted = value instanceof Boolean ? (boolean) value : false;

			boolean force = false;

			switch(type)
			{
				case MOSAIC:
					// After deletions the mosaic list is rebuilt so removed items vanish.
					if(deleted)
					{
						mosaicItems = MosaicItemsBuilder.buildRecommendItems(getContext());
						mosaicAdapter.setItems(mosaicItems);
						mosaicAdapter.notifyDataSetChanged();
					}
					break;
				default:
					break;
			}

			if(data.get("BEAUTIFY_DEF_SEL_URI") != null)
			{
				int id = (Integer) data.get("BEAUTIFY_DEF_SEL_URI");
				// Example: deleted true, id 0, mosaic list shown, paintSelectedUri 37 gives id 37
				// and force true. Not deleted with id 0 gives the first valid uri and force false.
				// Nothing is selected while the doodle list is shown.
				if(deleted && id == 0 && !paintListShown)
				{
					id = paintSelectedUri;
				}
				if(!paintListShown)
				{
					if(id == 0)
					{
						id = MosaicItemsBuilder.firstValidUri(mosaicItems);
					}
					else
					{
						force = true;
					}
					mosaicAdapter.selectByUriWithOptions(id, force, true);
				}
			}
		}

		// Codes 14 and 44 only refresh the unlock share view before the base class handles the
		// page.
		if(requestCode == 14 || requestCode == 44)
		{
			if(unlockHelper != null)
			{
				unlockHelper.refreshShareView();
			}
		}
		super.onPageShown(requestCode, data);
	}

	private void openDownloadMore(ResType type)
	{
		StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_下载更多);
		if(siteCallback != null)
		{
			// 跳转打开下载更多
			siteCallback.openResource(getContext(), type);
		}
	}

	private void applyMosaicRes(UnlockController helper, BaseRes res, int param)
	{
		// The stat is logged even when helper or res is null; the rest runs only with both
		// present.
		StatAgent.onEventResId(getContext(), R.string.美颜美图_马赛克页面_主页面_马赛克推荐位);
		if(helper != null && res != null)
		{
			// getContext() must be an Activity, or this cast throws ClassCastException. The
			// capture is taken at one eighth of the screen width and height.
			Bitmap preview = FileUtils2.captureScreen((Activity) getContext(), ScreenUtils.screenWidth / 8, ScreenUtils.screenHeight / 8);
			helper.setBackground(preview, true);
			// The param is the MOSAIC ResType value for recommend items and 0 for lock items.
			helper.setResource(res, param);
			helper.hide();
		}
	}

	private void initUnlockHelper()
	{
		unlockHelper = new UnlockController(getContext(), new UnlockController.UnlockCallback()
		{
			@Override
			public void onProgress(int progress)
			{
			}

			@Override
			public void onNeedScore()
			{
				if(siteCallback != null)
				{
					siteCallback.openSettings(getContext());
				}
			}

			@Override
			public void onShareDone(BaseRes res)
			{
				// For an id still present in the mosaic list, stores the mosaic_paint_unlock_id_
				// flag that rubberItemListener checks, then unlocks and selects the item.
				if(res != null && getMosaicAdapter() != null)
				{
					if(getMosaicAdapter().findPositionByUri(res.m_id) != -1)
					{
						PropertyStorage.putFlag(getContext(), "mosaic_paint_unlock_id_" + res.m_id);
						getMosaicAdapter().unlockItem(res.m_id);
						getMosaicAdapter().selectByUri(res.m_id);
					}
				}
			}

			@Override
			public void onUnlocked()
			{
			}

			@Override
			public void onCancelled()
			{
			}
		});
		unlockHelper.show4(this);
	}

	public void animateBottomPanel(boolean show)
	{
		bottomPanel.clearAnimation();
		int startY;
		int endY;
		// Callers pass panelOpen, so an open panel means bottomPanel has slid down by
		// bottomBarHeight and the list area sits below the screen edge.
		if(show)
		{
			endY = bottomBarHeight;
			startY = 0;
		}
		else
		{
			endY = 0;
			startY = bottomBarHeight;
		}
		ObjectAnimator anim = ObjectAnimator.ofFloat(bottomPanel, "translationY", startY, endY);
		anim.setDuration(300L);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationStart(Animator animation)
			{
				// Input is gated for the 300 ms of the slide.
				animEnabled = false;
			}

			public void onAnimationEnd(Animator animation)
			{
				animEnabled = true;
			}
		});
		anim.start();
	}

	/**
	 * Animates mosaicView's layout height. imageHeight = screenHeight - toolbarHeight -
	 * bottomBarHeight, so the collapse start of screenHeight - toolbarHeight equals imageHeight +
	 * bottomBarHeight. Both directions therefore run between imageHeight and imageHeight +
	 * bottomBarHeight; for example 1600 ↔ 1832 with a bottom bar of 232.
	 */
	private void animatePanelHeightChange(boolean expand)
	{
		mosaicView.clearAnimation();
		int startHeight;
		int endHeight;
		if(expand)
		{
			startHeight = imageHeight;
			endHeight = bottomBarHeight + imageHeight;
		}
		else
		{
			startHeight = ScreenUtils.screenHeight - toolbarHeight;
			endHeight = imageHeight;
		}
		animEnabled = false;
		ValueAnimator heightAnim = ValueAnimator.ofInt(startHeight, endHeight);
		heightAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			public void onAnimationUpdate(ValueAnimator animation)
			{
				if(getMosaicView() != null)
				{
					ViewGroup.LayoutParams params = getMosaicView().getLayoutParams();
					FrameLayout.LayoutParams flp = (FrameLayout.LayoutParams) params;
					// Layout params are reassigned on every frame, and setLayoutParams makes the
					// new height take effect in the next layout pass.
					flp.height = ((Integer) animation.getAnimatedValue()).intValue();
					getMosaicView().setLayoutParams(flp);
				}
			}
		});
		heightAnim.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				animEnabled = true;
			}
		});
		heightAnim.setDuration(300L);
		heightAnim.setInterpolator(new AccelerateDecelerateInterpolator());
		heightAnim.start();
	}

	private void refreshSelection()
	{
		// With the eraser highlighted (rubberActive), the shown list shows no selection. Otherwise
		// its stored uri is selected again, with both options false.
		if(rubberActive)
		{
			if(!paintListShown)
			{
				mosaicAdapter.clearSelection();
			}
			else
			{
				paintAdapter.clearSelection();
			}
		}
		else if(!paintListShown)
		{
			mosaicAdapter.selectByUriWithOptions(this.paintSelectedUri, false, false);
		}
		else
		{
			paintAdapter.selectByUriWithOptions(this.rubberSelectedUri, false, false);
		}
	}

	private void setDrawPaintSize(int progress)
	{
		mosaicView.setPaintSize(toPaintSize(progress));
	}

	private void updateUndoRedo()
	{
		if(undoRedoView != null && undoManager != null)
		{
			// Copies the undo stack's state onto the buttons. It runs after each stroke save,
			// undo, redo and new image.
			undoRedoView.setCanUndo(undoManager.canUndo());
			undoRedoView.setCanRedo(undoManager.canRedo());
		}
	}

	private void updateModeState(boolean rubberOn, boolean paintOn)
	{
		// Sets both highlight fields and the matching button looks. A highlighted button gets the
		// shared tinted background from getBtnBgDrawable.
		rubberActive = rubberOn;
		paintActive = paintOn;

		if(rubberOn)
		{
			rubberButton.setBackgroundDrawable(getBtnBgDrawable());
			rubberButton.setImageResource(R.drawable.mosaicpage_rubber_btn_selected);
		}
		else
		{
			rubberButton.setBackgroundColor(Color.TRANSPARENT);
			rubberButton.setImageResource(R.drawable.mosaicpage_rubber_btn_normal);
		}

		if(paintOn)
		{
			paintButtonView.setBackgroundDrawable(getBtnBgDrawable());
			paintButtonView.setImageResource(R.drawable.mosaicpage_paint_btn_selected);
		}
		else
		{
			paintButtonView.setBackgroundColor(Color.TRANSPARENT);
			paintButtonView.setImageResource(R.drawable.mosaicpage_paint_btn_normal);
		}
	}

	// 滑动条进度换算为画笔像素大小
	private int toPaintSize(int progress)
	{
		// Maps progress linearly from minSize to maxSize over 0..95, truncates, then multiplies by
		// 1.2 and truncates again. With scale(12)=12 and scale(55)=55: progress 0 → 14, 50 → 34 →
		// 40, 100 → 57 → 68. Progress above 95 therefore goes past maxSize.
		float step = maxSize - minSize;
		float interpolated = progress / 95.0F;
		int result = (int) (interpolated * step + minSize);
		return (int) (result * 1.2);
	}

	private void animateRubberOrPaint(boolean showRubber)
	{
		// Does nothing while animEnabled is false. Otherwise it slides sliderContainer straight
		// from one slider to the other: +136 → -136 for the eraser, -136 → +136 for the brush.
		if(!animEnabled)
		{
			return;
		}

		paintSliderLayer.clearAnimation();
		rubberSliderLayer.clearAnimation();
		adapterContainer.clearAnimation();

		int startOffset;
		int endOffset;
		if(showRubber)
		{
			rubberSliderLayer.setVisibility(View.VISIBLE);
			startOffset = ScreenUtils.scale(136);
			endOffset = -ScreenUtils.scale(136);
		}
		else
		{
			paintSliderLayer.setVisibility(View.VISIBLE);
			startOffset = -ScreenUtils.scale(136);
			endOffset = ScreenUtils.scale(136);
		}

		// Input stays gated until the 300 ms AnimatorSet ends.
		animEnabled = false;
		ObjectAnimator anim = ObjectAnimator.ofFloat(sliderContainer, "translationY", startOffset, endOffset);
		AnimatorSet animSet = new AnimatorSet();
		animSet.playTogether(anim);
		animSet.setDuration(300L);
		animSet.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				animEnabled = true;
			}
		});
		animSet.setInterpolator(new AccelerateDecelerateInterpolator());
		animSet.start();
	}

	/**
	 * Slides between the lists (0) and one slider layer. show moves 0 → -136 (eraser layer when
	 * rubberShown) or 0 → +136 (brush layer). Hiding returns to 0 from that same side, so
	 * rubberShown must name the layer now in view.
	 */
	private void animateSliderPanel(boolean rubberShown, boolean show)
	{
		sliderContainer.clearAnimation();
		paintSliderLayer.clearAnimation();
		rubberSliderLayer.clearAnimation();
		animEnabled = false;

		int startOffset;
		int endOffset;
		if(show)
		{
			if(rubberShown)
			{
				rubberSliderLayer.setVisibility(View.VISIBLE);
				endOffset = -ScreenUtils.scale(136);
			}
			else
			{
				paintSliderLayer.setVisibility(View.VISIBLE);
				endOffset = ScreenUtils.scale(136);
			}
			startOffset = 0;
		}
		else
		{
			startOffset = rubberShown ? -ScreenUtils.scale(136) : ScreenUtils.scale(136);
			endOffset = 0;
		}

		ObjectAnimator anim = ObjectAnimator.ofFloat(sliderContainer, "translationY", startOffset, endOffset);
		anim.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				animEnabled = true;
			}
		});
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.setDuration(300L);
		anim.start();
	}

	private void recycleBitmap(Bitmap bmp, boolean checkOut)
	{
		if(bmp == null || bmp.isRecycled())
			return;
	}

	private HashMap<String, Object> getBackAnimParamMap()
	{
		HashMap<String, Object> params = new HashMap<>();
		// Half the extra height of mosaicView over imageHeight. It is 0 at the normal height and
		// bottomBarHeight/2, for example 116 for 232, when enlarged.
		float top = (mosaicView.getHeight() - imageHeight) / 2.0F;

		params.put("back_view_top_margin", top);
		params.put("back_img_h", mosaicView.getImgHeight());
		return params;
	}

	private void removeMaterialView()
	{
		if(mosaicView != null)
		{
			// After this, getMosaicView returns null, and the listeners that check for null skip
			// their work.
			removeView(mosaicView);
			mosaicView.release();
			mosaicView = null;
		}
	}

	private void dismissDialog()
	{
		if(loadingDialog != null)
		{
			loadingDialog.dismiss();
			loadingDialog.setListener(null);
			loadingDialog = null;
		}
	}

	private void displayImageViews()
	{
		// Runs only when both viewh and imgh came in through onPageData.
		if(viewHeightArg > 0 && imgHeightArg > 0)
		{
			float top = ScreenUtils.scale(90);
			// The view starts scale(90) plus half of viewh - imageHeight lower, and scaled so the
			// fitted image appears imgh tall; it then animates to offset 0 and scale 1.
			int fromY = (int) (top + (viewHeightArg - imageHeight) / 2.0F);
			float widthRatio = (float) imageWidth / displayBitmap.getWidth();
			float heightRatio = (float) imageHeight / displayBitmap.getHeight();
			// Example: imageWidth 1080, imageHeight 1500, bitmap 1600x1200 give ratios 0.675 and
			// 1.25, so scaleFactor = 1200·0.675 = 810. With imgh 900, fromScale = 900/810 ≈ 1.11.
			scaleFactor = displayBitmap.getHeight() * Math.min(widthRatio, heightRatio);
			int toY = 0;
			float fromScale = imgHeightArg / scaleFactor;
			float toScale = 1.0F;
			animateViews(mosaicView, fromY, toY, fromScale, toScale, 300);
		}
	}

	private void showCancelDialog()
	{
		// The dialog is built once and reused. onOk dismisses it and leaves with the original
		// image; onCancel only dismisses it.
		if(loadingDialog == null)
		{
			loadingDialog = new ConfirmDialog(getContext(), -2, -2);
			BitmapTintUtils.tintImageView(getContext(), loadingDialog.getOkBackground());
			loadingDialog.setCancelable(true);
			loadingDialog.setCancelText(R.string.cancel);
			loadingDialog.setOkText(R.string.ensure);
			loadingDialog.setMessage(R.string.confirm_back);
			loadingDialog.setListener(new ConfirmDialog.ConfirmListener()
			{
				public void onOk()
				{
					if(getLoadingDialog() != null)
					{
						getLoadingDialog().dismiss();
					}
					submitResult();
				}

				public void onCancel()
				{
					if(getLoadingDialog() != null)
					{
						getLoadingDialog().dismiss();
					}
				}
			});
		}
		loadingDialog.show();
	}

	public void setImageBmp(Bitmap bmp)
	{
		// The starting image is written as an undo snapshot on a separate thread. Meanwhile the
		// view gets the bitmap and the default mosaic type at once, and the entry animation plays.
		Thread thread = new Thread(new Runnable()
		{
			public void run()
			{
				String fileName = TempFileManager.getFrameworkPath(getContext());
				boolean success = MediaStoreUtils.writeBitmapJpg(bmp, fileName);
				if(success && getUndoManager() != null)
				{
					getUndoManager().add(fileName);
				}
			}
		});
		thread.start();
		if(mosaicView != null)
		{
			mosaicView.setImageViewBitmap(bmp);
			mosaicView.setMosaicType(MosaicEffects.TYPE_DEFAULT);
		}
		displayImageViews();
		updateUndoRedo();
	}

	private void animateViews(View target, int ty, int ty2, float startScale, float endScale, int duration)
	{
		if(target == null)
		{
			return;
		}
		AnimatorSet anim = new AnimatorSet();
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(target, "scaleX", startScale, endScale);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(target, "scaleY", startScale, endScale);
		ObjectAnimator transY = ObjectAnimator.ofFloat(target, "translationY", ty, ty2);
		// bottomPanel rises from toolbarHeight + bottomBarHeight below its place to 0, together
		// with the image's scale and move, over the same duration.
		ObjectAnimator panelMove = ObjectAnimator.ofFloat(bottomPanel, "translationY", toolbarHeight + bottomBarHeight, 0);
		anim.setDuration(duration);
		anim.setInterpolator(new AccelerateDecelerateInterpolator());
		anim.playTogether(scaleX, scaleY, transY, panelMove);
		anim.addListener(new AnimatorListenerAdapter()
		{
			public void onAnimationEnd(Animator animation)
			{
				// The entry animation's end is what turns input on; nothing in displayImageViews
				// sets animEnabled.
				animEnabled = true;
				target.clearAnimation();
				getBottomPanel().clearAnimation();
			}
		});
		anim.start();
	}

	// 按屏幕尺寸限制图片最长边
	private Bitmap scaleBitmapDown(Bitmap bmp)
	{
		if(bmp == null)
		{
			return null;
		}
		// Screens whose longer side is 1920 or more allow 1600 on the bitmap's longer side; all
		// others allow 1024, since the 1280 check leads to the same limit. Example: a 2340-tall
		// screen with a 4000x3000 bitmap transforms with 1600 bounds, while a 1280 screen with a
		// 1000x800 bitmap gets it back unchanged.
		int screenMax = Math.max(ScreenUtils.screenWidth, ScreenUtils.screenHeight);
		int bmpMax = Math.max(bmp.getWidth(), bmp.getHeight());
		int size;
		if(screenMax >= 1920)
		{
			if(bmpMax <= 1600)
			{
				return bmp;
			}
			size = 1600;
		}
		else
		{
			if(screenMax >= 1280)
			{
				if(bmpMax <= 1024)
				{
					return bmp;
				}
			}
			else if(bmpMax <= 1024)
			{
				return bmp;
			}
			size = 1024;
		}
		bmp = BitmapUtils2.transform(bmp, 0, 0, -1.0F, size, size, Bitmap.Config.ARGB_8888);
		return bmp;
	}

	private BitmapDrawable getBtnBgDrawable()
	{
		// One tinted bitmap and one drawable are created on first use and shared by both side
		// buttons. releaseResources recycles the bitmap.
		if(btnBgBitmap == null)
		{
			Bitmap bg = BitmapTintUtils.tintBitmap(getContext(), BitmapFactory.decodeResource(getResources(), R.drawable.advanced_color_palette_bg));
			btnBgBitmap = bg;
		}
		if(btnBgDrawable == null)
		{
			btnBgDrawable = new BitmapDrawable(getResources(), btnBgBitmap);
		}
		return btnBgDrawable;
	}

	private void submitResult()
	{
		if(siteCallback != null)
		{
			HashMap<String, Object> params = new HashMap<>();
			// Cancel hands back the unedited sourceBitmap. The back-animation map is built before
			// removeMaterialView sets mosaicView to null.
			params.put("img", sourceBitmap);
			params.putAll(getBackAnimParamMap());
			removeMaterialView();
			siteCallback.openDefault(getContext(), params);
		}
	}

	public void releaseResources()
	{
		if(workThread != null)
		{
			// After the handlers are set to null, a save already running on the worker finds
			// getUiHandler() null and posts nothing.
			workThread.quit();
			workThread = null;
		}
		if(workHandler != null)
		{
			workHandler.removeMessages(MSG_SAVE_DONE);
			workHandler = null;
		}
		if(uiHandler != null)
		{
			uiHandler.removeMessages(MSG_SAVE_DONE);
			uiHandler = null;
		}
		if(mosaicView != null)
		{
			removeView(mosaicView);
			mosaicView.release();
			mosaicView = null;
		}
		if(paintButton != null)
		{
			paintButton.release();
		}
		if(doodleButton != null)
		{
			doodleButton.release();
		}
		if(ResourceCache2.getInstance() != null)
		{
			ResourceCache2.getInstance().removeListener(resourceListener);
		}
		if(btnBgDrawable != null)
		{
			btnBgDrawable = null;
		}
		// The drawable reference is dropped before its bitmap is recycled.
		if(btnBgBitmap != null && !btnBgBitmap.isRecycled())
		{
			btnBgBitmap.recycle();
			btnBgBitmap = null;
		}
	}

	public void setSourceImages(Object images)
	{
		Object imgObj = images;
		if(imgObj != null)
		{
			// Only element 0 of a PatchInfo array is used. It is decoded within imageWidth x
			// imageHeight, transformed with its mode and flags into ARGB_8888, and the
			// intermediate bitmap is recycled. Any type other than these two leaves sourceBitmap
			// as it was.
			if(imgObj instanceof PatchInfo[])
			{
				Bitmap bmp1 = Utils.DecodeImage(getContext(), ((PatchInfo[]) imgObj)[0].tag, ((PatchInfo[]) imgObj)[0].mode, -1.0F, imageWidth, imageHeight);
				Bitmap bmp2 = BitmapUtils2.transform(bmp1, ((PatchInfo[]) imgObj)[0].mode, ((PatchInfo[]) imgObj)[0].flags, -1.0F, imageWidth, imageHeight, Bitmap.Config.ARGB_8888);
				sourceBitmap = bmp2;
				if(bmp1 != null && !bmp1.isRecycled())
				{
					bmp1.recycle();
					bmp1 = null;
				}
			}
			else if(imgObj instanceof Bitmap)
			{
				sourceBitmap = (Bitmap) imgObj;
			}

			Bitmap originalImg = sourceBitmap;
			if(originalImg != null)
			{
				// Only the display copy is limited by scaleBitmapDown; sourceBitmap keeps its full
				// size for the cancel path.
				displayBitmap = scaleBitmapDown(originalImg);
				setImageBmp(displayBitmap);
			}

			// A positive default uri from onPageData is reselected through the adapter after the
			// field is cleared. If the adapter reports this through rubberItemListener, the
			// cleared field lets that listener's different-uri check pass.
			if(this.paintSelectedUri > 0)
			{
				int resurrectionUri = this.paintSelectedUri;
				this.paintSelectedUri = 0;
				if(mosaicAdapter != null)
				{
					mosaicAdapter.selectByUriWithOptions(resurrectionUri, false, true);
				}
			}
		}
	}

	private void saveImage()
	{
	}

	private void reportUsedMaterials()
	{
		// Builds one stat id per paintSizeMap entry. Values 1 and 0, the only ones this class
		// stores, use the uri itself. Any other value is looked up for its m_tjId, and the slot
		// stays null when the lookup fails.
		if(paintSizeMap != null && paintSizeMap.size() > 0)
		{
			String[] ids = new String[paintSizeMap.size()];
			for(int tjSize = paintSizeMap.size(), i = 0; i < tjSize; i++)
			{
				int value = paintSizeMap.valueAt(i);
				if(value == 1)
				{
					ids[i] = String.valueOf(paintSizeMap.keyAt(i));
				}
				else if(value == 0)
				{
					ids[i] = String.valueOf(paintSizeMap.keyAt(i));
				}
				else
				{
					MosaicRes res = FrameResourceManager.getInstance().getRes(paintSizeMap.keyAt(i));
					if(res != null)
					{
						ids[i] = String.valueOf(res.m_tjId);
					}
				}
			}
			MyBeautyStat.onUseMosaic(ids);
		}
	}

	private void setPanelOpen(boolean open)
	{
		panelOpen = open;
	}

	private boolean isPanelOpen()
	{
		return panelOpen;
	}

	private boolean isPaintListShown()
	{
		return paintListShown;
	}

	private void setPaintMode(boolean paintMode)
	{
		paintListShown = paintMode;
	}

	private void setRubberActive(boolean active)
	{
		rubberActive = active;
	}

	/**
	 * Writes rubberSelectedFlag, the slider-layer flag; rubberActive is written by
	 * setRubberActive.
	 */
	private void setRubberMode(boolean rubberMode)
	{
		rubberSelectedFlag = rubberMode;
	}

	private void setPaintActive(boolean active)
	{
		paintActive = active;
	}

	/**
	 * Returns rubberSelectedFlag, the slider-layer flag, not paintActive.
	 */
	private boolean isPaintActive()
	{
		return rubberSelectedFlag;
	}

	/**
	 * Returns paintActive, the brush highlight.
	 */
	private boolean isRubberActive()
	{
		return paintActive;
	}

	/**
	 * Returns rubberActive, the eraser highlight.
	 */
	private boolean isRubberMode()
	{
		return rubberActive;
	}

	private void setPaintSize(int size)
	{
		paintSize = size;
	}

	private int getPaintSize()
	{
		return paintSize;
	}

	private int getRubberSize()
	{
		return rubberSize;
	}

	private void setRubberSize(int size)
	{
		rubberSize = size;
	}

	/**
	 * Returns dialogShowing, which is true once a stroke has finished.
	 */
	private boolean isPaintSelected()
	{
		return dialogShowing;
	}

	private int getPendingUri()
	{
		return pendingUri;
	}

	private void setPendingUri(int uri)
	{
		pendingUri = uri;
	}

	private Handler getUiHandler()
	{
		return uiHandler;
	}

	private ImageView getPaintButtonView()
	{
		return paintButtonView;
	}

	private ImageView getCancelButton()
	{
		return cancelButton;
	}

	private ArrayList<RecommendAdapter.ItemInfo> getMosaicItems()
	{
		return mosaicItems;
	}

	private void setMosaicItems(ArrayList<RecommendAdapter.ItemInfo> items)
	{
		mosaicItems = items;
	}

	private RecommendAdapter getMosaicAdapter()
	{
		return mosaicAdapter;
	}

	private ImageView getOkButton()
	{
		return okButton;
	}

	private CacheEntry getUndoManager()
	{
		return undoManager;
	}

	private ConfirmDialog getLoadingDialog()
	{
		return loadingDialog;
	}

	/**
	 * Returns rubberRecycle, the view of the mosaic list.
	 */
	private DragRecycleView getPaintRecycle()
	{
		return rubberRecycle;
	}

	private MyStatusButton getDoodleButton()
	{
		return doodleButton;
	}

	private ImageView getRubberButton()
	{
		return rubberButton;
	}

	private MyStatusButton getPaintButton()
	{
		return paintButton;
	}

	private int getPaintSelectedUri()
	{
		return paintSelectedUri;
	}

	private void setPaintSelectedUri(int uri)
	{
		paintSelectedUri = uri;
	}

	private FrameLayout getBottomPanel()
	{
		return bottomPanel;
	}

	private CircleLabelView getSeekPanel()
	{
		return seekPanel;
	}

	private int getRubberSelectedUri()
	{
		return rubberSelectedUri;
	}

	private void setRubberSelectedUri(int uri)
	{
		rubberSelectedUri = uri;
	}

	/**
	 * Returns paintRecycle, the view of the doodle list.
	 */
	private DragRecycleView getPaintRecycleView()
	{
		return paintRecycle;
	}

	private RecommendAdapter getPaintAdapter()
	{
		return paintAdapter;
	}

	/**
	 * Returns the undo/redo view, whose isCanUndo and isCanRedo gate the undo callbacks.
	 */
	private UndoRedoView getMaterialView()
	{
		return undoRedoView;
	}

	private MosaicView getMosaicView()
	{
		return mosaicView;
	}

	/**
	 * Returns the drag-delete overlay, not an adapter.
	 */
	private DragDeleteView getPaintAdapterRef()
	{
		return dragDeleteView;
	}

	private LinearLayout getButtonLayout()
	{
		return buttonLayout;
	}
}
