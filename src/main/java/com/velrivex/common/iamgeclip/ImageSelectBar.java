/*
 * Horizontal scrolling strip of 74dp thumbnails, one per EditImageInfo, where type 2 entries show
 * an add icon instead of an image. A tap on an add entry goes straight to the item click listener.
 * A tap on any other entry goes through setItemSelect, which pads and colours that item, clears
 * the others and also reports the click. A long press sets a flag that swallows the click Android
 * delivers after it.
 */
package com.velrivex.common.iamgeclip;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.common.BitmapLoader;
import app.util2.CommonUtils;

import cn.garmevio.communitylib.R;
import cn.garmevio.statisticlibs.StatAgent;

import com.velrivex.common.bean.publish.EditImageInfo;

import java.util.List;

public class ImageSelectBar extends RelativeLayout{
    private Context context;
    private HorizontalScrollView scrollView;
    private LinearLayout itemContainer;
    private int selectColor = 0xffabcedf;
    /**
     * Padding given to the selected item so its background shows as a frame; at 0 no frame shows.
     */
    private int border = 0;

    private OnItemClickListener itemClickListener;
    private OnItemLongClickListener itemLongClickListener;

    /**
     * onLongClick returns false, so Android still delivers a click when the finger lifts; this
     * flag makes that one click be ignored.
     */
    private boolean inLongPress = false;
    private boolean canClick = true;

    public ImageSelectBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        scrollView = new HorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);
        addView(scrollView);
        itemContainer = new LinearLayout(this.context);
        LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(itemContainer,linearLayoutParams);
    }

    public void setBorder(int border){
        this.border = border;
    }

    public void setCanClick(boolean canClick){
        this.canClick = canClick;
    }

    /**
     * Rebuilds every item, so child index always equals list index. Handlers read type from the
     * passed list at tap time, so later changes to that list alter what a tap does.
     */
    public void setData(final List<EditImageInfo> imageInfos){
        itemContainer.removeAllViews();
        for (int i = 0;i < imageInfos.size();i++){
            final int position = i;
            FrameLayout frameLayout = new FrameLayout(context);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(CommonUtils.dpToPx(74),CommonUtils.dpToPx(74));
            layoutParams.rightMargin = CommonUtils.dpToPx(20);
            itemContainer.addView(frameLayout,layoutParams);

            ImageView imageView = new ImageView(context);
            // type 2 是添加图片的节点
            if(imageInfos.get(i).type == 2){
                imageView.setImageResource(R.drawable.edit_image_add_big_normal);
            }else {
                // Thumbnails are decoded with an 80 by 80 sample target, then centre-cropped into
                // the 74dp frame.
                Bitmap bmp = BitmapLoader.decodeSampledBitmap(getContext(), imageInfos.get(i).imgPath, 80, 80);
                imageView.setImageBitmap(bmp);
            }
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            frameLayout.addView(imageView, new FrameLayout.LayoutParams(CommonUtils.dpToPx(74),CommonUtils.dpToPx(74)));

            frameLayout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!canClick){
                        return;
                    }
                    if(inLongPress){
                        inLongPress = false;
                        return;
                    }
                    if(imageInfos.get(position).type == 2){
                        if(itemClickListener != null) {
                            itemClickListener.onItemClick(v, position);
                            // 点击添加图片
                            StatAgent.onEventResId(getContext(), R.string.秀发布_编辑图片页面_点击添加图片);
                        }
                    }else {
                        setItemSelect(v);
                        // 点击切换图片
                        StatAgent.onEventResId(getContext(), R.string.秀发布_编辑图片页面_点击切换图片);
                    }
                }
            });
            frameLayout.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    inLongPress = true;
                    if(itemLongClickListener != null){
                        itemLongClickListener.onItemLongClick(v,position);
                    }
                    return false;
                }
            });
            // The first item only gets the highlight colour here, not the border padding that
            // setItemSelect adds, and no click is reported.
            if(i == 0){
                if(CommonUtils.getThemeColor() != 0) {
                    frameLayout.setBackgroundColor(CommonUtils.getThemeColor());
                }else {
                    frameLayout.setBackgroundColor(0xff90a8d0);
                }
            }
        }
    }

    /**
     * An index past the end makes getChildAt return null; no child equals null, so every item is
     * cleared and no listener fires, e.g. position 5 with three items.
     */
    public void setItemSelect(int position){
        try {
            View itemView = itemContainer.getChildAt(position);
            setItemSelect(itemView);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        itemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener){
        itemLongClickListener = listener;
    }

    public void setSelectColor(int color){
        selectColor = color;
    }

    /**
     * Also fires onItemClick with the matched index, so programmatic selection through
     * setItemSelect(int) reports a click as well. The loop stops at the first null child.
     */
    private void setItemSelect(View itemView) {
        int count = itemContainer.getChildCount();
        for (int i = 0;i < count;i++){
            View view = itemContainer.getChildAt(i);
            if(view == null){
                break;
            }
            if(view.equals(itemView)){
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(itemView, i);
                }
                view.setPadding(border,border,border,border);
                // Default highlight, replaced by the theme colour when one is set.
                view.setBackgroundColor(0xff90a8d0);
                if(CommonUtils.getThemeColor() != 0){
                    view.setBackgroundColor(CommonUtils.getThemeColor());//选择项高亮
                }
            }else {
                view.setPadding(0,0,0,0);
                view.setBackgroundColor(0x00ffffff);
            }
        }
    }

    public interface OnItemClickListener{
        void onItemClick(View itemView, int position);
    }

    public interface OnItemLongClickListener{
        void onItemLongClick(View itemView,int position);
    }
}
