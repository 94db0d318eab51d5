/*
 * Renders the header cell of an expandable recommendation group: a cover image, a title strip
 * aligned to the bottom and a badge in the top-right corner. bindData fills the views from a
 * RecommendExAdapter.ItemInfo and keeps that object. onSelected and onUnselected swap the strip's
 * colors. onOpen uses the kept object to clear the item's new flag, so bindData must run before
 * onOpen, which reads itemInfo without a null check.
 */
package cn.garmevio.widget.recycle;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.BgmResourceManager;
import cn.garmevio.resource.BrushGroupRes;
import cn.garmevio.resource.FilterResourceManager;
import cn.garmevio.resource.FrameGroupRes;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class RecommendExGroup extends BaseGroup {
    private ImageView coverImage;//封面图
    private TextView titleView;
    private ImageView newBadge;

    /**
     * Set only by bindData and shared with the adapter's data, so the style change made in onOpen
     * is what later binds see.
     */
    private RecommendExAdapter.ItemInfo itemInfo;

    /**
     * These values are public, but initView reads only normalTextColor and textSize, once, during
     * construction. A later change to textSize never reaches the view, and the colors take effect
     * only on the next onSelected or onUnselected.
     */
    public int normalTextColor =  0xff737373;
    public int selectedTextColor =  0xffffffff;
    public int selectedBgColor =  BitmapTintUtils.getColorOrDefault(0x66e75988);
    public int normalBgColor = Color.WHITE;
    public float textSize = 9;

    public RecommendExGroup(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The cover is ScreenUtils.scale(146) tall and the strip ScreenUtils.scale(42), and the badge
     * is added last so it draws above both. The strip has no background color until onSelected or
     * onUnselected runs.
     */
    private void initView() {
        coverImage = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(146));
        addView(coverImage, params);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(normalTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(42));
        params.gravity = Gravity.BOTTOM;
        addView(titleView, params);

        newBadge = new ImageView(getContext());
        newBadge.setVisibility(GONE);
        newBadge.setImageResource(R.drawable.sticker_new);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(newBadge, params);
    }


    @Override
    public void onClose() {

    }

    @Override
    public void onPress() {

    }

    @Override
    public void onUnselected() {
        titleView.setBackgroundColor(normalBgColor);
        titleView.setTextColor(normalTextColor);
    }

    @Override
    public void onOpen() {
        // Only a NEW item clears its flag, so opening a NORMAL group does nothing. bindData
        // must already have given a RecommendExAdapter.ItemInfo whose m_ex is a BaseRes. Brush
        // groups clear through BgmResourceManager and frame groups through FilterResourceManager.
        // Any other type only loses the badge locally.
        if(itemInfo.m_style == RecommendExAdapter.ItemInfo.Style.NEW){
            BaseRes res = (BaseRes) itemInfo.m_ex;
            int id = res.m_id;
            if(res instanceof BrushGroupRes){
                BgmResourceManager.getInstance().removeNewFlag(getContext(), id);
            }

            else if(res instanceof FrameGroupRes){
                FilterResourceManager.getInstance().removeNewFlag(getContext(), id);
            }
            // Marking the shared item NORMAL makes later binds hide the badge and makes a repeated
            // onOpen skip the flag removal.
            itemInfo.m_style = RecommendExAdapter.ItemInfo.Style.NORMAL;
            newBadge.setVisibility(GONE);
        }
    }

    @Override
    public void onSelected() {
        titleView.setBackgroundColor(selectedBgColor);
        titleView.setTextColor(selectedTextColor);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo item, int position) {
        // Any other ItemInfo type leaves every view and itemInfo unchanged. m_logos and m_names
        // must each hold at least one element, since index 0 is read unguarded; the white
        // placeholder shows until Glide delivers the cover.
        if(item instanceof RecommendExAdapter.ItemInfo){
            this.itemInfo = (RecommendExAdapter.ItemInfo) item;
            Glide.with(getContext())
                    .load(itemInfo.m_logos[0])
                    .placeholder(new ColorDrawable(Color.WHITE))
                    .into(coverImage);
            titleView.setText(itemInfo.m_names[0]);
            // Both branches set the badge, so a view bound again for a different item doesn't keep
            // the earlier visibility.
            if(itemInfo.m_style == RecommendExAdapter.ItemInfo.Style.NEW){
                newBadge.setVisibility(VISIBLE);
            } else {
                newBadge.setVisibility(GONE);
            }
        }

    }

}
