/*
 * Draws one makeup thumbnail in a recycler list: a logo cropped to a mask and, when selected, a
 * tinted mask overlay, a label, and either a static back icon or a looping nine-frame animation.
 * The outer item passes adapter binding and selection calls to an inner custom view. That view
 * holds the logo source, tint and flags, and builds its bitmaps inside onDraw. Sizes, the mask, a
 * scratch bitmap, text size and text colour come from the MakeupItemLayout passed in as touch
 * state. Nothing is drawn until bindData has supplied a logo source that decodes.
 */
package cn.garmevio.makeup.makeup2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import app.makeup.MakeupItemLayout;
import app.view.state.TouchStateExt;

import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseItem;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class MakeupSeekItem extends BaseItem {

    /**
     * Follows onSelected/onUnselected and is read by getIsSelect; drawing uses the inner view's
     * own highlighted flag.
     */
    private boolean selected;
    private TouchStateExt info;
    private LogoPreviewView view;

    /**
     * info must be a MakeupItemLayout, because the inner view casts it in its constructor and a
     * different type throws ClassCastException there.
     */
    public MakeupSeekItem(@NonNull Context context, TouchStateExt info) {
        super(context);
        this.info = info;
        initView();
    }

    private void initView() {
        view = new LogoPreviewView(getContext(),info);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        view.setLayoutParams(lp);
        super.addView(view);
    }

    /**
     * Pressing has no visual effect; only selection changes the highlight.
     */
    @Override
    public void onPress() {
    }

    @Override
    public void onUnselected() {
        if (view != null) {
            selected = false;
            view.setHighlighted(false);
        }
    }

    @Override
    public void onSelected() {
        if (view != null) {
            selected = true;
            view.setHighlighted(true);
        }
    }

    /**
     * pos indexes both m_logos and m_names, so each must hold more than pos entries. If m_ex is
     * not a Makeup2Page.ItemExtra, the earlier tint stays in place.
     */
    @Override
    public void bindData(AbsAdapter.ItemInfo info, int pos) {
        if (view != null) {
            RecommendExAdapter.ItemInfo ex_info = (RecommendExAdapter.ItemInfo) info;
            // Only the source is stored. The decoded bitmap is dropped after every draw, so the
            // new logo shows on the next redraw.
            view.setLogo(ex_info.m_logos[pos]);
            view.setLabel(ex_info.m_names[pos]);
            view.invalidate();
            if (ex_info.m_ex instanceof Makeup2Page.ItemExtra) {
                Makeup2Page.ItemExtra o = (Makeup2Page.ItemExtra) ex_info.m_ex;
                view.setMaskAlpha(o.color);
            }
        }
    }

    public boolean getIsSelect(){
        return selected;
    }

    /**
     * showBack chooses between the static back icon and the animation, and only matters while the
     * item is highlighted.
     */
    public void clearHighlight(){
        if(view!=null){
            view.setShowBack(false);
        }
    }
    public void showHighlight(){
        if(view!=null){
            view.setShowBack(true);
        }
    }

    private class LogoPreviewView extends View {

        public LogoPreviewView(Context context, TouchStateExt info) {
            super(context);
            data = (MakeupItemLayout) info;
            matrix = new Matrix();
            paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
            // 1000 / 9 = 111 ms per frame, so the nine frames loop about once a second.
            frameDuration = 1000 / 9;
            frameSize = ScreenUtils.scale(70);
            frames = new Bitmap[]{
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_1),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_2),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_3),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_4),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_5),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_6),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_7),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_8),
                    BitmapFactory.decodeResource(getResources(), R.drawable.seekbar_gif_9)
            };
        }

        /**
         * A String is decoded as a file path and an Integer as a resource id; any other type
         * yields no logo.
         */
        private Object logoSource;
        private Bitmap logoBitmap;
        private String label;
        /**
         * Holds a colour, not an opacity. drawMask keeps its RGB bits and replaces the top byte
         * with 0xef.
         */
        private int alpha;
        public boolean highlighted = false;
        public boolean showBack = false;
        private MakeupItemLayout data;
        private Matrix matrix;
        private long frameDuration;
        private int frameSize;
        private Bitmap[] frames;
        /**
         * Zero until the first animated draw. It is never reset, so the animation phase carries on
         * across selection changes.
         */
        private long startTime;
        private Paint paint;

        private Bitmap currentFrame() {
            // Elapsed time is divided into frame slots and shifted back by one. At 250 ms,
            // floor(250/111) = 2, minus 1 gives frame 1. Frame 0 covers the first 222 ms. At 1111
            // ms, 10 - 1 = 9 wraps to 0.
            int index = (int) Math.floor((System.currentTimeMillis() - startTime) * 1f / frameDuration) - 1;
            if (index < 0) index = 0;
            if (frames != null && frames.length > 0) {
                index = index % frames.length;
                if (index >= 0 && index < frames.length) {
                    return frames[index];
                }
            }
            return null;
        }

        /**
         * Decodes fresh on each call, with no caching.
         */
        private Bitmap loadLogo(Object obj) {
            if (obj != null) {
                if (obj instanceof String) {
                    String path = (String) obj;
                    return BitmapFactory.decodeFile(path);
                } else if (obj instanceof Integer) {
                    int resId = (int) obj;
                    return BitmapFactory.decodeResource(getResources(), resId);
                }
            }
            return null;
        }

        /**
         * Reuses data.drawBitmap as scratch. It is cleared, then filled with the tint, and DST_IN
         * with the mask keeps the tint only where the mask is opaque. For example, alpha
         * 0x00ff3366 gives a fill of 0xefff3366. If either bitmap is missing, data.drawBitmap is
         * returned as it is.
         */
        private Bitmap drawMask() {
            if (data.drawBitmap != null && data.maskBitmap != null) {
                Canvas canvas = new Canvas(data.drawBitmap);
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                canvas.drawColor(0xef000000 | (alpha & 0x00ffffff));
                Paint Paint = new Paint();
                Paint.setAntiAlias(true);
                Paint.setFilterBitmap(true);
                Paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
                RectF rectF = new RectF(0, 0, data.subItemWidth, data.subItemHeight);
                canvas.drawBitmap(data.maskBitmap, null, rectF, Paint);
            }
            return data.drawBitmap;
        }

        //draw logo
        private Bitmap drawLogo() {
            // Output size is data.subItemWidth by data.subItemHeight. Both must be positive or
            // createBitmap throws.
            Bitmap bitmap = Bitmap.createBitmap(data.subItemWidth, data.subItemHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            Matrix matrix = new Matrix();
            // Both axes take the larger factor, so the logo covers the whole output and the
            // overflow is cropped. For a 100x100 output and a 200x100 logo, sx 0.5 and sy 1 both
            // become 1, and the translate of -50 shows the middle 100 px.
            float sx = bitmap.getWidth() / (float) logoBitmap.getWidth();
            float sy = bitmap.getHeight() / (float) logoBitmap.getHeight();
            if (sx > sy) {
                sy = sx;
            } else {
                sx = sy;
            }
            matrix.postScale(sx, sy, logoBitmap.getWidth() / 2f, logoBitmap.getHeight() / 2f);
            matrix.postTranslate((bitmap.getWidth() - logoBitmap.getWidth()) / 2f, (bitmap.getHeight() - logoBitmap.getHeight()) / 2f);
            canvas.drawBitmap(logoBitmap, matrix, paint);
            // The source bitmap is recycled and cleared here, so onDraw decodes logoSource again
            // on every draw.
            logoBitmap.recycle();
            logoBitmap = null;

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // DST_IN clips the logo to the mask's shape. If the mask is missing or recycled, the
            // logo stays a plain rectangle.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            matrix.reset();
            if (data.maskBitmap != null && !data.maskBitmap.isRecycled()) {
                canvas.drawBitmap(data.maskBitmap, null, new Rect(0, 0, data.subItemWidth, data.subItemHeight), paint);
            }
            // A new bitmap is allocated on every call.
            return bitmap;
        }

        public void setLogo(Object obj) {
            logoSource = obj;
        }

        public void setMaskAlpha(int alpha) {
            this.alpha = alpha;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public void setShowBack(boolean showBack) {
            this.showBack = showBack;
            invalidate();
        }
        public void setHighlighted(boolean highlighted) {
            this.highlighted = highlighted;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            if (logoBitmap == null) {
                logoBitmap = loadLogo(logoSource);
            }
            // Without a decodable logo, the highlight and label are skipped as well.
            if (logoBitmap == null || logoBitmap.getWidth() <= 0 || logoBitmap.getHeight() <= 0) {
                return;
            }
            Bitmap logo = drawLogo();
            if (logo != null) {
                // Centres the masked logo in the view; the mask overlay below is centred the same
                // way.
                int left = (int) ((getWidth() - logo.getWidth()) / 2f);
                int top = (int) ((getHeight() - logo.getHeight()) / 2f);
                canvas.drawBitmap(logo, left, top, null);
            }
            if (highlighted) {
                Bitmap mask = drawMask();
                if (mask != null) {
                    int left = (int) ((getWidth() - mask.getWidth()) / 2f);
                    int top = (int) ((getHeight() - mask.getHeight()) / 2f);
                    canvas.drawBitmap(mask, left, top, null);
                }
                if (showBack) {
                    // Decoded once and stored on data, so any item sharing that object reuses it.
                    if (data.cachedBitmap == null) {
                        data.cachedBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.makeup2_alpha_back_bmp);
                    }
                    Bitmap icon = data.cachedBitmap;
                    if (icon != null) {
                        Paint paint = new Paint();
                        paint.setAntiAlias(true);
                        paint.setFilterBitmap(true);
                        // A 50x50 icon, centred horizontally and 30 scaled units from the top.
                        int width = ScreenUtils.scale(50);
                        int height = ScreenUtils.scale(50);
                        int left = (int) ((getWidth() - width) / 2f);
                        int top = ScreenUtils.scale(30);
                        Rect rect = new Rect(left, top, left + width, top + height);
                        canvas.drawBitmap(data.cachedBitmap, null, rect, paint);
                    }
                } else {
                    //绘制动画图片
                    if (startTime == 0) {
                        // Fixes the animation origin on the first animated draw.
                        startTime = System.currentTimeMillis();
                    }
                    Bitmap bitmap = currentFrame();
                    if (bitmap != null) {
                        matrix.reset();
                        // Scales uniformly by width, so a frame becomes frameSize wide and keeps
                        // its aspect ratio.
                        float sx = frameSize * 1f / bitmap.getWidth();
                        matrix.postScale(sx, sx);
                        // Centres a frameSize square within the sub-item area measured from the
                        // canvas origin, not from the view's centre.
                        matrix.postTranslate((data.subItemWidth - frameSize) / 2, (data.subItemHeight - frameSize) / 2);
                        canvas.drawBitmap(bitmap, matrix, paint);
                    }
                    // Invalidating from onDraw keeps frames coming for as long as the item is
                    // highlighted without showBack. Clearing either flag stops the loop.
                    invalidate();
                }
                // The label sits inside the highlight branch, so it is only drawn for the selected
                // item.
                if (label != null && label.length() > 0) {
                    Paint txtPaint = new Paint();
                    txtPaint.reset();
                    txtPaint.setAntiAlias(true);
                    txtPaint.setTypeface(Typeface.DEFAULT_BOLD);
                    txtPaint.setTextSize(data.textSize);
                    txtPaint.setTextAlign(Paint.Align.CENTER);
                    // The int in data.selectedIndex is used directly as the text colour.
                    txtPaint.setColor(data.selectedIndex);
                    Paint.FontMetricsInt fontMetrics = txtPaint.getFontMetricsInt();
                    // Centres the text's font box vertically and then moves it down. With height
                    // 200, top -30 and bottom 8, the baseline is (200 - 38) / 2 + 30 = 111, before
                    // the extra 26 scaled units are added.
                    int txtTop = (getHeight() - (fontMetrics.bottom - fontMetrics.top)) / 2 - fontMetrics.top;
                    txtTop += ScreenUtils.scale(26);
                    canvas.drawText(label, getWidth() / 2f, txtTop, txtPaint);
                }
            }
        }
    }
}
