/*
 * List item for an empty choice. A PreviewView fills the item and draws a mask-colour background,
 * a centred 52 dp logo from a drawable id, and a tinted stroke border while checked. bindData
 * hands the NullItemInfo and its mask colour to the preview. onSelected and onUnselected flip the
 * checked flag and invalidate so the border is redrawn. Sizes come from config's itemWidth and
 * itemHeight.
 */
package app.makeup.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;
import android.widget.FrameLayout;

import app.view.state.TouchState;
import cn.garmevio.makeup.base.AbsAlphaFrExAdapter;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

public class NullItemView extends BaseItem {
    private TouchState config;
    private PreviewView contentView;

    public NullItemView(Context context, TouchState config) {
        super(context);
        this.config = config;
        initViews();
    }

    protected void initViews() {
        contentView = new PreviewView(getContext());
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        contentView.setLayoutParams(lp);
        addView(contentView);
    }

    @Override
    public void bindData(AbsAdapter.ItemInfo info, int position) {
        // The cast is unconditional. These setters only store values; the new data shows on the
        // next draw.
        AbsAlphaFrExAdapter.NullItemInfo itemInfo = (AbsAlphaFrExAdapter.NullItemInfo) info;
        contentView.setItemInfo(itemInfo);
        contentView.setMaskColor(itemInfo.m_maskColor);
    }

    @Override
    public void onPress() {

    }

    @Override
    public void onUnselected() {
        contentView.setChecked(false);
        contentView.invalidate();
    }

    @Override
    public void onSelected() {
        contentView.setChecked(true);
        contentView.invalidate();
    }

    /**
     * An inner class, so it can read the outer config for item sizes.
     */
    private class PreviewView extends View{
        private int maskColor;
        private boolean checked;
        private AbsAlphaFrExAdapter.NullItemInfo itemInfo;

        public PreviewView(Context context) {
            super(context);
        }

        /**
         * Fills the full item rect with maskColor. A colour with zero alpha leaves it transparent.
         */
        protected void drawBackground(Canvas canvas, int maskColor){
            Paint paint = new Paint();
            int w = config.itemWidth;
            int h = config.itemHeight;
            paint.reset();
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(maskColor);
            canvas.drawRect(0, 0, w, h, paint);
        }

        public void setMaskColor(int maskColor) {
            this.maskColor = maskColor;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public void setItemInfo(AbsAlphaFrExAdapter.NullItemInfo itemInfo) {
            this.itemInfo = itemInfo;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Paint paint = new Paint();
            int width = config.itemWidth;
            int height = config.itemHeight;
            drawBackground(canvas, maskColor);
            // setItemInfo must run before the first draw, and m_logos[0] must hold an Integer
            // drawable resource id.
            Bitmap logo = BitmapFactory.decodeResource(getResources(),
                    (Integer)itemInfo.m_logos[0]);
            if(logo != null) {
                paint.reset();
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                // Top-left corner of a centred 52 dp square. For example, at 330 by 420 px with 52
                // dp = 156 px, the corner is (87, 132).
                int w = (int)((width-ScreenUtils.scale(52))/2f);
                int h = (int)((height-ScreenUtils.scale(52))/2f);
                canvas.drawBitmap(logo, null, new RectF(w, h, w+ScreenUtils.scale(52),
                        h + ScreenUtils.scale(52)), paint);
            }
            if(checked){
                paint.reset();
                paint.setAntiAlias(true);
                paint.setColor(0xffe75988);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(ScreenUtils.scale(4));
                // The 4 dp stroke is centred on a rect inset by 2 dp, so the border's outer edge
                // meets the view's edge.
                RectF rect = new RectF(ScreenUtils.scale(2), ScreenUtils.scale(2),
                        width-ScreenUtils.scale(2),  height-ScreenUtils.scale(2));
                // The border is drawn into a temporary full-size bitmap, passed to tintBitmap,
                // drawn onto the view, then recycled.
                Bitmap bitmap = Bitmap.createBitmap(width, height,
                        Bitmap.Config.ARGB_8888);
                Canvas tempC = new Canvas(bitmap);
                tempC.drawRect(rect, paint);
                BitmapTintUtils.tintBitmap(getContext(), bitmap);
                canvas.drawBitmap(bitmap, 0, 0, null);
                if(bitmap != null){
                    bitmap.recycle();
                }
            }
        }
    }
}
