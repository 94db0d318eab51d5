/*
 * Draws one filter inside an opened group. The tile stacks a 127-unit cover, a tinted mask over
 * the cover area, a bottom name strip and a centered selection icon. bindData uses the position to
 * index the group's name and logo arrays. onSelected shows the mask and icon, choosing a static
 * image when the LayoutConfig disables drag and an animated GifFrameDrawable otherwise.
 * onUnselected pauses the animation and hides both. showBackIcon and refreshSelectedIcon swap the
 * icon image afterwards without changing visibility, and isItemSelected exposes the selected flag.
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
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import app.filter.LayoutConfig;
import app.util3.ScreenUtils;
import drawables.GifFrameDrawable;

/**
 * 总体结构为：FrameLayout
 * 主要有三层
 * 1.LOGO
 * 2.颜色罩
 * 3.名字
 */
public class FilterItemView extends BaseItem {

    private ImageView coverView;
    private View maskView;
    private TextView nameView;
    private ImageView selectedIcon;

    private boolean selected;

    /**
     * Created in the constructor and reused. The methods that use it recreate it if it is null.
     */
    private GifFrameDrawable iconDrawable;

    /**
     * Supplies the selection icon size (subItemWidth, subItemHeight) and the dragEnabled switch.
     */
    private LayoutConfig config;

    public FilterItemView(@NonNull Context context,LayoutConfig config) {
        super(context);

        this.config = config;

        iconDrawable = new GifFrameDrawable(context);

        initViews();
    }

    private void initViews(){
        //LOGO
        coverView = new ImageView(getContext());
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(127));
        logoParams.gravity = Gravity.TOP;
        addView(coverView,logoParams);

        //罩层
        maskView = new View(getContext());
        maskView.setVisibility(GONE);
        FrameLayout.LayoutParams maskParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(127));
        maskParams.gravity = Gravity.TOP;
        maskParams.bottomMargin = ScreenUtils.scale(37);
        addView(maskView,maskParams);

        //底部名字
        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,9);
        nameView.setTextColor(Color.WHITE);
        FrameLayout.LayoutParams nameParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(37));
        nameParams.gravity = Gravity.BOTTOM;
        addView(nameView,nameParams);

        //选中框(选定或者返回)
        selectedIcon = new ImageView(getContext());
        selectedIcon.setVisibility(GONE);
        selectedIcon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // For example, subItemWidth 150 and subItemHeight 164 with scale(20) = 20 give a 150×144
        // icon box, lifted by its 20-unit bottom margin so it sits above the name strip.
        FrameLayout.LayoutParams selectedIconParams = new FrameLayout.LayoutParams(config.subItemWidth, config.subItemHeight - ScreenUtils.scale(20));
        selectedIconParams.gravity = Gravity.CENTER;
        selectedIconParams.bottomMargin = ScreenUtils.scale(20);
        addView(selectedIcon,selectedIconParams);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {

        if(itemInfo instanceof FilterAdapter.ItemInfo){
            FilterAdapter.ItemInfo itemInfo1 = (FilterAdapter.ItemInfo) itemInfo;
            // position indexes the group's parallel arrays, so it must be below the length of both
            // m_names and m_logos.
            nameView.setText(itemInfo1.m_names[position]);
            nameView.setBackgroundColor(itemInfo1.m_bkColor);
            // 0.7f * 255 = 178.5, which the cast truncates to 178.
            nameView.getBackground().setAlpha((int)(0.7f * 255));

            maskView.setBackgroundColor(itemInfo1.m_bkColor);
            // 0.945f * 255 = 240.975, which becomes 240, so the mask almost hides the cover.
            maskView.getBackground().setAlpha((int)(0.945f * 255));

            Glide.with(getContext()).load(itemInfo1.m_logos[position]).into(coverView);
        }
    }

    @Override
    public void onUnselected() {
        // Stops the animation so a hidden icon does not keep playing.
        if(iconDrawable != null){
            iconDrawable.setPlaying(false);
        }

        selected = false;
        maskView.setVisibility(GONE);
        selectedIcon.setVisibility(GONE);
    }

    /**
     * Uses the same icon choice as onSelected but leaves visibility and the selected flag
     * unchanged, so it can undo showBackIcon on a tile that is already selected.
     */
    public void refreshSelectedIcon(){
        if(selectedIcon != null) {
            // A null config falls through to the animated icon.
            if(config != null && !config.dragEnabled){
                selectedIcon.setImageResource(R.drawable.filter_selected_tips_icon_none);
            }else {
                if (iconDrawable == null) {
                    iconDrawable = new GifFrameDrawable(getContext());
                }
                iconDrawable.setPlaying(true);
                selectedIcon.setImageDrawable(iconDrawable);
            }
        }
    }

    @Override
    public void onSelected() {
        // When drag is disabled the static "none" image is shown and the drawable is not started.
        if(config != null && !config.dragEnabled){
            selectedIcon.setImageResource(R.drawable.filter_selected_tips_icon_none);
        }else {
            if (iconDrawable == null) {
                iconDrawable = new GifFrameDrawable(getContext());
            }
            iconDrawable.setPlaying(true);
            selectedIcon.setImageDrawable(iconDrawable);
        }

        selected = true;
        maskView.setVisibility(VISIBLE);
        selectedIcon.setVisibility(VISIBLE);
    }

    public boolean isItemSelected(){
        return selected;
    }

    /**
     * Pauses the animation and shows the back image. Visibility is not changed, so the image only
     * appears on a tile that is already showing its icon.
     */
    public void showBackIcon(){
        if(selectedIcon != null){
            if(iconDrawable != null){
                iconDrawable.setPlaying(false);
            }
            selectedIcon.setImageResource(R.drawable.filter_selected_back_icon);
        }
    }

    @Override
    public void onPress() {

    }
}
