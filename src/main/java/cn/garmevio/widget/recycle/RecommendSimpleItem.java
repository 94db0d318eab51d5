/*
 * Renders a fixed recommendation card that accepts either adapter's item. A
 * RecommendExAdapter.ItemInfo shows its first logo and name, and a RecommendAdapter.ItemInfo shows
 * its single logo and name. The badge is always visible and the selection callbacks change
 * nothing, so the card has no selected look.
 */
package cn.garmevio.widget.recycle;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class RecommendSimpleItem extends BaseItem {
    private ImageView coverImage;//封面图
    private TextView titleView;
    private ImageView newBadge;

    public RecommendSimpleItem(@NonNull Context context) {
        super(context);
        initView();
    }

    /**
     * The cover and the strip both get a white background, so the card reads white while Glide is
     * still loading.
     */
    private void initView() {
        coverImage = new ImageView(getContext());
        coverImage.setBackgroundColor(Color.WHITE);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(146));
        addView(coverImage, params);
        titleView = new TextView(getContext());
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextColor(BitmapTintUtils.getColorOrDefault(0xff737373));
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        titleView.setBackgroundColor(Color.WHITE);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(42));
        params.gravity = Gravity.BOTTOM;
        addView(titleView, params);

        // The badge is never hidden; every card shows this same drawable.
        newBadge = new ImageView(getContext());
        newBadge.setImageResource(R.drawable.sticker_recom);
        params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        addView(newBadge, params);
    }


    @Override
    public void onPress() {

    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void onSelected() {

    }

    @Override
    public void bindData(AbsAdapter.ItemInfo item, int position) {
        // m_logos and m_names must be non-empty here, since index 0 is read unguarded. An item of
        // any other type leaves the card as it was.
        if(item instanceof RecommendExAdapter.ItemInfo){
            RecommendExAdapter.ItemInfo itemInfo = (RecommendExAdapter.ItemInfo) item;
            Glide.with(getContext())
                    .load(itemInfo.m_logos[0])
                    .into(coverImage);
            titleView.setText(itemInfo.m_names[0]);

        } else if(item instanceof RecommendAdapter.ItemInfo) {
            RecommendAdapter.ItemInfo itemInfo = (RecommendAdapter.ItemInfo) item;
            // m_logo is handed to Glide as is, so any model type Glide accepts works here.
            Glide.with(getContext())
                    .load(itemInfo.m_logo)
                    .into(coverImage);
            titleView.setText(itemInfo.m_name);
        }
    }
}
