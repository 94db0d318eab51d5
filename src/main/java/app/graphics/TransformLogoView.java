/*
 * Custom view that layers two icons and two text lines, each faded by caller-set alphas, with a
 * small logo next to the text that an animation can turn through 180 degrees. Callers set icons,
 * texts, alphas and the reversed flag, then call refresh to redraw. onDraw picks one of two
 * layouts, fixed at construction by DeviceUtils.checkSupport. The fallback layout offsets the
 * icons by 28dp and centers each text with its own logo. The other layout draws the icons at the
 * origin and both texts at 18dp, with one logo placed after the title or subtitle width. One
 * shared matrix and bitmap paint are reset before each bitmap draw.
 */
package app.graphics;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;

import com.elnenor.zaldeZo.R;

import app.common.DeviceUtils;
import app.util3.ScreenUtils;

public class TransformLogoView extends View {
    /**
     * Alpha applied to the primary icon, the title text and, in the fallback layout, the title's
     * logo.
     */
    private int primaryAlpha;
    /**
     * Alpha applied to the secondary icon, the subtitle text and, in the fallback layout, the
     * subtitle's logo.
     */
    private int secondaryAlpha;
    private boolean fallbackMode;
    private boolean animating;
    private boolean reversed;
    /**
     * Current logo angle in degrees, from 0 to 180, driven by the animator. It is applied negated,
     * so the logo turns counterclockwise.
     */
    private int rotation;
    /**
     * Kept so the flags can be reapplied after each bitmapPaint.reset(), which clears them.
     */
    private int paintFlags = Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG;
    private Matrix matrix = new Matrix();
    private Paint bitmapPaint = new Paint(paintFlags);
    private Paint textPaint = new Paint(paintFlags);
    private Bitmap primaryIcon;
    private Bitmap secondaryIcon;
    private Bitmap logoBitmap;
    private String titleText;
    private String subtitleText;
    private Rect textBounds;
    /**
     * The logo's side length in pixels (22dp). It is used for spacing and as the rotation pivot
     * offset; the logo bitmap itself is drawn unscaled.
     */
    private int logoSize;

    public TransformLogoView(Context context) {
        super(context);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10F, getResources().getDisplayMetrics()));
        textPaint.setColor(Color.BLACK);
        textBounds = new Rect();
        // Chosen once here. Later changes in device support do not switch the layout.
        fallbackMode = !DeviceUtils.checkSupport(context);
        logoBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.beauty_transform_logo);
        logoSize = ScreenUtils.dpToPx(22);
    }

    /**
     * Only AT_MOST (wrap_content) is replaced by 100dp. EXACTLY and UNSPECIFIED return the spec
     * size as given, so an UNSPECIFIED size of 0 measures as 0.
     */
    private int resolveMeasuredSize(int mode, int size) {
        int result = size;
        if (mode == MeasureSpec.AT_MOST) {
            result = ScreenUtils.dpToPx(100);
        }
        return result;
    }

    public void setAlphas(int primary, int secondary) {
        primaryAlpha = primary;
        secondaryAlpha = secondary;
    }

    /**
     * Decodes the two resource ids, replacing the previous bitmaps. A decode that returns null
     * makes onDraw skip that icon.
     */
    public void setIcons(int primary, int secondary) {
        primaryIcon = BitmapFactory.decodeResource(getResources(), primary);
        secondaryIcon = BitmapFactory.decodeResource(getResources(), secondary);
    }

    public void setTexts(String title, String subtitle) {
        titleText = title;
        subtitleText = subtitle;
    }

    /**
     * Only the non-fallback layout reads this flag. True places the logo after the title's width,
     * false after the subtitle's width.
     */
    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Calls made while a run is active are ignored. Each new run starts again from 0 and reaches
     * 180 in 300 ms, so the logo snaps back to 0 first.
     */
    public void startRotationAnimation() {
        if (animating) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofInt(0, 180);
        animator.setDuration(300L);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the new angle and invalidates, so onDraw rotates the logo by
                // it.
                rotation = (int) animation.getAnimatedValue();
                refresh();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Clears the guard so the next startRotationAnimation call can run. The rotation
                // field stays at 180.
                animating = false;
                refresh();
            }

            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }
        });
        animator.start();
    }

    public void refresh() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // No transform is applied to the canvas itself; each bitmap carries its own matrix.
        canvas.save();
        if (fallbackMode) {
            // Draw secondary icon first.
            if (null != secondaryIcon) {
                matrix.reset();
                bitmapPaint.reset();
                bitmapPaint.setFlags(paintFlags);
                bitmapPaint.setAlpha(secondaryAlpha);
                //缩放
                float sx = (ScreenUtils.dpToPx(100) * 1.0f) / secondaryIcon.getWidth();
                // In fallback mode both icons are shifted right by 28dp after scaling.
                matrix.postScale(sx, sx);
                //平移
                matrix.postTranslate(ScreenUtils.dpToPx(28), 0);
                //绘制
                canvas.drawBitmap(secondaryIcon, matrix, bitmapPaint);
            }
            if (null != primaryIcon) {
                matrix.reset();
                bitmapPaint.reset();
                bitmapPaint.setFlags(paintFlags);
                bitmapPaint.setAlpha(primaryAlpha);
                //缩放
                float sx = (ScreenUtils.dpToPx(100) * 1.0f) / primaryIcon.getWidth();
                matrix.postScale(sx, sx);
                //平移
                matrix.postTranslate(ScreenUtils.dpToPx(28), 0);
                //绘制
                canvas.drawBitmap(primaryIcon, matrix, bitmapPaint);
            }

            // Draw subtitle, centered, with the logo after it.
            if (!TextUtils.isEmpty(subtitleText) && null != logoBitmap) {
                // This block runs only when the logo decoded, so the inner logo check always
                // passes here.
                bitmapPaint.reset();
                bitmapPaint.setFlags(paintFlags);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float width = textPaint.measureText(subtitleText);
                float space = ScreenUtils.dpToPx(5);
                // The logo's width is reserved beside the text so the text-plus-logo group can be
                // centered.
                float textHeight = logoSize;
                float spaceY = (fontMetrics.descent - fontMetrics.ascent);
                // Centers text, a 5dp gap and the logo within the measured width. For example, a
                // width of 300 with text 100, gap 15 and logo 66 gives (300-100-15-66)/2 = 59.5.
                float startX = (getMeasuredWidth() - width - space - textHeight) / 2;
                // The baseline is 114dp, minus the gap between ascent and top, plus one line
                // height (descent - ascent). With top -12, ascent -10 and descent 3, that is 114dp
                // - 2 + 13.
                float startY = ScreenUtils.dpToPx(114) * 1.0f - (fontMetrics.ascent - fontMetrics.top) * 1.0f + spaceY;
                textPaint.setAlpha(secondaryAlpha);
                canvas.drawText(subtitleText, startX, startY, textPaint);
                // Draw the small icon.
                if (null != logoBitmap) {
                    bitmapPaint.reset();
                    bitmapPaint.setFlags(paintFlags);
                    bitmapPaint.setAlpha(secondaryAlpha);
                    matrix.reset();
                    // Places the logo's top-left just after the text's end at y=116dp.
                    matrix.postTranslate(startX + width + space,
                            ScreenUtils.dpToPx(116) * 1.0f);
                    // Rotation is applied after translation, so the pivot is given in view
                    // coordinates at the logo's center.
                    matrix.postRotate(-rotation,
                            startX + width + space + logoSize / 2.0f,
                            ScreenUtils.dpToPx(116) * 1.0f + logoSize / 2.0f);
                    canvas.drawBitmap(logoBitmap, matrix, bitmapPaint);
                }
            }
            // The title uses the same centering and baseline as the subtitle, so the two overlap
            // and the alphas decide which one shows.
            if (!TextUtils.isEmpty(titleText) && null != logoBitmap) {
                bitmapPaint.reset();
                bitmapPaint.setFlags(paintFlags);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float width = textPaint.measureText(titleText);
                float space = ScreenUtils.dpToPx(5);
                float textHeight = logoSize;
                float spaceY = (fontMetrics.descent - fontMetrics.ascent);
                float startX = (getMeasuredWidth() - width - space - textHeight) / 2;
                float startY = ScreenUtils.dpToPx(114) * 1.0f - (fontMetrics.ascent - fontMetrics.top) * 1.0f + spaceY;
                textPaint.setAlpha(primaryAlpha);
                canvas.drawText(titleText, startX, startY, textPaint);
                // Draw the small icon.
                if (null != logoBitmap) {
                    bitmapPaint.reset();
                    bitmapPaint.setFlags(paintFlags);
                    bitmapPaint.setAlpha(primaryAlpha);
                    matrix.reset();
                    matrix.postTranslate(startX + width + space,
                            ScreenUtils.dpToPx(116) * 1.0f);
                    matrix.postRotate(-rotation,
                            startX + width + space + logoSize / 2.0f,
                            ScreenUtils.dpToPx(116) * 1.0f + logoSize / 2.0f);
                    canvas.drawBitmap(logoBitmap, matrix, bitmapPaint);
                }
            }
        } else {
            // Draw secondary icon first.
            if (null != secondaryIcon) {
                matrix.reset();
                bitmapPaint.reset();
                bitmapPaint.setFlags(paintFlags);
                bitmapPaint.setAlpha(secondaryAlpha);
                //缩放
                float sx = (ScreenUtils.dpToPx(100) * 1.0f) / secondaryIcon.getWidth();
                matrix.postScale(sx, sx);
                //绘制
                canvas.drawBitmap(secondaryIcon, matrix, bitmapPaint);
            }
            // Draw primary icon after secondary.
            if (null != primaryIcon) {
                matrix.reset();
                bitmapPaint.reset();
                bitmapPaint.setFlags(paintFlags);
                bitmapPaint.setAlpha(primaryAlpha);
                //缩放
                float sx = (ScreenUtils.dpToPx(100) * 1.0f) / primaryIcon.getWidth();
                matrix.postScale(sx, sx);
                //绘制
                canvas.drawBitmap(primaryIcon, matrix, bitmapPaint);
            }
            // Draw subtitle and title at the same position.
            if (!TextUtils.isEmpty(titleText) && !TextUtils.isEmpty(subtitleText)) {
                // Requires both texts. Both are left-aligned at 18dp.
                float startX = ScreenUtils.dpToPx(18);
                Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
                float spaceY = (fontMetrics.descent - fontMetrics.ascent);
                float startY = ScreenUtils.dpToPx(114) * 1.0f - (fontMetrics.ascent - fontMetrics.top) * 1.0f + spaceY;
                textPaint.setAlpha(secondaryAlpha);
                canvas.drawText(subtitleText, startX, startY, textPaint);
                // Draw title after subtitle.
                fontMetrics = textPaint.getFontMetrics();
                spaceY = (fontMetrics.descent - fontMetrics.ascent);
                startY = ScreenUtils.dpToPx(114) * 1.0f - (fontMetrics.ascent - fontMetrics.top) * 1.0f + spaceY;
                textPaint.setAlpha(primaryAlpha);
                canvas.drawText(titleText, startX, startY, textPaint);
                // Draw the small icon.
                if (null != logoBitmap) {
                    // The alpha is left at the reset default, so this logo is fully opaque
                    // whatever the two alphas are.
                    bitmapPaint.reset();
                    bitmapPaint.setFlags(paintFlags);
                    matrix.reset();
                    // Uses ink bounds from getTextBounds rather than advance widths, reusing one
                    // Rect for both strings.
                    textPaint.getTextBounds(titleText, 0, titleText.length(), textBounds);
                    int width1 = textBounds.width();
                    textPaint.getTextBounds(subtitleText, 0, subtitleText.length(), textBounds);
                    int width2 = textBounds.width();
                    // The logo follows whichever text the reversed flag selects, since the two
                    // texts can differ in width.
                    int targetWidth = reversed ? width1 : width2;
                    matrix.postTranslate(startX + targetWidth * 1.0f + ScreenUtils.dpToPx(5) * 1.0f,
                            ScreenUtils.dpToPx(116) * 1.0f);
                    matrix.postRotate(-rotation,
                            startX + targetWidth * 1.0f + ScreenUtils.dpToPx(5) * 1.0f + logoSize / 2.0f,
                            ScreenUtils.dpToPx(116) * 1.0f + logoSize / 2.0f);
                    canvas.drawBitmap(logoBitmap, matrix, bitmapPaint);
                }
            }
        }
        // Balances the save at the top of onDraw.
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int width, height;
        // Each axis is resolved independently, so wrap_content on either axis gives 100dp there.
        width = resolveMeasuredSize(widthMode, widthSize);
        height = resolveMeasuredSize(heightMode, heightSize);
        setMeasuredDimension(width, height);
    }
}
