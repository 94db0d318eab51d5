/*
 * Renders a single recommendation cell from a RecommendAdapter.ItemInfo: a cover, a title strip at
 * the bottom, and a corner badge for items styled NEW. bindData stores the item and sets the
 * views. onSelected recolors the strip and, for a NEW item, clears its new flag through the
 * manager matching the resource type, then marks the item NORMAL. A prior bindData is required,
 * because onSelected reads itemInfo directly.
 */
package cn.garmevio.widget.recycle;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.resource.BaseRes;
import cn.garmevio.resource.FrameExRes;
import cn.garmevio.resource.FrameExResManager;
import cn.garmevio.resource.FrameResourceManager;
import cn.garmevio.resource.GlassRes;
import cn.garmevio.resource.GlassResCache;
import cn.garmevio.resource.MosaicRes;

import com.elnenor.zaldeZo.R;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class RecommendItem extends BaseItem {
    private ImageView coverImage;//封面图
    private TextView titleView;
    private ImageView newBadge;

    /**
     * Held from bindData so that onSelected changes the same item's style that later binds read.
     */
    private RecommendAdapter.ItemInfo itemInfo;

    /**
     * Public so callers can restyle the strip. initView applies the two normal values once, and
     * all four are reapplied on each selection change.
     */
    public int normalTextColor =  0xff737373;
    public int selectedTextColor =  0xffffffff;
    public int selectedBgColor =  BitmapTintUtils.getColorOrDefault(0x66e75988);
    public int normalBgColor = Color.WHITE;

    public RecommendItem(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The strip gets normalBgColor here, so a cell is already styled before any selection callback
     * runs.
     */
    private void initView() {
        coverImage = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(146));
        addView(coverImage, params);
        titleView = new TextView(getContext());
        titleView.setBackgroundColor(normalBgColor);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(normalTextColor);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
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
    public void onPress() {

    }

    @Override
    public void onUnselected() {
        titleView.setBackgroundColor(normalBgColor);
        titleView.setTextColor(normalTextColor);
    }

    @Override
    public void onSelected() {
        titleView.setBackgroundColor(selectedBgColor);
        titleView.setTextColor(selectedTextColor);

        // This needs bindData to have run first, and m_ex must be a BaseRes. FrameExRes clears
        // through FrameExResManager, GlassRes through GlassResCache and MosaicRes through
        // FrameResourceManager. Any other type only changes the style and hides the badge.
        if(itemInfo.m_style == RecommendAdapter.ItemInfo.Style.NEW){
            BaseRes res = (BaseRes) itemInfo.m_ex;
            int id = res.m_id;
            if(res instanceof FrameExRes){
                FrameExResManager.getInstance().removeNewFlag(getContext(), id);
            }

            else if(res instanceof GlassRes){
                GlassResCache.getInstance().removeNewFlag(getContext(), id);
            }

            else if(res instanceof MosaicRes){
                FrameResourceManager.getInstance().removeNewFlag(getContext(), id);
            }
            // Setting NORMAL on the shared item means a second selection skips the removal and a
            // rebind keeps the badge hidden.
            itemInfo.m_style = RecommendAdapter.ItemInfo.Style.NORMAL;
            newBadge.setVisibility(GONE);
        }
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo item, int position) {
        // The cast is unconditional, so item must be a RecommendAdapter.ItemInfo. A String m_logo
        // is a file path decoded with BitmapFactory.decodeFile, which returns null on failure and
        // so clears the cover. An Integer m_logo is a resource id. Any other type leaves the
        // previous image in place.
        this.itemInfo = (RecommendAdapter.ItemInfo) item;
        if (itemInfo.m_logo instanceof String) {
            coverImage.setImageBitmap(BitmapFactory.decodeFile((String) itemInfo.m_logo));
        } else if(itemInfo.m_logo instanceof Integer){
            coverImage.setImageResource((Integer) itemInfo.m_logo);
        }
        titleView.setText(itemInfo.m_name);
        if(itemInfo.m_style == RecommendAdapter.ItemInfo.Style.NEW){
            newBadge.setVisibility(VISIBLE);
        } else {
            newBadge.setVisibility(GONE);
        }
    }

}
