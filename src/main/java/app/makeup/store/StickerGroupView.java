/*
 * Group tile for sticker entries, built from four stacked children. These are a logo in the top
 * square, a hidden new badge at the top right, a full-size mask shown while selected, and a name
 * strip at the bottom. bindData loads the first logo with Glide, sets the first name, colours the
 * name strip with the mask colour and the mask with that colour at 0xcc alpha, and shows the badge
 * only for NEW-style items. Pressing hides the badge.
 */
package app.makeup.store;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.view.state.TouchState;
import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.widget.recycle.RecommendExAdapter;
import app.evtaren.util.BitmapTintUtils;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

public class StickerGroupView extends BaseGroup {
    protected SizeConfig config;
    public AbsAlphaFrExAdapter.ItemInfo itemInfo;
    public int textColor = 0xffffffff;
    /**
     * Resolved through getColorOrDefault once, when each view is created.
     */
    public int backgroundColor = BitmapTintUtils.getColorOrDefault(0x66e75988);
    public int overlayColor = 0x66ffffff;
    public float textSize = 9f;
    public int newIconRes = R.drawable.sticker_new;

    protected ImageView newBadge;
    protected ImageView maskView;
    protected TextView nameView;
    protected ImageView logoView;

    public StickerGroupView(@NonNull Context context, TouchState state) {
        super(context);
        config = (SizeConfig) state;
        initViews();
    }

    private void initViews(){
        logoView = new ImageView(getContext());
        // The logo takes the top itemWidth pixels. The name strip fills the remaining
        // itemHeight - itemWidth at the bottom.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.itemWidth);
        addView(logoView, lp);

        newBadge = new ImageView(getContext());
        newBadge.setVisibility(View.GONE);
        newBadge.setImageResource(newIconRes);
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT|Gravity.TOP;
        addView(newBadge, lp);

        // Added after the badge, so when visible it covers both logo and badge.
        maskView = new ImageView(getContext());
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        addView(maskView, lp);
        maskView.setVisibility(View.GONE);

        nameView = new TextView(getContext());
        nameView.setGravity(Gravity.CENTER);
        nameView.setTextColor(textColor);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
        // nameView is added last, so the name strip stays above the mask when selected.
        lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.itemHeight-config.itemWidth);
        lp.gravity = Gravity.BOTTOM;
        addView(nameView, lp);
    }

    @Override
    public void onPress() {
        // Hides the badge only until the next bind of a NEW-style item shows it again.
        newBadge.setVisibility(View.GONE);
    }

    @Override
    public void onUnselected() {
        maskView.setVisibility(View.GONE);
    }

    @Override
    public void onOpen() {

    }

    @Override
    public void onSelected() {
        maskView.setVisibility(View.VISIBLE);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo info, int position) {
        itemInfo = (AbsAlphaFrExAdapter.ItemInfo) info;
        Glide.with(getContext()).load(itemInfo.m_logos[0]).into(logoView);
        nameView.setText(itemInfo.m_names[0]);
        nameView.setBackgroundColor(itemInfo.m_maskColor);
        // Keeps the RGB and forces 0xcc alpha. For example, 0x66e75988 becomes 0xcce75988.
        int color = itemInfo.m_maskColor&0x00ffffff;
        maskView.setBackgroundColor(0xcc000000|color);
        if(itemInfo.m_style == RecommendExAdapter.ItemInfo.Style.NEW) {
            newBadge.setVisibility(View.VISIBLE);
        }else{
            // Explicitly hiding the badge clears one left visible by an earlier bind of this view.
            newBadge.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClose() {

    }
}
