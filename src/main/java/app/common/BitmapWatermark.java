/*
 * Draws a date stamp and a logo into the lower-left corner of a bitmap, scaling every size from
 * the bitmap's shorter side against a 2048-pixel reference, e.g. padding is 68/2048 of the short
 * side. drawDate writes today's date as shadowed white text just above the bottom padding.
 * drawLogo fits a logo into a square and sits its bottom edge at getBottomOffset, which lifts it
 * above the date line when drawDateText is true. Both draw through a new Canvas on the given
 * bitmap, so the bitmap must be mutable.
 */
package app.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapWatermark {

    public static void drawDate(Bitmap bitmap) {
        if (bitmap==null|| bitmap.getWidth()<=0||bitmap.getHeight()<=0){
            return;
        }
        float shortSide = getShortSide(bitmap);

        float logoSize = getLogoSize(shortSide);
        float paddingBottom = getBottomPadding(shortSide);
        float bottomMargin = paddingBottom;
        // 文字
        float textSize = getTextSize(shortSide);
        // The baseline is paddingBottom above the bottom edge; the draw call below raises it by a
        // further shadowSize.
        float textCenterY = bitmap.getHeight() - paddingBottom;
        float shadowSize = 0.1f * textSize;
        DateFormat format=new SimpleDateFormat("yyyy-MM-dd");
        String text = format.format(new Date());
        // 绘制阴影文本.
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.WHITE);
        paint.setTextAlign(Paint.Align.LEFT);

        //设置文字阴影，一共四个参数，阴影范围（模糊半径），阴影x偏移，阴影y偏移，阴影颜色
        paint.setShadowLayer(shadowSize, shadowSize, 0.05f * textSize, 0x30000000);
        Canvas canvas=new Canvas(bitmap);


        // x is the padding plus 48/2048 of the short side (0.0234375 × 2048 = 48); for a
        // 1024-pixel short side that is 34 + 24 = 58 pixels from the left.
        canvas.drawText(text, bottomMargin + 0.0234375f * shortSide, textCenterY - shadowSize, paint);

    }
    public static void drawLogo(Bitmap bitmap, Bitmap logo,boolean drawDateText) {
        if (bitmap==null|| bitmap.getWidth()<=0||bitmap.getHeight()<=0){
            return;
        }
        if (logo==null){
            return;
        }

        float shortSide = getShortSide(bitmap);

        float logoSize = getLogoSize(shortSide);
        float paddingBottom = getBottomPadding(shortSide);
        float bottomMargin = paddingBottom;
        // bottomMargin keeps the plain padding for the horizontal position, while paddingBottom
        // becomes the vertical offset, which includes the date line when drawDateText is true.
        paddingBottom = getBottomOffset(shortSide, drawDateText);

        float centerX = bottomMargin + logoSize / 2.0f;
        float centerY = bitmap.getHeight() - paddingBottom;

        float scaleX=logoSize/logo.getWidth() ;
        float scaleY=logoSize/logo.getHeight();
        //等比缩放
        if (scaleX>scaleY){
            scaleX=scaleY;
        }else {
            scaleY=scaleX;
        }
        Paint logoPaint=new Paint();
        logoPaint.setAntiAlias(true);
        logoPaint.setFilterBitmap(true);


        Matrix logoMatrix=new Matrix();

        // Translating first puts the unscaled logo's bottom-centre at (centerX, centerY); scaling
        // about that same point then leaves it fixed, so these two calls must stay in this order.
        logoMatrix.postTranslate(centerX - logo.getWidth() / 2.0f, centerY - logo.getHeight());

        logoMatrix.postScale(scaleX,scaleY,centerX,centerY);

        Canvas canvas=new Canvas(bitmap);

        // 以 centerX 为水平中心, centerY 为底边, 绘制 logo
        canvas.drawBitmap(logo, logoMatrix, logoPaint);
    }

    public static float getBottomOffset(float shortSide, boolean drawDateText) {
        float bottomOffset=0;
        if (drawDateText){
            // Padding plus text size plus 26/2048 of the short side (0.0126953125 × 2048 = 26), so
            // the logo's bottom clears the date text.
            bottomOffset= getBottomPadding(shortSide) + getTextSize(shortSide) + 0.0126953125f * shortSide;
        }else {
            bottomOffset= getBottomPadding(shortSide);
        }
        return bottomOffset;
    }

    public static float getBottomPadding(float shortSide) {
        return 68 *1f/ 2048 * shortSide;
    }

    public static float getLogoSize(float shortSide) {
        return 470 *1f/ 2048 * shortSide;
    }

    public static int getTextSize(float shortSide) {
        // The size is 50/2048 of the short side with a floor of 10, then rounded up to an even
        // number; e.g. a 1000-pixel short side gives 24, and an odd 25 becomes 26.
        int size = (int) (50 *1f/ 2048 * shortSide);
        if (size < 10) {
            size = 10;
        }
        size++;
        size /= 2;
        size *= 2;
        return size;
    }

    public static int getShortSide(Bitmap bitmap) {
        return Math.min(bitmap.getWidth(), bitmap.getHeight());
    }
}
