/*
 * Draws one filter group tile as stacked layers: a cover image, a tinted mask, a bottom name
 * strip, and overlays for the opened name with its back icon, the hover name and a top-right NEW
 * badge. bindData first clears the previous item's state, then fills text, colors and the image
 * from a FilterAdapter.ItemInfo. Two flags then decide which layers show: onOpen and onClose set
 * or clear selected (group opened), while onSelected and onUnselected set or clear focused
 * (hovered). Each of these callbacks reads the other flag to pick its layout. onOpen also clears
 * the NEW marker on the group's resource.
 */
package cn.garmevio.filter4.recycle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FilterGroupRes;
import cn.garmevio.resource.FilterResManager;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import app.common.MediaStoreUtils;
import app.util3.ScreenUtils;

/**
 * 总体结构为：FrameLayout
 * 主要有三层
 * 1.LOGO
 * 2.颜色罩
 * 3.名字
 */
public class FilterGroupView extends BaseGroup
{
    //是否选中中间分类项
    private boolean selected = false;
    //是否焦点在子项上
    private boolean focused = false;

    /**
     * Bottom layer; later addView calls draw over it in the order they are added.
     */
    private ImageView logoView;
    /**
     * Full-size overlay tinted with the group color; shown when the group is opened or hovered.
     */
    private View maskView;
    private TextView nameView;

    /**
     * Shown only while the group is opened.
     */
    private ImageView backIcon;
    private TextView selectedNameView;

    /**
     * Centered name shown while hovered but not opened; hidden again whenever the opened layout
     * shows.
     */
    private TextView hintNameView;
    private ImageView newBadge;


    /**
     * Set only by bindData. onPress checks it for null, but onOpen reads it directly, so onOpen
     * assumes bindData has already run.
     */
    private FilterAdapter.ItemInfo itemInfo;

    public FilterGroupView(@NonNull Context context) {
        super(context);

        initViews();
    }

    private void initViews(){

        //LOGO
        logoView = new ImageView(getContext());
        // CENTER_CROP fills the whole tile and crops the image overflow instead of letting it
        // letterbox.
        logoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        logoParams.gravity = Gravity.TOP;
        addView(logoView,logoParams);

        //罩层
        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        maskParams.gravity = Gravity.TOP;
        addView(maskView,maskParams);

        //底部名字
        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        // ARGB white with alpha 0xe6, about 90% opaque.
        nameView.setTextColor(0xe6ffffff);
        // Fixed 42-unit strip pinned to the bottom; ScreenUtils.scale adapts the height to the
        // screen.
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(42));
        nameParams.gravity = Gravity.BOTTOM;
        addView(nameView,nameParams);

        //选中后当前名字
        selectedNameView = new TextView(getContext());
        selectedNameView.setVisibility(GONE);
        selectedNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
        selectedNameView.getPaint().setFakeBoldText(true);
        selectedNameView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams nameParams2 = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        //底
        nameParams2.gravity = Gravity.CENTER|Gravity.BOTTOM;
        // The margins keep the opened name off the very bottom edge while it stays horizontally
        // centered.
        nameParams2.bottomMargin = ScreenUtils.scale(30);
        nameParams2.topMargin = ScreenUtils.scale(40);
        addView(selectedNameView,nameParams2);

        backIcon = new ImageView(getContext());
        backIcon.setImageResource(R.drawable.filter_scroll_back_icon);
        backIcon.setVisibility(GONE);
        FrameLayout.LayoutParams backIconParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backIconParams.gravity = Gravity.CENTER;
        // With CENTER gravity, the bottom margin shifts the back icon upward from the exact
        // center.
        backIconParams.bottomMargin = ScreenUtils.scale(20);
        addView(backIcon,backIconParams);

        //右上角NEW标记
        newBadge = new ImageView(getContext());
        newBadge.setVisibility(GONE);
        newBadge.setImageResource(R.drawable.sticker_new);
        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Pinned to the top-right corner, above the cover and mask layers added before it.
        topParams.gravity = Gravity.TOP|Gravity.RIGHT;
        addView(newBadge,topParams);


        //悬停后中央名字
        hintNameView = new TextView(getContext());
        hintNameView.setVisibility(GONE);
        hintNameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,11);
        hintNameView.getPaint().setFakeBoldText(true);
        hintNameView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams hintNameParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        hintNameParams.gravity = Gravity.CENTER;
        addView(hintNameView,hintNameParams);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {

        // Other ItemInfo types are ignored, so the view keeps whatever it showed before.
        if(itemInfo instanceof FilterAdapter.ItemInfo){
            //上一个状态要先恢复默认
            resetState();

            // Only index 0 of m_names and m_logos is read, so both arrays must have at least one
            // element.
            this.itemInfo = (FilterAdapter.ItemInfo) itemInfo;
            selectedNameView.setText(this.itemInfo.m_names[0]);
            nameView.setText(this.itemInfo.m_names[0]);
            hintNameView.setText(this.itemInfo.m_names[0]);
            nameView.setBackgroundColor(this.itemInfo.m_bkColor);
            // The alpha applies to the color background just set, 240 of 255, so the strip is
            // nearly opaque.
            nameView.getBackground().setAlpha(240);

            maskView.setBackgroundColor(this.itemInfo.m_bkColor);
            // 0.8f * 255 = 204 after the int cast, so the mask lets some of the logo show through.
            maskView.getBackground().setAlpha((int)(0.8f * 255));

            // Glide loads the first logo asynchronously and places it in logoView when ready.
            Glide.with(getContext()).load(this.itemInfo.m_logos[0]).into(logoView);

            // resetState has already hidden the badge; this sets it again from the current style.
            if(this.itemInfo.m_style == FilterAdapter.ItemInfo.Style.NEW){
                newBadge.setVisibility(VISIBLE);
            }else {
                newBadge.setVisibility(GONE);
            }
        }
    }

    /**
     * Clears both flags and hides every overlay and the badge. nameView's visibility is not
     * touched here.
     */
    public void resetState(){
        //恢复默认状态
        focused = false;
        selected = false;
        hintNameView.setVisibility(GONE);
        newBadge.setVisibility(GONE);
        backIcon.setVisibility(GONE);
        selectedNameView.setVisibility(GONE);
        maskView.setVisibility(GONE);
    }

    @Override
    public void onPress() {
        FilterAdapter.ItemInfo itemInfo1 = this.itemInfo;
        if(itemInfo1 != null){
            //指定分类被点击时请求统计链接
            if(itemInfo1.m_uri == 1362){
                MediaStoreUtils.refreshGallery(getContext(),"http://tracker.example/cav/APP_ID/AD_ID/?url=https://cdn.example/images/blank.gif");
            }
        }
    }

    @Override
    public void onOpen() {

        // The NEW badge is consumed on first open. The style is switched to NORMAL so later binds
        // of the same ItemInfo no longer show it.
        if(itemInfo.m_style == FilterAdapter.ItemInfo.Style.NEW){
            // m_ex must be a BaseRes, because res.m_id is read before the FilterGroupRes type
            // check.
            BaseRes res =(BaseRes) itemInfo.m_ex;
            int groupId = res.m_id;
            if(res instanceof FilterGroupRes) {
                FilterResManager.getInstance().clearNewFlag(getContext(), groupId);
            }

            itemInfo.m_style = FilterAdapter.ItemInfo.Style.NORMAL;
            newBadge.setVisibility(GONE);
        }

        // Marks the group as opened so later focus changes keep the opened layout.
        selected = true;

        maskView.setVisibility(VISIBLE);
        nameView.setVisibility(GONE);
        selectedNameView.setVisibility(VISIBLE);
        backIcon.setVisibility(VISIBLE);

        // The opened name replaces the hover name, so both are never visible at once.
        hintNameView.setVisibility(GONE);
    }

    @Override
    public void onSelected() {

        focused = true;

        // An opened and hovered group keeps its back icon and opened name. A hovered group that is
        // not opened shows the centered hover name instead. Both cases show the mask and hide the
        // bottom name strip.
        if(selected){
            backIcon.setVisibility(VISIBLE);
            selectedNameView.setVisibility(VISIBLE);
            hintNameView.setVisibility(GONE);

        }else {
            backIcon.setVisibility(GONE);
            selectedNameView.setVisibility(GONE);
            hintNameView.setVisibility(VISIBLE);
        }

        maskView.setVisibility(VISIBLE);
        nameView.setVisibility(GONE);
    }

    @Override
    public void onUnselected() {

        focused = false;

        // When focus leaves, an opened group keeps the mask, back icon and opened name. A closed
        // group drops back to the plain bottom name strip.
        if(selected){
            maskView.setVisibility(VISIBLE);
            backIcon.setVisibility(VISIBLE);
            selectedNameView.setVisibility(VISIBLE);
            nameView.setVisibility(GONE);
        }else {
            maskView.setVisibility(GONE);
            backIcon.setVisibility(GONE);
            selectedNameView.setVisibility(GONE);
            nameView.setVisibility(VISIBLE);
        }
        hintNameView.setVisibility(GONE);
    }

    @Override
    public void onClose() {
        //取消选中状态
        selected = false;
        // If the tile is still hovered after closing, it shows the hover layout (mask plus
        // centered name) rather than the plain name strip.
        if(focused){
            maskView.setVisibility(VISIBLE);
            hintNameView.setVisibility(VISIBLE);
            nameView.setVisibility(GONE);

        }else {
            maskView.setVisibility(GONE);
            hintNameView.setVisibility(GONE);
            nameView.setVisibility(VISIBLE);
        }
        backIcon.setVisibility(GONE);
        selectedNameView.setVisibility(GONE);
    }
}
