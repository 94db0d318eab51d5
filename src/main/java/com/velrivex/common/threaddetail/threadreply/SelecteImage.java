/*
 * Editor for up to nine picked image paths. A four-column GridLayout holds one thumbnail item per
 * path, with an add-button container as the last child. Items are inserted at childCount - 1, so
 * the add button stays at the end, and every count check allows for that extra child. Tapping the
 * add button opens a chooser given the current paths; handleActivityResult then replaces the items
 * with the returned list. Tapping a thumbnail asks for confirmation before removing it, and
 * submitSelection, also wired to the back arrow, passes the paths in grid order to the
 * OnImageChangeListener.
 */
package com.velrivex.common.threaddetail.threadreply;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.velrivex.ctrls.ActionMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import stat.AnalyticsTracker;

import callback.OnImageChangeListener;

import app.util2.CommonUtils;
import app.util2.DialogUtils;

public class SelecteImage extends RelativeLayout
{
    /**
     * Nine images plus the add container make ten children, the first count at which the add
     * button is hidden.
     */
    private final int maxImageCount = 9;

    private ImageView backButton;
    private TextView actionButton;
    private ImageView addButton;
    private FrameLayout addButtonContainer;
    private GridLayout imageGrid;

    private Bitmap defaultBitmap = null;
    private OnImageChangeListener imageChangeListener;

    public SelecteImage(Context context)
    {
        super(context);
        init(context);
    }

    public SelecteImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context)
    {
        buildLayout(context);
    }

    // 创建一个图片项，并把图片项加到容器中
    private void addImageView(String path, int index)
    {
        ImageItemView imageView = new ImageItemView(getContext());
        GridLayout.LayoutParams layoutparams = new GridLayout.LayoutParams();
        addButtonContainer.setLayoutParams(layoutparams);
        // Inserting at the last index puts the item just before the add container; an index of -1
        // falls back to this position for bind.
        int viewIndex = imageGrid.getChildCount() - 1;
        if(index == -1){
            imageView.bind(path, viewIndex);
        }else{
            imageView.bind(path, index);
        }
        imageGrid.addView(imageView, viewIndex);
    }
    // 更新添加按钮是否可见
    private void updateAddButtonVisibility()
    {
        // The child count includes the add container: 9 images give 10 > 9 and hide it, while 8
        // give 9 and keep it. More than one child means at least one image, which switches the
        // icon.
        if(imageGrid.getChildCount() > maxImageCount){
            addButtonContainer.setVisibility(View.GONE);
        }else{
            addButtonContainer.setVisibility(View.VISIBLE);
            if(imageGrid.getChildCount() > 1){
                addButton.setImageResource(R.drawable.create_post_page_added_photo_icon);
            }else{
                addButton.setImageResource(R.drawable.create_post_page_add_photo_icon);
            }
        }
    }
    // 清空所有图片项
    private void clearImageItems(){
        // Items are collected first and removed in a second pass, because removing while walking
        // by index would shift later children and skip some. The add container is not an
        // ImageItemView, so it stays.
        int count = imageGrid.getChildCount();
        ArrayList<View> removeList = new ArrayList<View>();
        for(int i = 0; i < count; i++){
            View v = imageGrid.getChildAt(i);
            if(v == null || !(v instanceof ImageItemView)) continue;
            removeList.add(v);
        }
        for(int i = 0, size = removeList.size(); i < size; i++) ((ImageItemView) removeList.get(i)).removeSelf();
        updateAddButtonVisibility();
    }
    //打开图片选择器
    private void openChooser()
    {
        int photonum = 0;
        ArrayList<String> selectedList = new ArrayList<String>();
        // Stops before the last child, the add container.
        for(int i = 0, length = imageGrid.getChildCount() - 1; i < length; i++)
        {
            View v = imageGrid.getChildAt(i);
            if(v == null || !(v instanceof ImageItemView)) continue;
            selectedList.add(((ImageItemView) v).imagePath);
        }

        // The full maximum is passed, not the room left; the current paths go along as
        // selected_list, and handleActivityResult replaces all items with whatever comes back.
        photonum = maxImageCount;
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("choose_max_key", photonum);
        params.put("choose_model_key", 1);
        params.put("choose_video_key", false);
        params.put("isContinue", false);
        params.put("isDialogAtQuite", true);
        params.put("isLimit", false);
        params.put("selected_list", selectedList);
        AnalyticsTracker.open(getContext(), "1280021111", params, 1, 0);
    }

    private View.OnClickListener addClickListener = new OnClickListener() {
        @Override
        public void onClick(View view)
        {
            // Only the add button uses this listener; any other view is ignored.
            if (view == addButton) openChooser();
        }
    };
    /**
     * 图片项类
     */
    private class ImageItemView extends FrameLayout {
        /**
         * Set by bind and read by openChooser and submitSelection to rebuild the path list.
         */
        private String imagePath;
        private ImageView imageView;
        private ImageView deleteButton;
        public ImageItemView(Context context) {
            super(context);
            buildItemLayout(context);
        }

        public void buildItemLayout(Context context){
            FrameLayout layout = new FrameLayout(context);
            // The right and bottom padding give the gap between grid cells.
            layout.setPadding(0, 0, CommonUtils.dpToPx(12), CommonUtils.dpToPx(12));
            layout.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT));
            this.addView(layout);

            imageView = new ImageView(context);
            imageView.setBackgroundColor(0xff888888);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            FrameLayout.LayoutParams p =  new FrameLayout.LayoutParams(CommonUtils.dpToPx(156), CommonUtils.dpToPx(156));
            p.gravity = Gravity.CENTER;
            imageView.setLayoutParams(p);
            layout.addView(imageView);

            deleteButton = new ImageView(context);
            deleteButton.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    // Same removal and add-button update as removeSelf.
                    imageGrid.removeView(ImageItemView.this);
                    if(imageGrid.getChildCount() > maxImageCount){
                        addButtonContainer.setVisibility(View.GONE);
                    }else{
                        addButtonContainer.setVisibility(View.VISIBLE);
                        if(imageGrid.getChildCount() > 1){
                            addButton.setImageResource(R.drawable.create_post_page_added_photo_icon);
                        }else{
                            addButton.setImageResource(R.drawable.create_post_page_add_photo_icon);
                        }
                    }
                }
            });
            // Starts hidden; the confirm menu opened by tapping the image calls removeSelf
            // instead.
            deleteButton.setVisibility(View.GONE);
            deleteButton.setImageResource(R.drawable.imagelayout_btn_puzzle_choose_close);
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            deleteButton.setLayoutParams(lp);
            layout.addView(deleteButton);

        }

        /**
         * Detaches this item and reapplies the add-button rule, so the button comes back once the
         * count drops to eight images.
         */
        public void removeSelf(){
            imageGrid.removeView(ImageItemView.this);
            if(imageGrid.getChildCount() > maxImageCount){
                addButtonContainer.setVisibility(View.GONE);
            }else{
                addButtonContainer.setVisibility(View.VISIBLE);
                if(imageGrid.getChildCount() > 1){
                    addButton.setImageResource(R.drawable.create_post_page_added_photo_icon);
                }else{
                    addButton.setImageResource(R.drawable.create_post_page_add_photo_icon);
                }
            }
        }

        public void bind(String imagePath, int index)
        {
            this.imagePath = imagePath;
            // The decode runs inside this call, with dpToPx(200) passed as the target size.
            imageView.setImageBitmap(CommonUtils.decodeSampledBitmap(imagePath, CommonUtils.dpToPx(200)));
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new menu is built on each tap; only its confirm item removes the image.
                    final ActionMenu menu = new ActionMenu(getContext());
                    menu.setMessage("确认要删除这张照片");
                    menu.addItem("确认", true, new OnClickListener(){
                        @Override
                        public void onClick(View v) {
                            menu.dismiss();
                            removeSelf();
                        }
                    });
                    menu.show(SelecteImage.this);
                }
            });
        }
    }
    /**
     * Runs once from the constructors. The add container goes into the grid before any item, which
     * keeps it last as items are inserted ahead of it.
     */
    public void buildLayout(Context context)
    {
        setBackgroundColor(0xFFFFFFFF);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        LinearLayout mainLayout = new LinearLayout(context);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setLayoutParams(layoutParams);
        this.addView(mainLayout);

        FrameLayout actionBar = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.action_bar, null);
        mainLayout.addView(actionBar);

        FrameLayout divider = new FrameLayout(context);
        mainLayout.addView(divider, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        View line = new View(context);
        line.setBackgroundColor(0xFFf0f0f0);
        divider.addView(line, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(1)));

        TextView title = (TextView) actionBar.findViewById(R.id.action_bar_title);
        title.setVisibility(View.GONE);
        actionButton = (TextView) actionBar.findViewById(R.id.action_bar_btn);
        actionButton.setVisibility(GONE);

        backButton = (ImageView) actionBar.findViewById(R.id.action_bar_back);
        CommonUtils.applyThemeTint(context, backButton);
        backButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The back arrow submits the current selection and ignores the returned boolean.
                submitSelection();
            }
        });

        LinearLayout.LayoutParams contentLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        contentLp.topMargin = CommonUtils.dpToPx(40);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setLayoutParams(contentLp);
        mainLayout.addView(container);

        LinearLayout.LayoutParams scrollContainerLp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        scrollContainerLp.setMargins(CommonUtils.scaleByScreenWidth(30),CommonUtils.scaleByScreenWidth(10),CommonUtils.scaleByScreenWidth(30),0);

        imageGrid = new GridLayout(context);
        imageGrid.setColumnCount(4);
        imageGrid.setRowCount(3);
        imageGrid.setLayoutParams(scrollContainerLp);
        container.addView(imageGrid);

        addButtonContainer = new FrameLayout(context);
        addButtonContainer.setBackgroundColor(0xffffffff);
        GridLayout.LayoutParams layoutparams = new GridLayout.LayoutParams();
        addButtonContainer.setLayoutParams(layoutparams);
        // First and, at this point, only child of the grid.
        imageGrid.addView(addButtonContainer);

        addButton = new ImageView(context);
        addButton.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        FrameLayout.LayoutParams addLayoutParams = new FrameLayout.LayoutParams(CommonUtils.dpToPx(156), CommonUtils.dpToPx(156));
        addButton.setImageResource(R.drawable.create_post_page_add_photo_icon);
        addButton.setOnClickListener(addClickListener);
        addButtonContainer.addView(addButton, addLayoutParams);
    }

    public void handleActivityResult(int requestCode, int resultCode, @Nullable Intent data)
    {
        // -1 is the value of Activity.RESULT_OK.
        if(requestCode == 1 && resultCode == -1){
            String[] rawList = data.getStringArrayExtra("path");
            // A missing or empty path array shows an error tip and leaves the current items as
            // they are.
            if(rawList == null || rawList.length == 0){
                DialogUtils.showTipsWithType(getContext(),"选图异常！",0,0);
                return;
            }
            // Only the first path is checked for existence and nonzero length; if it fails, a tip
            // is shown and the current items are kept.
            File imgFile = new  File(rawList[0]);
            if(!imgFile.exists() || imgFile.length() == 0)
            {
                DialogUtils.showTipsWithType(getContext(),"无法加载此图！",0,0);
            }
            else
            {
                // On success, all current items are cleared and replaced by the returned paths in
                // order, then the add-button state is recomputed.
                clearImageItems();
                int index = 0;
                for(int i = 0, length = rawList.length; i < length; i++, index++){
                    addImageView(rawList[i], index);
                }
                updateAddButtonVisibility();
            }
        }
    }

    public boolean submitSelection()
    {
        // Excludes the add container, the last child.
        int count = imageGrid.getChildCount() - 1;
        List<String> imageList = new ArrayList<String>();
        for(int i = 0; i < count; i++){
            View v = imageGrid.getChildAt(i);
            if(v == null || !(v instanceof ImageItemView)) continue;
            imageList.add(((ImageItemView) v).imagePath);
        }
        if (imageChangeListener != null)
        {
            String[] selectedImageList = new String[imageList.size()];
            imageList.toArray(selectedImageList);
            imageChangeListener.onImagesSelected(selectedImageList);
        }
        // Always true, so the activity's back handling treats the press as consumed whether or not
        // a listener is set.
        return true;
    }

    public void setSelectedImages(List<String> imageList)
    {
        // imageList must be non-null, since size() is called on it. Items are appended after any
        // existing ones, not replacing them, and the add-button rule below matches
        // updateAddButtonVisibility.
        int count = imageList.size() ;
        for(int i = 0; i < count; i++)
        {
            ImageItemView imageView = new ImageItemView(getContext());
            GridLayout.LayoutParams layoutparams = new GridLayout.LayoutParams();
            addButtonContainer.setLayoutParams(layoutparams);
            int viewIndex = imageGrid.getChildCount() - 1;
            imageView.bind(imageList.get(i), i);
            imageGrid.addView(imageView, viewIndex);
        }

        if(imageGrid.getChildCount() > maxImageCount){
            addButtonContainer.setVisibility(View.GONE);
        }else{
            addButtonContainer.setVisibility(View.VISIBLE);
            if(imageGrid.getChildCount() > 1){
                addButton.setImageResource(R.drawable.create_post_page_added_photo_icon);
            }else{
                addButton.setImageResource(R.drawable.create_post_page_add_photo_icon);
            }
        }
    }

    public void setOnImageChangeListener(OnImageChangeListener listener){
        imageChangeListener = listener;
    }
}
