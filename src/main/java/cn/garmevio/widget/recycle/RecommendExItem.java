/*
 * Draws one child cell of an expanded recommendation group: the cover shows the logo at this
 * cell's position in the group's m_logos array. A BorderView stacked on top outlines the cell
 * while it is selected. Selection only toggles the border's visibility, and pressing does nothing.
 */
package cn.garmevio.widget.recycle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;

import com.bumptech.glide.Glide;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class RecommendExItem extends BaseItem{
    private ImageView coverImage;//子贴图
    private BorderView borderView;//选中边框

    public RecommendExItem(@NonNull Context context) {
        super(context);
        initView();
    }

    private void initView() {
        coverImage = new ImageView(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(coverImage, params);
        borderView = new BorderView(getContext());
        borderView.setVisibility(GONE);
        params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(borderView, params);
    }

    @Override
    public void onPress() {

    }

    @Override
    public void onUnselected() {
        borderView.setVisibility(GONE);
    }

    @Override
    public void onSelected() {
        borderView.setVisibility(VISIBLE);
    }

    /**
     * Only a RecommendExAdapter.ItemInfo with a logo at this position is loaded. For other types,
     * or a position at or past m_logos.length, no load starts and the cover keeps whatever image
     * it held before.
     */
    @Override
    public void bindData(AbsAdapter.ItemInfo item, int position) {
        if (item instanceof RecommendExAdapter.ItemInfo) {
            RecommendExAdapter.ItemInfo info = (RecommendExAdapter.ItemInfo) item;
            if (position < info.m_logos.length) {
                Glide.with(getContext())
                        .load(info.m_logos[position])
                        .into(coverImage);
            }
        }
    }

    /**
     * Paints a stroke-only rectangle, so the cover beneath stays visible inside the outline.
     */
    public static class BorderView extends View{
        private Paint borderPaint;//画笔
        private int strokeWidth;//边框宽度, 单位像素
        private int color;//border 颜色

        public BorderView(Context context) {
            super(context);
            initPaint();
        }

        private void initPaint() {
            strokeWidth = ScreenUtils.scale(4);
            color = BitmapTintUtils.getColorOrDefault(0x66e75988);
            borderPaint = new Paint();
            borderPaint.setAntiAlias(true);
            borderPaint.setColor(color);
            borderPaint.setStyle(Paint.Style.STROKE);
            borderPaint.setStrokeWidth(strokeWidth);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);


            // The stroke is centered on the rectangle edge, so insetting by half the width keeps
            // it inside the view. With strokeWidth 6 and width 100, the rect runs 3 to 97 and the
            // stroke covers 0 to 6 and 94 to 100. Integer division drops the half pixel for odd
            // widths.
            canvas.drawRect(strokeWidth / 2,
                    strokeWidth / 2,
                    getWidth() - strokeWidth / 2,
                    getHeight() - strokeWidth / 2,
                    borderPaint);
        }

        public void setColor(int color){
            this.color = color;
            borderPaint.setColor(color);
            invalidate();
        }

        /**
         * onDraw reads strokeWidth for the inset, so the field and the paint are updated together
         * before invalidate redraws.
         */
        public void setStrokeW(int width){
            this.strokeWidth = width;
            borderPaint.setStrokeWidth(width);
            invalidate();
        }
    }

}
