/*
 * Draws the head tile of the filter list, with a blur button pinned near the top and a dark button
 * pinned near the bottom. bindData and onPress use the same rule to paint each button from the
 * HeadItemInfo flags. A set flag clears the color filter, tints the button and shows the "over"
 * image. A cleared flag clears the filter and shows the "out" image. onPress reads the itemInfo
 * stored by bindData, so bindData must run first; the selection callbacks do nothing.
 */
package cn.garmevio.filter4.recycle;

import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;

/**
 * 上方为模糊按钮，下方为暗角按钮
 */
public class HeadItemView extends BaseItem {

    /**
     * Set only when bindData receives a HeadItemInfo.
     */
    private FilterAdapter.HeadItemInfo itemInfo;

    public ImageView blurButton;
    public ImageView darkButton;

    public HeadItemView(@NonNull Context context) {
        super(context);

        initViews();
    }

    private void initViews() {

        // Starts with the "out" image until bindData applies the flags.
        blurButton = new ImageView(getContext());
        blurButton.setImageResource(R.drawable.beautify_blur_btn_out);
        FrameLayout.LayoutParams blurButtonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        blurButtonParams.gravity = Gravity.TOP | Gravity.CENTER;
        blurButtonParams.topMargin = ScreenUtils.scale(20);
        addView(blurButton, blurButtonParams);


        darkButton = new ImageView(getContext());
        darkButton.setImageResource(R.drawable.beautify_dark_btn_out);
        FrameLayout.LayoutParams darkButtonParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        darkButtonParams.gravity = Gravity.BOTTOM | Gravity.CENTER;
        darkButtonParams.bottomMargin = ScreenUtils.scale(20);
        addView(darkButton, darkButtonParams);
    }

    @Override
    public void onPress() {
        // Repaints from the flags as they stand at press time, using the same rule as bindData.
        if(itemInfo.isSelectBlur){
            // The "out" branch only clears the filter and does not tint, so an unselected button
            // ends without the color filter.
            blurButton.clearColorFilter();
            BitmapTintUtils.tintImageView(getContext(), blurButton);
            blurButton.setImageResource(R.drawable.beautify_blur_btn_over);
        }else {
            blurButton.clearColorFilter();
            blurButton.setImageResource(R.drawable.beautify_blur_btn_out);
        }

        if(itemInfo.isSelectDark){
            darkButton.clearColorFilter();
            BitmapTintUtils.tintImageView(getContext(), darkButton);
            darkButton.setImageResource(R.drawable.beautify_dark_btn_over);
        }else {
            darkButton.clearColorFilter();
            darkButton.setImageResource(R.drawable.beautify_dark_btn_out);
        }
    }

    @Override
    public void onSelected() {

    }

    @Override
    public void onUnselected() {

    }

    @Override
    public void bindData(AbsAdapter.ItemInfo itemInfo, int position) {

        // Other ItemInfo types leave itemInfo and both buttons unchanged.
        if (itemInfo instanceof FilterAdapter.HeadItemInfo) {
            this.itemInfo = (FilterAdapter.HeadItemInfo) itemInfo;

            if(this.itemInfo.isSelectBlur){
                blurButton.clearColorFilter();
                BitmapTintUtils.tintImageView(getContext(), blurButton);
                blurButton.setImageResource(R.drawable.beautify_blur_btn_over);
            }else {
                blurButton.clearColorFilter();
                blurButton.setImageResource(R.drawable.beautify_blur_btn_out);
            }

            if(this.itemInfo.isSelectDark){
                darkButton.clearColorFilter();
                BitmapTintUtils.tintImageView(getContext(), darkButton);
                darkButton.setImageResource(R.drawable.beautify_dark_btn_over);
            }else {
                darkButton.clearColorFilter();
                darkButton.setImageResource(R.drawable.beautify_dark_btn_out);
            }
        }
    }
}
