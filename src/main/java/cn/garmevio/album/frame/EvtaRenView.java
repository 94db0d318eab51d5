/*
 * Builds a full-screen picker for choosing local photos to upload: an album list, a photo grid for
 * the chosen album, and a second, full-size grid that grows out of a tapped thumbnail. The chosen
 * photos are kept in selectedPaths and in each ImageMedia's selected flag, and one listener
 * updates both for taps from either grid, then refreshes the bottom bar. scrollLocked tells
 * whether the album list (true) or the photo grid (false) is showing, and zoomedIn tells whether
 * the full-size grid is open on top of it. isSelectionMode steps back through these layers one per
 * call. The upload button checks the count limits and the summed file size before passing the
 * paths and the total size to the callback.
 */
package cn.garmevio.album.frame;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.SimpleItemAnimator;

import cn.garmevio.album.adapter.AlbumAdapter;
import cn.garmevio.album.adapter.MediaAdapter;
import cn.garmevio.album.model.ImageMedia;
import cn.garmevio.widget.BaseDialog;

import com.elnenor.zaldeZo.R;
import com.elnenor.mediastore.model.Album;

import app.album2.AlbumLoader;
import app.util3.ScreenUtils;
import app.pagesite.AlbumBaseSite;
import app.evtaren.util.BitmapTintUtils;
import app.evtaren.ui.ToastUtils;
import app.common.PressFeedbackListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EvtaRenView extends AlbumFrame
{
	private LinearLayout backBar;
	private TextView backTitle;
	private TextView titleCenter;
	private TextView cancelText;
	
	private RelativeLayout bottomBar;
	private TextView selectedCountText;
	private FrameLayout uploadButton;
	
	private FrameLayout tipContainer;
	private TextView tipText;
	private MediaGridView photoGrid2;
	
	/**
	 * True while photoGrid2 covers the small grid; it is set before animateZoomIn starts and
	 * cleared as soon as the way back begins.
	 */
	private boolean zoomedIn = false;
	/**
	 * Position and height of the album row last expanded, saved so animateCollapse can fold the
	 * grid back onto that row.
	 */
	private float thumbY;
	private int thumbHeight;
	
	private AnimatorSet showAnimator;
	private AnimatorSet hideAnimator;
	
	private int minPhotoCount;
	private int maxPhotoCount;
	private long maxTotalSize;
	/**
	 * Byte total of the selection, recomputed by calculateTotalSize just before each upload check.
	 */
	private long totalSize;
	/**
	 * Paths of the chosen photos across all albums, in selection order; this list survives
	 * switching albums, while ImageMedia flags are rebuilt from it.
	 */
	private List<String> selectedPaths;
	
	/**
	 * Answer returned to photoGrid2 after a tap; photoSelectListener writes it.
	 */
	private boolean selectionAllowed = true;
	
	public EvtaRenView(Context context, AlbumBaseSite callback, String purposeTip, long maxPhotoSize, int minPhotoCount, int maxPhotoCount)
	{
		super(context, callback);
		// albumListener and photoSelectListener are field initializers, which Java runs only after
		// super returns, so they can be registered no earlier than here.
		dataSource.addListener(albumListener);
		mediaAdapter.setOnMediaSelectListener(photoSelectListener);
		mediaAdapter.enableEditMode();
		
		// tipText is assigned only in initFooter, so this line relies on that method having run
		// during super(...).
		tipText.setText(getResources().getString(R.string.upload_to_cloud_album_tip, purposeTip));
		
		this.minPhotoCount = minPhotoCount;
		this.maxPhotoCount = maxPhotoCount;
		// maxPhotoSize caps the combined size in bytes of all chosen files, as summed by
		// calculateTotalSize; it is not a per-photo limit.
		this.maxTotalSize = maxPhotoSize;
		
		// Sets the starting state: with nothing selected the cancel link is hidden, and the upload
		// button is dimmed whenever minPhotoCount is above zero.
		updateBottomBar();
		
		// Pushes all content below the status bar when the window draws behind it.
		if(ScreenUtils.translucentStatusBar)
		{
			setPadding(0, ScreenUtils.statusBarHeight, 0, 0);
		}
	}
	
	@Override
	protected void initHeader()
	{
		// The lists take the header and bottom bar heights as top and bottom margins.
		headerHeight = ScreenUtils.scale(90);
		bottomBarHeight = ScreenUtils.scale(98);
		
		// True means the album list is showing; animateZoomOut clears it and animateCollapse sets
		// it again.
		scrollLocked = true;
	}
	
	@Override
	protected void initFooter()
	{
		// 相册列表
		albumList.setPadding(0, ScreenUtils.scale(24), 0, ScreenUtils.scale(24));
		// Padding without clipping lets the first and last rows scroll through the padded space
		// instead of being cut off at the edge.
		albumList.setClipToPadding(false);
		albumList.setHasFixedSize(true);
		FrameLayout.LayoutParams params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params2.topMargin = headerHeight;
		params2.bottomMargin = bottomBarHeight;
		// Children are drawn in the order they are added, so the lists go in first and the header
		// and bottom bar added later sit above them.
		addView(albumList, params2);
		
		// 选择照片时的提示头部
		tipContainer = new FrameLayout(getContext());
		tipContainer.setBackgroundColor(0xfff1f1f1);
		params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(64));
		params2.topMargin = headerHeight;
		addView(tipContainer, params2);
		
		tipText = new TextView(getContext());
		tipText.setTextColor(0xff333333);
		tipText.setMaxLines(1);
		tipText.setEllipsize(TextUtils.TruncateAt.END);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params3.gravity = Gravity.CENTER;
		params3.leftMargin = params3.rightMargin = ScreenUtils.scale(16);
		tipContainer.addView(tipText, params3);
		// Hidden until a photo grid opens; animateZoomOut then fades it in and slides it down.
		tipContainer.setVisibility(View.INVISIBLE);
		
		// 照片
		params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		// Both grids start scale(64) lower so they sit just under the tip strip; animateZoomIn and
		// animateGridBack use the same offset as destY.
		params2.topMargin = headerHeight + ScreenUtils.scale(64);
		params2.bottomMargin = bottomBarHeight;
		addView(photoGrid, params2);
		photoGrid.setVisibility(View.INVISIBLE);
		((SimpleItemAnimator) photoGrid.getItemAnimator()).setSupportsChangeAnimations(false);
		
		// A second grid, stacked over photoGrid; animateZoomIn grows it out of a tapped cell and
		// animateGridBack shrinks it back into one.
		photoGrid2 = new MediaGridView(getContext());
		params2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params2.topMargin = headerHeight + ScreenUtils.scale(64);
		params2.bottomMargin = bottomBarHeight;
		addView(photoGrid2, params2);
		photoGrid2.setVisibility(View.INVISIBLE);
		
		// 头部
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);
		// The header is added after both grids, so it stays on top while they move under it during
		// animations.
		addView(container, params);
		
		// 返回
		backBar = new LinearLayout(getContext());
		backBar.setOrientation(LinearLayout.HORIZONTAL);
		backBar.setPadding(ScreenUtils.scale(16), 0, ScreenUtils.scale(16), 0);
		RelativeLayout.LayoutParams params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		container.addView(backBar, params4);
		
		ImageView backIcon = new ImageView(getContext());
		backIcon.setImageResource(R.drawable.album_back);
		BitmapTintUtils.tintImageView(getContext(), backIcon);
		LinearLayout.LayoutParams params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params5.gravity = Gravity.CENTER_VERTICAL;
		backBar.addView(backIcon, params5);
		
		backTitle = new TextView(getContext());
		backTitle.setText(R.string.album);
		backTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		backTitle.setTextColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
		params5 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params5.gravity = Gravity.CENTER_VERTICAL;
		backBar.addView(backTitle, params5);
		// Shown only while a photo grid is open; animateZoomOut and animateCollapse toggle it.
		backTitle.setVisibility(View.GONE);
		
		titleCenter = new TextView(getContext());
		titleCenter.setTextColor(0xe5000000);
		titleCenter.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
		params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params4.addRule(RelativeLayout.CENTER_IN_PARENT);
		container.addView(titleCenter, params4);
		
		// 退出
		cancelText = new TextView(getContext());
		cancelText.setText(R.string.cancel);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
		cancelText.setTextColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
		cancelText.setGravity(Gravity.CENTER);
		cancelText.setPadding(ScreenUtils.scale(28), 0, ScreenUtils.scale(28), 0);
		params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
		params4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		container.addView(cancelText, params4);
		// Stays hidden until updateBottomBar finds at least one selected path.
		cancelText.setVisibility(View.GONE);
		
		View containerBottomLine = new View(getContext());
		containerBottomLine.setBackgroundColor(0xFFCCCCCC);
		params4 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
		params4.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		container.addView(containerBottomLine, params4);
		
		// 底部选择器
		bottomBar = new RelativeLayout(getContext());
		bottomBar.setBackgroundColor(0xffffffff);
		FrameLayout.LayoutParams params6 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, bottomBarHeight);
		params6.gravity = Gravity.BOTTOM;
		// Added last, so it covers the bottom margin area of every list.
		addView(bottomBar, params6);
		
		View topLine = new View(getContext());
		topLine.setBackgroundColor(0xffcccccc);
		RelativeLayout.LayoutParams params7 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtils.scale(1));
		bottomBar.addView(topLine, params7);
		
		selectedCountText = new TextView(getContext());
		selectedCountText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		selectedCountText.setTextColor(0xff666666);
		RelativeLayout.LayoutParams params8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params8.leftMargin = ScreenUtils.scale(20);
		params8.addRule(RelativeLayout.CENTER_VERTICAL);
		bottomBar.addView(selectedCountText, params8);
		
		uploadButton = new FrameLayout(getContext());
		params8 = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params8.rightMargin = ScreenUtils.scale(20);
		params8.addRule(RelativeLayout.CENTER_VERTICAL);
		params8.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		bottomBar.addView(uploadButton, params8);
		
		ImageView uploadBG = new ImageView(getContext());
		uploadBG.setImageResource(R.drawable.album_upload_bg);
		BitmapTintUtils.tintImageView(getContext(), uploadBG);
		FrameLayout.LayoutParams params9 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		uploadButton.addView(uploadBG, params9);
		
		TextView uploadText = new TextView(getContext());
		uploadText.setTextColor(0xffffffff);
		uploadText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
		uploadText.setText(R.string.upload);
		FrameLayout.LayoutParams params10 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params10.gravity = Gravity.CENTER;
		uploadButton.addView(uploadText, params10);
	}
	
	/**
	 * The album list is updated through runOnUiThread, and getContext() must be an Activity for
	 * that cast to work.
	 */
	private AlbumLoader.AlbumListener albumListener = new AlbumLoader.AlbumListener()
	{
		@Override
		public void onAlbumsLoaded(final List<Album> albums, boolean hasMore)
		{
			// Only a non-empty batch flagged hasMore is applied, and only once the album adapter
			// exists; other calls do nothing.
			if(hasMore && albumAdapter != null && !albums.isEmpty())
			{
				List<Album> old = dataSource.getAlbums();
				// Identity comparison: the adapter is refreshed only when the loader hands over a
				// different list object than the one already held.
				if(albums != old)
				{
					((Activity) getContext()).runOnUiThread(new Runnable()
					{
						@Override public void run()
						{
							dataSource.setAlbums(albums);
							albumAdapter.notifyDataSetChanged();
						}
					});
				}
			}
		}
	};
	
	@Override
	public void clearAdapter()
	{
		super.clearAdapter();
		// Unregisters so the loader no longer calls into this view once its adapters are cleared.
		dataSource.removeListener(albumListener);
	}
	
	@Override
	protected void initListeners()
	{
		loadMedia(false);
		setupAlbumAdapter();
		
		// selectedPaths is created here, and updateBottomBar and both selection listeners depend
		// on it.
		selectedPaths = new ArrayList<>();
		
		titleCenter.setText(R.string.album);
	}
	
	@Override
	protected void loadData()
	{
		// Tapping the back area runs the same layered back handling as isSelectionMode and ignores
		// its result.
		backBar.setOnTouchListener(new PressFeedbackListener()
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
				isSelectionMode();
			}
		});
		albumAdapter.setOnItemClickListener(new AlbumAdapter.OnItemClickListener()
		{
			@Override public void onItemClick(View view, int position)
			{
				// A tapped album row opens that album's photo grid, which grows out of the row.
				animateZoomOut(view, position);
			}
		});
		uploadButton.setOnTouchListener(new PressFeedbackListener()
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
				// With minPhotoCount 1 and maxPhotoCount 9, 0 selected shows the minimum toast, 10
				// shows the maximum toast, and 1 to 9 go on to the size check.
				int size = selectedPaths.size();
				
				if(size < minPhotoCount)
				{
					String tip = getContext().getString(R.string.less_min_photo_tip, minPhotoCount);
					ToastUtils.showText(getContext(), tip);
				}
				else if(size > maxPhotoCount)
				{
					String tip = getContext().getString(R.string.over_max_photo_tip, maxPhotoCount);
					ToastUtils.showText(getContext(), tip);
				}
				else
				{
					calculateTotalSize();
					
					// 所选照片总大小超出可用空间
					if(maxTotalSize - totalSize < 0)
					{
						// The dialog only informs the user; the selection is kept, so photos can
						// be dropped and the upload tried again.
						showNoMemoryDialog();
					}
					else
					{
						Map<String, Object> result = new HashMap<>();
						
						// The paths are copied out in selection order before the selection flags
						// are cleared.
						String[] paths = new String[size];
						
						for(int i = 0; i < size; i ++)
						{
							paths[i] = selectedPaths.get(i);
						}
						
						dataSource.setAllSelected(false);
						
						// The receiver gets the paths under "imgs" and the byte total, boxed as a
						// Long, under "size".
						result.put("imgs", paths);
						result.put("size", totalSize);
						
						callback.openWithImages(getContext(), result);
					}
				}
			}
		});
		
		mediaAdapter.setOnEditClickListener(new MediaAdapter.OnEditClickListener()
		{
			@Override
			public void onEditClick(View view, int position)
			{
				// A tap is ignored while already zoomed in or while the shrink from
				// animateGridBack is still running, so a zoom-in never starts during that shrink.
				if(!zoomedIn && (hideAnimator == null || !hideAnimator.isRunning()))
				{
					zoomedIn = true;
					animateZoomIn(view, position);
				}
			}
		});
		photoGrid2.setOnPhotoSelectListener(new MediaGridView.OnPhotoSelectListener()
		{
			@Override
			public boolean onPhotoSelect(int position)
			{
				// Uses the same selection logic as the small grid, so paths and flags stay shared
				// between the two grids.
				photoSelectListener.onMediaSelect(position);
				
				// selectionAllowed is true only when this tap just selected a photo; a deselect,
				// or a tap refused at the limit, yields false.
				return selectionAllowed;
			}
		});
		photoGrid2.setOnLoadListener(new MediaGridView.OnLoadListener()
		{
			@Override
			public void onLoad(List<ImageMedia> mediaList)
			{
				// Pages loaded by the full-size grid are appended to the shared mediaList, so the
				// small grid shows them too.
				EvtaRenView.this.mediaList.addAll(mediaList);
				
				mediaAdapter.notifyDataSetChanged();
			}
		});
		
		cancelText.setOnTouchListener(new PressFeedbackListener()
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
				// Leaves the picker without uploading, the same exit the back area takes from the
				// album list.
				callback.openDefault(getContext());
			}
		});
	}
	
	private MediaAdapter.OnMediaSelectListener photoSelectListener = new MediaAdapter.OnMediaSelectListener()
	{
		@Override
		public void onMediaSelect(int position)
		{
			// position indexes mediaList, which both grids display, so either grid can call this.
			ImageMedia photo = mediaList.get(position);
			
			if(photo.isSelected())
			{
				photo.setSelected(false);
				// Removed by path, so the entry is found even if it was selected while another
				// album was open.
				selectedPaths.remove(photo.getPath());
				mediaAdapter.notifyItemChanged(position);
				updateBottomBar();
				
				selectionAllowed = false;
			}
			else if(selectedPaths.size() >= maxPhotoCount)
			{
				String tip = getContext().getResources().getString(R.string.over_max_photo_tip, maxPhotoCount);
				ToastUtils.showText(getContext(), tip);
				
				selectionAllowed = false;
			}
			else
			{
				photo.setSelected(true);
				selectedPaths.add(photo.getPath());
				mediaAdapter.notifyItemChanged(position);
				updateBottomBar();
				
				selectionAllowed = true;
			}
		}
	};
	
	@Override
	public boolean isSelectionMode()
	{
		// One layer is undone per call: from the album list this exits and returns false;
		// otherwise it closes the full-size grid if open, else collapses the photo grid, and
		// returns true.
		if(scrollLocked)
		{
			callback.openDefault(getContext());
			return false;
		}
		else
		{
			if(zoomedIn)
			{
				// While the zoom-in animation runs, this call does nothing but still returns true.
				if(showAnimator == null || !showAnimator.isRunning())
				{
					zoomedIn = false;
					final int position = photoGrid2.getCurrentPosition();
					// Scrolls the small grid to the page the full-size grid ended on, then posts,
					// so layout can place that cell before findViewByPosition looks it up.
					gridLayoutManager.scrollToPosition(position);
					photoGrid2.post(new Runnable()
					{
						@Override
						public void run()
						{
							animateGridBack(gridLayoutManager.findViewByPosition(position));
						}
					});
				}
			}
			else
			{
				animateCollapse();
			}
		}
		
		return true;
	}
	
	/**
	 * Grows photoGrid2 from the tapped cell until it fills the grid area, animating position,
	 * scale and alpha together over 300 ms.
	 */
	private void animateZoomIn(View view, final int position)
	{
		final float itemX = view.getX(), itemY = view.getY();
		final int avatarWidth = view.getWidth(), avatarHeight = view.getHeight();
		// destY is the top of the grid area, header plus tip strip; the cell's y is relative to
		// its grid, so destY is added to place it in this frame.
		float destY = headerHeight + ScreenUtils.scale(64);
		
		int width = photoGrid2.getWidth(), height = photoGrid2.getHeight();
		
		// A top-left pivot makes scaling grow from the same corner that the x and y animations
		// move, so the shrunken grid starts exactly over the cell.
		photoGrid2.setPivotX(0);
		photoGrid2.setPivotY(0);
		
		ObjectAnimator xAnimator = ObjectAnimator.ofFloat(photoGrid2, "x", itemX, 0);
		ObjectAnimator yAnimator = ObjectAnimator.ofFloat(photoGrid2, "y", itemY + destY, destY);
		
		// The start scale is the cell's share of the grid: a 270 px cell in a 1080 px grid starts
		// at 0.25.
		ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(photoGrid2, "scaleX", avatarWidth * 1.0f / width, 1);
		ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(photoGrid2, "scaleY", avatarHeight * 1.0f / height, 1);
		
		ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(photoGrid2, "alpha", 0, 1);
		
		showAnimator = new AnimatorSet();
		showAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
		showAnimator.setDuration(300);
		showAnimator.play(xAnimator).with(yAnimator)
			.with(scaleXAnimator).with(scaleYAnimator)
			.with(alphaAnimator);
		showAnimator.addListener(new AnimatorListenerAdapter()
		{
			@Override
			public void onAnimationStart(Animator animation)
			{
				// The grid gets the current album, the shared list and the tapped index when the
				// animation starts, just before it becomes visible, so the first frame already has
				// content.
				photoGrid2.showAlbumAt(selectedAlbumIndex, mediaList, position);
				photoGrid2.setVisibility(View.VISIBLE);
			}
		});
		showAnimator.start();
	}
	
	/**
	 * Expands from the album list into the photo grid for the album at position; does nothing if a
	 * grid is already open.
	 */
	private void animateZoomOut(final View view, final int position)
	{
		if(scrollLocked)
		{
			scrollLocked = false;
			
			// Reloads only when a different album is chosen, from offset 0, and reapplies the
			// selected flags from selectedPaths so photos picked in other albums still show as
			// selected.
			if(selectedAlbumIndex != position)
			{
				Album selectedAlbum = dataSource.getAlbum(position);
				mediaList.clear();
				mediaList.addAll(dataSource.loadImages(selectedAlbum.getName(), 0));
				
				for(ImageMedia photo : mediaList)
				{
					if(selectedPaths.contains(photo.getPath()))
					{
						photo.setSelected(true);
					}
				}
				
				mediaAdapter.notifyDataSetChanged();
				
				selectedAlbumIndex = position;
			}
			
			photoGrid.scrollToPosition(0);
			
			// The row's y and height are kept for animateCollapse, which shrinks the grid back
			// onto the same row.
			thumbY = view.getY();
			thumbHeight = view.getHeight();
			
			final float initY = photoGrid.getY();
			final int height = photoGrid.getHeight();
			// step is the starting scaleY: a 150 px row over a 1200 px grid gives 0.125, so the
			// grid unfolds from a strip the size of the row.
			final float step = thumbHeight * 1.0f / height;
			
			photoGrid.setPivotY(0);
			
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(photoGrid, "y", thumbY, initY);
			ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(photoGrid, "scaleY", step, 1);
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(photoGrid, "alpha", 0, 1);
			
			ObjectAnimator aAnimator = ObjectAnimator.ofFloat(albumList, "alpha", 1, 0);
			ObjectAnimator bAnimator = ObjectAnimator.ofFloat(tipContainer, "alpha", 0, 1);
			// The tip strip slides down from one full height above its place while it fades in.
			ObjectAnimator cAnimator = ObjectAnimator.ofFloat(tipContainer, "translationY", -tipContainer.getHeight(), 0);
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(300);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.play(alphaAnimator).with(yAnimator).with(scaleAnimator).with(aAnimator).with(bAnimator).with(cAnimator);
			animatorSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					tipContainer.setVisibility(View.VISIBLE);
					
					photoGrid.setVisibility(View.VISIBLE);
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// The album list is hidden only once it has fully faded, so it never vanishes
					// mid-transition.
					albumList.setVisibility(View.INVISIBLE);
					backTitle.setVisibility(View.VISIBLE);
					titleCenter.setText(dataSource.getAlbum(selectedAlbumIndex).getName());
				}
			});
			animatorSet.start();
		}
	}
	
	/**
	 * Reverses animateZoomOut, folding the grid back onto the stored album row; does nothing if
	 * the album list is already showing.
	 */
	private void animateCollapse()
	{
		if(!scrollLocked)
		{
			scrollLocked = true;
			
			final float initY = photoGrid.getY();
			final int height = photoGrid.getHeight();
			// Uses the thumbY and thumbHeight saved by the last animateZoomOut.
			final float step = thumbHeight * 1.0f / height;
			
			photoGrid.setPivotY(0);
			
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(photoGrid, "y", initY, thumbY);
			ObjectAnimator scaleAnimator = ObjectAnimator.ofFloat(photoGrid, "scaleY", 1, step);
			ObjectAnimator bAnimator = ObjectAnimator.ofFloat(photoGrid, "alpha", 1, 0);
			
			ObjectAnimator aAnimator = ObjectAnimator.ofFloat(albumList, "alpha", 0, 1);
			ObjectAnimator cAnimator = ObjectAnimator.ofFloat(tipContainer, "alpha", 1, 0);
			ObjectAnimator dAnimator = ObjectAnimator.ofFloat(tipContainer, "translationY", 0, -tipContainer.getHeight());
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.setDuration(300);
			animatorSet.setInterpolator(new AccelerateDecelerateInterpolator());
			animatorSet.play(bAnimator).with(yAnimator).with(scaleAnimator).with(aAnimator).with(cAnimator).with(dAnimator);
			animatorSet.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationStart(Animator animation)
				{
					albumList.setVisibility(View.VISIBLE);
					backTitle.setVisibility(View.GONE);
					titleCenter.setText(R.string.album);
				}
				
				@Override
				public void onAnimationEnd(Animator animation)
				{
					// Translation and y are reset so the next expansion starts from the laid-out
					// position; alpha stays at 0, which is the value the next expansion animates
					// from.
					photoGrid.setVisibility(View.INVISIBLE);
					tipContainer.setVisibility(View.INVISIBLE);
					tipContainer.setTranslationY(0);
					photoGrid.setY(initY);
				}
			});
			animatorSet.start();
		}
	}
	
	/**
	 * Reverses animateZoomIn onto the cell given as view; when view is null, nothing runs.
	 */
	public void animateGridBack(View view)
	{
		if(view != null)
		{
			float destY = headerHeight + ScreenUtils.scale(64);
			
			int width = photoGrid2.getWidth(), height = photoGrid2.getHeight();
			
			float itemX = view.getX(), itemY = view.getY();
			int avatarWidth = view.getWidth(), avatarHeight = view.getHeight();
			
			photoGrid2.setPivotX(0);
			photoGrid2.setPivotY(0);
			
			ObjectAnimator xAnimator = ObjectAnimator.ofFloat(photoGrid2, "x", 0, itemX);
			ObjectAnimator yAnimator = ObjectAnimator.ofFloat(photoGrid2, "y", destY, itemY + destY);
			
			ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(photoGrid2, "scaleX", 1, avatarWidth * 1.0f / width);
			ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(photoGrid2, "scaleY", 1, avatarHeight * 1.0f / height);
			
			ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(photoGrid2, "alpha", 1, 0);
			
			hideAnimator = new AnimatorSet();
			hideAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
			hideAnimator.setDuration(300);
			hideAnimator.play(xAnimator).with(yAnimator)
				.with(scaleXAnimator).with(scaleYAnimator)
				.with(alphaAnimator);
			hideAnimator.addListener(new AnimatorListenerAdapter()
			{
				@Override
				public void onAnimationEnd(Animator animation)
				{
					photoGrid2.setVisibility(View.INVISIBLE);
					// Scale is restored to 1 once the grid is hidden; x, y and alpha are left as
					// they are, since animateZoomIn sets all three when it starts.
					photoGrid2.setScaleX(1);
					photoGrid2.setScaleY(1);
				}
			});
			hideAnimator.start();
		}
	}
	
	/**
	 * Shows a notice, over a dimmed background, that the selection is larger than the available
	 * space, with one button that only dismisses it.
	 */
	private void showNoMemoryDialog()
	{
		final BaseDialog dialog = new BaseDialog(getContext());
		final Window dialogWindow = dialog.getWindow();
		if(dialogWindow != null)
		{
			dialogWindow.setDimAmount(0.3f);
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		
		View dialogView = LayoutInflater.from(getContext()).inflate(R.layout.cloud_album_single_dialog_layout, null);
		TextView mMessageTxt = dialogView.findViewById(R.id.tv_message);
		View mOkContainer = dialogView.findViewById(R.id.fl_ok);
		ImageView mOkBgImg = dialogView.findViewById(R.id.iv_button_bg);
		TextView mOkText = dialogView.findViewById(R.id.tv_ok);
		
		BitmapTintUtils.tintImageView(getContext(), mOkBgImg);
		mMessageTxt.setText(R.string.cloud_album_has_not_memory);
		mOkText.setText(R.string.cloud_album_ok);
		mOkContainer.setOnTouchListener(new PressFeedbackListener()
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
				dialog.dismiss();
			}
		});
		
		// The dialog's size and corner radius are scaled values, like the rest of the layout.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.scale(569), ScreenUtils.scale(324));
		
		dialog.setCornerRadius(ScreenUtils.scale(32));
		dialog.setContentView(dialogView, params);
		
		dialog.show();
		
	}
	
	/**
	 * Refreshes the cancel link, the upload button and the count text from selectedPaths; it runs
	 * after every change to the selection.
	 */
	private void updateBottomBar()
	{
		if(selectedPaths.isEmpty())
		{
			cancelText.setVisibility(View.GONE);
		}
		else
		{
			cancelText.setVisibility(View.VISIBLE);
		}
		
		// With minPhotoCount 3 and 2 paths, the button is dimmed to 0.2 alpha and disabled; at 3
		// paths it returns to full opacity.
		if(selectedPaths.size() < minPhotoCount)
		{
			uploadButton.setAlpha(0.2f);
			uploadButton.setEnabled(false);
		}
		else
		{
			uploadButton.setAlpha(1);
			uploadButton.setEnabled(true);
		}
		
		selectedCountText.setText(formatSelectedCount(selectedPaths.size()));
	}
	
	private void calculateTotalSize()
	{
		// Sums file lengths in bytes; a path whose file no longer exists adds 0 instead of
		// failing, and an empty selection gives 0.
		totalSize = 0;
		
		for(String imgPath : selectedPaths)
		{
			File file = new File(imgPath);
			
			if(file.exists())
			{
				totalSize += file.length();
			}
		}
	}
	
	private String formatSelectedCount(int count)
	{
		// count is passed both as the plural quantity and as the format argument, so the text
		// picks the matching plural form and shows the number.
		return getContext().getResources().getQuantityString(R.plurals.has_select_photo, count, count);
	}
}
