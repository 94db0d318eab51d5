/*
 * Full-screen preview pager over a Media list. The top bar holds back, a page counter and a
 * selection badge; the bottom bar holds a view-once toggle and a send button; a tip strip appears
 * when the current item may not be picked. setImages stores the caller's media and selection
 * lists, and this view adds to and removes from the selection list in place. Every page change
 * runs updatePage, which redraws the counter and badge and uses the pick mode to decide whether
 * the badge is usable. Page taps play a video or slide both bars out and back. The selection and
 * destroy flag are public so the hosting activity can return them.
 */
package com.velrivex.common.photopickerv2.imagebrowser;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.util2.CommonUtils;
import app.util3.ScreenUtils;

import cn.garmevio.communitylib.R;
import cn.garmevio.photoview.BasePhotoPage;
import cn.garmevio.photoview.PhotosViewPager;

import com.elnenor.media.AVInfo;
import com.elnenor.media.AVUtils;
import com.elnenor.mediastore.model.Media;
import com.velrivex.common.photopickerv2.PickMode;
import com.velrivex.common.photopickerv2.SelectionState;
import com.velrivex.ctrls.ContinueView;

import java.util.ArrayList;
import java.util.List;

public class PhotoPreviewLayout extends RelativeLayout implements View.OnClickListener
{
    private final NetPhotoAdapter adapter;
    private PhotosViewPager viewPager;
    private TextView backgroundView;
    /**
     * The page the adapter last reported as primary. It carries mediaClickListener.
     */
    private BasePhotoPage currentPage;
    //top bar
    RelativeLayout topBar;
    ImageView backButton;
    private TextView pageIndicator;
    ContinueView checkView;

    //bottom bar
    RelativeLayout bottomBar;
    LinearLayout destroyToggle;
    ImageView destroyCheck;
    TextView destroyLabel;
    TextView sendButton;

    TextView tipView;
    ArrayList<Media> mediaList;
    /**
     * The same list object the caller passed to setImages. Selecting and deselecting here change
     * it directly.
     */
    public ArrayList<Media> selectedList;
    public boolean destroyAfterRead = false;
    boolean hasPendingFlag = false;
    /**
     * Index of the page shown, set only by updatePage. Clicks read mediaList at this index.
     */
    int currentIndex = 0;
    /**
     * Stops showTipView replaying its slide-in while the tip is already up. Only updatePage's
     * allowed branch clears it.
     */
    boolean tipShowing = false;

    private int totalCount = 0;
    private boolean flagV = true;
    //隐藏
    private boolean panelHidden = false;

    /**
     * For a video the player opens and the bars stay as they are. For an image the tap toggles
     * both bars. It depends on setImages having set mediaList.
     */
    protected OnClickListener mediaClickListener = new OnClickListener() {
        @Override
        public void onClick(View view)
        {
            if(mediaList.get(currentIndex).isVideo())
            {
                Context context = getContext();
                CommonUtils.playVideo(context, mediaList.get(currentIndex).getPath(), null);
                return;
            }
            if(!panelHidden)
            {
                hideBars();
            }
            else {
                showBars();
            }
        }
    };


    public PhotoPreviewLayout(@NonNull Context context) {
        super(context);

        //background

        RelativeLayout.LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        backgroundView = new TextView(context);
        backgroundView.setBackgroundColor(Color.WHITE);
        addView(backgroundView, layoutParams);
        viewPager = new PhotosViewPager(getContext());
        RelativeLayout.LayoutParams layoutParams1 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        addView(viewPager, layoutParams1);
        adapter = new NetPhotoAdapter(viewPager, ScreenUtils.screenWidth, ScreenUtils.screenHeight);
        // onPageSelected moves the tap handler to each newly primary page and accepts a null page.
        // onPageChanged drives all badge and tip updates.
        adapter.setPageListener(new NetPhotoAdapter.PageSelectListener() {

            @Override
            public void onPageSelected(BasePhotoPage currentPage, Object currentObject, int index)
            {
                PhotoPreviewLayout.this.currentPage = currentPage;
                if(currentPage != null)
                {
                    PhotoPreviewLayout.this.currentPage.setOnClickListener(mediaClickListener);
                }
            }

            @Override
            public void onPageChanged(Object shareView, int index)
            {
                updatePage(index);

            }

            @Override
            public void onPageClick(Object shareView, int index)
            {

            }
        });
        viewPager.setAdapter(adapter);

        //构造 top bar
        topBar = new RelativeLayout(context);
        // The id lets tipView be placed BELOW the top bar.
        int topBarId = R.id.previewpage_topbar;
        topBar.setId(topBarId);
        topBar.setBackgroundColor(0xf0ffffff);
        // A clickable bar consumes taps, so touches on it do not reach the page underneath and
        // toggle the bars.
        topBar.setClickable(true);
        // The bar heights 86 and 100 are repeated as slide distances in hideBars and showBars. A
        // height change needs the matching distance change.
        RelativeLayout.LayoutParams topBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(86));
        addView(topBar, topBarParams);

        //back button
        backButton = new ImageView(context);
        backButton.setImageResource(R.drawable.mine_edit_back_icon);

        RelativeLayout.LayoutParams backButtonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backButtonParams.addRule(CENTER_VERTICAL);
        backButton.setOnClickListener(this);
        topBar.addView(backButton, backButtonParams);

        //标题
        RelativeLayout.LayoutParams  titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.addRule(CENTER_IN_PARENT);
        pageIndicator = new TextView(context);
        pageIndicator.setText("");
        pageIndicator.setTextColor(Color.BLACK);
        pageIndicator.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
        topBar.addView(pageIndicator, titleParams);

        //check
        RelativeLayout.LayoutParams checkParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        checkParams.addRule(ALIGN_PARENT_RIGHT);
        checkParams.addRule(CENTER_VERTICAL);
        checkParams.rightMargin = CommonUtils.scaleByScreenWidth(32);
        checkView = new ContinueView(context);
        checkView.setBackground(R.drawable.community_preview_uncheck_icon);
        checkView.setTextStyle(Color.WHITE, 15);
        checkView.setOnClickListener(this);
        topBar.addView(checkView, checkParams);

        //构造底部 栏
        bottomBar = new RelativeLayout(context);
        bottomBar.setBackgroundColor(0xf0ffffff);
        bottomBar.setClickable(true);
        RelativeLayout.LayoutParams bottomBarParams = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(100));
        bottomBarParams.addRule(ALIGN_PARENT_BOTTOM);
        addView(bottomBar, bottomBarParams);

        //destroy after read toggle
        destroyToggle = new LinearLayout(context);
        destroyToggle.setGravity(Gravity.CENTER_VERTICAL);
        destroyToggle.setOrientation(LinearLayout.HORIZONTAL);
        destroyToggle.setOnClickListener(this);
        RelativeLayout.LayoutParams toggleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        toggleParams.addRule(CENTER_VERTICAL);
        bottomBar.addView(destroyToggle, toggleParams);

        //check
        destroyCheck = new ImageView(context);
        destroyCheck.setImageResource(R.drawable.destroy_after_read_uncheck);
        destroyCheck.setPadding(CommonUtils.scaleByScreenWidth(32), CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(16), CommonUtils.scaleByScreenWidth(16));
        LinearLayout.LayoutParams checkParams1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        destroyToggle.addView(destroyCheck, checkParams1);
        //label
        destroyLabel = new TextView(context);
        destroyLabel.setText("查看一次后销毁");
        destroyLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        destroyLabel.setTextColor(0xff000000);
        LinearLayout.LayoutParams labelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        destroyToggle.addView(destroyLabel, labelParams);
        //send button
        sendButton = new TextView(context);
        RelativeLayout.LayoutParams sendParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        sendParams.addRule(ALIGN_PARENT_RIGHT);
        sendParams.addRule(CENTER_VERTICAL);
        sendParams.rightMargin = CommonUtils.scaleByScreenWidth(32);
        sendButton.setBackgroundResource(R.drawable.shape_dialog_confirm_bgk);
        sendButton.setGravity(Gravity.CENTER);
        sendButton.setText("发送");
        sendButton.setTextColor(Color.WHITE);
        sendButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        sendButton.getPaint().setFakeBoldText(true);
        sendButton.setOnClickListener(this);
        sendButton.setPadding(CommonUtils.scaleByScreenWidth(28), CommonUtils.scaleByScreenWidth(12), CommonUtils.scaleByScreenWidth(28), CommonUtils.scaleByScreenWidth(12));
        bottomBar.addView(sendButton, sendParams);

        // The height 88 matches the distance showTipView slides the tip from.
        RelativeLayout.LayoutParams layoutParams2 = new LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.scaleByScreenWidth(88));
        layoutParams2.addRule(BELOW, topBarId);
        tipView = new TextView(context);
        tipView.setBackgroundColor(0xf0ffffff);
        tipView.setGravity(Gravity.CENTER_VERTICAL);
        tipView.setTextColor(Color.BLACK);
        tipView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        tipView.setPadding(CommonUtils.scaleByScreenWidth(26), 0, 0, 0);
        tipView.setText("选择照片时不能选择视频");
        tipView.setVisibility(INVISIBLE);
        addView(tipView, layoutParams2);

    }

    /**
     * Finds the selection slot of media. equals is tried first, then a match by path for a
     * different object pointing at the same file. number is 1-based. For selectedList [A, B] and
     * an object with B's path, number is 2. An empty list gives an unselected state.
     */
    private SelectionState findSelectionState(Media media)
    {
        SelectionState selectionState = new SelectionState();
        if(selectedList.contains(media))
        {
            selectionState.selected = true;
            selectionState.number = selectedList.indexOf(media) + 1;
        }
        else //fall back to matching by path
        {
            for (int i = 0; i < selectedList.size(); i++)
            {
                if (media.getPath().equals(selectedList.get(i).getPath()))
                {
                    selectionState.selected = true;
                    selectionState.number = i + 1;
                    break;
                }
            }
        }

        return selectionState;
    }


    /**
     * Derives what may still be picked from the current selection. Two or more picks always mean
     * images, one video means VIDEO, one image means IMAGE, and none means ANY.
     */
    private int getPickMode()
    {
        if(selectedList.size() > 1)
        {
            return PickMode.IMAGE;
        }
        if(selectedList.size() == 1)
        {
            if(selectedList.get(0).isVideo())
            {
                return PickMode.VIDEO;
            }
            else
            {
                return PickMode.IMAGE;
            }
        }
        return PickMode.ANY;
    }
    /**
     * Slides the tip down from 88 scaled units above its spot over 200 ms. Repeat calls while it
     * is showing do nothing.
     */
    private void showTipView()
    {
        if(tipShowing)
        {
            return;
        }
        tipShowing = true;
        Animation animation = new TranslateAnimation(
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,-CommonUtils.scaleByScreenWidth(88),
                Animation.ABSOLUTE,0
        );
        animation.setDuration(200);
        animation.setFillAfter(false);
        tipView.setAnimation(animation);
        tipView.setVisibility(VISIBLE);
    }

    /**
     * Slides the top bar up by its height and the bottom bar down by its height. fillAfter is
     * false, so the bars would snap back; the end listener therefore sets both to GONE.
     */
    private void hideBars()
    {
        Animation topAnim = new TranslateAnimation(
            Animation.ABSOLUTE,0,
            Animation.ABSOLUTE,0,
            Animation.ABSOLUTE,0,
            Animation.ABSOLUTE,-CommonUtils.scaleByScreenWidth(86)
        );
        topAnim.setDuration(200);
        topAnim.setFillAfter(false);
        topBar.startAnimation(topAnim);

        Animation botAnim =new TranslateAnimation(
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,CommonUtils.scaleByScreenWidth(100)
        );
        botAnim.setDuration(200);
        botAnim.setFillAfter(false);
        bottomBar.startAnimation(botAnim);
        topAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                topBar.setVisibility(View.GONE);
                bottomBar.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        panelHidden = true;
    }


    /**
     * Makes both bars visible at once and slides them from off-screen back into place.
     */
    private void showBars()
    {
        Animation topAnim = new TranslateAnimation(
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,-CommonUtils.scaleByScreenWidth(86),
                Animation.ABSOLUTE,0
        );
        topAnim.setDuration(200);
        topAnim.setFillAfter(false);
        topBar.startAnimation(topAnim);
        topBar.setVisibility(View.VISIBLE);

        Animation botAnim =new TranslateAnimation(
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,0,
                Animation.ABSOLUTE,CommonUtils.scaleByScreenWidth(100),
                Animation.ABSOLUTE,0
        );
        botAnim.setDuration(200);
        botAnim.setFillAfter(false);
        bottomBar.startAnimation(botAnim);
        bottomBar.setVisibility(View.VISIBLE);

        panelHidden = false;
    }

    /**
     * Redraws the counter, badge and tip for pageIndex. Index 2 of 10 items shows 3/10. A selected
     * image shows its order number; a selected video shows a check without a number.
     */
    private void updatePage(int pageIndex)
    {
        currentIndex = pageIndex;
        pageIndicator.setText((pageIndex + 1) + "/" + totalCount);

        Media media = mediaList.get(pageIndex);
        SelectionState selectionState = findSelectionState(media);

        if(selectionState.selected)
        {

            if(mediaList.get(pageIndex).isImage())
            {
                checkView.setText("" + selectionState.number);
                checkView.setImage(R.drawable.shape_photo_check_bgk);
            }
            else
            {
                checkView.setText("");
                checkView.setImage(R.drawable.destroy_after_read_check);
            }
        }
        else
        {
            checkView.setText("");
            checkView.setImage(0);
        }

        // Example: with two images selected and the page showing a video, the mode is IMAGE, so
        // the badge hides and the tip appears. With one video selected and the page showing that
        // same video, the last branch runs, so the badge stays visible and the video can be
        // unchecked.
        int mode = getPickMode();
        if(mode == PickMode.IMAGE && mediaList.get(pageIndex).isVideo()) //选中一些图，不能再选视频
        {
            checkView.setVisibility(View.INVISIBLE);
            tipView.setText("选择照片时不能选择视频");
            showTipView();
        }
        else if (mode == PickMode.VIDEO && mediaList.get(pageIndex).isImage()) //选中一个视频，不能再选图片
        {
            checkView.setVisibility(View.INVISIBLE);
            tipView.setText("选择视频时不能选择图片");
            showTipView();
        }
        else if(mode == PickMode.VIDEO && !selectionState.selected)
        {
            checkView.setVisibility(View.INVISIBLE);
            tipView.setText("只能选择一个视频");
            showTipView();
        }
        else {
            tipShowing = false;
            tipView.setVisibility(View.INVISIBLE);
            checkView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Call this before any tap or page change, since the click handlers read mediaList and
     * selectedList. The items are copied into an Object list because the adapter takes
     * List<Object>. updatePage is called directly rather than waiting for the pager's change
     * callback.
     */
    public void setImages(ArrayList<Media> mediaList, ArrayList<Media> selectedList, int index, boolean destroyAfterRead)
    {
        this.destroyAfterRead = destroyAfterRead;
        destroyCheck.setImageResource(destroyAfterRead ? R.drawable.destroy_after_read_check : R.drawable.destroy_after_read_uncheck);
        totalCount = mediaList.size();
        ArrayList<Object> pages = new ArrayList<>();
        for(int i = 0; i < mediaList.size(); ++i)
        {
            pages.add(mediaList.get(i));
        }
        this.mediaList = mediaList;
        this.selectedList = selectedList;

        adapter.setDataList(pages);
        viewPager.setCurrentItem(index);
        updatePage(index);
        // The count appears in the send label unless the only pick is a video. An empty selection
        // leaves the label as the constructor set it.
        if(selectedList.size() > 0)
        {
            if(selectedList.size() == 1 && selectedList.get(0).isVideo())
            {
                sendButton.setText("发送");
            }
            else
            {
                sendButton.setText("发送(" + selectedList.size() + ")");
            }
        }
    }

    @Override
    public void onClick(View v)
    {
        // Badge tap. Videos whose AVInfo duration is below 2000 or above 300000 are ignored
        // without feedback. Deselecting removes the slot by its 1-based number minus 1. Selecting
        // is capped at 9 items, so a tenth tap does nothing. Tip and badge visibility are next
        // recomputed by updatePage on a page change.
        if(v == checkView)
        {
            Media media = mediaList.get(currentIndex);

            if(media.isVideo())
            {
                AVInfo info = new AVInfo();
                AVUtils.avInfo(media.getPath(), info, false);
                int duration = (int)info.duration;
                if(duration < 2000)
                {
                    return;
                }
                if(duration > 300000)
                {
                    return;
                }
            }
            SelectionState selectionState = findSelectionState(media);
            if(selectionState.selected)
            {
                selectedList.remove(selectionState.number - 1);
                checkView.setText("");
                checkView.setImage(0);
            }
            else {
                if(selectedList.size() >= 9)
                {
                    return;
                }
                selectedList.add(media);
                if(media.isImage())
                {
                    checkView.setText("" + selectedList.size());
                    checkView.setImage(R.drawable.shape_photo_check_bgk);
                }
                else
                {
                    checkView.setText("");
                    checkView.setImage(R.drawable.destroy_after_read_check);
                }

            }
            if(selectedList.size() > 0)
            {
                if(selectedList.size() == 1 && selectedList.get(0).isVideo())
                {
                    sendButton.setText("发送");
                }
                else
                {
                    sendButton.setText("发送(" + selectedList.size() + ")");
                }

            }else {
                sendButton.setText("发送");
            }

        }
        else if(v == sendButton)
        {
            // With nothing selected, sending picks the current item alone, after the same duration
            // limits for videos. The context cast requires this layout to be hosted by
            // PhotoPickeBrowserActivity.
            if(selectedList.size() <= 0) {
                Media media = mediaList.get(currentIndex);
                if(media.isVideo())
                {
                    AVInfo info = new AVInfo();
                    AVUtils.avInfo(media.getPath(), info, false);
                    int duration = (int)info.duration;
                    if(duration < 2000)
                    {
                        return;
                    }
                    if(duration > 300000)
                    {
                        return;
                    }
                }
                selectedList.add(media);
            }
             ((PhotoPickeBrowserActivity)getContext()).send(selectedList, destroyAfterRead);
        }
        else if(v == destroyToggle)
        {
            destroyAfterRead = !destroyAfterRead;
            if(destroyAfterRead)
            {
                destroyCheck.setImageResource(R.drawable.destroy_after_read_check);
            }
            else {
                destroyCheck.setImageResource(R.drawable.destroy_after_read_uncheck);
            }
        }
        else if(v == backButton)
        {
            ((Activity)getContext()).onBackPressed();
        }
    }

    /**
     * Sets the color of the full-size view behind the pager.
     */
    public void setBgColor(int black)
    {
        backgroundView.setBackgroundColor(black);
    }

    /**
     * Replaces the pages with a single page holding bmp. updatePage(0) then runs only once
     * setImages has stored both lists, and reads mediaList at index 0 for the badge.
     */
    public void setBitmap(Bitmap bmp)
    {
        List<Object> list = new ArrayList<>();
        list.add(bmp);
        adapter.setDataList(list);
        viewPager.setCurrentItem(0);
        if(mediaList != null && selectedList != null)
        {
            updatePage(0);
        }
    }

    /**
     * Passes the flag to the adapter, which updates built pages and remembers it for new ones.
     */
    public void setCanSaveImg(boolean canSaveImage)
    {
        adapter.setCanSaveImage(canSaveImage);
    }
}
