/*
 * A full-screen preview page pages through a list of ImageMedia in an ImageViewer under a top bar
 * that holds a back button, a page counter, a numbered check mark and a continue button. Callers
 * load it with setImages, which marks every item selected, or setData, which takes choose indexes
 * from a source list. After that, each page switch from the viewer runs updateCurrentPage to sync
 * the check mark, counter and buttons to the item on screen. Tapping the check mark toggles
 * selection, renumbers choose indexes on the shared mediaList items and reports through
 * OnImageSelectListener. The running selection count lives only as the text of checkNumText and is
 * parsed back as an integer in several places.
 */
package com.velrivex.common.photopickerv3;

import cn.garmevio.album.model.ImageMedia;
import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.garmevio.communitylib.R;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.velrivex.ctrls.ContinueView;

import account.AppInitializer;
import app.util2.CommonUtils;
import app.util2.DialogUtils;
import cn.garmevio.statisticlibs.StatAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MediaBrowserNoTitle extends BasePage {
	private ImageViewer imageViewer;
	private RelativeLayout topBar;
	private ImageView backView;
	private TextView pageNumText;

	private ContinueView checkView;
	private RelativeLayout bottomBar;
	private ContinueView checkNumView;
	/**
	 * The text of this view is the selection count and is read back with Integer.valueOf or
	 * parseInt, so it must always hold a plain number.
	 */
	private TextView checkNumText;//已选择数量
	private ContinueView finishView;

	private TextView tipText;
	/**
	 * Set at once when a hide or show starts, not when the slide ends; the viewer tap uses it to
	 * pick hide or show.
	 */
	private boolean barHidden = false;
	private boolean multiSelect = false;
	/**
	 * Written only when an item is unchecked, to hold that item's former choose index, which is
	 * then passed to resetChooseIndexes.
	 */
	private int maxSelect = 10;
	/**
	 * Position in browseList of the page on screen; updateCurrentPage sets it.
	 */
	private int currentIndex;
	/**
	 * Keyed by position in mediaList, with true marking a chosen item; built in setData and
	 * updated by path matching on check and uncheck.
	 */
	private HashMap<Integer, Boolean> chooseMap;
	/**
	 * Keyed by position in browseList; decides whether the check mark for a page is drawn as
	 * checked.
	 */
	private HashMap<Integer, Boolean> selectedMap;
	/**
	 * The source list whose items carry choose indexes; only setData sets it, so after setImages
	 * it stays null and the loops guarded by a null check skip it.
	 */
	private List<ImageMedia> mediaList;
	/**
	 * The list the viewer pages through; currentIndex and the keys of selectedMap index into it.
	 */
	private List<ImageMedia> browseList;
	private OnChooseImageListener chooseListener;
	private OnImageSelectListener selectListener;

	private LinearLayout bottomContainer;//底部控件容器

	/**
	 * 加载容器
	 */
	private LinearLayout loadingContainer;
	private ProgressBar progressBar;
	private TextView errorText;
	private PhotoPickerV3Activity parentActivity;
	/**
	 * Cleared by onClose and onChooseDone; the viewer tap and updateCurrentPage then do nothing.
	 */
	private boolean operable = true;
	/**
	 * Stops showTip from replaying its slide while the tip is already up; cleared whenever the tip
	 * is hidden in updateCurrentPage.
	 */
	private boolean tipShown = false;
	/**
	 * Makes resetSelection do its work at most once per instance.
	 */
	private boolean selectionSaved = false;
	/**
	 * Size of browseList, used as the denominator of the page counter and to tell an empty list
	 * apart.
	 */
	private int totalCount = 0;

	public MediaBrowserNoTitle(Context context)
	{
		this(context, null);
	}

	public MediaBrowserNoTitle(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
	}

	public MediaBrowserNoTitle(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		initViews(context);
	}

	/**
	 * Tap on the viewer: a video item plays with its saved first frame as thumbnail and the width
	 * and height filled into AVInfo by AVUtils, and the bars are left alone; an image item toggles
	 * the top bar.
	 */
	private View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if(!operable)
			{
				return;
			}
			//----------添加视频--------

			ImageMedia media =  browseList.get(currentIndex);
			if(media.isVideo())
			{
				String fristThumpnailPath=	CommonUtils.saveVideoFirstFrame(media.getPath());
				AVInfo avInfo = new AVInfo();
				AVUtils.avInfo(media.getPath(), avInfo, false);
				CommonUtils.playVideo(getContext(),media.getPath(), fristThumpnailPath,avInfo.width, avInfo.height, false);
				return;
			}
			if(!barHidden) {
				hideTopBar();
			}else {
				showTopBar();
			}
		}
	};

	/**
	 * Runs last in initViews, so these colours override the ones set while building the views: the
	 * counter turns from grey to black and the back icon is tinted black. App types 5 and 4 also
	 * replace the white page background with a dark one.
	 */
	private void applyTheme()
	{
		if(AppInitializer.appType == 5 || AppInitializer.appType == 4)
		{
			//背景
			this.setBackgroundColor(0xff1a1a1a);
		}

		//头部标题栏的背景
		topBar.setBackgroundColor(0xffffffff);
		//标题栏的页数TextView
		pageNumText.setTextColor(0xff000000);
		//返回按钮
		CommonUtils.setImageTint(backView,0xff000000);
	}

    /**
     *底部按钮的状态
     */
    private void setIsAble(int number)
    {
        // number is the selection count; above zero the badge shows and continue is enabled at
        // full alpha, otherwise the badge goes INVISIBLE, which keeps its space, and continue is
        // disabled and dimmed to 0.4.
        if(number>0)
        {
            checkNumView.setVisibility(VISIBLE);
            finishView.setEnabled(true);
            finishView.setAlpha(1f);
        }else{
            checkNumView.setVisibility(INVISIBLE);
            finishView.setEnabled(false);
            finishView.setAlpha(0.4f);
        }
    }
	 /*========================================================================================
	以下为限制选择 start
	 =========================================================================================*/
	/**
	 * 显示提示
	 */
	private void showTip()
	{
		// Slides the tip down from 80 scaled pixels above its place over 200 ms; with fillAfter
		// false the view ends at its layout position.
		if(tipShown)
		{
			return;
		}
		tipShown = true;
		TranslateAnimation trans_topbar_up = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(80),0);
		trans_topbar_up.setDuration(200);
		trans_topbar_up.setFillAfter(false);
		tipText.setAnimation(trans_topbar_up);
		tipText.setVisibility(VISIBLE);
	}

	private void showTopBar()
	{

		// The bar is made VISIBLE before the slide starts, since a GONE view does not animate.
		// barHidden flips at once, so the next tap reverses the state even mid-animation.
		checkView.setVisibility(VISIBLE);
		topBar.setVisibility(View.VISIBLE);
		// Starts 150 scaled pixels above its place and slides down to it in 120 ms.
		TranslateAnimation trans_topbar_up = new TranslateAnimation(0, 0, -CommonUtils.scaleByScreenWidth(150),0);
		trans_topbar_up.setDuration(120);
		trans_topbar_up.setFillAfter(false);
		topBar.startAnimation(trans_topbar_up);
		trans_topbar_up.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.VISIBLE);
            }

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		// bottomBar is a child of topBar, so it is shown together with it here, while hideTopBar
		// hides it only once the slide has ended.
		bottomBar.setVisibility(View.VISIBLE);
		barHidden = false;
	}



	/**
	 * The check mark goes at once, but the top bar is set GONE only in onAnimationEnd, since a
	 * GONE view would not show the 120 ms slide upward.
	 */
	private void hideTopBar()
	{
		checkView.setVisibility(GONE);
		TranslateAnimation trans_topbar_down = new TranslateAnimation(0, 0, 0,-CommonUtils.scaleByScreenWidth(150));
		trans_topbar_down.setDuration(120);
		trans_topbar_down.setFillAfter(false);
		topBar.startAnimation(trans_topbar_down);
		trans_topbar_down.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(GONE);
            }

			@Override
			public void onAnimationRepeat(Animation animation) {

			}
		});
		barHidden = true;
	}

	/**
	 * Reports not busy every time, and first sets the view tag to true, as the back button does.
	 */
	@Override
	public boolean isBusy()
	{
		setTag(true);
		return false;
	}

	/**
	 * parentActivity is dropped first so no later call reaches closePage. operable is cleared
	 * before resetSelection and clearLists, and resetSelection must run before clearLists because
	 * it reads mediaList.
	 */
	@Override
	public void onClose()
	{
		super.onClose();
		parentActivity = null;
		imageViewer.release();
		operable = false;
		resetSelection();
		clearLists();
	}

    /**
     * Returns the list the viewer last received through setMediaList.
     */
    public ArrayList<ImageMedia> getImages()
    {
        return imageViewer.getMediaList();
    }

	public int getImagesSize() {
		return imageViewer.getMediaList().size();
	}

	public void setDownloadDir(String dir) {
		imageViewer.setUrlImageCachePath(dir);
	}

    public void setOnChooseImageListener(MediaBrowserNoTitle.OnChooseImageListener listener)
    {
        chooseListener = listener;
    }

    public void setOnImageSelectListener(MediaBrowserNoTitle.OnImageSelectListener listener)
    {
        selectListener = listener;
    }

    public void setOnMediaSelectedChangeListener(final OnMediaSelectedChangeListener listener) {
    }

    public void setParent(PhotoPickerV3Activity parent)
    {
        parentActivity = parent;
    }

    /**
     * Runs last in onClose, after resetSelection has read mediaList; finishView checks browseList
     * for null before using it.
     */
    public void clearLists()
    {
        mediaList = null;
        browseList = null;
    }
	/**
	 * 重置状态
	 */
	private void resetSelection()
	{
		if(selectionSaved)
		{
			return;
		}
		if(mediaList == null || mediaList.isEmpty())
		{
			return;
		}
		selectionSaved = true;
		int[] nums = new int[mediaList.size()];
		int[] defaultIndex = new int[mediaList.size()];
		int numI = 0;
		int defaultI = 0;
		// Each position not marked true in chooseMap gets choose index -1, but only while
		// mediaList is at least as large as chooseMap. Example: five items with chooseMap {1:true,
		// 3:true, 4:false} clear positions 0, 2 and 4.
		for(int i = 0; i < mediaList.size(); i ++)
		{
			Boolean check = chooseMap.get(i);
			if(check != null && check)
			{
				nums[numI ++] = i;
			}
			else
			{
				defaultIndex[defaultI ++] = i;
                if(mediaList.size() >= chooseMap.size())
                {
                	mediaList.get(i).setChooseIndex(-1);
                }
			}
		}
	}

	/**
	 * Every position is marked selected, so the badge shows the list size. Example: three images
	 * with sel 1 show the counter "2/3" and the badge "3". The badge text is set before
	 * updateCurrentPage because that method parses it.
	 */
	public void setImages(ArrayList<ImageMedia> mediaList,int sel)
    {
        totalCount = mediaList.size();
        browseList = mediaList;
		selectedMap = new HashMap<Integer, Boolean>();
		for(int i = 0; i < mediaList.size(); i ++) {
			selectedMap.put(i, true);
		}
        imageViewer.setMediaList(mediaList);
        imageViewer.setSel(sel);

		checkNumText.setText("" + totalCount);

		updateCurrentPage(sel);
    }

	/**
	 * chooseIndex holds positions in mediaList, selectedMap holds positions in browseList, and
	 * currentIndex must be a valid position in browseList. The check text shows the current item's
	 * choose index when it is above 0, and stays empty otherwise.
	 */
	public void setData(List<ImageMedia> mediaList, ArrayList<Integer> chooseIndex, List<ImageMedia> browseList, ArrayList<Integer> selectedMap, int currentIndex, boolean multiSelect)
	{
		this.mediaList = mediaList;
		this.browseList = browseList;
		totalCount = this.browseList.size();

		setIsAble(chooseIndex.size());

		ImageMedia media =  browseList.get(currentIndex);
		checkView.setText(""+(media.getChooseIndex() > 0 ? media.getChooseIndex() : ""));

		this.multiSelect = multiSelect;
		chooseMap = new HashMap<Integer, Boolean>();
		for(Integer index : chooseIndex)
		{
			chooseMap.put(index, true);
		}

		this.selectedMap = new HashMap<Integer, Boolean>();
		for (Integer index : selectedMap){
			this.selectedMap.put(index, true);
		}

        imageViewer.setMediaList(browseList);
		imageViewer.setSel(currentIndex);

		// Set before updateCurrentPage, which parses this text as the selection count.
		checkNumText.setText("" + chooseIndex.size());

		updateCurrentPage(currentIndex);
	}

	/**
	 * Closes the page first, then reports. With a positive count it resets selection and passes
	 * null to the listener; with zero it passes the given item. A zero count leaves continue
	 * enabled only on a video page, so that page is the source of the item case. A non-numeric
	 * count is caught and treated as zero.
	 */
	private void onChooseDone(ImageMedia media)
	{
		if (parentActivity != null) {
			parentActivity.closePage(false);
		}
		//---------添加视频文件------
		if(chooseListener != null)
		{
			boolean isHasPicture = false;
			try {
				int chooseNum = Integer.valueOf(checkNumText.getText().toString());
				if (chooseNum > 0) {
					isHasPicture = true;
				}
			}catch (NumberFormatException e)
			{
				e.printStackTrace();
			}
			if(isHasPicture) {
				resetSelection();
				chooseListener.onChooseImage(null);

				//通知
				StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_点击图片继续);
			}else{
				chooseListener.onChooseImage(media);

				//通知
				StatAgent.onEventResId(getContext(), R.string.秀发布_相册选图页面_点击视频继续);
			}
		}
		// Blocks further viewer taps and page updates after continuing.
		operable = false;
	}

	/*========================================================================================
	以下为限制选择 end
	 =========================================================================================*/

	class SelectClickListener implements OnClickListener {
		@Override
		public void onClick(View v) {
			if (v == backView) {
				setTag(true);
                if (parentActivity != null) {
                    parentActivity.closePage(true);
                }
			}
			if (v == checkView) {
				ContinueView mcheckedOne = (ContinueView) v;
				// The count comes from the badge text; text that is not a number would throw here.
				int number = Integer.parseInt(checkNumText.getText().toString());
				ImageMedia media =  browseList.get(currentIndex);
				// Items that are not marked editable cannot be toggled, and items failing the
				// tall-image check only show a tip.
				if(!media.isShowEdit())
				{
					return;
				}
				if (PhotoPickerPage.imageLimitEnabled && CommonUtils.isTallImage(media.getPath())) {
					DialogUtils.showTipsWithType(getContext(), "图片比例小于16:9会更美", Toast.LENGTH_SHORT, 1);
					return;
				}
				Boolean check = selectedMap.get(currentIndex);
				// Uncheck path. Example: with choose indexes 1, 2 and 3, unchecking the item
				// holding 2 drops the count from 3 to 2, and resetChooseIndexes(2) lowers 3 to 2,
				// so the numbering stays without gaps.
				if(check != null && check)
				{
					mcheckedOne.setImage(0);
					selectedMap.put(currentIndex, false);

                    number = number - 1;
                    maxSelect = media.getChooseIndex();
                    checkNumText.setText("" + number);
                    mcheckedOne.getTextView().setText("");
                    resetChooseIndexes(maxSelect);
				}
				else
				{
					// Check path, allowed while below PhotoPickerPage.maxChooseNumber: the item
					// gets count+1 as its choose index, and every mediaList entry with the same
					// path gets the same index and is marked in chooseMap.
					if(number < PhotoPickerPage.maxChooseNumber) {
						mcheckedOne.setImage(R.drawable.preview_checked_icon);
						selectedMap.put(currentIndex, true);

						number = number + 1;
						checkNumText.setText("" + number);
						mcheckedOne.getTextView().setText("" + number);
                        media.setChooseIndex(number);

						if(mediaList != null)
						{
							for(int i = 0; i < mediaList.size(); i ++)
							{
								ImageMedia p = mediaList.get(i);
								if(p.getPath().equals(media.getPath()))
								{
									p.setChooseIndex(number);
									chooseMap.put(i, true);
								}
							}
						}
					}
					else
					{
						DialogUtils.showTipsWithType(getContext(), "当前已选择了" + PhotoPickerPage.maxChooseNumber + "张图片", Toast.LENGTH_SHORT, 0);
						return;
					}
				}

                // The listener gets the item on both check and uncheck, and the continue state is
                // refreshed with the new count.
                if(selectListener != null)
                {
					selectListener.onImageSelect(media);
                }
				setIsAble(number);
			}
		}
	}

	/**
	 * Matches items by path rather than by position because browseList and mediaList positions
	 * need not line up. It unmarks every match in chooseMap and lowers by one each choose index
	 * above checkIndex.
	 */
	void resetChooseIndexes(int checkIndex){
		if(mediaList==null)return;
		ImageMedia currentMedia =  browseList.get(currentIndex);
		ImageMedia media;
		for(int i = 0; i < mediaList.size(); i ++){
			media =  mediaList.get(i);
			if(media.getPath().equals(currentMedia.getPath())){
				chooseMap.put(i, false);
			}

			if(media.getChooseIndex()>checkIndex){
				media.setChooseIndex(media.getChooseIndex()-1);
			}
		}
	}

	/**
	 * 展示当前页的控件
	 */
	private void updateCurrentPage(int sel) {
		if(!operable)
		{
			return;
		}
		if (totalCount >= 1 ) {
			int selectNum = Integer.valueOf(checkNumText.getText().toString());
            setIsAble(selectNum);
            pageNumText.setVisibility(VISIBLE);

			ImageMedia media =  browseList.get(sel);
			if (media.isVideo()) {
				checkView.setVisibility(GONE);

				if (selectNum>0) {
					checkNumView.setVisibility(VISIBLE);
					finishView.setEnabled(false);
					finishView.setAlpha(0.4f);
					checkNumView.setAlpha(0.4f);
					showTip();
                } else {
					tipShown = false;
                    checkNumView.setVisibility(INVISIBLE);
					finishView.setEnabled(true);
					finishView.setAlpha(1f);
					tipText.setVisibility(INVISIBLE);
				}

				if(barHidden)
                {
                    showTopBar();
                }
			} else {
				//显示选择按钮
				tipShown = false;
				checkView.setVisibility(VISIBLE);
					checkNumView.setAlpha(1f);
				tipText.setVisibility(INVISIBLE);
			}


			//页数
			pageNumText.setText(sel+1 + "/" + totalCount);
			bottomContainer.setVisibility(GONE);
			// Updated only after the checks above, which read browseList through sel rather than
			// currentIndex.
			currentIndex = sel;

			Boolean check = selectedMap.get(sel);
			if (check != null && check) {
				checkView.setImage(R.drawable.preview_checked_icon);
				// When browseList is at least as large as selectedMap, the check mark shows the
				// item's own choose index; otherwise it shows the page number sel + 1.
				if (browseList != null && browseList.size() >= selectedMap.size()) {
					checkView.setText("" + browseList.get(currentIndex).getChooseIndex());
				} else {
					checkView.setText("" + (sel + 1));
				}
			} else {
				checkView.setImage(0);
				checkView.setText("");
			}
		} else {
			bottomContainer.setVisibility(GONE);
			pageNumText.setVisibility(GONE);
			checkView.setText("");
		}
	}

	/**
	 * Children are added in stacking order: the viewer at the back, then the top bar, the tip, the
	 * check mark, the bottom container and the loading overlay on top.
	 */
	private void initViews(final Context context) {
		this.setBackgroundColor(0xffffffff);
		imageViewer = new ImageViewer(context);
		imageViewer.setIsDrawCircle(false);
		imageViewer.setShowEndToast(false);
		imageViewer.setOnClickListener(clickListener);
		RelativeLayout.LayoutParams mImageViewerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		this.addView(imageViewer, mImageViewerLayoutParams);
		SelectClickListener listener = new SelectClickListener();

		topBar = new RelativeLayout(context);
		topBar.setId(R.id.previewpage_topbar);
		topBar.setBackgroundColor(0xffffffff);

		RelativeLayout.LayoutParams mTopLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, (int) getResources()
				.getDimension(R.dimen.custom_titlebar_height));
		mTopLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		this.addView(topBar, mTopLayoutParams);

		backView = new ImageView(context);
		backView.setImageResource(R.drawable.framework_back_normal);
		CommonUtils.applyThemeTint(getContext(), backView);
		backView.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
		backView.setOnClickListener(listener);
		RelativeLayout.LayoutParams mBackViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mBackViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		mBackViewLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
		topBar.addView(backView, mBackViewLayoutParams);

		pageNumText = new TextView(context);
		pageNumText.setText("");
		pageNumText.setTextColor(0xff666666);
		pageNumText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
		RelativeLayout.LayoutParams mPageNumTextLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mPageNumTextLayoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		topBar.addView(pageNumText, mPageNumTextLayoutParams);

		//添加界面
		//添加底栏
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with topBar as parent only to get its layout params, then added to topBar on
		// its right side, so bottomBar shows and hides with the top bar.
		bottomBar = (RelativeLayout) inflater.inflate(R.layout.preview_bottom_bar, topBar, false);
		RelativeLayout.LayoutParams mbottomBarLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		mbottomBarLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		topBar.addView(bottomBar, mbottomBarLayoutParams);

		checkNumView = (ContinueView) bottomBar.findViewById(R.id.my_layout);
		checkNumView.setImage(R.drawable.check_num_bgk);
		checkNumView.setTextStyle(0xffffffff,14);

		// The badge's own text view doubles as the selection counter.
		checkNumText = checkNumView.getTextView();

		finishView = (ContinueView) bottomBar.findViewById(R.id.finish);
		finishView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if(browseList!=null) {
					onChooseDone(browseList.get(currentIndex));
				}
			}
		});
		finishView.setOnTouchListener(CommonUtils.getPressAlphaTouchListener());
		finishView.setImage(R.drawable.publish_continue_btn);
		finishView.setText("继续");
		finishView.setTextStyle(0xffffffff,15);

		tipText = new TextView(context);
		tipText.setBackgroundColor(0xf2ffffff);
		tipText.setGravity(Gravity.CENTER_VERTICAL);
		tipText.setTextColor(0xff666666);
		tipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
		tipText.setPadding(CommonUtils.scaleByScreenWidth(26), 0, 0, 0);
		tipText.setText("选择照片时不能选择视频");
		tipText.setVisibility(View.INVISIBLE);
		RelativeLayout.LayoutParams mTipTextLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(80));
		// Anchored below the top bar through the id set on it above.
		mTipTextLayoutParams.addRule(RelativeLayout.BELOW, R.id.previewpage_topbar);
		this.addView(tipText, mTipTextLayoutParams);

		checkView = new ContinueView(context);
        checkView.setBackground(R.drawable.community_preview_uncheck_icon);
		checkView.setTextStyle(0xffffffff, 18);
		checkView.setOnClickListener(listener);
		RelativeLayout.LayoutParams mCheckViewLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mCheckViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		mCheckViewLayoutParams.rightMargin = CommonUtils.scaleByScreenWidth(22);
		mCheckViewLayoutParams.topMargin = CommonUtils.scaleByScreenWidth(152);
		this.addView(checkView, mCheckViewLayoutParams);

		bottomContainer = new LinearLayout(context);
		RelativeLayout.LayoutParams mContainerLayoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		mContainerLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		mContainerLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mContainerLayoutParams.bottomMargin = CommonUtils.scaleByScreenWidth(30);
		this.addView(bottomContainer, mContainerLayoutParams);

		//添加加载图像
		loadingContainer = new LinearLayout(context);
		loadingContainer.setOrientation(LinearLayout.VERTICAL);
		loadingContainer.setVisibility(View.GONE);
		RelativeLayout.LayoutParams loadingLP = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		loadingLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		this.addView(loadingContainer, loadingLP);

		//进度布局
		progressBar = new ProgressBar(context);
		progressBar.setVisibility(GONE);
		LinearLayout.LayoutParams progressLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		progressLP.gravity = Gravity.CENTER_HORIZONTAL;
		loadingContainer.addView(progressBar, progressLP);

		//错误参数
		errorText = new TextView(context);
		errorText.setTextColor(0xffff0052);
		errorText.setTextSize(12);
		errorText.setVisibility(GONE);
		LinearLayout.LayoutParams errorLp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		errorLp.gravity = Gravity.CENTER_HORIZONTAL;
		loadingContainer.addView(errorText, errorLp);

		imageViewer.setLoadListener(new ImageViewer.LoadListener() {
			@Override
			public void onLoadStateChanged(ImageMedia media, boolean isFinished) {

				if (media == null || isFinished) {
					loadingContainer.setVisibility(GONE);
				} else {
					//表示已经加载错误了,显示出相应的提示参数
					progressBar.setVisibility(GONE);
					errorText.setVisibility(VISIBLE);
					//表示是网络地址
					if(media.getPath().startsWith("http://"))
					{
						errorText.setText("图片下载失败！");
					}
					else {
						errorText.setText("图片已删除！");
					}
				}
			}

			@Override
			public void onLoadCleared(ImageMedia media) {
				loadingContainer.setVisibility(VISIBLE);
				progressBar.setVisibility(VISIBLE);
				//判断本地文件是否正在加载,如果已经存在,就不提示错误信息
				if(media != null && !new File(media.getPath()).exists()) {
					errorText.setVisibility(VISIBLE);
					errorText.setText("图片下载中...");
				}
				else{
					errorText.setVisibility(GONE);
				}
			}
		});
		// The viewer is told whether the new page is a video before the controls are synced to it.
		imageViewer.setSwitchListener(new ImageViewer.SwitchListener() {
			@Override
			public void onPageSelected(ImageMedia data, int position) {
				imageViewer.setIsVideo(data.isVideo());
				updateCurrentPage(position);
			}
		});
		
		applyTheme();
	}

	/**
	 * Called from onChooseDone with null when the count is positive, and with the current item
	 * otherwise.
	 */
	public interface OnChooseImageListener
	{
		public void onChooseImage(ImageMedia media);
	}

	/**
	 * Called with the toggled item after each check or uncheck that changes the selection.
	 */
	public interface OnImageSelectListener
	{
		public void onImageSelect(ImageMedia media);
	}

    public interface OnMediaSelectedChangeListener
    {
    }
}
