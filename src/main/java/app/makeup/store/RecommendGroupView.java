/*
 * Group tile for recommended entries. It reuses StickerGroupView's logo and name views and adds a
 * fixed recommendation badge at the top right. bindData fills the logo, name and name background
 * only when m_logos has an entry, and otherwise leaves the views as they were. The press and
 * selection callbacks are overridden to do nothing, so the parent's new badge and mask are never
 * toggled here.
 */
package app.makeup.store;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import app.view.state.TouchState;
import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.recycleview.AbsAdapter;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

public class RecommendGroupView extends StickerGroupView {
    private ImageView recomIcon;
    private AbsAlphaFrExAdapter.RecommendItemInfo recommendInfo;

    public RecommendGroupView(@NonNull Context context, TouchState state) {
        super(context, state);
        // Runs after the parent's views exist, so the badge is added last and draws above them.
        initIcon();
    }

    private void initIcon(){
        recomIcon = new ImageView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.RIGHT|Gravity.TOP;
        recomIcon.setLayoutParams(lp);
        addView(recomIcon);

        int recomIconRes = R.drawable.sticker_recom;
        recomIcon.setImageResource(recomIconRes);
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
    public void bindData(AbsAdapter.ItemInfo info, int position) {
        recommendInfo = (AbsAlphaFrExAdapter.RecommendItemInfo) info;
        // Binding does not call the parent's bindData, so the mask colour and new badge are not
        // set.
        if(recommendInfo.m_logos != null && recommendInfo.m_logos.length > 0) {
            Glide.with(getContext()).load(recommendInfo.m_logos[0]).into(logoView);
            // m_names must have an entry at index 0 whenever m_logos does.
            nameView.setText(recommendInfo.m_names[0]);
            nameView.setBackgroundColor(recommendInfo.m_bkColor);
        }
    }
}
