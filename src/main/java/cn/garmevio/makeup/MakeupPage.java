/*
 * Runs the makeup editing page: it shows a photo in a FaceBeautyView and lets the user pick whole
 * theme combos or single makeup layers for the selected face, then renders the result off the UI
 * thread. Every pick or slider change edits the shared MakeupState, which holds per-face layer
 * lists plus per-face strength and overlay values. Each change then calls refreshPreview or
 * doMakeup, which sends a copy of that state to MakeupHandler on the "makeup" HandlerThread; the
 * rendered bitmap comes back to workerHandler as message 2. When faces are not yet known, setImg
 * asks the worker to initialize them and the reply arrives as message 1. Manual landmark fixing
 * runs through the FixBar bottom bar, and input stays blocked by the interactive and canInteract
 * flags until initialization and the entry animation have both finished.
 */
package cn.garmevio.makeup;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;

import com.elnenor.zaldeZo.R;

import cn.garmevio.beautify.MakeupResHelper;
import cn.garmevio.beautify.SonWindow;
import cn.garmevio.filterpendant.MyStatusButton;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.makeup.base.AbsAlphaFrAdapter;
import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.makeup.makeup1.Makeup1ExAdapter;
import cn.garmevio.makeup.view.MakeupLipRecyclerLayout;
import cn.garmevio.makeup.view.MakeupRLAdapter;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseExAdapter;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BaseResource;
import cn.garmevio.resource.LockResMgr;
import cn.garmevio.resource.MakeupGroupMgr;
import cn.garmevio.resource.MakeupGroupRes;
import cn.garmevio.resource.MakeupRes;
import cn.garmevio.resource.MakeupResMgr;
import cn.garmevio.resource.MakeupType;
import cn.garmevio.resource.RecommendRes;
import cn.garmevio.resource.ResType;
import cn.garmevio.resource.ResourceCache2;
import cn.garmevio.resource.ResourceLoader;
import cn.garmevio.statisticlibs.StatAgent;
import cn.garmevio.statistics.MyBeautyStat;
import cn.garmevio.utils.WaitAnimDialog;
import cn.garmevio.view.beauty.FaceBeautyView;
import cn.garmevio.view.beauty.MakeupRegionView;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import app.macro.UrlMacroSender;
import ui.dialog.NoFaceDialog;
import app.common.PressFeedbackListener;
import app.evtaren.ui.ConfirmDialog;
import makeup.FaceBeautifier;
import app.makeup2.FaceState;
import app.makeup2.MakeupState;
import app.widget.FixedPointHintView;
import app.makeup3.CheekLayoutConfig;
import app.makeup3.CheekListLayout;
import app.makeup3.CheekShapePanel;
import app.patch.PatchInfo;
import app.config.AppConfig2;
import app.config.PropertyStorage;
import sites.MakeupSite;
import app.evtaren.util.BitmapTintUtils;
import special.SpecialRes;
import app.makeup.store.DragListView;
import theme.ThemeListConfig;
import app.beauty.UnlockController;
import cn.garmevio.share.ScreenshotUtil;
import app.util3.ScreenUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Page state is read and written on the UI thread by the listeners below. The worker receives
 * either a MakeupState copy or the source bitmap inside a Message, and it answers through
 * workerHandler.
 */
public class MakeupPage extends ModalPage
{
	//原图
	protected Bitmap sourceBitmap;
	/**
	 * Height of beautyView while the bottom panel is shown. It is canvasHeight, lowered to the
	 * space left under the top bar, tab strip and list panel when that space is smaller.
	 * animateBarPanel adds the panel and tab height to it while collapsing.
	 */
	private int imageViewHeight;
	//处理后的图
	protected Bitmap effectBitmap;
	/**
	 * Adapter of the per-category list inside subListView. switchListByType replaces it on every
	 * category change, so a reference kept across a switch points at a list that is no longer
	 * shown.
	 */
	private MakeupRLAdapter mainAdapter;
	/**
	 * Background thread whose looper runs makeupWorker. It is started in initConfig and quit in
	 * onPause.
	 */
	protected HandlerThread makeupThread;
	/**
	 * Worker that takes render commands (what 2) and face initialization requests (what 1) and
	 * posts its results back to workerHandler.
	 */
	protected MakeupHandler makeupWorker;
	/**
	 * Created in initConfig without an explicit looper, so it is bound to the looper of the thread
	 * that builds the page, and the worker's replies are handled there.
	 */
	protected Handler workerHandler;
	/**
	 * Cheek shape list adapter. It is built only when category 2 is shown, and its picks go to
	 * subSeekListener.
	 */
	private MakeupRLAdapter subAdapter;
	/**
	 * Main gate checked by nearly every listener. It is false while the worker initializes faces
	 * and while animateTranslateY slides a bar; checkInteractive or the slide's end sets it back
	 * to true.
	 */
	protected boolean interactive;
	protected WaitAnimDialog progressDialog;
	protected UnlockController shareDialog;
	protected FixBar.BottomBar bottomBar;
	/**
	 * Magnifier window that shows the bitmap region beautyView reports through onBitmapChanged
	 * while a point is being dragged.
	 */
	protected SonWindow sonWindow;
	/**
	 * Set when fix mode ends, so the next onTouchUpdated brings back the confirm button, and also
	 * the multi-face button when there are several faces.
	 */
	private boolean restoreButtons;
	/**
	 * Set by onFaceSelected. The next onTouchUpdated consumes it to fill in the default cheek or
	 * lip selection for the newly chosen face.
	 */
	private boolean faceJustSelected;
	private LipTipView tipView;
	/**
	 * Theme uri last chosen for each face, indexed like FaceState.rectPoints, with -1 for none.
	 * onFaceSelected scrolls the theme list back to this entry.
	 */
	protected int[] selectedIndexes;
	/**
	 * Theme uri applied to the selected face, or 0 after the empty item is picked. New picks are
	 * compared against it, so tapping the same combo again does nothing.
	 */
	protected int selectedThemeUri;
	/**
	 * Photo size limit read from AppConfig2. It is passed as both the maximum width and the
	 * maximum height when a PatchInfo image is decoded.
	 */
	private int decodeQuality;
	private FixedPointHintView confirmButton;
	protected int screenWidth;
	protected int canvasHeight;
	private PatchInfo imageData;
	protected int topBarHeight;
	/**
	 * Value bubble shown above a slider while it is dragged. It is recreated with each category
	 * panel so that it stays the top child.
	 */
	private SeekBarTipsView seekTips;
	protected int bottomPanelHeight;
	private BeautyCallback beautyCallback;
	protected int tabHeight;
	private TabClickListener tabClickListener;
	protected FaceBeautyView beautyView;
	private TouchHandler touchHandler;
	protected DragListView makeupList;
	private NoFaceDialog faceTipDialog;
	/**
	 * Panel for categories 1 to 8. switchListByType stores a CheekShapePanel for category 2, a
	 * MakeupLipRecyclerLayout for category 3 and a plain CheekListLayout otherwise, so code checks
	 * the category or uses instanceof before casting.
	 */
	protected CheekListLayout subListView;
	/**
	 * True once points were moved or reset in fix mode. It decides whether confirm refits the face
	 * features and whether back re-renders the preview.
	 */
	private boolean pointsChanged;
	protected MakeupTypeList typeList;
	/**
	 * Statistics ids for each face. The keys are makeup type values, plus comboTjId for the theme
	 * combo; getTongjiMakeup reads them when saving.
	 */
	private HashMap<Integer, Integer>[] tjIdMaps;
	private MyStatusButton makeupButton;
	protected LinearLayout bottomPanel;
	protected FrameLayout topBar;
	protected FrameLayout listContainer;
	protected ImageView cancelIcon;
	private Makeup1ExAdapter beautyAdapter;
	protected ImageView okIcon;
	protected FrameLayout multifaceLayout;
	private int originalWidth;
	protected ImageView multifaceIcon;
	private int originalHeight;
	protected TextView multifaceTips;
	protected ImageView compareView;
	private ConfirmDialog backDialog;
	private final String shareUrl = "http://track.example/t/f2d4e8870c/0060303008/?url=https://detail.m.tmall.com/item.htm?id=539789114974";
	public MakeupState makeupData = null;
	protected ArrayList<MakeupTypeList.BaseItem> typeItems = new ArrayList<>();
	protected ArrayList<AbsAlphaFrExAdapter.ItemInfo> themeItems = new ArrayList<>();
	protected ArrayList<MakeupRLAdapter.ItemInfo> mainItems = new ArrayList<>();
	protected ArrayList<MakeupRLAdapter.ItemInfo> secondItems = new ArrayList<>();
	/**
	 * Part being fixed. The mouth, eye, brow, face and nose buttons set it to 0, 1, 3, 4 and 6,
	 * matching the setPreviewMode argument; it is -1 before any part is picked.
	 */
	protected int fixPart = -1;
	/**
	 * Last picked item index for each category. The nine slots cover tab indexes 0 to 8.
	 */
	protected int[] lastSelected = new int[9];
	/**
	 * True while manual point fixing is active. handleBack then acts as the bottom bar's back
	 * button instead of leaving the page.
	 */
	protected boolean pendingCancel = false;
	/**
	 * Second gate, cleared during multi-face selection and while the lip tip view is shown.
	 * listContainer and typeList swallow touches whenever either gate is false.
	 */
	protected boolean canInteract = true;
	/**
	 * Theme uri from the BEAUTIFY_DEF_SEL_URI page parameter, or -1 when none was given. It is
	 * applied once the faces are ready.
	 */
	protected int defaultIndex = -1;
	private boolean barCollapsed = false;
	/**
	 * Selected tab. 0 is the theme list and 1 to 8 are single makeup types. It also indexes
	 * lastSelected and decides which overlay field a slider writes.
	 */
	private int currentCategory = 0;
	/**
	 * Position last picked in mainAdapter. onItemSelected ignores a pick at this position, and
	 * restoreSelection sets it so the restored item is not applied a second time.
	 */
	private int lastPos = -1;
	private int lastSubPos = 0;
	/**
	 * Image height and view height passed in by the previous page as imgh and viewh.
	 * layoutImageView uses them to animate from that page's image size; a value of 0 skips the
	 * animation.
	 */
	private int imageHeightArg = 0;
	private int viewHeightArg = 0;
	//主题组合在统计表中使用的key
	private int comboTjId = -110123232;
	/**
	 * Set when a default theme is requested while several faces exist. The theme is then opened in
	 * onFaceSelected, after the user has picked a face.
	 */
	private boolean pendingDefaultSelect = false;
	/**
	 * initFinished and animFinished must both be true before checkInteractive re-enables input.
	 * setImg clears the first, and the start of animateTo's animation clears the second.
	 */
	private boolean initFinished = true;
	private boolean animFinished = true;
	/**
	 * Becomes true when the first rendered result arrives. From then on, back asks for
	 * confirmation instead of leaving at once.
	 */
	private boolean processing = false;
	/**
	 * Lip texture name chosen in the lip panel. It is written into makeupData.typeNames whenever
	 * lip data is added, or when a render runs with checkLip on a non-downloaded lip.
	 */
	private String finishName = "滋润";
	/**
	 * Set when the applied theme group passes SpecialRes.isYslGroup. It is handed to the site as
	 * yslchoose on save.
	 */
	private boolean yslChosen = false;
	protected MakeupSite site_;

	/**
	 * Rebuilds the theme list when the resource cache reports a finished MAKEUP batch whose first
	 * entry has m_type 2. Single-resource completions and other batches are ignored.
	 */
	public ResourceLoader.ResListener resourceListener = new ResourceLoader.ResListener()
	{
		@Override
		public void onAllComplete(int type, int id, BaseResource[] res)
		{
			if(res != null && ((BaseRes)res[0]).m_type == 2 && type == ResType.MAKEUP.GetValue())
			{
				refreshItemList();
			}
		}

		@Override
		public void onComplete(int type, int id, BaseResource res)
		{
		}
	};

	/**
	 * When the cheek shape panel finishes opening, refreshSelectionInternal makes sure the face
	 * has a cheek color applied.
	 */
	CheekShapePanel.CheekShapeCallback cheekShapeCallback = new CheekShapePanel.CheekShapeCallback()
	{
		@Override
		public void onToggleEnd(boolean visible)
		{
			if(visible)
			{
				refreshSelectionInternal();
			}
		}

		@Override
		public void onToggleStart(boolean visible)
		{
		}
	};

	/**
	 * Listener for mainAdapter. Each category's slider is bound to one overlay field of the
	 * selected face, chosen by currentCategory. Category 0, the theme list, uses the per-face
	 * strength instead.
	 */
	AbsAlphaFrAdapter.AlphaSeekListener mainSeekListener = new AbsAlphaFrAdapter.AlphaSeekListener()
	{
		@Override
		public void onSeekStart(MySeekBar seekBar)
		{
			seekTips.setVisibility(View.VISIBLE);
			showSeekTip(seekBar, seekBar.getProgress(), 100);
		}

		@Override
		public void onSeekStop(MySeekBar seekBar)
		{
			// Categories 6 and 7 write two fields each. applyGroupRes stores upper and lower
			// eyeliner in blur and smooth, and upper and lower lashes in contrast and sharpness,
			// and here one slider drives both halves.
			seekTips.setVisibility(View.GONE);
			switch(currentCategory)
			{
				case 1:
					makeupData.overlays[FaceState.selectedFace].threshold = seekBar.getProgress();
					break;
				case 2:
					makeupData.overlays[FaceState.selectedFace].opacity = seekBar.getProgress();
					break;
				case 3:
					makeupData.overlays[FaceState.selectedFace].softness = seekBar.getProgress();
					break;
				case 4:
					makeupData.overlays[FaceState.selectedFace].hue = seekBar.getProgress();
					break;
				case 5:
					makeupData.overlays[FaceState.selectedFace].brightness = seekBar.getProgress();
					break;
				case 6:
					makeupData.overlays[FaceState.selectedFace].blur = seekBar.getProgress();
					makeupData.overlays[FaceState.selectedFace].smooth = seekBar.getProgress();
					break;
				case 7:
					makeupData.overlays[FaceState.selectedFace].contrast = seekBar.getProgress();
					makeupData.overlays[FaceState.selectedFace].sharpness = seekBar.getProgress();
					break;
				case 8:
					makeupData.overlays[FaceState.selectedFace].saturation = seekBar.getProgress();
					break;
				default:
					break;
			}

			// Every change to a stored value triggers a full re-render of a MakeupState copy on
			// the worker.
			refreshPreview();
		}

		@Override
		public void onProgressChanged(MySeekBar seekBar, int moveDis)
		{
			showSeekTip(seekBar, moveDis, 100);
		}

		@Override
		public void onItemLongPress(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onSeekEnd(MySeekBar seekBar, boolean enable)
		{
			// Reads back the value stored for the current category, so the slider shows what the
			// selected face holds. Unknown categories show 0.
			int progress;
			switch(currentCategory)
			{
				case 0:
					progress = makeupData.strength[FaceState.selectedFace];
					break;
				case 1:
					progress = makeupData.overlays[FaceState.selectedFace].threshold;
					break;
				case 2:
					progress = makeupData.overlays[FaceState.selectedFace].opacity;
					break;
				case 3:
					progress = makeupData.overlays[FaceState.selectedFace].softness;
					break;
				case 4:
					progress = makeupData.overlays[FaceState.selectedFace].hue;
					break;
				case 5:
					progress = makeupData.overlays[FaceState.selectedFace].brightness;
					break;
				case 6:
					progress = makeupData.overlays[FaceState.selectedFace].blur;
					break;
				case 7:
					progress = makeupData.overlays[FaceState.selectedFace].contrast;
					break;
				case 8:
					progress = makeupData.overlays[FaceState.selectedFace].saturation;
					break;
				default:
					progress = 0;
					break;
			}

			if(seekBar != null)
			{
				seekBar.setProgress(progress);
			}
		}

		@Override
		public void onItemDown(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onItemScrolled(View view, float scrolledX, float scrollScale, boolean draging)
		{
			// Slides the panel logo along with the list. While dragging with logoW 180, a scroll
			// of 60 gives -120 and anything past 180 gives 0. After release the offset is logoW
			// times (scrollScale - 1), so a scale of 1 leaves it at 0 and a scale of 0 pushes it
			// fully out to -180.
			int logoW = ScreenUtils.scale(180);
			int category = currentCategory;
			// Category 2 moves the logo of the CheekShapePanel and category 3 the logo of the lip
			// layout. Other categories have no logo to move.
			if(category != 2)
			{
				if(category == 3)
				{
					if(draging)
					{
						if(scrolledX <= logoW)
						{
							((MakeupLipRecyclerLayout)subListView).setTransLogoTranslationX(scrolledX - logoW);
						}
						else
						{
							((MakeupLipRecyclerLayout)subListView).setTransLogoTranslationX(0.0F);
						}
					}
					else
					{
						((MakeupLipRecyclerLayout)subListView).setTransLogoTranslationX(logoW * (scrollScale - 1.0F));
					}
				}
			}
			else
			{
				if(subListView != null && subListView instanceof CheekShapePanel)
				{
					if(draging)
					{
						if(scrolledX <= logoW)
						{
							((CheekShapePanel)subListView).setTransLogoTranslationX(scrolledX - logoW);
						}
						else
						{
							((CheekShapePanel)subListView).setTransLogoTranslationX(0.0F);
						}
					}
					else
					{
						((CheekShapePanel)subListView).setTransLogoTranslationX(logoW * (scrollScale - 1.0F));
					}
				}
			}
		}

		@Override
		public void onSeekCompleted(MySeekBar seekBar, boolean visible)
		{
			// On the lip panel, showing the seek bar shifts the logo out by scale(181), the
			// logoWidth set in switchListByType, and hiding the bar brings it back to 0.
			if(currentCategory == 3)
			{
				if(subListView != null && subListView instanceof MakeupLipRecyclerLayout)
				{
					if(visible)
					{
						((MakeupLipRecyclerLayout)subListView).setTransLogoTranslationX(-ScreenUtils.scale(181));
					}
					else
					{
						((MakeupLipRecyclerLayout)subListView).setTransLogoTranslationX(0.0F);
					}
				}
			}
		}

		@Override
		public void onItemSelected(AbsAdapter.ItemInfo info, int index)
		{
			// A pick replaces the layer of the item's type on the selected face, records its
			// statistics id and re-renders the preview.
			if(interactive && canInteract)
			{
				MakeupRes makeupRes;
				// Ordinary items and empty items both carry their MakeupRes in m_ex. Any other
				// item type counts as having no resource.
				if(info != null)
				{
					if(info instanceof MakeupRLAdapter.ItemInfo)
					{
						makeupRes = (MakeupRes)((MakeupRLAdapter.ItemInfo)info).m_ex;
					}
					else if(info instanceof MakeupRLAdapter.NullItemInfo)
					{
						makeupRes = (MakeupRes)((MakeupRLAdapter.NullItemInfo)info).m_ex;
					}
					else
					{
						makeupRes = null;
					}
				}
				else
				{
					makeupRes = null;
				}

				// A repeated pick at the same position is ignored. Positions are stored both in
				// lastPos and in the category's lastSelected slot.
				if(lastPos != index)
				{
					lastPos = index;
					lastSelected[currentCategory] = index;
					mainAdapter.centerItemAt(index);
					if(makeupRes != null && makeupRes.m_groupRes != null && makeupRes.m_groupRes.length > 0)
					{
						MakeupType type = MakeupType.GetType(makeupRes.m_groupRes[0].m_makeupType);
						// The old layer of the same type is removed first. Eyeliner and eyelash
						// items also drop the lower-half type, so one pick replaces both the upper
						// and lower parts.
						switch(type)
						{
							case EYELINER_UP_L:
							{
								MakeupResHelper.removeByType(makeupData.makeupData[FaceState.selectedFace], type);
								MakeupResHelper.removeByType(makeupData.makeupData[FaceState.selectedFace], MakeupType.EYELINER_DOWN_L);
							}
							break;
							case EYELASH_UP_L:
							{
								MakeupResHelper.removeByType(makeupData.makeupData[FaceState.selectedFace], type);
								MakeupResHelper.removeByType(makeupData.makeupData[FaceState.selectedFace], MakeupType.EYELASH_DOWN_L);
							}
							break;
							default:
							{
								MakeupResHelper.removeByType(makeupData.makeupData[FaceState.selectedFace], type);
							}
							break;
						}

						// applyMakeup runs only when the item's type matches the open tab, for
						// example a LIP item in category 3. The category-to-type pairs are the
						// same ones hasMakeupTypeInList uses.
						switch(currentCategory)
						{
							case 1:
								if(type.GetValue() == MakeupType.FOUNDATION.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 2:
								if(type.GetValue() == MakeupType.CHEEK_L.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 3:
								if(type.GetValue() == MakeupType.LIP.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 4:
								if(type.GetValue() == MakeupType.EYEBROW_L.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 5:
								if(type.GetValue() == MakeupType.KOHL_L.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 6:
								if(type.GetValue() == MakeupType.EYELINER_UP_L.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 7:
								if(type.GetValue() == MakeupType.EYELASH_UP_L.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							case 8:
								if(type.GetValue() == MakeupType.EYE_L.GetValue())
								{
									makeupData.applyMakeup(makeupRes.m_groupRes[0]);
								}
								break;
							default:
								break;
						}

						// Remembers which resource supplied this type, for the statistics sent on
						// save.
						if(tjIdMaps != null && FaceState.selectedFace < tjIdMaps.length && tjIdMaps[FaceState.selectedFace] != null)
						{
							tjIdMaps[FaceState.selectedFace].put(makeupRes.m_groupRes[0].m_makeupType, makeupRes.m_tjId);
						}
						// An empty item has m_id 0 and adds no layer, so picking it only removes
						// the type. The preview is re-rendered in either case.
						for(int k = 0; k < makeupRes.m_groupRes.length; ++k)
						{
							if(makeupRes.m_id != 0)
							{
								addMakeupData(makeupRes.m_groupRes[k]);
							}
						}
					}
					refreshPreview();
				}
			}
		}
	};

	/**
	 * Listener for the cheek shape list under category 2. Its slider shares the cheek opacity
	 * value with the cheek color list, and its logo moves the same way as in mainSeekListener.
	 */
	AbsAlphaFrAdapter.AlphaSeekListener subSeekListener = new AbsAlphaFrAdapter.AlphaSeekListener()
	{
		@Override
		public void onSeekStart(MySeekBar seekBar)
		{
			seekTips.setVisibility(View.VISIBLE);
			showSeekTip(seekBar, seekBar.getProgress(), 100);
		}

		@Override
		public void onSeekStop(MySeekBar seekBar)
		{
			seekTips.setVisibility(View.GONE);
			makeupData.overlays[FaceState.selectedFace].opacity = seekBar.getProgress();
			refreshPreview();
		}

		@Override
		public void onProgressChanged(MySeekBar seekBar, int moveDis)
		{
			showSeekTip(seekBar, moveDis, 100);
		}

		@Override
		public void onItemLongPress(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onSeekEnd(MySeekBar seekBar, boolean enable)
		{
			if(seekBar != null)
			{
				seekBar.setProgress(makeupData.overlays[FaceState.selectedFace].opacity);
			}
		}

		@Override
		public void onItemDown(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onItemScrolled(View view, float scrolledX, float scrollScale, boolean draging)
		{
			int logoW = ScreenUtils.scale(180);
			if(subListView != null && subListView instanceof CheekShapePanel)
			{
				if(draging)
				{
					if(scrolledX <= logoW)
					{
						((CheekShapePanel)subListView).setTransLogoTranslationX(scrolledX - logoW);
					}
					else
					{
						((CheekShapePanel)subListView).setTransLogoTranslationX(0.0F);
					}
				}
				else
				{
					((CheekShapePanel)subListView).setTransLogoTranslationX(logoW * (scrollScale - 1.0F));
				}
			}
		}

		@Override
		public void onSeekCompleted(MySeekBar seekBar, boolean visible)
		{
			if(subListView instanceof CheekShapePanel)
			{
				if(visible)
				{
					((CheekShapePanel)subListView).setTransLogoTranslationX(-ScreenUtils.scale(181));
				}
				else
				{
					((CheekShapePanel)subListView).setTransLogoTranslationX(0.0F);
				}
			}
		}

		@Override
		public void onItemSelected(AbsAdapter.ItemInfo info, int index)
		{
			if(interactive && canInteract)
			{
				MakeupRes makeupRes;
				if(info != null && info instanceof MakeupRLAdapter.ItemInfo)
				{
					makeupRes = (MakeupRes)((MakeupRLAdapter.ItemInfo)info).m_ex;
				}
				else
				{
					makeupRes = null;
				}

				if(lastSubPos != index)
				{
					lastSubPos = index;
					subAdapter.centerItemAt(index);
					// Only the shape type is removed before the new data is added. No applyMakeup
					// call is made for shapes.
					if(makeupRes != null && makeupRes.m_groupRes != null && makeupRes.m_groupRes.length > 0)
					{
						MakeupType type = MakeupType.GetType(makeupRes.m_groupRes[0].m_makeupType);
						MakeupResHelper.removeByType(makeupData.makeupData[FaceState.selectedFace], type);

						if(tjIdMaps != null && FaceState.selectedFace < tjIdMaps.length && tjIdMaps[FaceState.selectedFace] != null)
						{
							tjIdMaps[FaceState.selectedFace].put(makeupRes.m_groupRes[0].m_makeupType, makeupRes.m_tjId);
						}
						for(int k = 0; k < makeupRes.m_groupRes.length; ++k)
						{
							if(makeupRes.m_id != 0)
							{
								addMakeupData(makeupRes.m_groupRes[k]);
							}
						}
					}
					refreshPreview();
				}
			}
		}
	};

	/**
	 * Handles lip texture changes coming from the lip panel.
	 */
	private MakeupLipRecyclerLayout.ZhiDiListener zhiDiListener = new MakeupLipRecyclerLayout.ZhiDiListener()
	{
		@Override
		public void onTypeSelected(String name)
		{
			// Picking the texture that is already current does nothing.
			if(!name.equals(finishName))
			{
				finishName = name;
				makeupData.typeNames[FaceState.selectedFace] = finishName;
				if(subListView != null && subListView instanceof MakeupLipRecyclerLayout)
				{
					((MakeupLipRecyclerLayout)subListView).setCurrentZhiDiType(name);
				}

				//只刷新唇彩
				int lipIndex = MakeupResHelper.findTypeIndex(makeupData.makeupData[FaceState.selectedFace], MakeupType.LIP);
				// findTypeIndex is negative when the face has no lip layer. In that case only the
				// name is stored, and the re-render shows no lip change.
				if(lipIndex >= 0)
				{
					MakeupRes.MakeupData data = makeupData.makeupData[FaceState.selectedFace].get(lipIndex);
					makeupData.applyMakeup(data);
				}

				refreshPreview();
			}
		}

		@Override
		public void onOpenChanged(boolean open)
		{
			// When the lip panel opens, refreshLipSelection applies the first lip item if the face
			// has none.
			if(open)
			{
				refreshLipSelection();
			}
		}
	};

	MakeupTypeList.OnTypeClickListener typeSelectListener = new MakeupTypeList.OnTypeClickListener()
	{
		@Override
		public void onTypeClick(View view, int rawIndex, int adjustedIndex)
		{
			if(interactive && canInteract)
			{
				// Tab 0 shows the theme list; any other tab rebuilds the category panel and
				// restores the face's selection in it. Clicking the active tab rebuilds nothing
				// but is still reported to statistics.
				if(currentCategory != rawIndex)
				{
					currentCategory = rawIndex;
					if(rawIndex == 0)
					{
						makeupList.setVisibility(View.VISIBLE);
						subListView.setVisibility(View.GONE);
					}
					else
					{
						makeupList.setVisibility(View.GONE);
						switchListByType(rawIndex);
						restoreSelection();
					}
				}

				reportTabClick(rawIndex);
			}
		}
	};

	/**
	 * Listener for the theme list. Group headers and combos arrive separately, in onItemSelected
	 * and onSubItemSelected.
	 */
	Makeup1ExAdapter.ItemListener beautyItemListener = new Makeup1ExAdapter.ItemListener()
	{
		@Override
		public void onSeekStart(MySeekBar seekBar)
		{
			seekTips.setVisibility(View.VISIBLE);
			showSeekTip(seekBar, seekBar.getProgress(), 100);
		}

		@Override
		public void onSeekStop(MySeekBar seekBar)
		{
			seekTips.setVisibility(View.GONE);
			makeupData.strength[FaceState.selectedFace] = seekBar.getProgress();
			refreshPreview();
		}

		@Override
		public void onProgressChanged(MySeekBar seekBar, int moveDis)
		{
			showSeekTip(seekBar, moveDis, 100);
		}

		@Override
		public void onSubItemLongPress(BaseExAdapter.ItemInfo info, int index, int subIndex)
		{
		}

		@Override
		public void onItemLongPress(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onDownloadMore(AbsAlphaFrExAdapter.ItemInfo info, int index)
		{
			StatAgent.onClickByRes(getContext(), R.string.美颜美图_彩妆页面_主页面_下载更多);
			site_.openDownloadMore(getContext(), ResType.MAKEUP_GROUP);
		}

		@Override
		public void onNullClick()
		{
			// The empty theme item clears every layer of the selected face, its statistics map and
			// its remembered theme. When no theme is selected (uri 0) it does nothing.
			if(selectedThemeUri != 0)
			{
				makeupData.makeupData[FaceState.selectedFace].clear();
				refreshPreview();
				selectedThemeUri = 0;
				if(tjIdMaps != null && FaceState.selectedFace < tjIdMaps.length && tjIdMaps[FaceState.selectedFace] != null)
				{
					tjIdMaps[FaceState.selectedFace].remove(Integer.valueOf(comboTjId));
					tjIdMaps[FaceState.selectedFace].clear();
				}
				setSelectedIndex(selectedThemeUri);
				yslChosen = false;
			}
		}

		@Override
		public void onItemDown(AbsAdapter.ItemInfo info, int index)
		{
		}

		@Override
		public void onSeekBarShow(MySeekBar seekBar)
		{
			if(seekBar != null)
			{
				seekBar.setProgress(makeupData.strength[FaceState.selectedFace]);
			}
		}

		@Override
		public void onSubItemDown(BaseExAdapter.ItemInfo info, int index, int subIndex)
		{
		}

		@Override
		public void onSeekBarHide(MySeekBar seekBar)
		{
		}

		@Override
		public void onRecommendClick(AbsAlphaFrExAdapter.ItemInfo info, int index)
		{
			// Recommend items keep a list of RecommendRes in m_ex, and only the first entry is
			// used.
			ArrayList list = (ArrayList)info.m_ex;
			RecommendRes res;
			if(list != null && list.size() > 0)
			{
				res = (RecommendRes)list.get(0);
			}
			else
			{
				res = null;
			}

			if(res != null)
			{
				if(shareDialog != null)
				{
					// A screenshot at one eighth of the screen size is set as the dialog's
					// background.
					shareDialog.setBackground(ScreenshotUtil.capture((Activity)getContext(), (int)(ScreenUtils.screenWidth / 8.0F), (int)(ScreenUtils.screenHeight / 8.0F)), true);
					shareDialog.setResource(res, ResType.MAKEUP_GROUP.GetValue());
					shareDialog.hide();
				}
			}
			StatAgent.onClickByRes(getContext(), R.string.美颜美图_彩妆页面_主页面_主题彩妆推荐位);
		}

		@Override
		public void onItemSelected(AbsAdapter.ItemInfo info, int index)
		{
			AbsAlphaFrExAdapter.ItemInfo itemInfo = (AbsAlphaFrExAdapter.ItemInfo)info;
			if(itemInfo == null)
			{
				return;
			}

			// m_uris[0] is the group's own uri; the combos inside the group follow at index 1 and
			// up.
			int uri = itemInfo.m_uris[0];
			boolean locked = false;
			// Picking either of these two group uris sends a fixed tracking request.
			if(uri == 1275)
			{
				UrlMacroSender.sendWithDefaultAgent(getContext(), "http://track.example/t/fe0a01a3d9/0060302970/?url=https://static.example/images/blank.gif");
			}
			if(uri == 1419)
			{
				UrlMacroSender.sendWithDefaultAgent(getContext(), "http://track.example/t/fe0a01a3d9/0073002970/?url=https://static.example/images/blank.gif");
			}
			// locked is true only for uris 152 and 166, and only while the stored unlock key
			// exists.
			if(uri == 152 && PropertyStorage.contains(getContext(), "bty_aset_unlock") || uri == 166 && PropertyStorage.contains(getContext(), "bty_aset_unlock"))
			{
				locked = true;
			}

			// The group's new flag is cleared when the group is not locked or when the lock
			// manager's lockState is 0. In the locked case the stored key is removed first, so the
			// next pick no longer counts as locked.
			if(!locked || LockResMgr.getInstance().lockState == 0)
			{
				if(locked)
				{
					PropertyStorage.remove(getContext(), "bty_aset_unlock");
					PropertyStorage.remove(getContext(), "bty_aset_unlock");
				}
				clearNewFlag(itemInfo);
			}
		}

		@Override
		public void onSubItemSelected(BaseExAdapter.ItemInfo info, int index, int subIndex)
		{
			if(interactive && canInteract)
			{
				AbsAlphaFrExAdapter.ItemInfo itemInfo = (AbsAlphaFrExAdapter.ItemInfo)info;
				if(info == null)
				{
					return;
				}

				// Index 0 is the group header. A combo at subIndex 3 uses uri m_uris[3] and
				// resource m_group.get(2).
				if(subIndex > 0)
				{
					int uri = itemInfo.m_uris[subIndex];
					if(selectedThemeUri != uri)
					{
						setSelectedIndex(uri);
						// A uri of -1 only updates the selection bookkeeping and applies no
						// makeup.
						if(uri != -1)
						{
							int face = FaceState.selectedFace;
							if(face > -1 && makeupData != null && makeupData.count > 0)
							{
								// A newly picked combo always starts at full strength, 100, on the
								// selected face.
								makeupData.strength[face] = 100;
							}

							ArrayList<MakeupRes> group = ((MakeupGroupRes)itemInfo.m_ex).m_group;
							int resIndex = subIndex - 1;
							MakeupRes res = group.get(resIndex);
							if(res != null)
							{
								if(tjIdMaps != null && FaceState.selectedFace < tjIdMaps.length && tjIdMaps[FaceState.selectedFace] != null)
								{
									tjIdMaps[FaceState.selectedFace].put(comboTjId, res.m_tjId);
								}
								// applyGroupRes replaces all of the face's layers with the combo.
								// doMakeup(true) lets a downloaded lip resource set its own
								// texture name before rendering.
								applyGroupRes(((MakeupGroupRes)itemInfo.m_ex).m_group.get(resIndex));
								doMakeup(true);
								if(SpecialRes.isYslGroup(res.m_id))
								{
									yslChosen = true;
									UrlMacroSender.sendWithDefaultAgent(getContext(), "http://track.example/t/fe0a01a3d9/0071802970/?url=https://static.example/images/blank.gif");
								}
								else
								{
									yslChosen = false;
								}
								if(SpecialRes.isTrackedGroup(res.m_id))
								{
									UrlMacroSender.sendWithDefaultAgent(getContext(), "http://track.example/t/fe0a01a3d9/0073003081/?url=https://static.example/images/blank.gif");
								}
							}
						}
						// Stored after rendering is requested, so further taps on the same combo
						// are ignored.
						selectedThemeUri = uri;
					}
				}
			}
		}
	};

	/**
	 * Bottom bar used for manual point fixing. Its back, skip and confirm buttons all end with
	 * setBottomStateInternal(1) and beautyView mode -1.
	 */
	FixBar.BottomBar.Listener bottomBarListener = new FixBar.BottomBar.Listener()
	{
		@Override
		public void onShowPointsChange(boolean show, boolean fromUser)
		{
			// Only toggles made by the user change whether points are drawn.
			if(interactive && fromUser)
			{
				beautyView.showPoints = show;
				beautyView.invalidate();
			}
		}

		@Override
		public void onClick(View view)
		{
			if(interactive && bottomBar != null)
			{
				ImageView backBtn = bottomBar.backBtn;
				if(view == backBtn)
				{
					// Back discards the point edits: restorePoints puts the saved points back. The
					// image is re-rendered only when points had changed, so the preview matches
					// the restored points.
					pendingCancel = false;
					beautyView.selectedGroups = 0;
					beautyView.enabledGroups = 0;
					beautyView.resetFixState();
					setBottomStateInternal(1);
					beautyView.restorePoints();
					if(pointsChanged)
					{
						refreshPreview();
						pointsChanged = false;
					}
					beautyView.setMode(-1);
					restoreButtons = true;
				}
				else if(view == bottomBar.skipBtn)
				{
					// Skip accepts the current points as detected and then runs the same path as
					// the back button.
					FaceState.detected = true;
					pendingCancel = false;
					bottomBarListener.onClick(backBtn);
				}
				else if(view == bottomBar.confirmBtn)
				{
					// Features are refitted only when points were moved and either no face was
					// detected or the features were not yet adjusted. valid then blocks
					// a second refit.
					if((!FaceState.detected || !FaceState.valid) && pointsChanged)
					{
						FaceState.valid = true;
						float[] features = FaceState.faces[beautyView.selectedIndex].getMakeUpFeatures();
						float[] faceRect = FaceState.faces[beautyView.selectedIndex].getFaceRect();
						FaceBeautifier.syncFaceRect(faceRect, features, sourceBitmap);
						FaceState.faces[beautyView.selectedIndex].setFaceRect(faceRect);
						FaceState.faces[beautyView.selectedIndex].setMakeUpFeatures(features);
					}
					FaceState.detected = true;
					pendingCancel = false;
					beautyView.selectedGroups = 0;
					beautyView.enabledGroups = 0;
					// Feature arrays are rebuilt at the original image size. Without a source
					// bitmap, originalWidth and originalHeight were never set.
					if(sourceBitmap != null)
					{
						FaceState.rebuildFeatureArrays(originalWidth, originalHeight);
					}
					beautyView.resetFixState();
					setBottomStateInternal(1);
					pointsChanged = false;
					beautyView.setMode(-1);
					restoreButtons = true;
				}
				else if(view == bottomBar.confirmAllBtn)
				{
					// Works like confirm, but the refit uses adjustMakeUpToReference for the
					// selected face. Afterwards zoom is reset and the default theme, if one was
					// requested, is opened.
					if((!FaceState.detected || !FaceState.valid) && pointsChanged)
					{
						FaceState.valid = true;
						float[] features = FaceState.faces[beautyView.selectedIndex].getMakeUpFeatures();
						float[] faceRect = FaceState.faces[beautyView.selectedIndex].getFaceRect();
						FaceBeautifier.adjustMakeUpToReference(getContext(), beautyView.selectedIndex, faceRect, features, sourceBitmap);
						FaceState.faces[beautyView.selectedIndex].setFaceRect(faceRect);
						FaceState.faces[beautyView.selectedIndex].setMakeUpFeatures(features);
					}
					FaceState.detected = true;
					pendingCancel = false;
					beautyView.selectedGroups = 0;
					beautyView.enabledGroups = 0;
					if(sourceBitmap != null)
					{
						FaceState.rebuildFeatureArrays(originalWidth, originalHeight);
					}
					beautyView.resetZoom();
					beautyView.resetFixState();
					beautyView.invalidate();
					setBottomStateInternal(1);
					if(defaultIndex != -1)
					{
						selectBeautyItem(defaultIndex);
					}
					pointsChanged = false;
					beautyView.setMode(-1);
					restoreButtons = true;
				}
				else if(view == bottomBar.mouthBtn)
				{
					// Each part button sets the preview mode, the bar's UI flag and fixPart, then
					// switches to state 3. Mouth, eye, brow, face and nose use modes 0, 1, 3, 4
					// and 6 with UI flags 0, 1, 3, 6 and 5.
					setPreviewMode(0);
					bottomBar.setUIFlag(0);
					fixPart = 0;
					setBottomStateInternal(3);
				}
				else if(view == bottomBar.faceBtn)
				{
					setPreviewMode(4);
					setBottomStateInternal(3);
					bottomBar.setUIFlag(6);
					fixPart = 4;
				}
				else if(view == bottomBar.eyeBtn)
				{
					setPreviewMode(1);
					bottomBar.setUIFlag(1);
					setBottomStateInternal(3);
					fixPart = 1;
				}
				else if(view == bottomBar.browBtn)
				{
					setPreviewMode(3);
					bottomBar.setUIFlag(3);
					setBottomStateInternal(3);
					fixPart = 3;
				}
				else if(view == bottomBar.noseBtn)
				{
					setPreviewMode(6);
					bottomBar.setUIFlag(5);
					setBottomStateInternal(3);
					fixPart = 6;
				}
			}
		}
	};

	public MakeupPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site_ = (MakeupSite)site;
		// initConfig must run first: initBeautyView attaches touchHandler, beautyCallback and
		// tabClickListener, which initConfig creates, and it sizes views from the dimensions
		// initConfig computes.
		this.initConfig();
		this.initBeautyView();

		StatAgent.onPageStartByRes(this.getContext(), R.string.美颜美图_彩妆页面_主页面);
	}

	/**
	 * Maps a category index to its resource list. 0 and 1 both give FOUNDATION, 9 gives
	 * CHEEK_SHAPE for the cheek shape sub list, and any other value gives an empty list.
	 */
	private ArrayList<MakeupRes> getMakeupResList(int type)
	{
		ArrayList<MakeupRes> ret = new ArrayList<>();
		switch(type)
		{
			case 0:
				ret = MakeupResHelper.getListByType(MakeupType.FOUNDATION, true);
				break;
			case 1:
				ret = MakeupResHelper.getListByType(MakeupType.FOUNDATION, true);
				break;
			case 2:
				ret = MakeupResHelper.getListByType(MakeupType.CHEEK_L, true);
				break;
			case 3:
				ret = MakeupResHelper.getListByType(MakeupType.LIP, false);
				break;
			case 4:
				ret = MakeupResHelper.getListByType(MakeupType.EYEBROW_L, true);
				break;
			case 5:
				ret = MakeupResHelper.getListByType(MakeupType.KOHL_L, false);
				break;
			case 6:
				ret = MakeupResHelper.getListByType(MakeupType.EYELINER_UP_L, false);
				break;
			case 7:
				ret = MakeupResHelper.getListByType(MakeupType.EYELASH_UP_L, false);
				break;
			case 8:
				ret = MakeupResHelper.getListByType(MakeupType.EYE_L, true);
				break;
			case 9:
				ret = MakeupResHelper.getListByType(MakeupType.CHEEK_SHAPE, true);
				break;
			default:
				break;
		}

		return ret;
	}

	/**
	 * Replaces the theme list view with a fresh one built from the current theme items.
	 */
	private void createBeautyList()
	{
		if(this.makeupList != null)
		{
			this.removeView(this.makeupList);
			this.makeupList = null;
		}

		this.themeItems = MakeupResHelper.buildAdapterItems(this.getContext());
		ThemeListConfig listConfig = new ThemeListConfig();
		this.beautyAdapter = new Makeup1ExAdapter(this.getContext(), listConfig);
		this.beautyAdapter.setItems(this.themeItems);
		this.beautyAdapter.setItemListener(this.beautyItemListener);

		this.makeupList = new DragListView(this.getContext(), this.beautyAdapter);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		// A collapsed bottom panel has a nonzero translation. The new list therefore starts pushed
		// down by the same panel plus tab height, so it stays hidden along with the panel.
		if(this.bottomPanel.getTranslationY() != 0.0F)
		{
			this.makeupList.setTranslationY(this.bottomPanelHeight + this.tabHeight);
		}
		this.addView(this.makeupList, lp);
	}

	/**
	 * Marks every face as having no theme. It writes rectPoints.length entries, so an existing
	 * array must be at least that long; the callers shown allocate a fresh array of that size just
	 * before calling.
	 */
	private void initSelectedIndexes()
	{
		if(FaceState.rectPoints != null)
		{
			if(this.selectedIndexes == null)
			{
				this.selectedIndexes = new int[FaceState.rectPoints.length];
			}

			for(int i = 0; i < FaceState.rectPoints.length; i++)
			{
				this.selectedIndexes[i] = -1;
			}
		}
	}

	private void initConfig()
	{
		this.interactive = true;
		this.screenWidth = ScreenUtils.screenWidth;
		// Widths and heights are rounded down to even values, so 1081 becomes 1080.
		this.screenWidth -= this.screenWidth % 2;
		this.canvasHeight = ScreenUtils.screenHeight - ScreenUtils.scale(320);
		this.canvasHeight -= this.canvasHeight % 2;
		this.topBarHeight = ScreenUtils.scale(88);
		this.bottomPanelHeight = ScreenUtils.scale(162);
		this.tabHeight = ScreenUtils.scale(70);
		this.decodeQuality = AppConfig2.getPhotoSize(this.getContext());
		this.beautyCallback = new BeautyCallback();
		this.tabClickListener = new TabClickListener();
		this.touchHandler = new TouchHandler();

		this.workerHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				if(msg != null)
				{
					// what 1 answers the face initialization request sent by setImg. what 2
					// carries a rendered bitmap requested by doMakeup.
					switch(msg.what)
					{
						//初始化完成
						case 1:
						{
							if(FaceState.faces != null)
							{
								// An existing MakeupState singleton is reused, so edits made
								// earlier in the session survive.
								if(MakeupState.getInstance() == null)
								{
									makeupData = MakeupState.create(FaceState.faces.length);
								}
								else
								{
									makeupData = MakeupState.getInstance();
								}

								selectedIndexes = new int[FaceState.rectPoints.length];
								initSelectedIndexes();
								tjIdMaps = new HashMap[FaceState.rectPoints.length];
								initTjIdMaps();

								// With several faces, the lists are locked and face selection
								// starts. With one face, face 0 is used directly.
								if(FaceState.rectPoints.length > 1)
								{
									canInteract = false;
									setEnableForList(false);
									animateScaleView(confirmButton, false);
									enterMultiFaceMode();
								}
								else
								{
									beautyView.selectedIndex = 0;
									canInteract = true;
								}

								// Without a detected face, the no-face dialog offers manual
								// fixing. Otherwise the default theme is applied now, or after a
								// face is picked when there are several.
								if(!FaceState.detected)
								{
									initProgressDialog();
									if(faceTipDialog != null)
									{
										faceTipDialog.show();
									}
								}
								else
								{
									if(defaultIndex != -1)
									{
										if(FaceState.rectPoints != null && FaceState.rectPoints.length > 1)
										{
											pendingDefaultSelect = true;
										}
										else
										{
											selectBeautyItem(defaultIndex);
										}
									}

									if(confirmButton != null)
									{
										confirmButton.showHint();
									}
								}
							}

							// Runs even when no faces came back, so input is re-enabled and the
							// progress dialog is hidden in every case.
							initFinished = true;
							checkInteractive();
							showProgress(false, "");
						}
						break;
						//上妆完成
						case 2:
						{
							if(msg.obj != null)
							{
								// The previous result is recycled before the new one is stored and
								// shown. compareView checks isRecycled before showing effectBitmap
								// again.
								if(effectBitmap != null)
								{
									effectBitmap.recycle();
									effectBitmap = null;
								}

								effectBitmap = (Bitmap)msg.obj;
								if(beautyView != null)
								{
									beautyView.setImage(effectBitmap);
								}
							}

							processing = true;
							showProgress(false, "");
							// animateScaleView with false shows the view, so the compare button is
							// visible only while some face has at least one layer.
							if(hasAnyMakeup())
							{
								animateScaleView(compareView, false);
							}
							else
							{
								animateScaleView(compareView, true);
							}
						}
						break;
					}
				}
			}
		};

		// The thread is started before getLooper is called, because getLooper returns no looper
		// for a thread that has not started.
		this.makeupThread = new HandlerThread("makeup");
		this.makeupThread.start();
		this.makeupWorker = new MakeupHandler(this.workerHandler, this.makeupThread.getLooper(), this.getContext());
		if(ResourceCache2.getInstance() != null)
		{
			ResourceCache2.getInstance().addListener(this.resourceListener);
		}
	}

	/**
	 * Adds the first cheek shape to the face's layers when the face has none. It only edits the
	 * layer list; nothing is rendered here.
	 */
	private void applyDefaultPreview()
	{
		if(!this.hasMakeupTypeInList(this.makeupData.makeupData[FaceState.selectedFace], 9))
		{
			if(this.secondItems != null && this.secondItems.size() > 0)
			{
				Object extObj = this.secondItems.get(0).m_ex;
				if(extObj != null && extObj instanceof MakeupRes)
				{
					MakeupRes.MakeupData[] groupRes = ((MakeupRes)extObj).m_groupRes;
					if(groupRes != null && groupRes.length > 0)
					{
						MakeupRes.MakeupData data = groupRes[0];
						if(data != null)
						{
							this.addMakeupData(data);
						}
					}
				}
			}
		}
	}

	/**
	 * When the selected face has no lip layer, this resets the stored texture name of every face,
	 * not just the selected one, to the default name.
	 */
	private void setupLipZhiDi()
	{
		if(!this.hasMakeupTypeInList(this.makeupData.makeupData[FaceState.selectedFace], 3))
		{
			if(this.makeupData.typeNames != null)
			{
				for(int i = 0, count = this.makeupData.typeNames.length; i < count; ++i)
				{
					this.makeupData.typeNames[i] = "滋润";
				}
			}
		}
	}

	/**
	 * Rebuilds subListView, and the adapters behind it, for the given category.
	 */
	private void switchListByType(int type)
	{
		if(this.subListView != null)
		{
			this.removeView(this.subListView);
			this.subListView = null;
		}

		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
		this.mainItems = this.buildItemList(type);

		CheekLayoutConfig sizeConfig = new CheekLayoutConfig();
		this.mainAdapter = new MakeupRLAdapter(sizeConfig);
		this.mainAdapter.setItems(this.mainItems);
		this.mainAdapter.setItemListener(this.mainSeekListener);
		// The cheek category gets two lists sharing sizeConfig: cheek colors in mainAdapter and
		// cheek shapes in subAdapter.
		if(type == 2)
		{
			this.secondItems = this.buildItemList(9);
			this.subAdapter = new MakeupRLAdapter(sizeConfig);
			sizeConfig.logoWidth = ScreenUtils.scale(181);
			this.applyDefaultPreview();
			this.subAdapter.setItems(this.secondItems);
			this.subAdapter.setItemListener(this.subSeekListener);
			CheekShapePanel panel = new CheekShapePanel(this.getContext(), this.mainAdapter, this.subAdapter);
			this.subListView = panel;
			panel.setCheekShapeTransformCB(this.cheekShapeCallback);
			// Cheek and lip panels sit at the bottom with height scale(162) and bottom margin
			// scale(70), which is tabHeight, so they rest just above the tab strip. Other panels
			// fill the page.
			lp.height = ScreenUtils.scale(162);
			lp.gravity = Gravity.BOTTOM;
			lp.bottomMargin = ScreenUtils.scale(70);
		}
		else if(type == 3)
		{
			sizeConfig.logoWidth = ScreenUtils.scale(181);
			this.setupLipZhiDi();
			MakeupLipRecyclerLayout lipLayout = new MakeupLipRecyclerLayout(this.getContext(), this.mainAdapter);
			this.subListView = lipLayout;
			lipLayout.setZhiDiListener(this.zhiDiListener);
			lp.height = ScreenUtils.scale(162);
			lp.gravity = Gravity.BOTTOM;
			lp.bottomMargin = ScreenUtils.scale(70);
		}
		else
		{
			this.subListView = new CheekListLayout(this.getContext(), this.mainAdapter);
		}

		if(this.bottomPanel.getTranslationY() != 0.0F)
		{
			this.subListView.setTranslationY(this.bottomPanelHeight + this.tabHeight);
		}
		this.subListView.setLayoutParams(lp);
		// Index 0 puts the panel first in drawing order, under every other child, including
		// beautyView, which was also added at index 0.
		this.addView(this.subListView, 0);
		// The tips bubble is recreated after the panel so that it stays on top.
		this.createTipsView();
	}

	private void createTipsView()
	{
		if(this.seekTips != null)
		{
			this.removeView(this.seekTips);
			this.seekTips = null;
		}

		this.seekTips = new SeekBarTipsView(this.getContext());
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ScreenUtils.scale(120), ScreenUtils.scale(120));
		lp.gravity = Gravity.BOTTOM | Gravity.LEFT;
		this.seekTips.setLayoutParams(lp);
		// Added as the last child so it draws above everything else. It stays hidden until a
		// slider starts moving.
		this.addView(this.seekTips, this.getChildCount());
		this.seekTips.setVisibility(View.GONE);
	}

	private void initTjIdMaps()
	{
		// One empty map per face. tjIdMaps must already have been allocated with rectPoints.length
		// slots.
		for(int i = 0; i < FaceState.rectPoints.length; i++)
		{
			this.tjIdMaps[i] = new HashMap<>();
		}
	}

	private void initBeautyView()
	{
		// With a translucent status bar and a navigation bar present, a bottom padding equal to
		// the gap between full and usable screen height keeps content above the navigation bar.
		if(ScreenUtils.translucentStatusBar)
		{
			this.setPadding(0, 0, 0, ScreenUtils.hasNavigationBar ? ScreenUtils.fullScreenHeight - ScreenUtils.screenHeight : 0);
		}

		this.beautyView = new FaceBeautyView(this.getContext(), this.beautyCallback);
		this.beautyView.faceIconIds = new int[]{
				R.drawable.beautify_fix_face_eye,
				R.drawable.beautify_fix_face_eye,
				R.drawable.beautify_fix_face_mouth,
		};
		this.beautyView.eyeIconIds = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
		};
		this.beautyView.browIconIds = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_face_eye,
		};
		this.beautyView.noseIconIds = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
		};
		this.beautyView.mouthIconIds = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
		};
		this.beautyView.jawIconIds = new int[]{
				R.drawable.beautify_fix_point,
				R.drawable.beautify_fix_point,
		};
		// defaultMode is clamped to at least 1 in case scaling rounds it down below 1.
		this.beautyView.defaultMode = ScreenUtils.scale(2);
		if(this.beautyView.defaultMode < 1)
		{
			this.beautyView.defaultMode = 1;
		}
		this.beautyView.initPointIcons();

		// The reserved 320 equals 88 + 70 + 162, so the two heights differ only through scaling
		// rounding and the even adjustment. For example, screen height 1281 with scale(x) = x
		// gives canvasHeight 960 and a remainder of 961, so 960 is kept.
		this.imageViewHeight = this.canvasHeight;
		if(ScreenUtils.screenHeight - this.topBarHeight - this.tabHeight - this.bottomPanelHeight < this.canvasHeight)
		{
			this.imageViewHeight = ScreenUtils.screenHeight - this.topBarHeight - this.tabHeight - this.bottomPanelHeight;
		}
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.screenWidth, this.imageViewHeight);
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		this.beautyView.setLayoutParams(lp);
		this.addView(this.beautyView, 0);

		// bottomPanel stacks the top bar, the list container and the tab strip vertically,
		// anchored at the page bottom.
		this.bottomPanel = new LinearLayout(this.getContext());
		this.bottomPanel.setOrientation(LinearLayout.VERTICAL);
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		this.bottomPanel.setLayoutParams(lp);
		this.addView(this.bottomPanel);

		this.topBar = new FrameLayout(this.getContext());
		FrameLayout.LayoutParams topLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.topBarHeight);
		topLp.gravity = Gravity.CENTER_HORIZONTAL;
		this.topBar.setLayoutParams(topLp);
		this.topBar.setBackgroundColor(0xE6ffffff);
		this.bottomPanel.addView(this.topBar);

		this.cancelIcon = new ImageView(this.getContext());
		this.cancelIcon.setImageResource(R.drawable.beautify_cancel);
		FrameLayout.LayoutParams cancelLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		cancelLp.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		cancelLp.leftMargin = ScreenUtils.scale(22);
		this.cancelIcon.setLayoutParams(cancelLp);
		this.cancelIcon.setOnTouchListener(this.touchHandler);
		this.topBar.addView(this.cancelIcon);

		this.okIcon = new ImageView(this.getContext());
		this.okIcon.setImageResource(R.drawable.beautify_ok);
		FrameLayout.LayoutParams okLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		okLp.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
		okLp.rightMargin = ScreenUtils.scale(24);
		this.okIcon.setLayoutParams(okLp);
		this.okIcon.setOnTouchListener(this.touchHandler);
		this.topBar.addView(this.okIcon);
		BitmapTintUtils.tint(this.getContext(), this.okIcon);

		this.makeupButton = new MyStatusButton(this.getContext());
		this.makeupButton.setData(R.drawable.beautify_makeup_icon, this.getResources().getString(R.string.makeup_title));
		this.makeupButton.setBtnStatus(true, false);
		FrameLayout.LayoutParams makeupLp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT);
		makeupLp.gravity = Gravity.CENTER;
		this.makeupButton.setLayoutParams(makeupLp);
		this.topBar.addView(this.makeupButton);
		this.makeupButton.setOnClickListener(this.tabClickListener);

		// While either gate is closed, the container intercepts every touch, so the lists inside
		// it receive none.
		this.listContainer = new FrameLayout(this.getContext())
		{
			@Override
			public boolean onInterceptTouchEvent(MotionEvent ev)
			{
				if(canInteract && interactive)
				{
					return super.onInterceptTouchEvent(ev);
				}
				return true;
			}
		};
		LinearLayout.LayoutParams listContainerLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.bottomPanelHeight);
		this.listContainer.setLayoutParams(listContainerLp);
		this.bottomPanel.addView(this.listContainer);

		// While either gate is closed, the tab strip returns false, so its touches are dropped.
		this.typeList = new MakeupTypeList(this.getContext())
		{
			@Override
			public boolean dispatchTouchEvent(MotionEvent ev)
			{
				if(canInteract && interactive)
				{
					return super.dispatchTouchEvent(ev);
				}
				return false;
			}
		};
		this.typeList.setBackgroundColor(0xB2ffffff);
		LinearLayout.LayoutParams typeListLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, this.tabHeight);
		this.typeList.setLayoutParams(typeListLp);
		this.typeItems = this.getMakeupTypeItems();
		this.typeList.setItems(this.typeItems, this.typeSelectListener);
		this.bottomPanel.addView(this.typeList);

		this.confirmButton = new FixedPointHintView(this.getContext());
		lp = new FrameLayout.LayoutParams(ScreenUtils.scale(80), ScreenUtils.scale(80));
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.rightMargin = ScreenUtils.scale(24);
		// Floating buttons sit scale(24) above the combined height of the panel, top bar and tab
		// strip.
		lp.bottomMargin = this.bottomPanelHeight + this.topBarHeight + this.tabHeight + ScreenUtils.scale(24);
		this.confirmButton.setLayoutParams(lp);
		this.addView(this.confirmButton);
		this.confirmButton.setOnTouchListener(this.touchHandler);
		this.confirmButton.setVisibility(View.GONE);

		this.multifaceLayout = new FrameLayout(this.getContext());
		lp = new FrameLayout.LayoutParams(ScreenUtils.scale(80), ScreenUtils.scale(80));
		lp.gravity = Gravity.BOTTOM | Gravity.RIGHT;
		lp.rightMargin = ScreenUtils.scale(120);
		lp.bottomMargin = this.bottomPanelHeight + this.topBarHeight + this.tabHeight + ScreenUtils.scale(24);
		this.multifaceLayout.setLayoutParams(lp);
		this.addView(this.multifaceLayout);
		this.multifaceLayout.setVisibility(View.GONE);
		this.multifaceLayout.setBackgroundDrawable(new BitmapDrawable(BitmapFactory.decodeResource(this.getResources(), R.drawable.beautify_white_circle_bg)));
		this.multifaceLayout.setOnTouchListener(this.touchHandler);

		this.multifaceIcon = new ImageView(this.getContext());
		lp = new FrameLayout.LayoutParams(ScreenUtils.scale(50), ScreenUtils.scale(50));
		lp.gravity = Gravity.CENTER;
		this.multifaceIcon.setLayoutParams(lp);
		this.multifaceLayout.addView(this.multifaceIcon);
		this.multifaceIcon.setImageResource(R.drawable.beautify_makeup_multiface_icon);
		BitmapTintUtils.tint(this.getContext(), this.multifaceIcon);

		this.multifaceTips = new TextView(this.getContext());
		lp = new FrameLayout.LayoutParams(ScreenUtils.scale(560), ScreenUtils.scale(80));
		lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// The multi-face tip is placed near the bottom of the canvas, scale(80 + 17) above its
		// lower edge.
		lp.topMargin = this.canvasHeight - ScreenUtils.scale(80) - ScreenUtils.scale(17);
		this.multifaceTips.setLayoutParams(lp);
		this.multifaceTips.setVisibility(View.GONE);
		this.addView(this.multifaceTips);
		this.multifaceTips.setBackgroundResource(R.drawable.beautify_makeup_multiface_tips_bk);
		this.multifaceTips.setText(R.string.makeup_multiface_tips);
		this.multifaceTips.setGravity(Gravity.CENTER);
		this.multifaceTips.setTextColor(0xff000000);

		// Pressing the compare button shows the source image and releasing it shows the result
		// again. Returning true keeps the release event coming to this view.
		this.compareView = new AppCompatImageView(this.getContext())
		{
			@Override
			public boolean onTouchEvent(MotionEvent event)
			{
				int action = event.getAction();
				switch(action)
				{
					case MotionEvent.ACTION_DOWN:
					{
						StatAgent.onClickByRes(this.getContext(), R.string.美颜美图_彩妆页面_主页面_对比按钮);
						beautyView.setImage(sourceBitmap);
					}
					break;
					case MotionEvent.ACTION_UP:
					{
						if(effectBitmap != null && !effectBitmap.isRecycled())
						{
							beautyView.setImage(effectBitmap);
						}
					}
					break;
				}

				return true;
			}
		};
		FrameLayout.LayoutParams compareParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		compareParam.gravity = Gravity.TOP | Gravity.RIGHT;
		compareParam.topMargin = ScreenUtils.scale(10) + (ScreenUtils.translucentStatusBar ? ScreenUtils.statusBarHeight : 0);
		compareParam.rightMargin = ScreenUtils.scale(15);
		this.compareView.setLayoutParams(compareParam);
		this.addView(this.compareView);
		this.compareView.setImageResource(R.drawable.beautify_compare);
		this.compareView.setVisibility(View.GONE);

		// The fix bar stays hidden until manual fixing starts.
		this.bottomBar = FixBar.create(this, this.bottomBarListener);
		this.bottomBar.setVisibility(View.GONE);

		this.progressDialog = new WaitAnimDialog((Activity)this.getContext());
		// The progress indicator is placed scale(20) above the stacked top bar, panel and tab
		// strip.
		this.progressDialog.setPosition(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, this.topBarHeight + this.bottomPanelHeight + this.tabHeight + ScreenUtils.scale(20));

		this.shareDialog = new UnlockController(this.getContext(), new UnlockController.UnlockCallback()
		{
			@Override
			public void onUnlocked()
			{
			}

			@Override
			public void onCancelled()
			{
			}

			@Override
			public void onNeedScore()
			{
				site_.openSelectPage(getContext());
			}

			@Override
			public void onShareDone(BaseRes res)
			{
			}

			@Override
			public void onProgress(int progress)
			{
			}
		});
		this.shareDialog.show4(this);

		this.sonWindow = new SonWindow(this.getContext());
		lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.screenWidth / 3);
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		this.sonWindow.setLayoutParams(lp);
		this.addView(this.sonWindow);

		// Builds the theme list and prepares the category 1 panel but hides it. The theme list
		// starts with nothing selected.
		this.createBeautyList();
		this.switchListByType(1);
		this.subListView.setVisibility(View.GONE);
		this.beautyAdapter.selectNone();
	}

	//初始化与入场动画都结束后才允许操作
	private void checkInteractive()
	{
		if(this.animFinished && this.initFinished)
		{
			// This only ever opens the gate; other code closes it.
			this.interactive = true;
		}
	}

	/**
	 * Returns true when the list holds a layer of the type that belongs to the category, stopping
	 * at the first match; for example, category 3 looks for LIP. Category 0 and unknown categories
	 * compare against NONE.
	 */
	private boolean hasMakeupTypeInList(ArrayList<MakeupRes.MakeupData> datas, int category)
	{
		int type = MakeupType.NONE.GetValue();
		switch(category)
		{
			case 1:
				type = MakeupType.FOUNDATION.GetValue();
				break;
			case 2:
				type = MakeupType.CHEEK_L.GetValue();
				break;
			case 3:
				type = MakeupType.LIP.GetValue();
				break;
			case 4:
				type = MakeupType.EYEBROW_L.GetValue();
				break;
			case 5:
				type = MakeupType.KOHL_L.GetValue();
				break;
			case 6:
				type = MakeupType.EYELINER_UP_L.GetValue();
				break;
			case 7:
				type = MakeupType.EYELASH_UP_L.GetValue();
				break;
			case 8:
				type = MakeupType.EYE_L.GetValue();
				break;
			case 9:
				type = MakeupType.CHEEK_SHAPE.GetValue();
				break;
			default:
				break;
		}

		if(datas != null && datas.size() > 0)
		{
			for(int k = 0; k < datas.size(); ++k)
			{
				MakeupRes.MakeupData data = datas.get(k);
				if(data != null && data.m_makeupType == type)
				{
					return true;
				}
			}
		}

		return false;
	}

	/**
	 * Returns true as soon as any face has at least one layer. Each face's list is expected to be
	 * non-null.
	 */
	private boolean hasAnyMakeup()
	{
		if(this.makeupData != null)
		{
			if(this.makeupData.makeupData != null && this.makeupData.makeupData.length > 0)
			{
				for(int i = 0; i < this.makeupData.makeupData.length; ++i)
				{
					if(this.makeupData.makeupData[i].size() > 0)
					{
						return true;
					}
				}
			}
		}

		return false;
	}

	/**
	 * Scans every face for a lip layer that passes SpecialRes.isYslLip. break only ends the inner
	 * loop, so a match on a later face replaces one found earlier. -1 means none was found.
	 */
	private int findLipId()
	{
		int lipId = -1;
		if(this.makeupData.makeupData != null && this.makeupData.makeupData.length > 0)
		{
			for(int i = 0; i < this.makeupData.makeupData.length; ++i)
			{
				if(this.makeupData.makeupData[i] != null && this.makeupData.makeupData[i].size() > 0)
				{
					for(int k = 0; k < this.makeupData.makeupData[i].size(); ++k)
					{
						MakeupRes.MakeupData data = this.makeupData.makeupData[i].get(k);
						if(data.m_makeupType == MakeupType.LIP.GetValue() && SpecialRes.isYslLip(data.m_id))
						{
							lipId = data.m_id;
							break;
						}
					}
				}
			}
		}

		return lipId;
	}

	/**
	 * Searches the group data of every local makeup resource for the id. getTongjiMakeup uses it
	 * to report only layers that belong to local resources.
	 */
	private boolean hasGroupWithId(int id)
	{
		ArrayList<MakeupRes> list = (ArrayList)MakeupResMgr.getInstance().getLocalResArr(this.getContext(), null);
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); ++i)
			{
				if(indexOfMakeupId(list.get(i).m_groupRes, id) != -1)
				{
					return true;
				}
			}
		}

		return false;
	}

	private void handleBack()
	{
		// Back is handled in priority order: close the tip view, update the share dialog, leave
		// fix mode, ask for confirmation once something has been rendered, or else exit directly.
		if(this.tipView != null)
		{
			this.removeTipView();
			return;
		}

		if(this.shareDialog != null && this.shareDialog.isShareShown())
		{
			this.shareDialog.setLoading(true);
			return;
		}

		if(this.pendingCancel)
		{
			this.bottomBarListener.onClick(this.bottomBar.backBtn);
			return;
		}

		if(this.processing)
		{
			this.showBackDialog();
		}
		else
		{
			this.cancelAndExit();
		}
	}

	/**
	 * Leaves the page, returning the untouched source image together with the back animation
	 * parameters.
	 */
	private void cancelAndExit()
	{
		StatAgent.onClickByRes(this.getContext(), R.string.美颜美图_彩妆页面_主页面_取消);
		if(this.site_ != null)
		{
			HashMap<String, Object> params = new HashMap<>();
			params.put("img", this.sourceBitmap);
			//返回页面动画参数
			params.putAll(this.getBackAnimParam());
			this.site_.openWithData(this.getContext(), params);
		}
	}

	private void setSelectedIndex(int index)
	{
		// Does nothing until the faces are known or when the selected face index is out of range.
		if(this.selectedIndexes != null && FaceState.selectedFace < this.selectedIndexes.length)
		{
			this.selectedIndexes[FaceState.selectedFace] = index;
		}
	}

	/**
	 * Rebuilds the theme items after resources change and reopens the selected combo. locateItem
	 * returns a group index and a sub index, with a negative group index when the uri is not
	 * found.
	 */
	private void refreshItemList()
	{
		this.themeItems = MakeupResHelper.buildAdapterItems(this.getContext());
		this.beautyAdapter.setItems(this.themeItems);
		if(this.selectedThemeUri != -1)
		{
			int[] pos = BaseExAdapter.locateItem(this.themeItems, this.selectedThemeUri);
			if(pos[0] >= 0)
			{
				this.beautyAdapter.openItem(pos[0], pos[1]);
				this.beautyAdapter.notifyDataSetChanged();
			}
			else
			{
				// The selection is cleared unless nothing was selected (uri 0) and locateItem
				// returned -1 for both indexes.
				if(this.selectedThemeUri != 0 || pos[0] != -1 || pos[1] != -1)
				{
					this.beautyAdapter.clearSelection();
				}

				this.beautyAdapter.notifyDataSetChanged();
			}
		}
		else
		{
			this.beautyAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Posted so that it runs after pending layout work. It moves the theme list's selection to
	 * targetUri without applying makeup.
	 */
	private void scrollAndSelect(final int targetUri)
	{
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(selectedThemeUri != targetUri)
				{
					final int[] pos = BaseExAdapter.locateItem(themeItems, targetUri);
					int delay = 0;
					if(pos[0] >= 0)
					{
						selectedThemeUri = targetUri;
						// An expanded group is collapsed first, and the target is opened 400 ms
						// later, once the collapse has run.
						if(beautyAdapter.isExpanded())
						{
							beautyAdapter.collapse();
							postDelayed(new Runnable()
							{
								@Override
								public void run()
								{
									beautyAdapter.openItem(pos[0], pos[1]);
								}
							}, 400L);
						}
						else
						{
							beautyAdapter.openItem(pos[0], pos[1]);
						}
					}
					else
					{
						// A uri that is not in the list resets the selection to none, waiting 400
						// ms when a collapse was needed first.
						if(beautyAdapter.isExpanded())
						{
							beautyAdapter.collapse();
							delay = 400;
						}

						postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								selectedThemeUri = 0;
								beautyAdapter.selectNone();
							}
						}, delay);
					}
				}
				else if(selectedThemeUri != 0 && beautyAdapter.isExpanded())
				{
					beautyAdapter.collapse();
				}
			}
		});
	}

	/**
	 * Sends the statistics event for tabs 0 to 8. Other indexes send nothing.
	 */
	private void reportTabClick(int tab)
	{
		int rid;
		switch(tab)
		{
			case 0:
				rid = R.string.美颜美图_彩妆页面_主页面_主题妆容tab;
				break;
			case 1:
				rid = R.string.美颜美图_彩妆页面_主页面_粉底tab;
				break;
			case 2:
				rid = R.string.美颜美图_彩妆页面_主页面_腮红tab;
				break;
			case 3:
				rid = R.string.美颜美图_彩妆页面_主页面_唇彩tab;
				break;
			case 4:
				rid = R.string.美颜美图_彩妆页面_主页面_眉毛tab;
				break;
			case 5:
				rid = R.string.美颜美图_彩妆页面_主页面_眼影tab;
				break;
			case 6:
				rid = R.string.美颜美图_彩妆页面_主页面_眼线tab;
				break;
			case 7:
				rid = R.string.美颜美图_彩妆页面_主页面_睫毛tab;
				break;
			case 8:
				rid = R.string.美颜美图_彩妆页面_主页面_美瞳tab;
				break;
			default:
				rid = -1;
				break;
		}

		if(rid != -1)
		{
			StatAgent.onClickByRes(this.getContext(), rid);
		}
	}

	private void animateScaleView(final View view, boolean isGone)
	{
		// Hiding shrinks the view to scale 0 over 100 ms, then sets it INVISIBLE rather than GONE,
		// so it keeps its layout place. A call that matches the current visibility does nothing.
		if(isGone && view.getVisibility() == View.VISIBLE)
		{
			view.animate().scaleX(0.0F).scaleY(0.0F).setDuration(100).setListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					view.setVisibility(View.INVISIBLE);
				}
			});
		}
		else if(!isGone && view.getVisibility() != View.VISIBLE)
		{
			view.setScaleX(0.0F);
			view.setScaleY(0.0F);
			view.setVisibility(View.VISIBLE);
			// The listener is cleared because the animator keeps its listener for later
			// animations, and a leftover hide listener would make the view invisible again at the
			// end of this show animation.
			view.animate().scaleX(1.0F).scaleY(1.0F).setDuration(100).setListener(null);
		}
	}

	private void animateBarPanel(final boolean collapse)
	{
		// Slides the bottom panel and both lists down by the panel plus tab height, which leaves
		// the top bar visible, and moves the floating buttons by half that distance.
		this.bottomPanel.clearAnimation();
		this.beautyView.clearAnimation();
		if(collapse)
		{
			this.makeupButton.setBtnStatus(true, true);
		}
		else
		{
			this.makeupButton.setBtnStatus(true, false);
		}

		AnimatorSet set = new AnimatorSet();
		float fromY;
		float toY;
		float confirmFromY;
		float confirmToY;
		if(collapse)
		{
			fromY = 0.0F;
			toY = this.bottomPanelHeight + this.tabHeight;
			confirmFromY = 0.0F;
			confirmToY = (this.bottomPanelHeight + this.tabHeight) / 2.0F;
		}
		else
		{
			fromY = this.bottomPanelHeight + this.tabHeight;
			toY = 0.0F;
			confirmFromY = (this.bottomPanelHeight + this.tabHeight) / 2.0F;
			confirmToY = 0.0F;
		}

		ObjectAnimator barAnim = ObjectAnimator.ofFloat(this.bottomPanel, "translationY", fromY, toY);
		barAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
		{
			@Override
			public void onAnimationUpdate(ValueAnimator valueAnimator)
			{
				float fval = (Float)valueAnimator.getAnimatedValue();
				if(beautyView != null)
				{
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)beautyView.getLayoutParams();
					// beautyView grows as the panel moves: with imageViewHeight 960 and an offset
					// of 232, the collapsed height is 1192.
					lp.height = (int)(imageViewHeight + fval);
					beautyView.setLayoutParams(lp);
				}
			}
		});
		barAnim.addListener(new Animator.AnimatorListener()
		{
			@Override
			public void onAnimationStart(Animator animator)
			{
				if(beautyView != null)
				{
					if(collapse)
					{
						// The viewport change from the old height to the new one is set once, at
						// the start of the animation.
						beautyView.setViewport(screenWidth, imageViewHeight, screenWidth, imageViewHeight + (bottomPanelHeight + tabHeight));
					}
					else
					{
						beautyView.setViewport(screenWidth, imageViewHeight + (bottomPanelHeight + tabHeight), screenWidth, imageViewHeight);
					}
				}
			}

			@Override
			public void onAnimationEnd(Animator animator)
			{
			}

			@Override
			public void onAnimationCancel(Animator animator)
			{
			}

			@Override
			public void onAnimationRepeat(Animator animator)
			{
			}
		});
		set.playTogether(barAnim,
				ObjectAnimator.ofFloat(this.confirmButton, "translationY", confirmFromY, confirmToY),
				ObjectAnimator.ofFloat(this.multifaceLayout, "translationY", confirmFromY, confirmToY),
				ObjectAnimator.ofFloat(this.makeupList, "translationY", fromY, toY),
				ObjectAnimator.ofFloat(this.subListView, "translationY", fromY, toY));
		set.setDuration(300);
		set.setInterpolator(new AccelerateDecelerateInterpolator());
		set.start();
	}

	//进入多人脸选择
	private void enterMultiFaceMode()
	{
		this.animateScaleView(this.multifaceLayout, true);
		this.animateScaleView(this.confirmButton, true);
		this.animateScaleView(this.compareView, true);
		this.multifaceTips.setVisibility(View.VISIBLE);
		// beautyView stays in mode 8 until onFaceSelected sets mode -1 and calls exitFaceSelect.
		this.beautyView.setMode(8);
	}

	/**
	 * Adds a layer to the selected face at the position findInsertIndex gives for its type; a
	 * negative position adds nothing. Adding a lip layer, or adding while on the lip tab, also
	 * stores finishName for the face.
	 */
	private boolean addMakeupData(MakeupRes.MakeupData data)
	{
		if(this.makeupData.makeupData[FaceState.selectedFace] != null && data != null)
		{
			if(this.currentCategory == 3 || data.m_makeupType == MakeupType.LIP.GetValue())
			{
				this.makeupData.typeNames[FaceState.selectedFace] = this.finishName;
			}
			int insertPos = MakeupResHelper.findInsertIndex(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.GetType(data.m_makeupType));
			if(insertPos >= 0)
			{
				this.makeupData.makeupData[FaceState.selectedFace].add(insertPos, data);
			}
		}

		return false;
	}

	private void removeTipView()
	{
		if(this.tipView != null)
		{
			this.tipView.setVisibility(View.GONE);
			this.removeView(this.tipView);
			this.tipView = null;
		}

		this.canInteract = true;
		this.setEnableForList(true);
	}

	private void clearNewFlag(AbsAlphaFrExAdapter.ItemInfo info)
	{
		// Only items styled NEW are touched. The flag is deleted through MakeupGroupMgr and the
		// in-memory item is set to NORMAL, so the list shows the change without being rebuilt.
		if(info.m_style == RecommendExAdapter.ItemInfo.Style.NEW)
		{
			int uri = ((MakeupGroupRes)info.m_ex).m_id;
			MakeupGroupMgr.getInstance().deleteNewFlag(this.getContext(), uri);
			int index = BaseExAdapter.locateItem(this.themeItems, uri)[0];
			if(index >= 0)
			{
				this.themeItems.get(index).m_style = RecommendExAdapter.ItemInfo.Style.NORMAL;
			}
		}
	}

	/**
	 * Linear search by resource id, returning the first index or -1. Entries must be non-null.
	 */
	public static int indexOfMakeupId(MakeupRes.MakeupData[] datas, int id)
	{
		if(datas != null)
		{
			for(int i = 0, count = datas.length; i < count; ++i)
			{
				if(datas[i].m_id == id)
				{
					return i;
				}
			}
		}

		return -1;
	}

	private HashMap<String, Object> getBackAnimParam()
	{
		// back_view_top_margin is half the extra height of beautyView: a collapsed view of 1192
		// over imageViewHeight 960 gives 116.
		HashMap<String, Object> ret = new HashMap<>();
		ret.put("back_view_top_margin", (this.beautyView.getHeight() - this.imageViewHeight) / 2.0F);
		ret.put("back_img_h", this.beautyView.getImgHeight());

		return ret;
	}

	/**
	 * Builds the nine tabs with type and index both running from 0 to 8, the same numbering
	 * currentCategory uses.
	 */
	private ArrayList<MakeupTypeList.BaseItem> getMakeupTypeItems()
	{
		ArrayList<MakeupTypeList.BaseItem> ret = new ArrayList<>();
		MakeupTypeList.MakeupTypeItem themeItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		themeItem.setData(R.drawable.beautify_makeup_theme_icon, R.drawable.beautify_makeup_theme_icon, this.getResources().getString(R.string.makeup_theme_name));
		themeItem.type = 0;
		themeItem.index = 0;
		ret.add(themeItem);
		MakeupTypeList.MakeupTypeItem fendiItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		fendiItem.setData(R.drawable.beautify_makeup_fendi_icon, R.drawable.beautify_makeup_fendi_icon, this.getResources().getString(R.string.makeup_fendi_name));
		fendiItem.type = 1;
		fendiItem.index = 1;
		ret.add(fendiItem);
		MakeupTypeList.MakeupTypeItem saihongItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		saihongItem.setData(R.drawable.beautify_makeup_saihong_icon, R.drawable.beautify_makeup_saihong_icon, this.getResources().getString(R.string.makeup_saihong_name));
		saihongItem.type = 2;
		saihongItem.index = 2;
		ret.add(saihongItem);
		MakeupTypeList.MakeupTypeItem chuncaiItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		chuncaiItem.setData(R.drawable.beautify_makeup_chuncai_icon, R.drawable.beautify_makeup_chuncai_icon, this.getResources().getString(R.string.makeup_chuncai_name));
		chuncaiItem.type = 3;
		chuncaiItem.index = 3;
		ret.add(chuncaiItem);
		MakeupTypeList.MakeupTypeItem meimaoItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		meimaoItem.setData(R.drawable.beautify_makeup_meimao_icon, R.drawable.beautify_makeup_meimao_icon, this.getResources().getString(R.string.makeup_meimao_name));
		meimaoItem.type = 4;
		meimaoItem.index = 4;
		ret.add(meimaoItem);
		MakeupTypeList.MakeupTypeItem yanyingItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		yanyingItem.setData(R.drawable.beautify_makeup_yanying_icon, R.drawable.beautify_makeup_yanying_icon, this.getResources().getString(R.string.makeup_yanying_name));
		yanyingItem.type = 5;
		yanyingItem.index = 5;
		ret.add(yanyingItem);
		MakeupTypeList.MakeupTypeItem yanxianItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		yanxianItem.setData(R.drawable.beautify_makeup_yanxian_icon, R.drawable.beautify_makeup_yanxian_icon, this.getResources().getString(R.string.makeup_yanxian_name));
		yanxianItem.type = 6;
		yanxianItem.index = 6;
		ret.add(yanxianItem);
		MakeupTypeList.MakeupTypeItem jiemaoItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		jiemaoItem.setData(R.drawable.beautify_makeup_jiemao_icon, R.drawable.beautify_makeup_jiemao_icon, this.getResources().getString(R.string.makeup_jiemao_name));
		jiemaoItem.type = 7;
		jiemaoItem.index = 7;
		ret.add(jiemaoItem);
		MakeupTypeList.MakeupTypeItem meitongItem = new MakeupTypeList.MakeupTypeItem(this.getContext());
		meitongItem.setData(R.drawable.beautify_makeup_meitong_icon, R.drawable.beautify_makeup_meitong_icon, this.getResources().getString(R.string.makeup_meitong_name));
		meitongItem.type = 8;
		meitongItem.index = 8;
		ret.add(meitongItem);
		return ret;
	}

	/**
	 * Builds the save statistics for the selected face: one entry for each layer found in local
	 * resources, with its alpha taken from the overlay field that applyGroupRes uses for that
	 * type, and one extra entry for the combo.
	 */
	private ArrayList<MyBeautyStat.MakeupStatInfo> getTongjiMakeup()
	{
		ArrayList<MyBeautyStat.MakeupStatInfo> list = new ArrayList<>();
		if(this.makeupData != null && FaceState.selectedFace > -1 && FaceState.selectedFace < this.makeupData.makeupData.length)
		{
			if(this.makeupData.makeupData[FaceState.selectedFace] != null)
			{
				for(int i = 0; i < this.makeupData.makeupData[FaceState.selectedFace].size(); ++i)
				{
					MakeupRes.MakeupData data = this.makeupData.makeupData[FaceState.selectedFace].get(i);
					if(data != null && this.hasGroupWithId(data.m_id))
					{
						MyBeautyStat.MakeupStatInfo info = new MyBeautyStat.MakeupStatInfo();
						if(data.m_makeupType == MakeupType.FOUNDATION.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.粉底;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].threshold;
						}
						else if(data.m_makeupType == MakeupType.CHEEK_L.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.腮红;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].opacity;
							// The cheek entry also reports the statistics name of the face's cheek
							// shape, when the face has one.
							MakeupRes.MakeupData shapeData = MakeupResHelper.findDataByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.CHEEK_SHAPE);
							if(shapeData != null)
							{
								info.cheekShape = shapeData.mTongJiName;
							}
						}
						else if(data.m_makeupType == MakeupType.LIP.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.唇彩;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].softness;
							MakeupRes.MakeupData lipData = MakeupResHelper.findDataByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.LIP);
							if(lipData != null)
							{
								// Downloaded lips report their own texture code 0 to 3 as a name;
								// other codes leave lipTexture unset. Other lips report the stored
								// name.
								if(lipData.mIsDownload)
								{
									switch(((MakeupRes.LipRes)lipData.m_res[0]).texture)
									{
										case 0:
											info.lipTexture = "滋润";
											break;
										case 1:
											info.lipTexture = "雾面";
											break;
										case 2:
											info.lipTexture = "咬唇";
											break;
										case 3:
											info.lipTexture = "细闪";
											break;
										default:
											break;
									}
								}
								else
								{
									info.lipTexture = this.makeupData.typeNames[FaceState.selectedFace];
								}
							}
						}
						else if(data.m_makeupType == MakeupType.EYEBROW_L.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.眉毛;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].hue;
						}
						else if(data.m_makeupType == MakeupType.KOHL_L.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.眼影;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].brightness;
						}
						else if(data.m_makeupType == MakeupType.EYELINER_UP_L.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.眼线;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].blur;
						}
						else if(data.m_makeupType == MakeupType.EYELASH_UP_L.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.睫毛;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].contrast;
						}
						else if(data.m_makeupType == MakeupType.EYE_L.GetValue())
						{
							info.type = MyBeautyStat.MakeupType.美瞳;
							info.alpha = this.makeupData.overlays[FaceState.selectedFace].saturation;
						}

						// Types without a branch here, such as lower eyeliner or cheek shape,
						// produce no entry.
						if(info.type != null)
						{
							// A type with no recorded id gives the string "null", because
							// String.valueOf receives a null Integer.
							info.tjId = String.valueOf(this.tjIdMaps[FaceState.selectedFace].get(Integer.valueOf(data.m_makeupType)));
							list.add(info);
						}
					}
				}
			}

			// The combo entry is added whenever the face has a remembered theme, with the face's
			// strength as its alpha.
			if(this.selectedIndexes[FaceState.selectedFace] != -1)
			{
				MyBeautyStat.MakeupStatInfo info = new MyBeautyStat.MakeupStatInfo();
				info.tjId = String.valueOf(this.tjIdMaps[FaceState.selectedFace].get(Integer.valueOf(this.comboTjId)));
				info.alpha = this.makeupData.strength[FaceState.selectedFace];
				info.type = MyBeautyStat.MakeupType.组合;
				list.add(info);
			}
		}

		return list;
	}

	private void showBackDialog()
	{
		// The dialog is built once and reused. Confirming dismisses it and then leaves through
		// cancelAndExit.
		if(this.backDialog == null)
		{
			this.backDialog = new ConfirmDialog(this.getContext(), -2, -2);
			BitmapTintUtils.tintImageView(this.getContext(), this.backDialog.getOkBackground());
			this.backDialog.setCancelText(R.string.cancel).setOkText(R.string.ensure).setMessage(R.string.confirm_back).setListener(new ConfirmDialog.ConfirmListener()
			{
				@Override
				public void onOk()
				{
					if(backDialog != null)
					{
						backDialog.dismiss();
					}
					cancelAndExit();
				}

				@Override
				public void onCancel()
				{
					if(backDialog != null)
					{
						backDialog.dismiss();
					}
				}
			});
		}

		this.backDialog.show();
	}

	private void showSeekTip(MySeekBar seekBar, int progress, int totalProgress)
	{
		FrameLayout.LayoutParams alp = (FrameLayout.LayoutParams)this.seekTips.getLayoutParams();
		// Positions the bubble over the slider thumb. With panel 162, tab 70 and scale(20) = 20,
		// the bottom margin is 212. A bar at screen x 40 with its thumb at 200 and a 120-wide
		// bubble gives a left margin of 40 + 200 - 60 = 180.
		alp.bottomMargin = this.bottomPanelHeight + this.tabHeight - ScreenUtils.scale(20);
		int[] position = new int[2];
		seekBar.getLocationOnScreen(position);
		alp.leftMargin = (int)(position[0] + seekBar.getCurCirclePos() - this.seekTips.getWidth() / 2.0F);
		this.seekTips.setText("" + progress);
		this.seekTips.setLayoutParams(alp);
	}

	private void beforeSave()
	{
	}

	/**
	 * First records a statistics id for each sub resource of the combo, keyed by the type of its
	 * first layer. Then it replaces all of the face's layers with the combo's layers and sets each
	 * layer's overlay value.
	 */
	private void applyGroupRes(MakeupRes res)
	{
		if(res != null)
		{
			if(res.m_groupObj != null && res.m_groupObj.length > 0)
			{
				for(int i = 0; i < res.m_groupObj.length; ++i)
				{
					MakeupRes smallRes = res.m_groupObj[i];
					if(this.tjIdMaps != null && FaceState.selectedFace < this.tjIdMaps.length)
					{
						HashMap<Integer, Integer> map = this.tjIdMaps[FaceState.selectedFace];
						if(map != null && smallRes != null)
						{
							if(smallRes.m_groupRes != null && smallRes.m_groupRes.length > 0)
							{
								map.put(smallRes.m_groupRes[0].m_makeupType, smallRes.m_tjId);
							}
						}
					}
				}
			}

			if(this.makeupData != null)
			{
				this.makeupData.makeupData[FaceState.selectedFace].clear();
				if(res.m_groupRes != null)
				{
					for(int i = 0; i < res.m_groupRes.length; ++i)
					{
						MakeupRes.MakeupData data = res.m_groupRes[i];
						this.addMakeupData(data);
						int type = data.m_makeupType;
						int compoundAlpha = data.m_defAlpha;
						// Each layer's alpha is its default alpha, unless the combo carries group
						// alphas, in which case GetComboAlpha supplies the value for that type.
						if(res.m_groupAlphas != null && res.m_groupAlphas.length > 0)
						{
							compoundAlpha = res.GetComboAlpha(type);
						}

						// Type-to-field pairs: KOHL brightness, lower eyeliner smooth, upper
						// eyeliner blur, EYE saturation, lower lash sharpness, upper lash
						// contrast, EYEBROW hue, LIP softness, CHEEK opacity and FOUNDATION
						// threshold. The sliders and statistics read the same fields.
						if(type == MakeupType.KOHL_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].brightness = compoundAlpha;
						}
						if(type == MakeupType.EYELINER_DOWN_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].smooth = compoundAlpha;
						}
						if(type == MakeupType.EYELINER_UP_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].blur = compoundAlpha;
						}
						if(type == MakeupType.EYE_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].saturation = compoundAlpha;
						}
						if(type == MakeupType.EYELASH_DOWN_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].sharpness = compoundAlpha;
						}
						if(type == MakeupType.EYELASH_UP_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].contrast = compoundAlpha;
						}
						if(type == MakeupType.EYEBROW_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].hue = compoundAlpha;
						}
						if(type == MakeupType.LIP.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].softness = compoundAlpha;
						}
						if(type == MakeupType.CHEEK_L.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].opacity = compoundAlpha;
						}
						if(type == MakeupType.FOUNDATION.GetValue())
						{
							this.makeupData.overlays[FaceState.selectedFace].threshold = compoundAlpha;
						}
					}
				}
			}
		}
	}

	/**
	 * After a 10 ms delay, syncs the open category panel with the selected face's layers: it
	 * restores the texture name, falling back to the default, and selects the matching items.
	 */
	private void restoreSelection()
	{
		this.postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				finishName = makeupData.typeNames[FaceState.selectedFace];
				if(finishName == null)
				{
					finishName = "滋润";
					makeupData.typeNames[FaceState.selectedFace] = finishName;
				}
				if(currentCategory == 3)
				{
					if(subListView != null && subListView instanceof MakeupLipRecyclerLayout)
					{
						((MakeupLipRecyclerLayout)subListView).setCurrentZhiDiType(finishName);
					}
				}

				int mainIndex = MakeupResHelper.findBestItemIndex(makeupData.makeupData[FaceState.selectedFace], mainItems);
				int subIndex = -1;
				int delay = 0;
				// When no item matches, the result is -1 if the face has a layer of this type that
				// is not in the list, for example one from a theme; otherwise it is item 0.
				if(mainIndex < 0)
				{
					if(hasMakeupTypeInList(makeupData.makeupData[FaceState.selectedFace], currentCategory))
					{
						mainIndex = -1;
					}
					else
					{
						mainIndex = 0;
					}
				}

				if(currentCategory == 2)
				{
					subIndex = MakeupResHelper.findBestItemIndex(makeupData.makeupData[FaceState.selectedFace], secondItems);
					if(subIndex < 0)
					{
						subIndex = 0;
					}
					lastSubPos = subIndex;
				}

				// lastPos is set before the adapter selects the item, so the resulting
				// onItemSelected sees the same position and does not apply it again.
				lastPos = mainIndex;
				if(mainAdapter != null)
				{
					// An adapter in editing state is reset first, and the selection waits 400 ms.
					if(mainAdapter.isEditing())
					{
						mainAdapter.resetEditing();
						delay = 400;
					}
					final int finalMainIndex = mainIndex;
					final int finalSubIndex = subIndex;
					postDelayed(new Runnable()
					{
						@Override
						public void run()
						{
							mainAdapter.setSelectedPosition(finalMainIndex);
							if(subAdapter != null)
							{
								subAdapter.setSelectedPosition(finalSubIndex);
							}
						}
					}, delay);
				}
			}
		}, 10);
	}

	private void selectBeautyItem(final int targetUri)
	{
		// Posted. Opens the combo for targetUri in the theme list and clears its new flag, unless
		// that uri is already selected or the list is not built yet.
		this.post(new Runnable()
		{
			@Override
			public void run()
			{
				if(selectedThemeUri != targetUri && beautyItemListener != null && makeupList != null)
				{
					int[] pos = BaseExAdapter.locateItem(themeItems, targetUri);
					if(pos[0] >= 0)
					{
						beautyAdapter.openItem(pos[0], pos[1]);
						if(themeItems != null && themeItems.size() > pos[0])
						{
							clearNewFlag(themeItems.get(pos[0]));
						}
						beautyAdapter.notifyDataSetChanged();
					}
				}
			}
		});
	}

	/**
	 * State 1 shows the normal panel and rebuilds the current category's panel. States 2 and 3
	 * both show the fix bar and hide the panel, the lists and all three floating buttons.
	 */
	private void setBottomStateInternal(int state)
	{
		switch(state)
		{
			case 1:
				this.bottomPanel.setVisibility(View.VISIBLE);
				this.bottomBar.setVisibility(View.GONE);
				if(this.hasAnyMakeup())
				{
					this.animateScaleView(this.compareView, false);
				}

				if(this.currentCategory == 0)
				{
					this.makeupList.setVisibility(View.VISIBLE);
					this.subListView.setVisibility(View.GONE);
				}
				else
				{
					this.makeupList.setVisibility(View.GONE);
					this.switchListByType(this.currentCategory);
					this.restoreSelection();
				}
				break;
			case 2:
				this.bottomBar.setVisibility(View.VISIBLE);
				this.bottomPanel.setVisibility(View.GONE);
				this.makeupList.setVisibility(View.GONE);
				this.subListView.setVisibility(View.GONE);
				this.animateScaleView(this.multifaceLayout, true);
				this.animateScaleView(this.confirmButton, true);
				this.animateScaleView(this.compareView, true);
				break;
			case 3:
				this.bottomBar.setVisibility(View.VISIBLE);
				this.bottomPanel.setVisibility(View.GONE);
				this.makeupList.setVisibility(View.GONE);
				this.subListView.setVisibility(View.GONE);
				this.animateScaleView(this.confirmButton, true);
				this.animateScaleView(this.compareView, true);
				this.animateScaleView(this.multifaceLayout, true);
				break;
			default:
				break;
		}
	}

	private void showProgress(boolean show, String text)
	{
		if(show)
		{
			// Both branches check for null because onPause releases the dialog.
			if(this.progressDialog != null)
			{
				this.progressDialog.show();
			}
		}
		else
		{
			if(this.progressDialog != null)
			{
				this.progressDialog.hide();
			}
		}
	}

	private void showTipDialog(int lipId)
	{
		// The tip view is built once over the image area. Input stays blocked until its callback
		// reports type 1 or back removes it.
		if(this.tipView == null)
		{
			LipTipView.Config tipParams = new LipTipView.Config();
			tipParams.width = ScreenUtils.scale(550);
			tipParams.height = ScreenUtils.scale(360);
			tipParams.gravity = Gravity.CENTER;
			tipParams.closeHeight = ScreenUtils.scale(76);
			tipParams.closeWidth = ScreenUtils.scale(76);
			tipParams.closeMargin = ScreenUtils.scale(35);
			tipParams.lineWidth = ScreenUtils.scale(1);
			this.tipView = new LipTipView(this.getContext(), tipParams, new LipTipView.Callback()
			{
				@Override
				public void onClick(int type)
				{
					if(type == 1)
					{
						removeTipView();
					}
				}
			});
			FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(this.screenWidth, this.imageViewHeight);
			this.tipView.setLayoutParams(lp);
			this.addView(this.tipView);
		}

		this.tipView.setImageRes(SpecialRes.getTipImage(lipId));
		this.canInteract = false;
		this.setEnableForList(false);
	}

	private void layoutImageView()
	{
		// Animates from the previous page's image size. With screen width 1080, canvas 960 and a
		// 2000 by 3000 photo, the fit scale is min(0.54, 0.32), so the shown height is 960; imgh
		// 1200 gives a start scale of 1.25. Without sizes, the confirm button is simply shown.
		if(this.viewHeightArg > 0 && this.imageHeightArg > 0)
		{
			float paddingTop = ScreenUtils.scale(90);
			int topMargin = (int)(paddingTop + (this.viewHeightArg - this.canvasHeight) / 2.0F);
			float scaleX = (float)this.screenWidth / this.originalWidth;
			float scaleY = (float)this.canvasHeight / this.originalHeight;
			float showHeight = this.originalHeight * (scaleX > scaleY ? scaleY : scaleX);
			float targetScale = this.imageHeightArg / showHeight;
			this.animateTo(this.beautyView, topMargin, 0, targetScale, 1.0F, this.screenWidth, this.canvasHeight);
		}
		else if(this.confirmButton != null)
		{
			this.animateScaleView(this.confirmButton, false);
		}
	}

	private void setEnableForList(boolean enable)
	{
		// Both lists are switched together, so the theme list and the category panel are always
		// enabled or disabled as a pair.
		if(this.makeupList != null)
		{
			this.makeupList.setUIEnable(enable);
		}

		if(this.subListView != null)
		{
			this.subListView.setUIEnable(enable);
		}
	}

	private void setImg(Object imgs)
	{
		//imgs有两种类型的值，所以要做判断
		if(imgs instanceof PatchInfo[])
		{
			this.imageData = ((PatchInfo[])imgs)[0];
			this.sourceBitmap = Utils.DecodeFinalImage(this.getContext(), this.imageData.tag, this.imageData.mode, -1.0F, this.imageData.flags, this.decodeQuality, this.decodeQuality);
		}
		else if(imgs instanceof Bitmap)
		{
			this.sourceBitmap = (Bitmap)imgs;
		}

		if(this.sourceBitmap != null)
		{
			this.originalWidth = this.sourceBitmap.getWidth();
			this.originalHeight = this.sourceBitmap.getHeight();
			this.beautyView.setImage(this.sourceBitmap);
		}

		// When faces are already known, the state is set up right here. Otherwise the worker
		// detects faces and replies with message 1, which does the same setup.
		if(FaceState.selectedFace != -1 && FaceState.rectPoints != null)
		{
			if(MakeupState.getInstance() == null)
			{
				this.makeupData = MakeupState.create(FaceState.rectPoints.length);
			}
			else
			{
				this.makeupData = MakeupState.getInstance();
			}

			if(FaceState.selectedFace != -1)
			{
				this.beautyView.selectedIndex = FaceState.selectedFace;
			}

			this.selectedIndexes = new int[FaceState.rectPoints.length];
			this.initSelectedIndexes();
			this.tjIdMaps = new HashMap[FaceState.rectPoints.length];
			this.initTjIdMaps();

			if(this.confirmButton != null)
			{
				this.confirmButton.showHint();
			}

			if(this.defaultIndex != -1)
			{
				this.selectBeautyItem(this.defaultIndex);
			}
		}
		else
		{
			//未做过人脸检测，交给工作线程初始化
			this.showProgress(true, "");
			this.interactive = false;
			this.initFinished = false;
			this.beautyView.selectedIndex = FaceState.selectedFace;
			Message msg = Message.obtain();
			msg.what = 1;
			msg.obj = this.sourceBitmap;
			this.makeupWorker.sendMessage(msg);
		}

		this.layoutImageView();
	}

	//移动BottomBar到指定位置
	private void animateTranslateY(View view, float from, float to)
	{
		if(view != null)
		{
			ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", from, to);
			animator.setDuration(300);
			animator.addListener(new Animator.AnimatorListener()
			{
				@Override
				public void onAnimationStart(Animator animator)
				{
					// Input is blocked for the 300 ms of the slide.
					interactive = false;
				}

				@Override
				public void onAnimationEnd(Animator animator)
				{
					interactive = true;
				}

				@Override
				public void onAnimationCancel(Animator animator)
				{
				}

				@Override
				public void onAnimationRepeat(Animator animator)
				{
				}
			});
			animator.start();
		}
	}

	private void releaseBackDialog()
	{
		// Dismisses the dialog and drops its listener before the reference is released.
		if(this.backDialog != null)
		{
			this.backDialog.dismiss();
			this.backDialog.setListener(null);
			this.backDialog = null;
		}
	}

	//腮红分类没有选中项时选中第一个腮红
	private void refreshSelectionInternal()
	{
		// Runs only when the face has no layer of the current category's type. It applies the
		// first non-empty item and selects it after any editing reset.
		if(!this.hasMakeupTypeInList(this.makeupData.makeupData[FaceState.selectedFace], this.currentCategory))
		{
			int delay = 0;
			int subPos = -1;
			if(this.mainItems != null)
			{
				for(int k = 0, count = this.mainItems.size(); k < count; ++k)
				{
					MakeupRLAdapter.ItemInfo item = this.mainItems.get(k);
					if(item != null && !(item instanceof MakeupRLAdapter.NullItemInfo))
					{
						MakeupRes res = (MakeupRes)item.m_ex;
						MakeupType makeupType = MakeupType.GetType(res.m_groupRes[0].m_makeupType);
						MakeupResHelper.removeByType(this.makeupData.makeupData[FaceState.selectedFace], makeupType);
						if(res.m_groupRes != null)
						{
							int length = res.m_groupRes.length;
							if(length > 0)
							{
								if(this.tjIdMaps != null && FaceState.selectedFace < this.tjIdMaps.length && this.tjIdMaps[FaceState.selectedFace] != null)
								{
									this.tjIdMaps[FaceState.selectedFace].put(res.m_groupRes[0].m_makeupType, res.m_tjId);
								}
							}

							for(int p = 0; p < length; ++p)
							{
								if(res.m_id != 0)
								{
									this.addMakeupData(res.m_groupRes[p]);
								}
							}
							// Unlike refreshLipSelection, this also calls applyMakeup for the
							// first cheek layer.
							this.makeupData.applyMakeup(res.m_groupRes[0]);
						}

						subPos = k;
						break;
					}
				}
			}

			this.lastPos = subPos;
			if(this.mainAdapter != null)
			{
				if(this.mainAdapter.isEditing())
				{
					this.mainAdapter.resetEditing();
					delay = 400;
				}

				final int finalSubPos = subPos;
				this.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mainAdapter.setSelectedPosition(finalSubPos);
					}
				}, delay);
			}
			this.refreshPreview();
		}
		else
		{
			// A downloaded cheek color is removed and the method runs again. After the removal the
			// face lacks the type when the category is 2, so the second call applies the first
			// item.
			MakeupRes.MakeupData data = MakeupResHelper.findDataByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.CHEEK_L);
			if(data != null && data.mIsDownload)
			{
				MakeupResHelper.removeByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.CHEEK_L);
				this.refreshSelectionInternal();
			}
		}
	}

	//唇彩分类没有选中项时选中第一个唇彩
	private void refreshLipSelection()
	{
		// Same flow as refreshSelectionInternal for lips, without an applyMakeup call.
		if(!this.hasMakeupTypeInList(this.makeupData.makeupData[FaceState.selectedFace], this.currentCategory))
		{
			int delay = 0;
			int subPos = -1;
			if(this.mainItems != null)
			{
				for(int k = 0, count = this.mainItems.size(); k < count; ++k)
				{
					MakeupRLAdapter.ItemInfo item = this.mainItems.get(k);
					if(item != null && !(item instanceof MakeupRLAdapter.NullItemInfo))
					{
						MakeupRes res = (MakeupRes)item.m_ex;
						if(res != null && res.m_groupRes != null && res.m_groupRes.length > 0)
						{
							MakeupResHelper.removeByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.LIP);
							if(this.tjIdMaps != null && FaceState.selectedFace < this.tjIdMaps.length && this.tjIdMaps[FaceState.selectedFace] != null)
							{
								this.tjIdMaps[FaceState.selectedFace].put(res.m_groupRes[0].m_makeupType, res.m_tjId);
							}
						}

						if(res != null && res.m_groupRes != null)
						{
							for(int p = 0, length = res.m_groupRes.length; p < length; ++p)
							{
								if(res.m_id != 0)
								{
									this.addMakeupData(res.m_groupRes[p]);
								}
							}
						}

						subPos = k;
						break;
					}
				}
			}

			this.lastPos = subPos;
			if(this.mainAdapter != null)
			{
				if(this.mainAdapter.isEditing())
				{
					this.mainAdapter.resetEditing();
					delay = 400;
				}

				final int finalSubPos = subPos;
				this.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						mainAdapter.setSelectedPosition(finalSubPos);
					}
				}, delay);
			}
			this.refreshPreview();
		}
		else
		{
			// A downloaded lip is removed and the first list item is applied instead.
			MakeupRes.MakeupData data = MakeupResHelper.findDataByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.LIP);
			if(data != null && data.mIsDownload)
			{
				MakeupResHelper.removeByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.LIP);
				this.refreshLipSelection();
			}
		}
	}

	/**
	 * Turns a category's resources into list items. Resources with m_id 0 become empty items with
	 * the null icon; every item keeps its MakeupRes in m_ex.
	 */
	private ArrayList<MakeupRLAdapter.ItemInfo> buildItemList(int type)
	{
		ArrayList<MakeupRLAdapter.ItemInfo> ret = new ArrayList<>();
		ArrayList<MakeupRes> list = this.getMakeupResList(type);
		if(list != null && list.size() > 0)
		{
			for(int i = 0; i < list.size(); ++i)
			{
				MakeupRes res = list.get(i);
				if(res.m_id == 0)
				{
					MakeupRLAdapter.ItemInfo nullInfo = new MakeupRLAdapter.NullItemInfo(R.drawable.photofactory_makeup_item_null_out, res.m_maskColor);
					nullInfo.m_ex = res;
					ret.add(nullInfo);
				}
				else
				{
					MakeupRLAdapter.ItemInfo info = new MakeupRLAdapter.ItemInfo(res.m_id, res.m_thumb, res.m_name);
					info.m_maskColor = res.m_maskColor;
					info.m_ex = res;
					ret.add(info);
				}
			}
		}

		return ret;
	}

	@Override
	public void onResume()
	{
		super.onResume();
	}

	/**
	 * imgs is read last because setImg uses imgh, viewh and the default uri read just before it.
	 */
	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		if(params != null)
		{
			if(params.get("imgh") != null)
			{
				this.imageHeightArg = (Integer)params.get("imgh");
			}

			if(params.get("viewh") != null)
			{
				this.viewHeightArg = (Integer)params.get("viewh");
			}

			if(params.get("BEAUTIFY_DEF_SEL_URI") != null)
			{
				this.defaultIndex = (Integer)params.get("BEAUTIFY_DEF_SEL_URI");
			}

			if(params.get("imgs") != null)
			{
				this.setImg(params.get("imgs"));
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back goes through the same path as tapping the cancel icon, and only while input is
		// open.
		if(this.interactive)
		{
			this.touchHandler.onClick2(this.cancelIcon);
		}
	}

	@Override
	public void onPageHidden(int badge, HashMap<String, Object> params)
	{
		// Badges 15 and 27 may request a theme list rebuild or a default theme. Badges 14, 44 and
		// 41 refresh the share dialog.
		super.onPageHidden(badge, params);
		if(badge != 15 && badge != 27)
		{
			if(badge == 14 || badge == 44 || badge == 41)
			{
				if(this.shareDialog != null)
				{
					this.shareDialog.refreshShareView();
				}
			}
		}
		else if(params != null)
		{
			if(params.get("download_more_del") != null && (Boolean)params.get("download_more_del"))
			{
				this.refreshItemList();
			}

			if(params.get("BEAUTIFY_DEF_SEL_URI") != null)
			{
				int uri = (Integer)params.get("BEAUTIFY_DEF_SEL_URI");
				if(uri != -1)
				{
					this.selectBeautyItem(uri);
				}
			}
		}
	}

	/**
	 * Builds the no-face dialog. Its button starts manual fixing on the whole face: mode 5, bottom
	 * bar flag 7, state 2, with the bar sliding up from scale(234).
	 */
	protected void initProgressDialog()
	{
		if(this.faceTipDialog == null)
		{
			this.faceTipDialog = new NoFaceDialog(this.getContext());
			this.faceTipDialog.setButtonListener(new DialogInterface.OnClickListener()
			{
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					if(interactive)
					{
						if(confirmButton != null)
						{
							confirmButton.hideHint();
						}

						if(faceTipDialog != null)
						{
							faceTipDialog.dismiss();
							faceTipDialog = null;
						}

						pendingCancel = true;
						beautyView.enterFixMode();
						setPreviewMode(5);
						bottomBar.setUIFlag(7);
						setBottomStateInternal(2);
						animateTranslateY(bottomBar, ScreenUtils.scale(234), 0.0F);
					}
				}
			});
		}
	}

	protected void refreshPreview()
	{
		// Renders without the lip texture check; only combo picks use doMakeup(true).
		this.doMakeup(false);
	}

	protected void doMakeup(boolean checkLip)
	{
		this.showProgress(true, "");
		MakeupHandler.MakeupCmd cmd = new MakeupHandler.MakeupCmd();
		if(this.sourceBitmap != null && !this.sourceBitmap.isRecycled())
		{
			cmd.orgBmp = this.sourceBitmap;
		}

		if(checkLip)
		{
			if(this.makeupData != null && this.makeupData.typeNames != null && this.makeupData.typeNames.length > FaceState.selectedFace)
			{
				MakeupRes.MakeupData data = MakeupResHelper.findDataByType(this.makeupData.makeupData[FaceState.selectedFace], MakeupType.LIP);
				if(data != null)
				{
					// A downloaded lip with exactly one resource takes its texture name from the
					// resource's code. Any other lip takes finishName.
					if(data.mIsDownload)
					{
						//下载的唇彩自带质地
						if(data.m_res != null && data.m_res.length == 1)
						{
							MakeupRes.LipRes lipRes = (MakeupRes.LipRes)data.m_res[0];
							if(lipRes != null)
							{
								switch(lipRes.texture)
								{
									case 1:
										this.makeupData.typeNames[FaceState.selectedFace] = "雾面";
										break;
									case 2:
										this.makeupData.typeNames[FaceState.selectedFace] = "咬唇";
										break;
									case 3:
										this.makeupData.typeNames[FaceState.selectedFace] = "细闪";
										break;
									default:
										this.makeupData.typeNames[FaceState.selectedFace] = "滋润";
										break;
								}
							}
						}
					}
					else
					{
						this.makeupData.typeNames[FaceState.selectedFace] = this.finishName;
					}
				}
			}
		}

		if(this.makeupData != null)
		{
			cmd.makeupParams = this.makeupData.copy();
		}

		Message msg = Message.obtain();
		msg.what = 2;
		msg.obj = cmd;
		msg.arg1 = checkLip ? 1 : 0;
		this.makeupWorker.sendMessage(msg);
	}

	@Override
	public void onPause()
	{
		// Releases dialogs, stops the worker thread and clears the MakeupState singleton, so the
		// next page starts with empty makeup.
		super.onPause();

		this.releaseBackDialog();

		if(this.confirmButton != null)
		{
			this.confirmButton.release();
		}

		if(this.faceTipDialog != null)
		{
			this.faceTipDialog.dismiss();
			this.faceTipDialog = null;
		}

		if(this.progressDialog != null)
		{
			this.progressDialog.dismiss();
			this.progressDialog = null;
		}

		if(this.resourceListener != null)
		{
			ResourceCache2.getInstance().removeListener(this.resourceListener);
		}

		if(this.makeupThread != null)
		{
			this.makeupThread.quit();
			this.makeupThread = null;
		}

		if(this.shareDialog != null)
		{
			this.shareDialog.release();
			this.shareDialog = null;
		}

		MakeupState.clearInstance();
		StatAgent.onPageEndByRes(this.getContext(), R.string.美颜美图_彩妆页面_主页面);
	}

	public void animateTo(final View topView, int fromTopMargin, int toTopMargin, float fromScale, float toScale, int bottom, int canvasHeight)
	{
		// Entry animation: scales and moves topView into place while the bottom panel and theme
		// list slide up from an offset equal to top bar, panel and tab heights to 0.
		if(topView != null)
		{
			AnimatorSet set = new AnimatorSet();
			ObjectAnimator scX = ObjectAnimator.ofFloat(topView, "scaleX", fromScale, toScale);
			ObjectAnimator scY = ObjectAnimator.ofFloat(topView, "scaleY", fromScale, toScale);
			ObjectAnimator tranY = ObjectAnimator.ofFloat(topView, "translationY", (float)fromTopMargin, (float)toTopMargin);
			ObjectAnimator tranY2 = ObjectAnimator.ofFloat(this.bottomPanel, "translationY", (float)(this.topBarHeight + this.bottomPanelHeight + this.tabHeight), 0.0F);
			ObjectAnimator tranY3 = ObjectAnimator.ofFloat(this.makeupList, "translationY", (float)(this.topBarHeight + this.bottomPanelHeight + this.tabHeight), 0.0F);
			set.setDuration(300);
			set.setInterpolator(new AccelerateDecelerateInterpolator());
			set.playTogether(scX, scY, tranY, tranY2, tranY3);
			set.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					if(topView != null)
					{
						topView.clearAnimation();
					}

					// At the end, the confirm button is shown when input is allowed, the
					// multi-face button is shown when there are several faces, and the animation
					// gate opens.
					if(confirmButton != null && canInteract)
					{
						animateScaleView(confirmButton, false);
					}

					if(multifaceLayout != null && FaceState.selectedFace >= 0)
					{
						if(makeupData != null && makeupData.count > 1)
						{
							animateScaleView(multifaceLayout, false);
						}
					}

					animFinished = true;
					checkInteractive();
				}

				@Override
				public void onAnimationStart(Animator animation)
				{
					animFinished = false;
				}
			});
			set.start();
		}
	}

	@Override
	public void onStop()
	{
		super.onStop();
	}

	//设置手动定点的部位
	public void setPreviewMode(int which)
	{
		// Every part starts from an unzoomed view in mode 4; the whole-face case 5 then switches
		// to mode 2.
		this.beautyView.resetZoom();
		this.beautyView.setMode(4);

		// Each part gets one group bit: 0 uses 8, 1 uses 2, 3 uses 4, 4 uses 16, 5 uses 1 and 6
		// uses 32. Other values leave the groups unchanged.
		switch(which)
		{
			case 0:
				this.beautyView.selectedGroups = 8;
				this.beautyView.enabledGroups = 8;
				this.beautyView.updateFocusRegion();
				break;
			case 1:
				this.beautyView.selectedGroups = 2;
				this.beautyView.enabledGroups = 2;
				this.beautyView.updateFocusRegion();
				break;
			case 3:
				this.beautyView.selectedGroups = 4;
				this.beautyView.enabledGroups = 4;
				this.beautyView.updateFocusRegion();
				break;
			case 4:
				this.beautyView.selectedGroups = 16;
				this.beautyView.enabledGroups = 16;
				this.beautyView.updateFocusRegion();
				break;
			case 5:
				this.beautyView.setMode(2);
				this.beautyView.selectedGroups = 1;
				this.beautyView.enabledGroups = 1;
				this.beautyView.updateFocusRegion();
				break;
			case 6:
				this.beautyView.selectedGroups = 32;
				this.beautyView.enabledGroups = 32;
				this.beautyView.updateFocusRegion();
				break;
			default:
				break;
		}
	}

	/**
	 * Receives beautyView events. Region taps switch to the matching tab, touches restore buttons
	 * or default selections, and point edits trigger renders.
	 */
	private class BeautyCallback implements MakeupRegionView.MakeupListener
	{
		@Override
		public void onTouchUpdated()
		{
			// After fix mode, the first touch restores the floating buttons. After a face change,
			// it fills in the face's default cheek shape and color, or its lip, when that panel is
			// closed.
			if(restoreButtons)
			{
				animateScaleView(confirmButton, false);
				if(FaceState.faces != null && FaceState.faces.length > 1)
				{
					animateScaleView(multifaceLayout, false);
				}
				restoreButtons = false;
			}
			else if(faceJustSelected)
			{
				int category = currentCategory;
				if(category == 2)
				{
					applyDefaultPreview();
					if(subListView != null && subListView instanceof CheekShapePanel && !((CheekShapePanel)subListView).isExpanded())
					{
						refreshSelectionInternal();
					}
				}
				else if(category == 3)
				{
					if(subListView != null && subListView instanceof MakeupLipRecyclerLayout && !((MakeupLipRecyclerLayout)subListView).isOpen())
					{
						refreshLipSelection();
					}
				}
				faceJustSelected = false;
			}
		}

		@Override
		public void onRefresh()
		{
		}

		@Override
		public void onBitmapChanged(Bitmap bmp, float x, float y)
		{
			if(sonWindow != null)
			{
				// Forwards the magnified region and its position to the son window.
				sonWindow.setBitmap(bmp, (int)x, (int)y);
			}
		}

		@Override
		public void onImageUpdated()
		{
		}

		@Override
		public void onEyebrowSelected(boolean flag)
		{
			if(beautyView != null)
			{
				// Tapping a region on the image selects the matching tab (4 eyebrow, 7 lashes, 3
				// lip, 1 foundation, 2 cheek) and syncs the points from the stored copy.
				typeList.selectItem(MakeupTypeList.MakeupTypeItem.findIndex(typeItems, 4));
				beautyView.syncPointsFromStore();
			}
		}

		@Override
		public void onEyeSelected(boolean flag)
		{
			if(beautyView != null)
			{
				typeList.selectItem(MakeupTypeList.MakeupTypeItem.findIndex(typeItems, 7));
				beautyView.syncPointsFromStore();
			}
		}

		@Override
		public void onFaceSelected(int index)
		{
			if(beautyView != null)
			{
				// Picking a face reopens input and the lists, leaves face selection and restores
				// the floating buttons. It then either opens the pending default theme or brings
				// back that face's theme and category selection.
				faceJustSelected = true;
				interactive = true;
				canInteract = true;
				setEnableForList(true);
				beautyView.selectedIndex = index;
				FaceState.selectedFace = index;
				beautyView.setMode(-1);
				beautyView.exitFaceSelect();
				animateScaleView(multifaceLayout, false);
				animateScaleView(confirmButton, false);
				if(hasAnyMakeup())
				{
					animateScaleView(compareView, false);
				}
				multifaceTips.setVisibility(View.GONE);
				bottomPanel.setVisibility(View.VISIBLE);
				if(pendingDefaultSelect)
				{
					pendingDefaultSelect = false;
					selectBeautyItem(defaultIndex);
				}
				else
				{
					if(currentCategory == 0)
					{
						makeupList.setVisibility(View.VISIBLE);
					}
					else if(currentCategory != -1)
					{
						subListView.setVisibility(View.VISIBLE);
					}

					if(selectedIndexes != null && index < selectedIndexes.length)
					{
						scrollAndSelect(selectedIndexes[index]);
					}
					restoreSelection();
				}
			}
		}

		@Override
		public void onLipSelected()
		{
			if(beautyView != null)
			{
				typeList.selectItem(MakeupTypeList.MakeupTypeItem.findIndex(typeItems, 3));
				beautyView.syncPointsFromStore();
			}
		}

		@Override
		public void onFoundationSelected()
		{
			if(beautyView != null)
			{
				typeList.selectItem(MakeupTypeList.MakeupTypeItem.findIndex(typeItems, 1));
				beautyView.syncPointsFromStore();
			}
		}

		@Override
		public void onCheekSelected(boolean flag)
		{
			if(beautyView != null)
			{
				typeList.selectItem(MakeupTypeList.MakeupTypeItem.findIndex(typeItems, 2));
				beautyView.syncPointsFromStore();
			}
		}

		@Override
		public void onDone()
		{
			// Finishing a point move marks the points as changed and re-renders. A reset only
			// marks them, so back or confirm decides what follows.
			pointsChanged = true;
			refreshPreview();
		}

		@Override
		public void onReset()
		{
			pointsChanged = true;
		}
	}

	private class TabClickListener implements View.OnClickListener
	{
		@Override
		public void onClick(View v)
		{
			// Toggles the collapsed state of the bottom panel, animates it and reports whether the
			// bar was collapsed or expanded.
			if(interactive && v == makeupButton)
			{
				if(canInteract)
				{
					barCollapsed = !barCollapsed;
					animateBarPanel(barCollapsed);
					if(barCollapsed)
					{
						StatAgent.onClickByRes(getContext(), R.string.美颜美图_彩妆页面_主页面_收回bar);
					}
					else
					{
						StatAgent.onClickByRes(getContext(), R.string.美颜美图_彩妆页面_主页面_展开bar);
					}
				}
			}
		}
	}

	private class TouchHandler extends PressFeedbackListener
	{
		/**
		 * hashCode of the view where the last press started. The multi-face and confirm buttons
		 * act only when the click lands on the same view, and each click resets it to -1.
		 */
		public int pressedViewId = -1;

		@Override
		public void onClick2(View v)
		{
			if(interactive)
			{
				if(v == cancelIcon)
				{
					handleBack();
				}
				else if(v == okIcon && canInteract)
				{
					StatAgent.onClickByRes(getContext(), R.string.美颜美图_彩妆页面_主页面_确认);
					beforeSave();
					// A special lip layer on any face shows the tip view instead of saving.
					int lipId = findLipId();
					if(lipId != -1)
					{
						showTipDialog(lipId);
					}
					else
					{
						// Saving sends the statistics and the rendered image to the site. The
						// reference to the source bitmap is then dropped.
						MyBeautyStat.onSaveMakeup(getTongjiMakeup());
						HashMap<String, Object> params = new HashMap<>();
						params.put("img", beautyView.getImage());
						params.putAll(getBackAnimParam());
						params.put("yslchoose", yslChosen);
						site_.openWithParams(getContext(), params);
						if(sourceBitmap != null)
						{
							sourceBitmap = null;
						}
					}
				}
				else if(v == multifaceLayout && this.pressedViewId == multifaceLayout.hashCode())
				{
					this.pressedViewId = -1;
					canInteract = false;
					setEnableForList(false);
					enterMultiFaceMode();
					beautyView.enterSelectMode();
				}
				else if(v == confirmButton && this.pressedViewId == confirmButton.hashCode())
				{
					this.pressedViewId = -1;
					StatAgent.onClickByRes(getContext(), R.string.美颜美图_彩妆页面_主页面_手动定点);
					confirmButton.hideHint();
					pointsChanged = false;
					beautyView.enterFixMode();
					pendingCancel = true;
					// The confirm button opens fixing on the part that matches the tab: face for 1
					// and 2, mouth for 3, brow for 4, eye for 5 to 8, and mouth otherwise. The bar
					// then slides up from scale(320).
					switch(currentCategory)
					{
						case 1:
						case 2:
							bottomBarListener.onClick(bottomBar.faceBtn);
							break;
						case 3:
							bottomBarListener.onClick(bottomBar.mouthBtn);
							break;
						case 4:
							bottomBarListener.onClick(bottomBar.browBtn);
							break;
						case 5:
						case 6:
						case 7:
						case 8:
							bottomBarListener.onClick(bottomBar.eyeBtn);
							break;
						default:
							bottomBarListener.onClick(bottomBar.mouthBtn);
							break;
					}
					bottomBar.setVisibility(View.VISIBLE);
					animateTranslateY(bottomBar, ScreenUtils.scale(320), 0.0F);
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
			this.pressedViewId = v.hashCode();
		}
	}
}
