/*
 * Builds a full-screen photo and video picker. It shows a media grid for one album, a slide-up
 * album list, and a top bar whose finish button submits the current selection. Two MediaCenter
 * instances do the loading: albumCenter fills the album list, and its update callback has
 * mediaCenter load the chosen album's media, which is paged into whichever grid page is live. Taps
 * in the grid go through preChooseListener, which can reject them, and then through the selection
 * listeners. Those listeners keep selectedMedias, the item choose indices and the thumbnail strip
 * in step. Call initPicker before anything that touches gridPage, and call release when the picker
 * is torn down.
 */
package com.velrivex.common.photopickerv3;

import cn.garmevio.album.model.ImageMedia;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.paging.PagingData;

import cn.garmevio.communitylib.R;

import cn.garmevio.statisticlibs.StatAgent;

import com.elnenor.media.AVInfo;
import com.elnenor.mediastore.AbsMediaAdapter;
import com.elnenor.mediastore.MediaCenter;
import com.elnenor.mediastore.MediaLifecycleObserver;
import com.elnenor.mediastore.model.Album;
import com.bumptech.glide.Glide;
import com.velrivex.ctrls.ContinueView;
import com.velrivex.ctrls.ImageButton;

import account.AppInitializer;
import account.StoragePaths;

import app.common.VideoProcessor;

import app.util2.CommonUtils;
import app.util2.DialogUtils;
import app.util3.FileUtils2;

import app.util3.ScreenUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * A RelativeLayout with the top bar, the page container, the album bar at the bottom, the folder
 * overlay and a centred progress spinner. Most of its state lives in fields shared by the
 * anonymous listeners below.
 */
public class PhotoPickerPage extends RelativeLayout {
	/**
	 * Holds the last value passed to switchPage. Only modeGrid and modePreview make currentPage an
	 * ImageGridPage, and the selection helpers cast currentPage only in those two modes.
	 */
	private int 					mode;
	private final int 				modeAlbum 				= 0x01;
	private final int 				modeGrid  				= 0x02;
	private final int 				modePreview 			= 0x03;

	private ArrayList<String> 		selectedPaths;//保存已选择的选项
	private ArrayList<ImageMedia>	selectedMedias			= new ArrayList<>();

	/**
	 * Static, so every picker instance shares it. The value -1 lifts the cap in each check that
	 * reads it. release sets it back to 1.
	 */
	public static int 				maxChooseNumber			= 1;
	private int 					minChooseNumber 		= 1;
	/**
	 * Static running counter of chosen items, used to number each new selection. initViews sets it
	 * to 0 and removeChooseIndex lowers it by one.
	 */
	public static int chooseCount              = 0;
	public static boolean 			imageLimitEnabled 		= false;
	public boolean 					submitted 				= false;
	public boolean 					videoOnly 				= false;
	/**
	 * When set, the next selectMediaInternal or deselectMedia call in a grid mode adjusts
	 * chooseCount once and then clears the flag. restoreSelection sets it before each restored
	 * item.
	 */
	private boolean firstVideoPending              = false;
	private boolean menuOpen = false;  //文件选择menu打开状态
	/**
	 * Read only when the folder slide-out animation ends: if set, it is cleared and the folder
	 * page is rebuilt with reloaded album data.
	 */
	private boolean                 pendingShowPage         = false;

	private boolean 				allowEdit 				= true;

	/**
	 * Lower bound for an image's short-side to long-side ratio, used when ratioLimitEnabled is
	 * true. For example, 5/16 = 0.3125, so a 1000x4000 image (ratio 0.25) is refused.
	 */
	private float 					aspectLimit 			= 5.0f / 16;
	private String 					currentAlbumId 			= "-1";//需要传-1，代表所有
	private int 					bottomMode 				= 0;

	/**
	 * Order in which page modes were last entered, with no duplicates. recordChooseIndex keeps it.
	 */
	private ArrayList<Integer>      chooseIndexHistory      = new ArrayList<>();
	/**
	 * Static snapshot of the live grid's data list, taken in restoreSelection. removeChooseIndex
	 * renumbers the items in this list.
	 */
	public static List<ImageMedia>  mediaList;
	private boolean                 ratioLimitEnabled       = false;
	/**
	 * Created once in initPicker and handed to both MediaCenter instances.
	 */
	private ImageMediaCallback mediaDataSource;

	public static interface OnChooseListener {
		public void onImagesChosen(String[] imgs);
		public void onSingleChosen(String img);
	}

	public static interface PickerStateListener {
		public void onStateChanged(boolean cutPhoto);
	}

	/**
	 * Runs before the grid acts on a tap. It returns false for a null item, when video metadata
	 * cannot be read, and when the tap falls through every check. It returns true on each path
	 * that handled the tap itself or refused it with a message.
	 */
	private ImageGridPage.OnPreChooseImageListener preChooseListener             = new ImageGridPage.OnPreChooseImageListener() {
		@Override
		public boolean allowChoose(ImageMedia item) {
			if (item == null) return false;
			// In mode 4 the tap is handled entirely here, and the method always returns true. A
			// new item is appended while under the cap or with an unlimited cap. An item that is
			// already selected asks for confirmation and is appended again, so selectedMedias can
			// then hold the same object twice.
			if(bottomMode == 4){
				if(selectedMedias.size() < maxChooseNumber || maxChooseNumber == -1){
					if(!selectedMedias.contains(item)){
						selectedMedias.add(item);
						if(bottomBar != null){
							bottomBar.addThumb(item);
						}
					}else {
						AlertDialog dialog = new AlertDialog.Builder(getContext())
								.create();
						dialog.setTitle("确实添加");
						dialog.setMessage("这张图刚才已经选过了，是否继续添加？");
						dialog.setCanceledOnTouchOutside(false);
						dialog.setButton(DialogInterface.BUTTON_POSITIVE, "添加", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int i) {
								selectedMedias.add(item);
								if(bottomBar != null){
									bottomBar.addThumb(item);
								}
							}});
						dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getContext().getString(R.string.cancel), (DialogInterface.OnClickListener)null);

						dialog.show();
					}

				}
				return true;
			}
			// Only decodes the image bounds (inJustDecodeBounds), so no pixels are loaded.
			// Unreadable bounds plus a missing file means the image is gone; unreadable bounds on
			// a file that still exists pass through.
			if ((bottomMode == 2 || bottomMode == 0
					|| bottomMode == 1) &&
					!item.isSelected() && item.getPath() != null) {
				BitmapFactory.Options op = new BitmapFactory.Options();
				op.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(item.getPath(), op);
				if (op.outWidth > 0 && op.outHeight > 0) {
					float aspect = op.outWidth / (float) op.outHeight;
					// Folds landscape images onto the same scale as portrait ones: 4000x1000 gives
					// 4.0, which becomes 0.25, the same as 1000x4000.
					if (aspect > 1) {
						aspect = 1 / aspect;
					}
					if (aspect < aspectLimit && ratioLimitEnabled) {
						Toast toast = Toast.makeText(getContext(), "不支持此比例的图片", Toast.LENGTH_SHORT);
						toast.show();
						toast.setGravity(Gravity.CENTER, 0, 0);
						return true;
					}
				} else if (!new File(item.getPath()).exists()) {
					Toast toast = Toast.makeText(getContext(), "无效图片，图片可能已经被删除", Toast.LENGTH_SHORT);
					toast.show();
					toast.setGravity(Gravity.CENTER, 0, 0);
					return true;
				}
			}
			// Mode 0 picks a single item immediately. A video with unknown size is probed first,
			// and returns false if the probe fails. It is then accepted only when its duration is
			// between 2000 and 300000 inclusive. A still image goes straight to notifyChoose.
			if (bottomMode == 0) {
				if (item.isVideo()) {
					if (item.getHeight() <= 0 || item.getWidth() <= 0) {
						AVInfo aVinfo = VideoProcessor.getAVInfo(item.getPath(), false);
						if (aVinfo != null) {
							item.setWidth(aVinfo.width);
							item.setHeight(aVinfo.height);
							item.setRotation(aVinfo.videoRotation);
						} else {
							return false;
						}
					}
					if (item.getDuration() >= 2000 && item.getDuration() <= 300000) {
						if(onChooseListener != null){
							onChooseListener.onSingleChosen(item.getPath());
						}
					}else {
						DialogUtils.showTipsWithType(getContext(), "视频时长或大小不符合规格", 0, 0);
					}
					return true;
				} else {
					notifyChoose(new String[]{item.getPath()});
					return true;
				}
			} else {
				// A tap on an item that is already selected means deselecting it, so that item is
				// not counted. For example, with the cap at 3 and 3 selected, tapping one of those
				// 3 leaves imageNumber at 2 and lets the tap through.
				int imageNumber = selectedMedias.size();
				if (selectedMedias.contains(item) && item.isSelected()) {
					imageNumber -= 1;
				}
				if(bottomMode == 1 || bottomMode == 2){
					if(imageNumber >= maxChooseNumber && maxChooseNumber != -1){
						DialogUtils.showTipsWithType(getContext(), "当前已选择了" + countText.getText() + "张图片", 0, 0);
						return true;
					}
				}
			}
			return false;
		}
	};

	/**
	 * Relays grid selection events: single toggles update selectedMedias and the thumbnails, and
	 * index changes keep the choose numbering dense.
	 */
	private ImageGridPage.OnImageSelectListener    imageSelectListener      = new ImageGridPage.OnImageSelectListener() {
		@Override
		public void onImageSelected(ImageMedia item) {
			if (item != null) {
				onMediaSelectChanged(item);
			}
		}

		@Override
		public int onSelectionChanged(ImageMedia item, int[] ignoreIndices) {
			// A new selection takes the next number, so the third pick gets 3. Unselecting
			// renumbers the later picks and fills ignoreIndices with the positions that changed.
			if (item.isSelected()) {
				item.setChooseIndex(++chooseCount);
			} else {
				removeChooseIndex(item, ignoreIndices);
			}
			return chooseCount;
		}
	};

	/**
	 * Handles the grid's finish action. With nothing selected, the tapped item is checked as a
	 * single video. Otherwise every selected path is submitted, provided at least minChooseNumber
	 * are selected.
	 */
	private ImageGridPage.OnFinishListener finishListener          = new ImageGridPage.OnFinishListener() {
		@Override
		public void onImageChosen(ImageMedia item) {
			if (item != null && (selectedMedias != null && selectedMedias.size() <= 0)) {

				if (item.getHeight() <= 0 || item.getWidth() <= 0) {
					AVInfo aVinfo = VideoProcessor.getAVInfo(item.getPath(), false);
					if (aVinfo != null) {
						item.setWidth(aVinfo.width);
						item.setHeight(aVinfo.height);
						item.setRotation(aVinfo.videoRotation);
					} else {
						return;
					}
				}
				// This single-item path accepts durations from 2000 to 1800000 inclusive and sides
				// up to 2000. This is a wider duration range than the mode 0 check in
				// preChooseListener.
				if (item.getDuration() >= 2000 && item.getDuration() <= 1800000 && item.getWidth() <= 2000 && item.getHeight() <= 2000) {
					if (onChooseListener != null) {
						onChooseListener.onSingleChosen(item.getPath());
					}
				} else {
					DialogUtils.showTipsWithType(getContext(), "视频时长或大小不符合规格", 0, 0);
				}
			} else if (selectedMedias != null && selectedMedias.size() > 0) {
				// Paths are copied in selection order, which is the order the listener receives.
				int count = selectedMedias.size();
				String[] sels = new String[count];
				for (int i = 0; i < count; i++) {
					sels[i] = selectedMedias.get(i).getPath();
				}
				if (count < minChooseNumber) {
					Toast.makeText(getContext(), "至少选择" + minChooseNumber + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				notifyChoose(sels);
			}
		}
	};


	/**
	 * Receives the album list from albumCenter. It refreshes the folder list, shows the current
	 * album's cover and name, and starts loading that album's media.
	 */
	private MediaCenter.OnAlbumUpdateListener<Album> albumUpdateListener = new MediaCenter.OnAlbumUpdateListener<Album>() {
		// Matches on album id; a null list or empty id gives null.
		private Album findAlbum(List<Album> list, String albumId) {
			if (list != null && !TextUtils.isEmpty(albumId)) {
				for (Album album : list) {
					if (album.getId().equals(albumId)) {
						return album;
					}
				}
			}
			return null;
		}

		@Override
		public void onUpdated(@NonNull List<Album> list) {
			// With videoOnly, the second album is renamed only when its id is "-2"; the list is
			// otherwise left as received.
			if (videoOnly && list != null && list.size() > 1) {
				Album videoAlbum = list.get(1);
				if (videoAlbum != null && "-2".equals(videoAlbum.getId())) {
					videoAlbum.setName("视频");
				}
			}
			// Prefers folderPageLater while it exists and is not frozen; otherwise the list goes
			// to the overlay's folderPage.
			if (folderPageLater != null && !folderPageLater.isFrozen()) {
				folderPageLater.setDataList(list);
			} else if (folderPage != null) {
				folderPage.setDataList(list);
			}
			Album album = findAlbum(list, currentAlbumId);
			if (album != null) {
				Glide.with(albumThumb).load(album.getPath()).into(albumThumb);
				albumNameText.setText(album.getName());
			}
			// Runs even when no album matched, in which case null is passed on to
			// mediaCenter.loadMedia.
			loadAlbum(album);
		}
	};
	/**
	 * Hooks into the grid adapter's load events, to hide the spinner and to restore a selection
	 * passed in from outside.
	 */
	private AbsMediaAdapter.OnLoadStateCallback loadStateCallback = new AbsMediaAdapter.OnLoadStateCallback() {
		// 在"所有图片"中恢复之前已选择的图片
		private void restoreSelection() {
			// Restores only while the all-media album ("-1") is showing. The target is
			// albumGridPage while it is live, and gridPage otherwise.
			if ("-1".equals(currentAlbumId)) {
				ImageGridPage page = gridPage;
				if (albumGridPage != null && !albumGridPage.isDestroyed()) {
					page = albumGridPage;
				}
				if (page != null) {
					final ImageGridPage target = page;
					// The 50 ms delay lets the adapter publish its data before getDataList is
					// read.
					page.postDelayed(new Runnable() {
						@Override
						public void run() {
							mediaList = target.getDataList();
							if (mediaList != null && selectedPaths != null && selectedPaths.size() > 0) {
								selectedMedias.clear();
								if (bottomBar != null) {
									bottomBar.clearThumbs();
								}
								// The restore rebuilds the selection from scratch. Paths are
								// matched in selectedPaths order and numbered from 1, so paths A
								// and B become items 1 and 2, and chooseCount ends at 2.
								chooseCount = 0;
								int index = 1;
								for (String path : selectedPaths) {
									for (ImageMedia media : mediaList) {
										if (media.getPath().equals(path)) {
											media.setSelected(true);
											media.setChooseIndex(index);
											selectedMedias.add(media);
											// Set just before selectMediaInternal, so in grid
											// modes that call sets the index to ++chooseCount,
											// which equals the local index because both start from
											// 0. It also greys the videos.
											firstVideoPending = true;
											if (!allowEdit) {
												media.setShowEdit(false);
											}
											selectMediaInternal(media);
											index++;
										}
									}
								}
								// Clearing the paths makes the restore run once. Later load events
								// still refresh mediaList but skip the loop.
								selectedPaths = null;
							}
						}
					}, 50);
				}
			}
		}

		@Override
		public void onLoadUpdate() {
			restoreSelection();
		}

		@Override
		public void onStartLoading() {
		}

		@Override
		public void onStopLoading() {
			// Both load updates and the end of loading try the restore, since selectedPaths may
			// only match once data is present.
			setProgressVisible(false);
			restoreSelection();
		}
	};
    private OnChooseListener           onChooseListener;

	private PickerStateListener 	   stateListener;
	private PhotoPickerV3Activity      parentActivity;

	private TextView 				   countText;
    private TextView 				   albumNameText;
	private ImageView 				   arrowIcon;
	private ImageView 				   albumThumb;

	private RelativeLayout      topBar;
	private ImageView           backButton;

	private ContinueView 		countView;
	private ContinueView 		finishButton;

	private RelativeLayout      folderContainer;
	private FolderPage 			folderPage;

	@Deprecated
	private RelativeLayout      bottomContainer;
	@Deprecated
	private BottomBar           bottomBar;
	private LinearLayout 		albumBar;
	private RelativeLayout      pageContainer;

	private BasePage 			currentPage;

	private ImageGridPage 		gridPage;
	private ImageGridPage 		albumGridPage;
	private FolderPage 			folderPageLater;
	private ProgressBar         progressBar;

	/**
	 * albumCenter lists albums and is created once; mediaCenter pages media for one album and is
	 * replaced on each initPicker call.
	 */
	private MediaCenter<Album, ImageMedia> albumCenter;
	private MediaCenter<Album, ImageMedia> mediaCenter;

	/**
	 * initViews builds the views only. gridPage and both MediaCenter instances stay null until
	 * initPicker runs.
	 */
	public PhotoPickerPage(@NonNull Context context) {
		super(context);
		initViews(context);
	}

	/**
	 * Does nothing before initPicker. The album callback it triggers calls loadAlbum, which needs
	 * mediaCenter.
	 */
	public void reloadAlbums(){
		if(albumCenter != null){
            albumCenter.loadAlbum();
		}
	}

	/**
	 * 重置pagemodel中选择的信息
	 */
	public void setSelectState(ArrayList<String> selList, boolean allowEdit, PickerStateListener listener) {
		// The paths are kept until restoreSelection matches them against loaded media and then
		// clears them.
		this.selectedPaths = selList;
		this.allowEdit = allowEdit;
		stateListener = listener;
	}

	/**
	 * Must run before any grid use, because showFolderPage below is what creates gridPage. The
	 * visibility settings come after showFolderPage because that call hides bottomBar, and modes
	 * 1, 2 and 4 show it again.
	 */
	public void initPicker(int model_mode, boolean isChose, boolean videoOnly,MediaLifecycleObserver observer) {
		this.bottomMode = model_mode;
		if (isChose) {
			finishButton.getTextView().setText("继续");
		}
		this.videoOnly = videoOnly;

		// The data source and albumCenter survive repeated calls, but mediaCenter is rebuilt each
		// time with the current media type: 3 when videoOnly, 1 otherwise.
		if(mediaDataSource == null){
			mediaDataSource = new ImageMediaCallback();
		}
		int mediaType = videoOnly ? 3 : 1;
		if(albumCenter == null) {
			albumCenter = new MediaCenter<>(getContext(), mediaDataSource,observer);
			albumCenter.addAlbumListener(albumUpdateListener);
			albumCenter.setMediaType(mediaType);
			albumCenter.setOnlyMp4(true);
			albumCenter.setExcludeGifAndWebp(true);
            albumCenter.setAllAlbumName("全部");
			if(videoOnly){
				albumCenter.setExtraAlbumType(10);
			}
		}

		mediaCenter = new MediaCenter<>(getContext(), 32, 1, mediaDataSource,observer);
		mediaCenter.setMediaType(mediaType);
		mediaCenter.addMediaListener(mediaUpdateListener);
		mediaCenter.setOnlyMp4(true);
		mediaCenter.setExcludeGifAndWebp(true);

		// Passing false skips the album reload; the album list is filled only once reloadAlbums
		// runs.
		showFolderPage(false);

		// Mode 0 submits on a single tap, so the finish button, the bottom bar and the grid's
		// selection markers are hidden. Other modes show the markers.
		if (bottomMode == 0) {
			finishButton.setVisibility(GONE);
			if (bottomContainer != null) {
				bottomContainer.setVisibility(View.GONE);
			}
			if (bottomBar != null) {
				bottomBar.setVisibility(GONE);
			}
			gridPage.setSelectedViewInvisible(true);
		} else if (bottomMode == 1 || bottomMode == 2) {
			if (bottomContainer != null) {
				bottomContainer.setVisibility(View.VISIBLE);
			}
			if (bottomBar != null) {
				bottomBar.setVisibility(VISIBLE);
			}
			gridPage.setSelectedViewInvisible(false);
		} else if (bottomMode == 4) {

			if (bottomContainer != null) {
				bottomContainer.setVisibility(View.VISIBLE);
			}
			if (bottomBar != null) {
				bottomBar.setVisibility(VISIBLE);
			}
			gridPage.setSelectedViewInvisible(false);
		} else {
			gridPage.setSelectedViewInvisible(false);
		}

		// Mode 2 gets its own confirm label; modes 1 and 4 use the standard confirm string.
		if (bottomBar != null) {
			if (bottomMode == 2) {
				bottomBar.setConfirmText("开始拼图");
			} else if (bottomMode == 1 || bottomMode == 4) {
				bottomBar.setConfirmText(getContext().getString(R.string.ensure));
			}
		}
	}

	/**
	 * Marks an item as selected from code, as opposed to a grid tap. It updates the live grid when
	 * in a grid mode, adds the item to selectedMedias if absent and adds a thumbnail. The
	 * thumbnail is added even when the item was already listed.
	 */
	private void selectMediaInternal(ImageMedia item){
		if(item == null) return;
		item.setSelected(true);
		if (this.mode == modeGrid || this.mode == modePreview) {
			ImageGridPage page = (ImageGridPage) currentPage;
			if (firstVideoPending) {
				firstVideoPending = false;
				item.setChooseIndex(++chooseCount);
				page.setVideoGray(true);
			}
			page.updateSelection(item, item.isSelected());
		}

		if(!selectedMedias.contains(item)){
			selectedMedias.add(item);
		}
		if (bottomBar != null) {
			bottomBar.addThumb(item);
		}
	}

	/**
	 * Brings selectedMedias in line with the item's selected flag after the grid or a browser
	 * toggled it. Mode 0 keeps no multi-selection, so it is skipped.
	 */
	private void onMediaSelectChanged(ImageMedia item){
		if(item == null) return;
		if(bottomMode == 0){
			return;
		}

		if(!selectedMedias.contains(item)){
			if(item.isSelected()){
				selectedMedias.add(item);
				if (bottomBar != null) {
					bottomBar.addThumb(item);
				}
			}
		}else {
			if(!item.isSelected()){
				selectedMedias.remove(item);
				if (bottomBar != null) {
					bottomBar.removeThumb(item);
				}
				deselectMedia(item);
			}
		}
	}

	/**
	 * Clears one item from every place that tracks it: its flag, selectedMedias, the thumbnail
	 * strip and, in grid modes, the grid cell. The thumbnail close button and onMediaSelectChanged
	 * both end here.
	 */
	private void deselectMedia(ImageMedia item) {
		if (item == null) return;
		item.setSelected(false);
		if (selectedMedias.contains(item)) {
			selectedMedias.remove(item);
		}
		if (bottomBar != null) {
			bottomBar.removeThumb(item);
		}
		if (this.mode == modeGrid || this.mode == modePreview) {
			ImageGridPage page = (ImageGridPage) currentPage;
			if (firstVideoPending) {
				firstVideoPending = false;
				if (item.isSelected()) {
					chooseCount++;
				} else {
					removeChooseIndex(item, null);
				}
			}
			// Once nothing is left selected, the grid's video greying is turned off again.
			if (selectedMedias == null || selectedMedias.size() <= 0) {
				page.setVideoGray(false);
			}
			page.updateSelection(item, item.isSelected());
		}
	}

	/**
	 * Sends each page of media to albumGridPage while it is live, and to gridPage otherwise,
	 * matching restoreSelection's choice of target.
	 */
	private MediaCenter.OnMediaUpdateListener<ImageMedia> mediaUpdateListener = new MediaCenter.OnMediaUpdateListener<ImageMedia>() {
		@Override
		public void onUpdated(Lifecycle holderLifecycle, PagingData<ImageMedia> pagingData) {
			ImageGridPage page = gridPage;
			if(albumGridPage != null && !albumGridPage.isDestroyed()){
				page = albumGridPage;
			}
			if(page != null){
				page.submitData(holderLifecycle,pagingData);
			}
		}
	};

	/**
	 * Tints the back and arrow icons. When an accent colour exists, it also colours the top bar,
	 * and for app types 4 and 5 it switches the page and album bar to dark fills.
	 */
	private void applyTheme() {
		CommonUtils.applyThemeTint(getContext(), backButton);
		CommonUtils.applyThemeTint(getContext(), arrowIcon);
		if (CommonUtils.hasAccentColor()) {
			topBar.setBackgroundColor(CommonUtils.getAccentColor());
			if (AppInitializer.appType == 5 || AppInitializer.appType == 4) {
				this.setBackgroundColor(0xff232323);
				albumBar.setBackgroundColor(0xff333333);
				albumNameText.setTextColor(CommonUtils.getIconColor());
			}
			if (AppInitializer.appType == 4) {
				CommonUtils.applyThemeTint(getContext(), arrowIcon);
			}
			CommonUtils.applyThemeTint(getContext(), backButton);
		}
	}

	/**
	 * Slides the folder list down and off screen over 400 ms, then hides the whole overlay when
	 * the animation ends. The arrow turns from 180 back to 360 degrees, and fillAfter keeps it
	 * there.
	 */
	private void animateFolderOut() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, 0, CommonUtils.scaleByScreenWidth(1100));
		ta.setDuration(400);
		ta.setFillAfter(false);
		folderPage.startAnimation(ta);
		ta.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				folderContainer.setVisibility(View.GONE);
				if (pendingShowPage) {
					pendingShowPage = false;
					showFolderPage(true);
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}
		});
		RotateAnimation ra = new RotateAnimation(180, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(400);
		ra.setFillAfter(true);
		arrowIcon.startAnimation(ra);
	}

	/**
	 * Mirror of animateFolderOut: the list slides up from a scaled 900 px offset and the arrow
	 * turns 0 to 180. The caller makes the overlay visible first.
	 */
	private void showFolderPanel() {
		TranslateAnimation ta = new TranslateAnimation(0, 0, CommonUtils.scaleByScreenWidth(900), 0);
		ta.setDuration(400);
		ta.setFillAfter(false);
		folderPage.startAnimation(ta);
		RotateAnimation ra = new RotateAnimation(0, 180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		ra.setDuration(400);
		ra.setFillAfter(true);
		arrowIcon.startAnimation(ra);
	}

	/**
	 * Builds every view once, in z-order. The page container is inserted at index 0 so the bars,
	 * the overlay and the spinner draw above it.
	 */
	private void initViews(final Context context) {
		// chooseCount is static, so a new picker starts numbering from 1 even if an earlier one
		// left it non-zero.
		chooseCount = 0;

		setBackgroundColor(Color.WHITE);
		LayoutInflater inflater = LayoutInflater.from(context);
		topBar = (RelativeLayout) inflater.inflate(R.layout.photo_top_bar, null);
		topBar.setId(R.id.mphotopickerpage_topbar_id);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int) getResources().getDimension(R.dimen.custom_titlebar_height));
		this.addView(topBar, lp);
		OnClickListener clickListener = new OnClickListener() {
			@Override
			public void onClick(View view) {
				// Before submitting, selected files that no longer exist on disk are dropped, so
				// the count check and the paths only cover files that are present.
				if (view == finishButton) {
                    StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_点击图片继续);
					ArrayList<ImageMedia> invalidMedias = new ArrayList<>();
					for (ImageMedia media : selectedMedias) {
						if (!FileUtils2.fileExists(media.getPath())) {
							invalidMedias.add(media);
						}
					}
					if (invalidMedias.size() > 0) {
						selectedMedias.removeAll(invalidMedias);
					}
					int count = selectedMedias.size();
					String[] sels = new String[count];
					for (int i = 0; i < count; i++) {
						sels[i] = selectedMedias.get(i).getPath();
					}
					if (count < minChooseNumber) {
						Toast.makeText(getContext(), "至少选择" + minChooseNumber + "张图片", Toast.LENGTH_SHORT).show();
						return;
					}
					notifyChoose(sels);
				} else if (view == backButton) {
					// Back first closes an open album menu; only with the menu closed is the state
					// listener told, receiving allowEdit.
					if (menuOpen) {
						menuOpen = false;
						animateFolderOut();
						return;
					}
					if (stateListener != null) {
						stateListener.onStateChanged(allowEdit);
					}
				}
			}
		};

		backButton = (ImageView) topBar.findViewById(R.id.pic_back);
		backButton.setOnClickListener(clickListener);
		backButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());

		finishButton = (ContinueView) topBar.findViewById(R.id.cancel_txt);
		finishButton.setImage(R.drawable.publish_continue_btn);
		finishButton.setText("完成");
		finishButton.setTextStyle(0xffffffff, 15);
		finishButton.setOnClickListener(clickListener);
		finishButton.getImageView().setImageResource(R.drawable.publish_continue_btn);
		finishButton.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
		// The button starts disabled at 60% opacity; setIsAble enables it once a thumbnail is
		// added.
		finishButton.setEnabled(false);
		finishButton.setAlpha(0.6f);

		countView = (ContinueView) topBar.findViewById(R.id.my_layout);
		countView.setImage(R.drawable.check_num_bgk);
		countView.setTextStyle(Color.WHITE, 14);
		countView.setText("0");
		countView.setVisibility(INVISIBLE);


		countText = countView.getTextView();

		// Semi-transparent overlay holding the album list. A tap outside the list, or on the list
		// background, closes it.
		folderContainer = new RelativeLayout(getContext());
		folderContainer.setBackgroundColor(0x89000000);
		folderContainer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				animateFolderOut();
				menuOpen = false;
			}
		});
		RelativeLayout.LayoutParams flp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.MATCH_PARENT);
		// The 100 dp bottom margin leaves the 100 dp album bar uncovered, so tapping the bar can
		// still close the menu.
		flp.bottomMargin = CommonUtils.dpToPx(100);
		this.addView(folderContainer, flp);


		folderPage = new FolderPage(getContext());
		folderPage.setOnItemClickListener(folderItemListener);
		folderPage.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				animateFolderOut();
				menuOpen = false;
			}
		});
		lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		folderContainer.addView(folderPage, lp);

		bottomContainer = new RelativeLayout(context);
		bottomContainer.setId(R.id.mphotopickerpage_mBottomContainer_id);
		LayoutParams bclp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bclp.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(bottomContainer, bclp);

		bottomBar = new BottomBar(context);
		// bottomMode is still 0 here, because initPicker has not run yet, so the bar starts
		// hidden.
		if (bottomMode == 0) {
			bottomBar.setVisibility(View.GONE);
		}
		LayoutParams blp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		bottomContainer.addView(bottomBar, blp);

		albumBar = new LinearLayout(context);
		albumBar.setId(View.generateViewId());
		albumBar.setBackgroundColor(0xd5ffffff);
		albumBar.setOrientation(LinearLayout.HORIZONTAL);
		albumBar.setGravity(Gravity.CENTER_VERTICAL);
		LayoutParams dblp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(100));
		dblp.addRule(ALIGN_PARENT_BOTTOM);
		this.addView(albumBar, dblp);


		albumThumb = new ImageView(context);
		albumThumb.setScaleType(ImageView.ScaleType.CENTER_CROP);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(CommonUtils.dpToPx(68), CommonUtils.dpToPx(68));
		tlp.leftMargin = CommonUtils.dpToPx(24);
		albumBar.addView(albumThumb, tlp);

		LinearLayout textLayout = new LinearLayout(context);
		LinearLayout.LayoutParams ltlp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
		ltlp.weight = 1;
		ltlp.leftMargin = CommonUtils.dpToPx(24);
		albumBar.addView(textLayout, ltlp);

		albumNameText = new TextView(context);
		albumNameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		albumNameText.setTextColor(0xff000000);
		albumNameText.setText("所有图片");
		LinearLayout.LayoutParams atlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		textLayout.addView(albumNameText, atlp);

		arrowIcon = new ImageView(context);
		LinearLayout.LayoutParams alp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		alp.rightMargin = CommonUtils.dpToPx(30);
		arrowIcon.setImageResource(R.drawable.photo_up_icon);
		albumBar.addView(arrowIcon, alp);

		pageContainer = new RelativeLayout(context);
		RelativeLayout.LayoutParams pcLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		if (topBar != null) {
			pcLp.addRule(BELOW, topBar.getId());
		}
		pcLp.addRule(ABOVE, albumBar.getId());
		// Fills the space between the top bar and the album bar.
		this.addView(pageContainer, 0, pcLp);


		// The spinner is tinted with the theme colour when one is set; setProgressVisible toggles
		// it.
		progressBar = new ProgressBar(getContext());
		if (CommonUtils.getThemeColor() != 0) {
			Drawable indeterminateDrawable = progressBar.getIndeterminateDrawable();
			if (indeterminateDrawable != null)
				indeterminateDrawable.setColorFilter(new PorterDuffColorFilter(CommonUtils.getThemeColor(), PorterDuff.Mode.SRC_IN));

		}
		progressBar.setVisibility(INVISIBLE);
		LayoutParams plp = new LayoutParams(ScreenUtils.dpToPx(24f), ScreenUtils.dpToPx(24f));
		plp.addRule(CENTER_IN_PARENT);
		this.addView(progressBar, plp);

		applyTheme();
	}

	/**
	 * Resets the scroll position to the top and shows the spinner; onStopLoading hides it again.
	 */
	private void loadAlbum(Album album) {
		if (mediaCenter != null) {
			setProgressVisible(true);
			mediaCenter.setInitPosition(0);
			mediaCenter.loadMedia(album);
		}
	}

	/**
	 * Opens one album in a fresh grid page. switchPage closes the previous page, so gridPage may
	 * then point at a closed page, and albumGridPage becomes the live target for data and
	 * restores.
	 */
	public void showAlbumPage(Album item) {
		if(item == null || TextUtils.isEmpty(item.getId())){
			return;
		}

		BasePage page = switchPage(modePreview);
		if (page instanceof ImageGridPage) {
			ImageGridPage gridPage = (ImageGridPage) page;
			if(bottomMode == 0){
                gridPage.setSelectedViewInvisible(true);
			}else {
                gridPage.setSelectedViewInvisible(false);
			}
			gridPage.setParent(parentActivity);
			gridPage.setOnImageSelectListener(imageSelectListener);
			gridPage.setOnPreChooseImageListener(preChooseListener);
			gridPage.setOnFinishListener(finishListener);
			gridPage.setLoadStateCallback(loadStateCallback);
			albumGridPage = gridPage;
			loadAlbum(item);
		}
	}

	/**
	 * Builds a new main grid page, wires every listener to it and makes it gridPage. With
	 * resetData it also reloads the album list. The album bar is set to open the menu here.
	 */
	public void showFolderPage(boolean resetData) {
		BasePage pageModel = switchPage(modeGrid);
		if (pageModel != null) {
			ImageGridPage gridPage = (ImageGridPage) pageModel;
			gridPage.setParent(parentActivity);
			gridPage.setOnImageSelectListener(imageSelectListener);
			gridPage.setOnPreChooseImageListener(preChooseListener);
			gridPage.setOnFinishListener(finishListener);
			gridPage.setLoadStateCallback(loadStateCallback);
			this.gridPage = gridPage;
		}
		backButton.setVisibility(VISIBLE);
		finishButton.setVisibility(VISIBLE);
		if (bottomBar != null) {
			bottomBar.setVisibility(View.GONE);
		}
		folderContainer.setVisibility(GONE);
		albumBar.setOnClickListener(openListener);
		if(resetData){
			reloadAlbums();
		}
	}

	/**
	 * Always removes and closes the current page before building a new one. An unknown mode leaves
	 * currentPage null, and that null is returned.
	 */
	private BasePage switchPage(int mode) {
		this.mode = mode;

		pageContainer.removeAllViews();
		if (this.currentPage != null) {
			this.currentPage.onClose();
			this.currentPage = null;
		}

		// Example: with history [2, 3], switching to 2 gives [3, 2].
		recordChooseIndex(mode);

		BasePage pageModel = null;
		switch (this.mode) {
			case modeAlbum:
				pageModel = new FolderPage(getContext());
				break;
			case modeGrid:
			case modePreview:
				pageModel = new ImageGridPage(getContext());
				break;
		}
		if (pageModel != null) {
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			pageContainer.addView(pageModel, lp);
			this.currentPage = pageModel;
		}
		return this.currentPage;
	}

	/**
	 * 记录模式切换顺序，重复的模式移到末尾
	 */
	private void recordChooseIndex(int mode) {
		for (int i = 0; i < chooseIndexHistory.size(); i++) {
			int history = chooseIndexHistory.get(i);
			if (history == mode) {
				chooseIndexHistory.remove(i);
				break;
			}
		}
		chooseIndexHistory.add(mode);
	}

	/**
	 * Closes the gap left by an unselected item. Every item in mediaList numbered above it moves
	 * down by one: removing number 2 from 1, 2, 3, 4 turns 3 and 4 into 2 and 3. The item itself
	 * gets -1. A non-null ignoreIndices needs at least two slots.
	 */
	public void removeChooseIndex(ImageMedia item, int[] ignoreIndices) {
		if (mediaList == null || item == null) return;
        final int size = mediaList.size();
        int index1 = -1, index2 = -1;
        for (int i = 0; i < size; i++) {
            ImageMedia temp = mediaList.get(i);
            int chooseIndex = temp.getChooseIndex();
            // index1 and index2 record the list positions of the first two renumbered items, or -1
            // when fewer changed.
            if (chooseIndex > item.getChooseIndex()) {
                if (index1 == -1) {
                    index1 = i;
                } else if (index2 == -1) {
                    index2 = i;
                }
                temp.setChooseIndex(chooseIndex - 1);
            }
        }
        if (ignoreIndices != null) {
            ignoreIndices[0] = index1;
            ignoreIndices[1] = index2;
        }
        chooseCount--;
        item.setChooseIndex(-1);
	}

	/**
	 * The count badge shows, and the finish button enables, only for a positive count.
	 */
	private void setIsAble(int chooseNum) {
		if (chooseNum > 0) {
			countView.setVisibility(VISIBLE);
			finishButton.setEnabled(true);
			finishButton.setAlpha(1f);

		} else {
			countView.setVisibility(INVISIBLE);
			finishButton.setEnabled(false);
			finishButton.setAlpha(0.6f);
		}
	}

	/**
	 * Posted to the view's message queue, so loader callbacks can call it from any thread. The
	 * visibility changes only when it differs from the requested state.
	 */
	private void setProgressVisible(final boolean visible) {
		if (progressBar != null) {
			post(new Runnable() {
				@Override
				public void run() {
					if (progressBar != null) {
						if (visible && progressBar.getVisibility() != VISIBLE) {
							progressBar.setVisibility(VISIBLE);
						} else if (!visible && progressBar.getVisibility() == VISIBLE) {
							progressBar.setVisibility(INVISIBLE);
						}
					}
				}
			});
		}
	}

	/**
	 * Closes the pages, detaches each listener before releasing its MediaCenter, and drops the
	 * callbacks. It also resets the static limits and mediaList so a later picker starts from
	 * defaults.
	 */
	public void release() {
		if (currentPage != null) {
			currentPage.onClose();
		}

		if (gridPage != null) {
			gridPage.onClose();
			gridPage = null;
		}

		if (albumGridPage != null) {
			albumGridPage.onClose();
			albumGridPage = null;
		}

		if (folderPageLater != null) {
			folderPageLater.onClose();
			folderPageLater = null;
		}

		if (albumCenter != null) {
			albumCenter.removeAlbumListener(albumUpdateListener);
			albumCenter.release();
			albumCenter = null;
		}
		if (mediaCenter != null) {
			mediaCenter.removeMediaListener(mediaUpdateListener);
			mediaCenter.release();
			mediaCenter = null;
		}

		stateListener = null;
        folderItemListener = null;
		imageSelectListener = null;
        onChooseListener = null;
		folderPage.freeze();
		mediaList = null;
		imageLimitEnabled = false;
		maxChooseNumber = 1;
		if (selectedMedias != null) selectedMedias.clear();
		videoOnly = false;
		parentActivity = null;
		System.gc();
	}

	/**
	 * Always consumes the back press: either the open menu closes or the state listener is told.
	 */
	public boolean onBackPressed() {
		if (menuOpen) {
			menuOpen = false;
			animateFolderOut();
			return true;
		}
		if (stateListener != null) {
			stateListener.onStateChanged(allowEdit);
		}
		return true;
	}

    public void setParent(PhotoPickerV3Activity parent) {
        parentActivity = parent;
    }

	public void setSelectList(ArrayList<String> imgs_Order) {
        selectedPaths = imgs_Order;
	}

	public ArrayList<ImageMedia> getSelectedMedias() {
		return selectedMedias;
	}

	/**
	 * 返回按钮更换背景
	 */
	public void setBackIcon(boolean isSelected) {
		if (isSelected) {
			backButton.setImageResource(R.drawable.pick_photo_back_btn);
		} else {
			backButton.setImageResource(R.drawable.framework_back_normal);
		}
	}

	/**
	 * notifyChoose submits only while this is false; passing false allows another submission.
	 */
	public void setChoose(boolean choose) {
		submitted = choose;
	}

	/**
	 * 设置最大选择数量
	 */
	public void setChooseMaxNumber(int number) {
		// Updates the shared static cap and the bottom bar's label; -1 means no cap.
		PhotoPickerPage.maxChooseNumber = number;
		if (bottomBar != null) {
			bottomBar.setMaxNumber(number);
		}
	}

	public void setImageLimit(boolean limit) {
		PhotoPickerPage.imageLimitEnabled = limit;
	}

	public void setOnChooseListener(OnChooseListener l) {
		onChooseListener = l;
	}

	/**
	 * Submits at most once: the first non-empty call sets submitted, and later calls are ignored
	 * until setChoose(false).
	 */
	private void notifyChoose(String[] paths) {
		if (paths != null && paths.length > 0 && onChooseListener != null && !submitted) {
			submitted = true;
			onChooseListener.onImagesChosen(paths);
		}
	}

	/**
	 * Album bar click toggles the folder menu and keeps menuOpen in step with the overlay.
	 */
	private View.OnClickListener openListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (!menuOpen) {
				folderContainer.setVisibility(View.VISIBLE);
				showFolderPanel();
				menuOpen = true;
			} else {
				animateFolderOut();
				menuOpen = false;
			}
		}
	};


	/* 相册选择监听
	 */
	private FolderPage.OnAlbumClickListener folderItemListener = new FolderPage.OnAlbumClickListener() {
		@Override
		public void onAlbumClick(Album item) {
			// Re-selecting the current album only closes the menu. A different album updates the
			// bar's cover and name and opens it in a new grid page.
			if (item != null && !currentAlbumId.equals(item.getId())) {
				currentAlbumId = item.getId();
				Glide.with(albumThumb).load(item.getPath()).into(albumThumb);
				albumNameText.setText(item.getName());
				backButton.setVisibility(VISIBLE);
				if (bottomBar != null) {
					bottomBar.setVisibility(VISIBLE);
				}
				showAlbumPage(item);
			}
			menuOpen = false;
			animateFolderOut();
		}
	};

	/**
	 * Holds the thumbnails of the current selection, and its count drives the top bar's badge and
	 * finish button. Its inflated bar, its left panel and its scroll strip are all created hidden.
	 */
	private class BottomBar extends RelativeLayout implements OnClickListener {

		private TextView finishText;
		private final ImageView previewButton;
		private final TextView previewText;
		private TextView selectedCountText;
        private Button confirmButton;
		private HorizontalScrollView thumbScrollView;
		private LinearLayout thumbContainer;
		/**
		 * Cap shown in the label, with -1 meaning no cap.
		 */
		private int chooseLimit = 0;
		private ArrayList<ThumbnailItem> thumbAryList;

		public BottomBar(Context context) {
			super(context);
			thumbAryList = new ArrayList<ThumbnailItem>();
			this.setVisibility(GONE);
			RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.pick_photo_bottom_bar, null);
			layout.setVisibility(GONE);
			addView(layout, new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(98)));
			finishText = (TextView) layout.findViewById(R.id.finish_pick);
			finishText.setOnClickListener(this);
			previewText = (TextView) layout.findViewById(R.id.preview);
			previewText.setOnClickListener(this);
			RelativeLayout leftSwitcher = new RelativeLayout(context);
			leftSwitcher.setBackgroundResource(R.drawable.photo_pick_sel_bar_bg);
			leftSwitcher.setId(R.id.mphotopickerpage_topBar_id);
			leftSwitcher.setVisibility(View.GONE);

			LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(90));
			addView(leftSwitcher, lp);



			RelativeLayout.LayoutParams btnParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, CommonUtils.scaleByScreenWidth(55));
			btnParams.addRule(RelativeLayout.CENTER_VERTICAL);
			btnParams.leftMargin = CommonUtils.scaleByScreenWidth(15);
			previewButton = new ImageView(context);
			previewButton.setBackground(CommonUtils.createPressedDrawable(context, R.drawable.photo_picker_page_preview_normal,
					R.drawable.photo_picker_page_preview_hover));
			previewButton.setId(R.id.mphotopickerpage_mBtnPreView_id);
			previewButton.setVisibility(View.GONE);
			previewButton.setOnClickListener(this);
			leftSwitcher.addView(previewButton, btnParams);

			TextView tx1 = new TextView(context);
			tx1.setId(R.id.mphotopickerpage_tx1_id);
			tx1.setText("当前选中  ");
			tx1.setTextColor(0xff666666);
			tx1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			RelativeLayout.LayoutParams tx1Params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			tx1Params.addRule(RelativeLayout.CENTER_VERTICAL);
			tx1Params.addRule(RelativeLayout.RIGHT_OF, previewButton.getId());
			tx1Params.leftMargin = CommonUtils.scaleByScreenWidth(15);
			leftSwitcher.addView(tx1, tx1Params);

			selectedCountText = new TextView(context);
			selectedCountText.setText(" 张  ( 最多" + maxChooseNumber + "张 )");
			selectedCountText.setTextColor(0xff666666);
			selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
			RelativeLayout.LayoutParams stxParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			stxParams.addRule(RelativeLayout.CENTER_VERTICAL);
			stxParams.addRule(RelativeLayout.RIGHT_OF, 0x02);
			leftSwitcher.addView(selectedCountText, stxParams);

			confirmButton = new Button(context);
			confirmButton.setBackground(CommonUtils.createPressedDrawable(context, R.drawable.framework_btn_bg_normal,
					R.drawable.framework_btn_bg_hover));
			confirmButton.setText(getContext().getString(R.string.ensure));
			confirmButton.setGravity(Gravity.CENTER);
			confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
			confirmButton.setTextColor(0xffffffff);
			confirmButton.setOnClickListener(this);
			RelativeLayout.LayoutParams cParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			cParams.addRule(ALIGN_PARENT_RIGHT);
			cParams.addRule(RelativeLayout.CENTER_VERTICAL);
			cParams.rightMargin = CommonUtils.scaleByScreenWidth(20);
			leftSwitcher.addView(confirmButton, cParams);

			thumbScrollView = new HorizontalScrollView(context);
			thumbScrollView.setHorizontalScrollBarEnabled(false);
			thumbScrollView.setId(R.id.mphotopickerpage_mScrollContainer_id);
			thumbScrollView.setBackgroundColor(0xfff2f2f2);
			thumbScrollView.setVisibility(View.GONE);
			LayoutParams svlp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			svlp.addRule(BELOW, leftSwitcher.getId());
			addView(thumbScrollView, svlp);

			thumbContainer = new LinearLayout(context);
			thumbContainer.setOrientation(LinearLayout.HORIZONTAL);
			LayoutParams tclp = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(200));
			thumbScrollView.addView(thumbContainer, tclp);
		}

		/**
		 * Appends one thumbnail and updates the count. The scroll to the end is posted so that
		 * both widths are measured first: a container of 900 px in a 600 px view scrolls to 300.
		 */
		public void addThumb(final ImageMedia item) {
			if (item != null ) {
				ThumbnailItem thumbnailItem = new ThumbnailItem(getContext(),PhotoPickerPage.this);
					LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					tlp.leftMargin = CommonUtils.scaleByScreenWidth(8);
					tlp.rightMargin = CommonUtils.scaleByScreenWidth(8);
					tlp.gravity = Gravity.CENTER_VERTICAL;
					thumbContainer.addView(thumbnailItem, tlp);
					thumbAryList.add(thumbnailItem);
					thumbnailItem.bindMedia(item);

					thumbScrollView.post(new Runnable() {
						@Override
						public void run() {
							if (thumbContainer.getWidth() >= thumbScrollView.getWidth()) {
								thumbScrollView.smoothScrollTo(thumbContainer.getWidth() - thumbScrollView.getWidth(), 0);
							}
						}
					});

					countView.setText("" + thumbAryList.size());

					setIsAble(thumbAryList.size());
			}
		}



		/**
		 * Empties the strip and disables the finish button, but leaves selectedMedias unchanged.
		 */
		public void clearThumbs() {
			thumbContainer.removeAllViews();
			if (thumbAryList != null) {
				thumbAryList.clear();
			}
			countText.setText("" + thumbAryList.size());
			setIsAble(0);
		}

		/**
		 * Matches by object identity and removes only the first match, so an item added twice in
		 * mode 4 needs two calls.
		 */
		public void removeThumb(ImageMedia item) {
			if (thumbAryList == null) {
				return;
			}
			int edge = thumbAryList.size();
			for (int i = 0; i < edge; i++) {
				ThumbnailItem thumbView = thumbAryList.get(i);
				if (thumbView.getMedia() == item) {
					thumbContainer.removeView(thumbView);
					thumbAryList.remove(thumbView);
					break;
				}
			}
			countText.setText("" + thumbAryList.size());
			setIsAble(thumbAryList.size());
		}


		/**
		 * Stores the cap and rewrites the label; -1 drops the maximum from the text.
		 */
		public void setMaxNumber(int number) {
			this.chooseLimit = number;
			if (selectedCountText != null) {
				if(number != -1){
				    selectedCountText.setText(" 张  ( 最多" + chooseLimit + "张 )");
				}else {
                    selectedCountText.setText(" 张");
				}
			}
		}

		public void setConfirmText(String cust_title) {
			if (confirmButton != null) {
				confirmButton.setText(cust_title);
			}
		}

		@Override
        public void onClick(View v) {
			// Each submit path here repeats the minChooseNumber check before notifyChoose. The two
			// browser paths close the popup page first.
			if (v == previewButton) {
				if(selectedMedias != null && selectedMedias.size() > 0){
					ImageBrowser browser = new ImageBrowser(getContext());
					browser.setBtnBarVisible(true);
					if(parentActivity != null){
						parentActivity.popupPage(browser,1);
					}

					browser.showImages(getSelectedMedias(),0);
					// Toggles made in the browser come back through onMediaSelectChanged, so the
					// list and thumbnails stay in step.
					browser.setOnChooseChangeListener(new ImageBrowser.ChooseListener() {
						@Override
						public void onChoose(ImageMedia media) {
							onMediaSelectChanged(media);
						}
					});
					browser.setOnSendClickListener(new ImageBrowser.SendListener() {
						@Override
						public void onSend() {
							if(parentActivity != null){
								parentActivity.closePage(false);
							}

							int count = selectedMedias.size();
							String[] sels = new String[count];
							for (int i = 0; i < count; i++) {
								sels[i] = selectedMedias.get(i).getPath();
							}
							if (count < minChooseNumber) {
								Toast.makeText(getContext(), "至少选择" + minChooseNumber + "张图片", Toast.LENGTH_SHORT).show();
								return;
							}
							notifyChoose(sels);
						}
					});
				}

			}else if(v == confirmButton){
				int count = selectedMedias.size();
				String[] sels = new String[count];
				for (int i = 0; i < count; i++) {
					sels[i] = selectedMedias.get(i).getPath();
				}
				if (count < minChooseNumber) {
					Toast.makeText(getContext(), "至少选择" + minChooseNumber + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				notifyChoose(sels);
			}else if(v == finishText){
				int count = selectedMedias.size();
				String[] sels = new String[count];
				for (int i = 0; i < count; i++) {
					sels[i] = selectedMedias.get(i).getPath();
				}
				if (count < minChooseNumber) {
					Toast.makeText(getContext(), "至少选择" + minChooseNumber + "张图片", Toast.LENGTH_SHORT).show();
					return;
				}
				notifyChoose(sels);
			}else if(v == previewText){
				// The browser's finish callback is registered before the count check, but the
				// browser is shown only when the selection meets minChooseNumber.
				MediaBrowserNoTitle browser = new MediaBrowserNoTitle(getContext());
				browser.setParent(parentActivity);
				browser.invoke("dofinish", new OnClickListener() {
					@Override
					public void onClick(View v) {
						if(parentActivity != null){
							parentActivity.closePage(false);
						}

						int count = selectedMedias.size();
						String[] sels = new String[count];
						for (int i = 0; i < count; i++) {
							sels[i] = selectedMedias.get(i).getPath();
						}
						if (count < minChooseNumber) {
							Toast.makeText(getContext(), "至少选择" + minChooseNumber + "张图片", Toast.LENGTH_SHORT).show();
							return;
						}
						notifyChoose(sels);
					}
				});
				browser.setDownloadDir(StoragePaths.pageImgCachePath);
				int count = selectedMedias.size();
				String[] sels = new String[count];
				for (int i = 0; i < count; i++) {
					sels[i] = selectedMedias.get(i).getPath();
				}
				if (count < minChooseNumber) {
					Toast.makeText(getContext(), "当前未选择图片", Toast.LENGTH_SHORT).show();
					return;
				}
				browser.setImages(selectedMedias, 0);
				if(parentActivity != null){
					parentActivity.popupPage(browser,2);
				}
			}
		}

	}


	/**
	 * One square thumbnail in the strip with a close button. It holds its picker through a
	 * WeakReference, so the static nested view does not keep the picker alive on its own.
	 */
	static class ThumbnailItem extends FrameLayout {

		public ImageMedia				media;
		public ImageView				thumbView;
		public ImageButton closeButton;
		private WeakReference<PhotoPickerPage> ownerRef;
		public ThumbnailItem(Context context, PhotoPickerPage mPhotoPickerPage) {
			super(context);
			ownerRef = new WeakReference<>(mPhotoPickerPage);
			RelativeLayout layout = new RelativeLayout(context);
			FrameLayout.LayoutParams llp = new FrameLayout.LayoutParams(CommonUtils.scaleByScreenWidth(180), CommonUtils
					.scaleByScreenWidth(180));
			llp.gravity = Gravity.CENTER;
			addView(layout, llp);//添加一个 180*180的layout布局在thumbnailitem

			FrameLayout bgLayout = new FrameLayout(getContext());
			bgLayout.setBackgroundResource(R.drawable.photo_pick_sel_bg);
			bgLayout.setPadding(CommonUtils.scaleByScreenWidth(4), CommonUtils.scaleByScreenWidth(4), CommonUtils
					.scaleByScreenWidth(4), CommonUtils.scaleByScreenWidth(4));
			// The 172 px background sits bottom-right inside the 180 px frame, which leaves the
			// top-right corner for the close button. Its 4 px padding surrounds a 160 px image.
			RelativeLayout.LayoutParams llpp = new RelativeLayout.LayoutParams(CommonUtils.scaleByScreenWidth(172), CommonUtils
					.scaleByScreenWidth(172));
			llpp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			llpp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layout.addView(bgLayout, llpp);

			thumbView = new ImageView(context);
			thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);//便于截取 防止图片拉伸
			FrameLayout.LayoutParams ilp = new FrameLayout.LayoutParams(CommonUtils.scaleByScreenWidth(160), CommonUtils
					.scaleByScreenWidth(160));//thumb -160*160
			ilp.gravity = Gravity.CENTER;
			bgLayout.addView(thumbView, ilp);//添加thumbview

			closeButton = new ImageButton(context);
			closeButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			closeButton.setBackgroundResource(R.drawable.thumbitem_choose_close);
			closeButton.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Deselection is posted rather than run inline, so this view is removed from
					// the strip after its click handling has finished.
					closeButton.post(new Runnable() {
						@Override
						public void run() {
							if(ownerRef != null && ownerRef.get() != null){
								ownerRef.get().deselectMedia(media);
							}
						}
					});
				}
			});
			RelativeLayout.LayoutParams clp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			clp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);//位置右上角
			clp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layout.addView(closeButton, clp);

		}

		public ImageMedia getMedia(){
		    return media;
        }
        /**
         * The stored media is what removeThumb compares against. A null item clears the image.
         */
        public void bindMedia(ImageMedia item){
            media = item;
            if (item != null) {
				Glide.with(thumbView)
						.load(item.getPath())
						.centerCrop()
						.into(thumbView);
            } else {
                thumbView.setImageBitmap(null);
            }
        }
	}
}
