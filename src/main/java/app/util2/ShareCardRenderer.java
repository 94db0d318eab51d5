/*
 * Renders share posters from a CardStyleBundle onto ARGB canvases, along with standalone bitmap
 * helpers for QR codes, circular crops, sampled decoding, rotation-aware scaling and blurring.
 * Five of the create*Poster methods build 750-pixel-wide posters and rewrite the bundle's empty
 * value strings to "0". They draw bitmapInfos[0] as a round avatar or as a banner, then pass the
 * later entries to one of the private draw* layout methods, and finish with a QR code and text.
 * createAppSharePoster instead builds a 1152-wide poster whose height follows its cover image.
 * Layouts are chosen from the count of extra images and from AppInitializer.appType, and they use
 * fixed pixel coordinates. Rounded and circular shapes are cut by drawing an opaque shape on a
 * transparent layer, drawing the image over it with SRC_IN, and copying the layer back.
 */
package app.util2;

import app.common.MediaStoreUtils;
import jallatec.MathUtil;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import cn.garmevio.communitylib.R;

import com.elnenor.rslibs.RSBlurUtils;
import com.velrivex.common.bean.publish.ImageRect;
import com.velrivex.common.share.bean.CardStyleBitmapInfo;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

import account.AppInitializer;
import app.community.bean.CardStyleBundle;
import app.util3.BitmapTransform;
import app.util3.BitmapUtils2;

import java.util.Hashtable;

public class ShareCardRenderer {
    /**
     * Twelve drawable ids in a fixed order, indexed from zero.
     */
    public static final int[] qpIcons = {
            R.drawable.qp_000,  R.drawable.qp_001,  R.drawable.qp_003,  R.drawable.qp_004, R.drawable.qp_005, R.drawable.qp_006,
            R.drawable.qp_007,  R.drawable.qp_008,  R.drawable.qp_009,  R.drawable.qp_010, R.drawable.qp_011, R.drawable.qp_012
    };

    /**
     * Five level drawables in ascending order, so index 0 to 4 covers every entry.
     */
    public static final int[] cardLevelCardIcons = {
            R.drawable.cclevel_card_lv1, R.drawable.cclevel_card_lv2,R.drawable.cclevel_card_lv3,
            R.drawable.cclevel_card_lv4, R.drawable.cclevel_card_lv5
    };

    /**
     * Read by getCardLevelIcon with a one-based index, so valid levels there are 1 to 5.
     */
    public static final int[] cardLevelIcons = {
            R.drawable.cclevel_lv1, R.drawable.cclevel_lv2,R.drawable.cclevel_lv3,
            R.drawable.cclevel_lv4, R.drawable.cclevel_lv5
    };

    /**
     * Six tag drawables read by getTagIcon, which treats its argument as one-based.
     */
    public static final int[] tagIcons = {
        R.drawable.text_tag_topic_icon,  R.drawable.text_tag_location_icon,R.drawable.text_tag_people_icon,
        R.drawable.tag_icon_price_tag, R.drawable.text_tag_weather_icon, R.drawable.text_tag_brand_icon
    };

    /**
     * Encodes content with ZXing at the requested size and returns an ARGB bitmap in which set
     * modules are opaque black and unset ones are fully transparent, so the code shows whatever is
     * painted underneath. Returns null when encoding throws WriterException.
     */
    public static  Bitmap createQrBitmap(String content, int width, int height, BarcodeFormat barcodeFormat) {
        try {
            Hashtable<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // UTF-8 lets non-ASCII content, such as CJK text, be encoded into the payload.
            hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
            // A zero margin removes the default quiet zone, so modules reach the bitmap edges;
            // several poster methods paint a white square behind the code to provide that border.
            hints.put(EncodeHintType.MARGIN, 0);
            // 图像数据转换，使用了矩阵转换
            BitMatrix bitMatrix = new MultiFormatWriter().encode(content, barcodeFormat, width, height, hints);
            // Gives left, top, width and height of the area that holds set modules.
            int[] rec1 = bitMatrix.getEnclosingRectangle();

            int resWidth = rec1[2] + 1;
            int resHeight = rec1[3] + 1;
            BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
            resMatrix.clear();
            for (int i = 0; i < resWidth; i++) {
                for (int j = 0; j < resHeight; j++) {
                    if (bitMatrix.get(i + rec1[0], j + rec1[1])) {
                        resMatrix.set(i, j);
                    }
                }
            }
            // One int per output pixel in row-major order, so pixel (x, y) is at y * width + x; a
            // 288 by 288 request needs 82,944 entries.
            int[] pixels = new int[width * height];
            // 下面这里按照二维码的算法，逐个生成二维码的图片，
            // 两个for循环是图片横列扫描的结果
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // Loop bounds come from the requested width and height, so every index written
                    // stays inside the pixel array.
                    if (bitMatrix.get(x, y)) {
                        // 0xff000000 is opaque black.
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        // 0x00ffffff has zero alpha, so background pixels are transparent rather
                        // than white.
                        pixels[y * width + x] = 0x00ffffff;
                    }

                }
            }
            // 生成二维码图片的格式，使用ARGB_8888
            Bitmap bitmap = Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
            // The stride equals width because the array has no padding between rows.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;

        } catch (WriterException e) {
            e.printStackTrace();
        }
        // Reached only after a WriterException.
        return null;
    }

    /**
     * Maps a one-based tag kind to a drawable: 1 gives tagIcons[0], 6 gives tagIcons[5], and any
     * value above 6 falls back to tagIcons[0].
     */
    public static int getTagIcon(int which){
        if(which > tagIcons.length){
            return tagIcons[0];
        } else {
            return tagIcons[which-1];
        }
    }

    /**
     * 获取文字垂直微调偏移量
     */
    private static int getTextOffset(Paint paint, String text) {
        Rect rect = new Rect();
        paint.getTextBounds(text, 0, text.length(), rect);
        // height minus bottom equals -top, the distance from the baseline up to the highest inked
        // pixel. Callers add it to the y where the text's top should be, which gives the baseline
        // for drawText. Example: bounds top -34 and bottom 9 give height 43 and an offset of 34,
        // so text meant to start at y 823 is drawn with baseline 857.
        return rect.height() - rect.bottom;
    }

    /**
     * Reads only the image header through inJustDecodeBounds, so no pixel memory is allocated.
     * When the file cannot be decoded, BitmapFactory leaves outWidth and outHeight at -1, and
     * those values are copied into the ImageRect as they are.
     */
    public static ImageRect readImageSize(String filePath){
        ImageRect imageRect = new ImageRect();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        imageRect.width = options.outWidth;
        imageRect.height = options.outHeight;
        return imageRect;
    }

    /**
     * Cuts a square from the source and masks it to a circle on a transparent ARGB bitmap. A wider
     * image keeps its horizontal centre: 300 by 200 gives src left 50 and right 250, and a 200 by
     * 200 output. A taller or square image keeps its top square, because top stays 0 and bottom
     * becomes the width.
     */
    public static Bitmap toCircle(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left, top, right, bottom;
        int r;
        if (width > height) {
            left = (width - height) / 2;
            top = 0;
            right = width - left;
            bottom = height;
            r = height;
            width = height;
        } else {
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            r = width;
            height = width;
        }
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        Rect src = new Rect(left, top, right, bottom);
        Rect dst = new Rect(0, 0, width, height);
        paint.setAntiAlias(true);
        // Clears the new bitmap to full transparency, so pixels outside the circle stay empty
        // after SRC_IN.
        canvas.drawARGB(0, 0, 0, 0);
        // The opaque circle is the mask. Under SRC_IN, the next draw keeps source pixels only
        // where this circle already has alpha.
        canvas.drawCircle(r / 2F, r / 2F, height / 2, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // src selects the square chosen above and dst covers the output exactly, so the draw only
        // crops and never rescales.
        canvas.drawBitmap(bitmap, src, dst, paint);
        return output;
    }

    /**
     * Uses the same crop rules as toCircle but masks with a rounded rectangle whose corner radii
     * are half the side. Returns null for a null bitmap. Example: 120 by 160 keeps the top 120 by
     * 120 square and uses radii of 60.
     */
    public static Bitmap toRoundedSquare(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int left, top, right, bottom;
            float rx;
            float ry;
            if (width > height) {
                left = (width - height) / 2;
                top = 0;
                right = width - left;
                bottom = height;
                // The division is on ints before the float assignment, so an odd side such as 201
                // gives a radius of 100, not 100.5.
                rx = height / 2;
                ry = height / 2;
                width = height;
            } else {
                left = 0;
                top = 0;
                right = width;
                bottom = width;
                rx = width / 2;
                ry = width / 2;
                height = width;
            }
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Rect src = new Rect(left, top, right, bottom);
            Rect dst = new Rect(0, 0, width, height);
            RectF rectF = new RectF(dst);
            paint.setAntiAlias(true);
            canvas.drawARGB(0, 0, 0, 0);
            // Corner radii of half the side turn this rounded rectangle into a full circle on the
            // square output.
            canvas.drawRoundRect(rectF, rx, ry, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(bitmap, src, dst, paint);
            return output;
        } else {
            return null;
        }
    }

    /**
     * Decodes path at about reqSize wide and corrects it for the EXIF rotation of the file.
     * Returns a new ARGB bitmap whose longer side is reqSize. The intermediate decode is recycled.
     * Returns null when decoding fails or yields an already recycled bitmap.
     */
    public static Bitmap loadScaledBitmap(String path, int reqSize) {
        Bitmap readBitmap = decodeSampledBitmap(path, reqSize);
        if (readBitmap != null && !readBitmap.isRecycled()) {
            int angle = MediaStoreUtils.getExifRotation(path);
            int outWidth = readBitmap.getWidth();
            int outHeight = readBitmap.getHeight();
            // For 90 and 270 degrees the stored width becomes the displayed height, so the two
            // sizes are exchanged with an XOR swap.
            if (angle % 180 != 0) {
                outWidth ^= outHeight;
                outHeight = outWidth ^ outHeight;
                outWidth ^= outHeight;
            }
            int toWidth;
            int toHeight;
            // Example with reqSize 1000: a 1000 by 750 decode with angle 90 is 750 by 1000 here,
            // so the portrait branch gives toWidth = 750 * (1000 / 1000) = 750 and toHeight =
            // 1000.
            if (outWidth >= outHeight) {
                float h = outHeight;
                toHeight = (int)(h * (reqSize / (float)outWidth));
                toWidth = reqSize;
            } else {
                float w = outWidth;
                toWidth = (int)(w * (reqSize / (float)outHeight));
                toHeight = reqSize;
            }
            // tpType 2 centres the image and rotates it about the middle of the output. The angle
            // is passed on so transformBitmap swaps its own input sizes in the same way.
            Bitmap result = transformBitmap(readBitmap, toWidth, toHeight, 2, angle, Bitmap.Config.ARGB_8888);
            // Recycled here because transformBitmap has already drawn it into a separate output
            // bitmap, which is what gets returned.
            readBitmap.recycle();
            return result;
        } else {
            return null;
        }
    }

    /**
     * Returns a uniformly scaled copy made by Bitmap.createBitmap with a scale matrix. A scale of
     * 0.5 on 800 by 600 gives 400 by 300.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, float scale) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float scaleF = scale * 1.0F;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleF, scaleF);
        // Passing true filters while resampling, which smooths the downscale.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * Draws bitmap into a new outWidth by outHeight bitmap of the given config, rotated by angle
     * and scaled so it covers the whole output; whatever overflows is cropped. tpType picks the
     * anchor: 1 keeps the image at the top-left, 2 centres it, 3 pins it to the bottom-right. Any
     * other tpType leaves the identity matrix, so the source is drawn unscaled at the origin.
     * Returns null for a null bitmap.
     */
    public static Bitmap transformBitmap(Bitmap bitmap, int outWidth, int outHeight, int tpType, int angle, Bitmap.Config config) {
        if (bitmap != null) {
            int inWidth = bitmap.getWidth();
            int inHeight = bitmap.getHeight();
            // A 90 or 270 degree turn puts the input on its side, so the swapped sizes are the
            // ones compared with the output.
            if (angle % 180 != 0) {
                inWidth ^= inHeight;
                inHeight = inWidth ^ inHeight;
                inWidth ^= inHeight;
            }

            // Cover scale: start with the width ratio, and switch to the height ratio if the
            // scaled height would fall short. Example: 400 by 300 into 200 by 200 gives 0.5 first;
            // 300 * 0.5 = 150 < 200, so scale becomes 200 / 300, about 0.667, and the width
            // overflows to about 267 and is cropped.
            float scale = (float)outWidth / (float)inWidth;
            if ((float)inHeight * scale < (float)outHeight) {
                scale = (float)outHeight / (float)inHeight;
            }

            Matrix matrix = new Matrix();
            boolean smooth = true;
            float rotateRate;
            switch (tpType) {
                case 1:
                    switch (angle % 360) {
                        case 0:
                            // Matrix post operations apply in call order. In each case the image
                            // is first moved and rotated back into positive coordinates, then
                            // scaled about the origin. An angle that is not a multiple of 90
                            // matches no case and leaves the matrix unchanged.
                            matrix.postScale(scale, scale, 0.0F, 0.0F);
                            break;
                        case 90:
                            // For 90 degrees the top-left corner is moved to x = inWidth and used
                            // as the pivot, so after the clockwise turn the image fills 0 to
                            // inWidth by 0 to inHeight.
                            matrix.postTranslate((float)inWidth, 0.0F);
                            matrix.postRotate((float)angle, (float)inWidth, 0.0F);
                            matrix.postScale(scale, scale, 0.0F, 0.0F);
                            break;
                        case 180:
                            matrix.postTranslate((float)inWidth, (float)inHeight);
                            matrix.postRotate((float)angle, (float)inWidth, (float)inHeight);
                            matrix.postScale(scale, scale, 0.0F, 0.0F);
                            break;
                        case 270:
                            matrix.postTranslate(0.0F, (float)inHeight);
                            matrix.postRotate((float)angle, 0.0F, (float)inHeight);
                            matrix.postScale(scale, scale, 0.0F, 0.0F);
                    }
                    break;
                case 2:
                    // Centres the unrotated source on the output first, then rotates and scales
                    // about the output centre, so the image stays centred for any angle. Example:
                    // 400 by 300 into 200 by 200 translates by (-100, -50).
                    matrix.postTranslate(((float)outWidth - (float)bitmap.getWidth()) / 2.0F, ((float)outHeight - (float)bitmap.getHeight()) / 2.0F);
                    rotateRate = (float)outWidth / 2.0F;
                    float pivotY = (float)outHeight / 2.0F;
                    matrix.postRotate((float)angle, rotateRate, pivotY);
                    matrix.postScale(scale, scale, rotateRate, pivotY);
                    break;
                case 3:
                    switch (angle % 360) {
                        case 0:
                            // Bottom-right anchoring moves the image's bottom-right corner onto
                            // (outWidth, outHeight) and scales about that point, so any overflow
                            // is cropped from the top and left.
                            matrix.postTranslate((float)outWidth - (float)inWidth, (float)outHeight - (float)inHeight);
                            matrix.postScale(scale, scale, (float)outWidth, (float)outHeight);
                            break;
                        case 90:
                            // Turning about the origin by 90 moves the image into negative x. The
                            // translate that follows brings it back, again flush with the
                            // bottom-right corner.
                            matrix.postRotate((float)angle, 0.0F, 0.0F);
                            matrix.postTranslate((float)outWidth, (float)outHeight - (float)inHeight);
                            matrix.postScale(scale, scale, (float)outWidth, (float)outHeight);
                            break;
                        case 180:
                            matrix.postRotate((float)angle, 0.0F, 0.0F);
                            matrix.postTranslate((float)outWidth, (float)outHeight);
                            matrix.postScale(scale, scale, (float)outWidth, (float)outHeight);
                            break;
                        case 270:
                            matrix.postRotate((float)angle, 0.0F, 0.0F);
                            matrix.postTranslate((float)outWidth - (float)inWidth, (float)outHeight);
                            matrix.postScale(scale, scale, (float)outWidth, (float)outHeight);
                    }
            }

            // The source is only drawn into this new bitmap; this method never recycles it, so the
            // caller keeps ownership.
            Bitmap outBmp = Bitmap.createBitmap(outWidth, outHeight, config);
            Canvas canvas = new Canvas(outBmp);
            // These flags switch on
            // smoothing for every draw on this canvas, whatever paint is used. The same filter is
            // set on every canvas in this class.
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            Paint paint = new Paint();
            // smooth is always true here, so the paint both antialiases and filters.
            paint.setAntiAlias(smooth);
            paint.setFilterBitmap(smooth);
            // The matrix maps source pixels straight into output coordinates, and the canvas clips
            // anything outside outWidth by outHeight.
            canvas.drawBitmap(bitmap, matrix, paint);
            return outBmp;
        } else {
            return null;
        }
    }

    /**
     * Two-pass decode. The first pass reads only the size; the second decodes with an integer
     * sample size and then rescales so the result is exactly reqSize wide. Any exception is caught
     * and gives a null result. This includes the NullPointerException when the second decode
     * returns null, and the ArithmeticException when reqSize is 0.
     */
    public static Bitmap decodeSampledBitmap(String filename, int reqSize) {
        Bitmap result;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(filename, options);
            options.inDither = false;
            // RGB_565 uses half the memory of ARGB_8888 but has no alpha channel, so transparent
            // areas of the source are lost.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            // Integer division: 4000 wide with reqSize 1000 gives 4, and 1500 wide gives 1. A
            // source narrower than reqSize gives 0, which the decoder treats as no subsampling.
            // The decoder can round the sample size down to a power of two, so the decoded width
            // is only approximate.
            options.inSampleSize = options.outWidth / reqSize;
            options.inJustDecodeBounds = false;
            result = BitmapFactory.decodeFile(filename, options);
            // Corrects that approximation. With reqSize 1000, a 4000-wide file decoded at sample
            // size 4 is 1000 wide and scales by 1.0, while a 1500-wide file decoded at 1 scales by
            // about 0.667.
            float scale = (float)reqSize / (float)result.getWidth();
            result = scaleBitmap(result, scale);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * Draws one framed card from bitmapInfos[1], spanning y 1062 to 1272. A 210-pixel rounded
     * frame is stroked in #e5e5e5 and filled with #f7f7f7. The image is then fitted to the
     * 208-pixel interior and either clipped to its rounded shape or letterboxed inside it, and a
     * play icon is added for type 2 entries. With poster_w 750 the card spans x 270 to 480.
     */
    private static void drawSingleCardWithTitle(Context context, Canvas canvas, int poster_w, CardStyleBundle cardStyleBundle){

        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(1);

        // (750 - 210) / 2 = 270 is computed on ints before the float conversion, so an odd
        // difference would lose the half pixel.
        float left = (poster_w-210)/2; float top =  1062; float right = left+ 210; float bottom= top+ 210;
        RectF rect = new RectF(left, top, right, bottom);

        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 10, 10, paint);
        paint.setColor(Color.parseColor("#f7f7f7"));
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(left+1, top+1, right-1, bottom-1), 10, 10, paint);

        // The 208 target is the 210 frame minus its 1-pixel border on each side, so the image sits
        // inside the stroke.
        Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, 208, 208, -1f, 0, Bitmap.Config.ARGB_8888);
        Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        // Square results, and non-square ones whose short side is above 198, are drawn through the
        // rounded mask so their corners follow the frame. Thinner strips are letterboxed without a
        // mask, which leaves the #f7f7f7 fill visible on the open sides.
        if(bitmap.getWidth() == bitmap.getHeight()){
            // The layer is the size of the whole poster canvas, so the mask can use poster
            // coordinates directly and the layer can be copied back 1:1.
            Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(outMaskBmp);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            // 1063 and 1271 are top + 1 and bottom - 1, the frame's interior.
            RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
            // The paint is still in FILL style with #f7f7f7 here; for the SRC_IN step that
            // follows, only its opaque alpha matters.
            newCanvas.drawRoundRect(rectMask, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
            // The xfermode must be cleared before the copy back. Otherwise the 1:1 draw onto the
            // poster would also use SRC_IN and erase every pixel outside the card, where the layer
            // is transparent.
            paint.setXfermode(null);
            rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
            canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
        } else if(bitmap.getWidth() > bitmap.getHeight()){
            if(bitmap.getHeight() > 198){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else {
                // Example: a 208 by 150 result gives offsetY 29, so it fills y 1092 to 1242,
                // centred in the interior.
                float offsetY = (208-bitmap.getHeight())/2f;
                RectF rect3 = new RectF(left+1, 1063+offsetY, right-1, 1271-offsetY);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            }
        } else if(bitmap.getWidth() < bitmap.getHeight()){
            if(bitmap.getWidth() > 198){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else {
                // Example: width 120 gives offsetX 44, so the image runs from left + 45 to right -
                // 45.
                float offsetX = (208-bitmap.getWidth())/2f;
                RectF rect3 = new RectF(left+1+offsetX, 1063, right-1-offsetX, 1271);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            }
        }

        // Type 2 marks a video entry. The 72-pixel icon is placed at +69 on both axes because (210
        // - 72) / 2 = 69, which centres it in the card.
        if(info.type == 2){
            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
            Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            RectF des = new RectF(left + 69, top + 69, left + 141, top + 141);
            canvas.drawBitmap(bitmap1, src, des, null);
        }
    }

    /**
     * Two-card version of drawSingleCardWithTitle for bitmapInfos[1] and [2], applying the same
     * frame, fit, mask-or-letterbox and icon steps to each card. The pair is 432 wide (two 210
     * cards and a 12-pixel gap), so on a 750 poster the lefts are 159 and 381.
     */
    private static void drawTwoCards(Context context, Canvas canvas, int poster_w, CardStyleBundle cardStyleBundle){

        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        // Starts at 1 because index 0 holds the avatar or banner image that the poster methods
        // draw themselves.
        for(int i=1; i<3; i++){
            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);

            // Each step right is 222: one card width plus the 12-pixel gap.
            float left = (poster_w-432)/2 + (i-1)*(210+12); float top =  1062; float right = left+ 210; float bottom= top+ 210;
            RectF rect = new RectF(left, top, right, bottom);

            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 10, 10, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(left+1, top+1, right-1, bottom-1), 10, 10, paint);

            // Each card gets its own fitted copy at the 208 interior size.
            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, 208, 208, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            if(bitmap.getWidth() == bitmap.getHeight()){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else if(bitmap.getWidth() > bitmap.getHeight()){
                // Above 198, the image is stretched under the mask into the full 208-pixel
                // interior, which changes its short side by at most 9 pixels. At 198 or below it
                // is letterboxed at its own size.
                if(bitmap.getHeight() > 198){
                    Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(outMaskBmp);
                    newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                    newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                    paint.setXfermode(null);
                    rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                    canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
                } else {
                    // Splits the leftover height evenly above and below the image.
                    float offsetY = (208-bitmap.getHeight())/2f;
                    RectF rect3 = new RectF(left+1, 1063+offsetY, right-1, 1271-offsetY);
                    canvas.drawBitmap(bitmap, rect2, rect3, paint);
                }
            } else if(bitmap.getWidth() < bitmap.getHeight()){
                if(bitmap.getWidth() > 198){
                    Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(outMaskBmp);
                    newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                    newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                    paint.setXfermode(null);
                    rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                    canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
                } else {
                    // Example: width 100 leaves 54 on each side of the interior.
                    float offsetX = (208-bitmap.getWidth())/2f;
                    RectF rect3 = new RectF(left+1+offsetX, 1063, right-1-offsetX, 1271);
                    canvas.drawBitmap(bitmap, rect2, rect3, paint);
                }
            }

            // Same centred 72-pixel play icon as the single card, placed relative to this card's
            // left.
            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                RectF des = new RectF(left + 69, top + 69, left + 141, top + 141);
                canvas.drawBitmap(bitmap1, src, des, null);
            }
        }
    }

    /**
     * Three-card row for bitmapInfos[1] to [3]. The row is 654 wide (three 210 cards and two
     * 12-pixel gaps), so the lefts are 48, 270 and 492 on a 750 poster. Each card follows the same
     * frame, mask-or-letterbox and icon steps as drawTwoCards. createCardsPoster also uses it when
     * more than three images are present, so only the first three are shown then.
     */
    private static void drawThreeCards(Context context, Canvas canvas, int poster_w, CardStyleBundle cardStyleBundle){

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        for(int i=1; i<4; i++){
            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);

            // (750 - 654) / 2 = 48. For i = 3, adding 2 * 222 gives 492, whose right edge at 702
            // leaves the same 48-pixel margin as on the left.
            float left = (poster_w-654)/2 + (i-1)*(210+12); float top =  1062; float right = left+ 210; float bottom= top+ 210;
            RectF rect = new RectF(left, top, right, bottom);

            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 10, 10, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(left+1, top+1, right-1, bottom-1), 10, 10, paint);

            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, 208, 208, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            // The square branch always masks; for non-square images the branch depends on whether
            // the short side is above 198.
            if(bitmap.getWidth() == bitmap.getHeight()){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else if(bitmap.getWidth() > bitmap.getHeight()){
                if(bitmap.getHeight() > 198){
                    Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(outMaskBmp);
                    newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                    newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                    paint.setXfermode(null);
                    rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                    canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
                } else {
                    float offsetY = (208-bitmap.getHeight())/2f;
                    RectF rect3 = new RectF(left+1, 1063+offsetY, right-1, 1271-offsetY);
                    canvas.drawBitmap(bitmap, rect2, rect3, paint);
                }
            } else if(bitmap.getWidth() < bitmap.getHeight()){
                // Mirrors the landscape branch with width and height swapped.
                if(bitmap.getWidth() > 198){
                    Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(outMaskBmp);
                    newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    RectF rectMask = new RectF(left+1, 1063, right-1, 1271);
                    newCanvas.drawRoundRect(rectMask, 10, 10, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                    paint.setXfermode(null);
                    rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                    canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
                } else {
                    // Example: width 160 leaves 24 on each side of the 208 interior.
                    float offsetX = (208-bitmap.getWidth())/2f;
                    RectF rect3 = new RectF(left+1+offsetX, 1063, right-1-offsetX, 1271);
                    canvas.drawBitmap(bitmap, rect2, rect3, paint);
                }
            }

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                RectF des = new RectF(left + 69, top + 69, left + 141, top + 141);
                canvas.drawBitmap(bitmap1, src, des, null);
            }
        }
    }

    /**
     * Delegates entirely to drawFullWidthCover, so both sides of the appType check in
     * createAvatarPoster draw the same cover.
     */
    private static void drawSingleCardLayout(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        drawFullWidthCover(context, canvas, cardStyleBundle);
    }

    /**
     * Draws a 3 by 2 grid of square-framed cards from bitmapInfos[1] to [6]. Cells are 242 pixels
     * with a 254 horizontal and 252 vertical pitch, so columns start at x 0, 254 and 508 and rows
     * at y 773 and 1025. Images are fitted to the 240 interior and letterboxed, never masked, and
     * video entries get a centred 72-pixel icon.
     */
    private static void drawSixCardGrid(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setColor(Color.parseColor("#f5f5f7"));
        // The grey band starts 10 pixels above the first row and ends 10 below the second row,
        // which finishes at 1267.
        canvas.drawRect(0, 763, 750, 1277, paint);

        for(int i=1;i<7;i++) {
            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);

            // (i - 1) % 3 gives the columns 0, 1, 2, 0, 1, 2 and integer i / 4 gives the rows 0,
            // 0, 0, 1, 1, 1 for i = 1 to 6. Example: i = 5 is column 1, row 1, so its cell starts
            // at (254, 1025).
            float offset_x = 254*((i-1)%3); float offset_y = 252*(i/4); float size = 242;

            float left = 0 + offset_x; float top =  773 + offset_y; float right = left+ size; float bottom= top + size;

            RectF rect = new RectF(left, top, right, bottom);

            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            // Plain rectangles here. The fill is inset by one pixel, so the #e5e5e5 stroke stays
            // visible around it.
            canvas.drawRect(rect, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRect(new RectF(left+1, top+1, right-1, bottom-1), paint);

            // size - 2 = 240, the interior inside the 1-pixel frame.
            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, (int)(size - 2), (int)(size - 2), -1f, 0, Bitmap.Config.ARGB_8888);
            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            if(bitmap.getWidth() > bitmap.getHeight()){
                // Centres a landscape result vertically; height 180 gives 30 above and below.
                float offsetY = (size-2-bitmap.getHeight())/2;
                RectF rect3 = new RectF(left+1, top+1+offsetY, right-1, bottom-1-offsetY);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            } else if(bitmap.getWidth() < bitmap.getHeight()){
                float offsetX = (size-2-bitmap.getWidth())/2;
                RectF rect3 = new RectF(left+1+offsetX, top+1, right-1-offsetX, bottom-1);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            } else {
                RectF rect3 = new RectF(left+1, top+1, right-1, bottom-1);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            }

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                // (242 - 72) / 2 = 85, so the 72-pixel icon is centred in the cell.
                RectF des = new RectF(left + 85, top + 85, left + 72+85, top + 72+85);
                canvas.drawBitmap(bitmap1, src, des, null);
            }
        }
    }

    /**
     * Draws bitmapInfos[1] as one large card from (56, 54) to (688, 686) with 30-pixel corners. It
     * uses the same frame-then-fit steps as the small cards, with a 630 interior and a masking
     * threshold of 600. The video icon is the 72-pixel resource stretched to 170 pixels from (287,
     * 285), which centres it on the card's midpoint (372, 370).
     */
    private static void drawLargeSingleCard(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(1);

        float left = 56; float top =  54; float right = 688; float bottom= 686;

        RectF rect=new RectF(left, top, right, bottom);
        paint.setColor(Color.parseColor("#e5e5e5"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(rect, 30, 30, paint);
        paint.setColor(Color.parseColor("#f7f7f7"));
        paint.setStrokeWidth(0);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(new RectF(left + 1, top + 1, right - 1, bottom - 1), 30, 30, paint);

        // 630 is the 632-pixel frame minus its border.
        Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, 630, 630, -1f, 0, Bitmap.Config.ARGB_8888);
        Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        if(bitmap.getWidth() == bitmap.getHeight()){
            // Same full-poster layer technique as the small cards, with 30-pixel corners that
            // match the frame.
            Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(outMaskBmp);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            RectF rectMask = new RectF(left + 1, top + 1, right - 1, bottom - 1);
            newCanvas.drawRoundRect(rectMask, 30, 30, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
            paint.setXfermode(null);
            rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
            canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
        } else if(bitmap.getWidth() > bitmap.getHeight()){
            // Short sides above 600 are stretched under the mask into the 630 interior.
            if(bitmap.getHeight() > 600){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                newCanvas.drawRoundRect(rectMask, 30, 30, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else {
                // When the fitted width is already 630 the scale is 1, and a height of 400 gives
                // offsetY 115; for any other width, the height is first converted to the card's
                // scale.
                float scale = 630f/bitmap.getWidth();
                float offsetY = (630-bitmap.getHeight()*scale)/2;
                RectF rect3 = new RectF(left+1, top+1+offsetY, right-1, bottom-1-offsetY);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            }
        } else if(bitmap.getWidth() < bitmap.getHeight()){
            if(bitmap.getWidth() > 600){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left + 1, top + 1, right - 1, bottom - 1);
                newCanvas.drawRoundRect(rectMask, 30, 30, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else {
                // Example: a 420-wide result gets 105 pixels on each side.
                float offsetX = (630-bitmap.getWidth())/2f;
                RectF rect3 = new RectF(left+1+offsetX, top+1, right-1-offsetX, bottom-1);
                canvas.drawBitmap(bitmap, rect2, rect3, paint);
            }
        }

        if(info.type == 2){
            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
            Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            RectF des = new RectF(287, 285, 457, 455);
            canvas.drawBitmap(bitmap1, src, des, null);
        }
    }

    /**
     * Draws a 2 by 2 grid of rounded framed cards for bitmapInfos[1] to [4]. Each card is 310
     * square with a 322 pitch, so cells start at (59, 54), (381, 54), (59, 376) and (381, 376).
     * Images are fitted to the 308 interior. Squares, and images whose short side is above 278,
     * are masked to 30-pixel corners; others are letterboxed. Video entries get a 138-pixel icon.
     */
    private static void drawFourCardGrid(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        int size = 260;
        // size drives the frame, the fit target and the mask threshold, while the 322 pitch is
        // written separately; the 12-pixel gap between cells is what remains of the pitch.
        size += 50;
        for(int i=1;i<5;i++) {
            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);

            // (i - 1) % 2 alternates the columns, and integer i / 3 puts i = 1 and 2 in row 0 and
            // i = 3 and 4 in row 1.
            float offset_x = 322*((i-1)%2); float offset_y = 322*(i/3);
            float left = 59 + offset_x; float top =  54 + offset_y;
            float right = left + size; float bottom= top + size;

            RectF rect=new RectF(left, top, right, bottom);
            paint.setColor(Color.parseColor("#e5e5e5"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(rect, 30, 30, paint);
            paint.setColor(Color.parseColor("#f7f7f7"));
            paint.setStrokeWidth(0);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(left+1, top+1, right-1, bottom-1), 30, 30, paint);

            // size - 2 = 308, the interior inside the 1-pixel frame.
            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, size-2, size-2, -1f, 0, Bitmap.Config.ARGB_8888);
            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

            if(bitmap.getWidth() == bitmap.getHeight()){
                Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas newCanvas = new Canvas(outMaskBmp);
                newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                RectF rectMask = new RectF(left+1, top+1, right-1, bottom-1);
                newCanvas.drawRoundRect(rectMask, 30, 30, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                paint.setXfermode(null);
                rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
            } else if(bitmap.getWidth() > bitmap.getHeight()){
                // size - 2 - 30 = 278; short sides above it are stretched under the mask into the
                // 308 interior.
                if(bitmap.getHeight() > (size-2-30)){
                    Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(outMaskBmp);
                    newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    RectF rectMask = new RectF(left+1, top+1, right-1, bottom-1);
                    newCanvas.drawRoundRect(rectMask, 30, 30, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                    paint.setXfermode(null);
                    rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                    canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
                } else {
                    // Example: height 200 leaves 54 above and below in the 308 interior.
                    float offsetY = (size-2-bitmap.getHeight())/2f;
                    RectF rect3 = new RectF(left+1, top+1+offsetY, right-1, bottom-1-offsetY);
                    canvas.drawBitmap(bitmap, rect2, rect3, paint);
                }
            } else if(bitmap.getWidth() < bitmap.getHeight()){
                if(bitmap.getWidth() > (size-2-30)){
                    Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
                    Canvas newCanvas = new Canvas(outMaskBmp);
                    newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

                    RectF rectMask = new RectF(left+1, top+1, right-1, bottom-1);
                    newCanvas.drawRoundRect(rectMask, 30, 30, paint);
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                    newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
                    paint.setXfermode(null);
                    rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
                    canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);
                } else {
                    float offsetX = (size-2-bitmap.getWidth())/2f;
                    RectF rect3 = new RectF(left+1+offsetX, top+1, right-1-offsetX, bottom-1);
                    canvas.drawBitmap(bitmap, rect2, rect3, paint);
                }
            }

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                // The icon runs from +86 to +224, which is 138 pixels, centred because (310 - 138)
                // / 2 = 86.
                RectF des = new RectF(left + 86, top + 86, left + 224, top + 224);
                canvas.drawBitmap(bitmap1, src, des, null);
            }
        }
    }

    /**
     * Stacks the images from bitmapInfos[1] onward in a 347-pixel column from x 389 to 736. Each
     * is scaled to that width with its own aspect ratio, and cards are separated by 14 pixels.
     * Stacking stops once a card reaches y 1334. If the final image ends above that line, the rest
     * of the column is filled with #f2f2f6.
     */
    private static void drawStackedCards(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        int offset = 0;
        // The bound comes from the list size, so every image after index 0 is a candidate, unlike
        // the fixed-count layouts.
        for(int i=1; i<cardStyleBundle.bitmapInfos.size();i++) {
            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);
            int srcWidth = info.bitmap.getWidth();
            int srcHeight = info.bitmap.getHeight();

            int outWidth = 347;
            int outHeight;

            // The ratio is rounded to two decimals through MathUtil before use. Example: 1000 by
            // 1500 gives 0.67, so outHeight = (int)(347 / 0.67) = 517. A ratio that rounds to 0
            // gives a zero-height card.
            float ratio = MathUtil.round(srcWidth*1.0f/srcHeight, 2);

            if(ratio == 0){
                outHeight = 0;
            } else {
                outHeight = (int)(((float)outWidth)/ratio);
            }

            Rect rect1 = new Rect(0, 0, srcWidth, srcHeight);
            Rect rect2 = new Rect(389, offset, 736, outHeight+offset);

            canvas.drawBitmap(info.bitmap, rect1, rect2, paint);
            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                // 第一张图的播放图标上移 3 像素
                int offset_y = (outHeight-bitmap1.getHeight())/2 + offset;
                if(offset == 0){
                    offset_y -= 3;
                }
                // x 526 puts the centre of a 72-pixel icon at 562, the midpoint of the 389 to 736
                // column.
                Rect des = new Rect(526, offset_y, 526+bitmap1.getHeight(), offset_y+bitmap1.getHeight());
                canvas.drawBitmap(bitmap1, src, des, paint);
            }

            // The card that reaches or passes 1334 is the last one drawn, and the loop ends even
            // if more images remain.
            if((offset+outHeight+14)>=1334){
                offset += outHeight+14;
                break;
            }
            // Only the final image triggers the filler rectangle, which starts 14 pixels below
            // that card and runs to 1334.
            if(i == (cardStyleBundle.bitmapInfos.size()-1)){
                if((offset+outHeight+14)<1334){
                    offset += outHeight+14;
                    paint.setColor(Color.parseColor("#f2f2f6"));
                    canvas.drawRect(389, offset, 736, 1334, paint);
                }
            }
            offset += outHeight+14;
        }
    }

    /**
     * Single 210-pixel card at y 1062 to 1272 with no filled frame. The image is stretched into
     * the whole square under a 10-pixel rounded mask and the video icon is added. A 1-pixel
     * #ededed outline is stroked last, so it lies over the image edge.
     */
    private static void drawSingleCardSmall(Context context, Canvas canvas, int poster_w, CardStyleBundle cardStyleBundle){

        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(1);

        // The fitted result is stretched to 210 by 210 whatever its shape, because both src and
        // rectMask cover their full extents.
        Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(outMaskBmp);
        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float left = (poster_w-210)/2; float top =  1062; float right = left+ 210; float bottom= top+ 210;
        RectF rectMask = new RectF(left, top, right, bottom);

        newCanvas.drawRoundRect(rectMask, 10, 10, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
        paint.setXfermode(null);

        rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
        canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);

        if(info.type == 2){
            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
            Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            RectF des = new RectF(left + 69, top + 69, left + 141, top + 141);
            canvas.drawBitmap(bitmap1, src, des, null);
        }

        paint.setColor(Color.parseColor("#ededed"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Applies the drawSingleCardSmall steps to bitmapInfos[1] and [2], at lefts 159 and 381 on a
     * 750 poster, with one shared paint.
     */
    private static void drawTwoCardsRounded(Context context, Canvas canvas, int poster_w, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        for(int i=1; i<3; i++){

            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);
            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
            Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(outMaskBmp);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float left = (poster_w-432)/2 + (i-1)*(210+12); float top =  1062; float right = left+ 210; float bottom= top+ 210;
            RectF rectMask = new RectF(left, top, right, bottom);

            newCanvas.drawRoundRect(rectMask, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
            paint.setXfermode(null);

            rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
            canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                Rect des = new Rect((int)left + 69, (int)top + 69, (int)left + 141, (int)top + 141);
                canvas.drawBitmap(bitmap1, src, des, null);
            }

            paint.setColor(Color.parseColor("#ededed"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
            // Needed inside the loop: the next iteration draws its mask with this paint, and a
            // STROKE-style mask would keep only a thin ring of the image.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Three-card variant for bitmapInfos[1] to [3] at lefts 48, 270 and 492, running the mask,
     * icon and outline sequence of drawTwoCardsRounded for each card.
     */
    private static void drawThreeCardsRounded(Context context, Canvas canvas, int poster_w, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        for(int i=1; i<4; i++){

            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);
            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
            Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(outMaskBmp);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            float left = (poster_w-654)/2 + (i-1)*(210+12); float top =  1062; float right = left+ 210; float bottom= top+ 210;
            RectF rectMask = new RectF(left, top, right, bottom);

            newCanvas.drawRoundRect(rectMask, 10, 10, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
            paint.setXfermode(null);

            rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
            canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                Rect des = new Rect((int)left + 69, (int)top + 69, (int)left + 141, (int)top + 141);
                canvas.drawBitmap(bitmap1, src, des, null);
            }

            paint.setColor(Color.parseColor("#ededed"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 10, 10, paint);
            // Resets the style so the next card's mask is drawn filled.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Paints a #f5f5f7 band from y 763 to 1281 and draws bitmapInfos[1] edge to edge from y 773 to
     * 1271, an area of 750 by 498. Video entries get the 170-pixel icon from (290, 939), centred
     * horizontally since 290 + 85 = 375.
     */
    private static void drawFullWidthCover(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        paint.setColor(Color.parseColor("#f5f5f7"));
        canvas.drawRect(0, 763, 750, 1281, paint);

        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(1);

        // 750f / 500f is passed as the fit argument; the result is then stretched into the 750 by
        // 498 area whatever its shape.
        Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 750f/500f, 0, Bitmap.Config.ARGB_8888);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float left = 0; float top =  773; float right = 750; float bottom= 1271;
        RectF des = new RectF(left, top, right, bottom);

        canvas.drawBitmap(bitmap, rect, des, paint);

        if(info.type == 2){
            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_170);
            Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            Rect des2 = new Rect(290, 939, 460, 1109);
            canvas.drawBitmap(bitmap1, src, des2, paint);
        }
    }

    /**
     * Unframed version of drawSixCardGrid. It uses the same 242-pixel cells at x 0, 254 and 508
     * and y 773 and 1025 over the same band, but stretches each image to fill its cell instead of
     * letterboxing it.
     */
    private static void drawSixCardGridPlain(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(Color.parseColor("#f5f5f7"));
        canvas.drawRect(0, 763, 750, 1277, paint);

        Rect des = null;
        for(int i=1;i<7;i++) {
            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);

            int size = 242;

            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);

            Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // size + 12 = 254 and size + 10 = 252 reproduce the framed grid's pitch. Example: i =
            // 6 gives left 508 and top 252, drawn from y 1025.
            int left = (i-1)%3*(size+12); int top = (i/4)*(size+10);
            des = new Rect(left, top+773, left + size, top + 773 + size);
            canvas.drawBitmap(bitmap, src, des, paint);

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_72);
                Rect src2 = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                // 85 = (242 - 72) / 2, which centres the icon in its cell.
                int offset_x = 85; int offset_y = 85; int offset_l = offset_x + 72; int offset_t = offset_x + 72;
                Rect des2 = new Rect(left + offset_x, top + offset_y+773, left + offset_l, top + offset_t+773);
                canvas.drawBitmap(bitmap1, src2, des2, paint);
            }
        }
    }

    /**
     * Unframed counterpart of drawLargeSingleCard. bitmapInfos[1] is stretched into (56, 54) to
     * (688, 686) under a 30-pixel rounded mask, the 170-pixel video icon is centred at (372, 370),
     * and a 1-pixel #ededed outline is stroked on top.
     */
    private static void drawLargeRoundedCard(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){

        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(1);

        Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(outMaskBmp);
        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        float left = 56; float top =  54; float right = 688; float bottom= 686;
        RectF rectMask = new RectF(left, top, right, bottom);

        newCanvas.drawRoundRect(rectMask, 30, 30, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
        paint.setXfermode(null);

        rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
        canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);

        if(info.type == 2){
            Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_170);
            Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
            Rect des = new Rect(287, 285, 457, 455);
            canvas.drawBitmap(bitmap1, src, des, paint);
        }

        paint.setColor(Color.parseColor("#ededed"));
        paint.setStrokeWidth(1);
        paint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(left, top, right, bottom), 30, 30, paint);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Unframed 2 by 2 grid at the drawFourCardGrid positions. Each of bitmapInfos[1] to [4] is
     * stretched into a 310 square under 30-pixel corners and then outlined.
     */
    private static void drawFourCardsRounded(Context context, Canvas canvas, CardStyleBundle cardStyleBundle){
        Paint paint =new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);

        for(int i=1; i<5; i++){

            CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(i);
            Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
            Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas newCanvas = new Canvas(outMaskBmp);
            newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

            Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // Gives offsets of 0 or 322 on each axis, the same cells as drawFourCardGrid.
            int offset_x = (i-1)%2*322; int offset_y = (i/3)*322;
            float left = 59 + offset_x; float top =  54 + offset_y; float right = left+ 310; float bottom= top+ 310;
            RectF rectMask = new RectF(left, top, right, bottom);

            newCanvas.drawRoundRect(rectMask, 30, 30, paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            newCanvas.drawBitmap(bitmap, rect2, rectMask, paint);
            paint.setXfermode(null);

            rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
            canvas.drawBitmap(outMaskBmp, rect2, rect2, paint);

            if(info.type == 2){
                Bitmap bitmap1 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_video_138);
                Rect src = new Rect(0, 0, bitmap1.getWidth(), bitmap1.getHeight());
                // 145 and 140 are the first cell's left + 86 and top + 86, so adding the cell
                // offsets centres the 138-pixel icon in every cell.
                Rect des = new Rect(offset_x + 145, offset_y + 140, offset_x + 283, offset_y + 278);
                canvas.drawBitmap(bitmap1, src, des, paint);
            }

            paint.setColor(Color.parseColor("#ededed"));
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRoundRect(new RectF(left, top, right, bottom), 30, 30, paint);
            // Keeps the next iteration's mask filled.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    /**
     * Renders a drawable into a new bitmap at its intrinsic size, so the drawable needs a positive
     * intrinsic width and height. Returns null for a null drawable.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) { // drawable 转换成 bitmap
        Bitmap bitmap = null;
        if (drawable == null) {
            return null;
        }
        int width = drawable.getIntrinsicWidth(); // 取 drawable 的长宽
        int height = drawable.getIntrinsicHeight();
        // Any opacity other than OPAQUE takes ARGB_8888 so alpha survives; opaque drawables use
        // the smaller RGB_565.
        Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565; // 取 drawable 的颜色格式
        bitmap = Bitmap.createBitmap(width, height, config); // 建立对应 bitmap
        Canvas canvas = new Canvas(bitmap); // 建立对应 bitmap 的画布
        // Sets bounds before drawing, so the drawable fills exactly the new bitmap instead of
        // using whatever bounds it last had.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas); // 把 drawable 内容画到画布中
        return bitmap;
    }

    /**
     * Builds a 750 by 1333 poster. It draws the background resource at full size, bitmapInfos[0]
     * as a 222-pixel round avatar, the ellipsized subtitleText as title and imageUrl as a wrapped
     * caption. Three labels follow with the linkUrl, tagText and extraText values beneath them,
     * then a 288-pixel QR code of titleText at y 849. Later bundle images are not drawn. Returns
     * null when the bundle or its list is null or empty.
     */
    public static Bitmap createPosterBitmap(Context context, CardStyleBundle cardStyleBundle){
        if(cardStyleBundle == null || cardStyleBundle.bitmapInfos == null || cardStyleBundle.bitmapInfos.size()<=0){
            return null;
        }

        // Null or empty values become "0" and are written back into the caller's bundle, so this
        // call changes the bundle.
        cardStyleBundle.linkUrl = TextUtils.isEmpty(cardStyleBundle.linkUrl) ? "0" : cardStyleBundle.linkUrl;
        cardStyleBundle.tagText = TextUtils.isEmpty(cardStyleBundle.tagText) ? "0" : cardStyleBundle.tagText;
        cardStyleBundle.extraText = TextUtils.isEmpty(cardStyleBundle.extraText) ? "0" : cardStyleBundle.extraText;

        int poster_w = 750, poster_h = 1333;
        Bitmap bitmap1;
        Paint paint1 = new Paint();
        Canvas canvas;

        bitmap1 = Bitmap.createBitmap(poster_w, poster_h, Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap1);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //背景
        Bitmap bg_000 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_noworks_bg);
        Rect src = new Rect(0, 0, bg_000.getWidth(), bg_000.getHeight());
        Rect des = new Rect(0, 0, 750, 1333);
        paint1.setAntiAlias(true);
        paint1.setFilterBitmap(true);
        canvas.drawBitmap(bg_000, src, des, null);

        //头像
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(0);
        Bitmap bitmap;
        bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);

        // A transparent layer the size of the poster lets the circle and avatar be composited with
        // SRC_IN before being copied over the background, which stays untouched.
        Bitmap outMaskBmp = Bitmap.createBitmap(750, 1333, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(outMaskBmp);
        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int pic_size = 222;
        // (750 - 222) / 2 = 264, so the avatar spans x 264 to 486 and y 256 to 478, and the circle
        // centre (375, 367) is its midpoint.
        int offset_x = (750-pic_size)/2; int offset_y = 256; int offset_l = offset_x + pic_size; int offset_t = offset_y + pic_size;
        // textPaint is still opaque white here and serves as the mask brush before its text
        // settings are applied.
        newCanvas.drawCircle(750/2, offset_y+pic_size/2, (pic_size/2), textPaint);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        des = new Rect(offset_x, offset_y, offset_l, offset_t);
        newCanvas.drawBitmap(bitmap, src, des, textPaint);
        textPaint.setXfermode(null);

        src = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
        // The 1:1 copy lays the circular avatar over the background.
        canvas.drawBitmap(outMaskBmp, src, src, paint1);

        //标题
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(46);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        // TextUtils.ellipsize trims the title to 378 pixels with a trailing ellipsis, while the
        // offset below is measured on the untrimmed text.
        String title = TextUtils.ellipsize(cardStyleBundle.subtitleText, textPaint, 378, TextUtils.TruncateAt.END).toString();
        int titleOffset = getTextOffset(textPaint, cardStyleBundle.subtitleText);
        offset_x = (int)((poster_w - textPaint.measureText(title))/2);
        // Putting the title's top 44 pixels below the avatar's bottom edge at 478.
        canvas.drawText(title, offset_x, offset_y + pic_size + 44 + titleOffset, textPaint);

        textPaint.setColor(Color.parseColor("#7c7c7c"));
        textPaint.setTextSize(18);
        textPaint.setFakeBoldText(false);

        // StaticLayout wraps imageUrl at 378 pixels, centred, with 6 extra pixels between lines;
        // its height later pushes the labels down.
        StaticLayout staticLayout2 = new StaticLayout(cardStyleBundle.imageUrl, textPaint, 378, Layout.Alignment.ALIGN_CENTER,
                1.0F, 6.0F, true);
        canvas.save();
        // (750 - 378) / 2 = 186 aligns the 378-wide layout to the poster centre.
        canvas.translate((poster_w-378)/2, offset_y + pic_size + 62 + titleOffset);
        staticLayout2.draw(canvas);

        // restore undoes the translate, so later absolute coordinates are back in poster space.
        canvas.restore();
        Rect bounds = new Rect();
        String status = "人气";
        // These bounds are taken at the caption's size of 18, and bounds.bottom is reused below to
        // space the numbers.
        textPaint.getTextBounds(status, 0, status.length(), bounds);

        int space = 168;//间隙

        textPaint.setColor(Color.parseColor("#b3000000"));
        textPaint.setTextSize(24);
        float width = textPaint.measureText(status);

        // Three labels of width w share 168 pixels of space as two gaps of 84. Example: w = 48
        // gives offset_x = (750 - 144 - 168) / 2 = 219, with labels at 219, 351 and 483. offset_y
        // becomes 596 + titleOffset + caption height + label ascent, the labels' baseline.
        offset_x = (int)(poster_w - width*3 - space)/2; offset_y += (pic_size + 118 + titleOffset + staticLayout2.getHeight() + getTextOffset(textPaint, status));
        canvas.drawText(status, offset_x, offset_y, textPaint);
        canvas.drawText("粉丝", offset_x + width + space/2, offset_y , textPaint);
        canvas.drawText("作品", offset_x + width + space + width, offset_y, textPaint);

        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.setTextSize(32);
        Rect numBounds = new Rect();
        // A four-digit sample gives the digit ascent at size 32. The numbers' baseline sits 12
        // pixels, plus that ascent, plus the label descent, below the label baseline.
        textPaint.getTextBounds("4889", 0, 4, numBounds);

        offset_y += (12+(numBounds.height()-numBounds.bottom)+bounds.bottom);
        // Each value is drawn at its label's x position.
        canvas.drawText(String.valueOf(cardStyleBundle.linkUrl), offset_x, offset_y , textPaint);
        canvas.drawText(String.valueOf(cardStyleBundle.tagText), offset_x + width + space/2, offset_y , textPaint);
        canvas.drawText(String.valueOf(cardStyleBundle.extraText), offset_x + width + space + width, offset_y, textPaint);

        // An empty titleText falls back to a fixed address, so the QR content is never empty.
        bitmap = createQrBitmap(TextUtils.isEmpty(cardStyleBundle.titleText)?"www.baidu.com":cardStyleBundle.titleText, 288, 288, BarcodeFormat.QR_CODE);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int w_qpcode = 288;
        // (750 - 288) / 2 = 231, so the code spans x 231 to 519 and y 849 to 1137.
        offset_x = (poster_w-w_qpcode)/2; offset_y = 849; offset_l = offset_x + w_qpcode; offset_t = offset_y + w_qpcode;
        des = new Rect(offset_x, offset_y, offset_l, offset_t);
        canvas.drawBitmap(bitmap, src, des, paint1);

        return bitmap1;
    }

    /**
     * Builds a 1152-wide poster whose height follows the cover image. The cover is scaled to full
     * width at the top, with a play icon over it for video entries. Below it come a 216-pixel QR
     * code of titleText, a 90-pixel round avatar, the ellipsized subtitleText and an info banner
     * resource at the bottom. The type 1 entry provides the avatar and a type 2 or 3 entry the
     * cover. Returns null when there are fewer than two entries, titleText is null, either image
     * is missing or recycled, or the QR code or banner cannot be produced.
     */
    public static Bitmap createAppSharePoster(Context context, CardStyleBundle cardStyleBundle){
        if(cardStyleBundle == null || cardStyleBundle.bitmapInfos == null || cardStyleBundle.bitmapInfos.size()<2 || cardStyleBundle.titleText == null){
            return null;
        }

        boolean isVideo = false;
        Bitmap bg_bitmap = null;
        Bitmap info_cover_bitmap = null;
        int width, height;
        // Landscape covers wider than 16:9 and portrait covers taller than 2:1 are cropped to
        // those limits below.
        float ratio_max = 16.0f / 9;
        float ratio_min = 2.0f / 1;

        for(CardStyleBitmapInfo info : cardStyleBundle.bitmapInfos){
            // Null or recycled entries are skipped instead of failing the whole poster.
            if(info.bitmap == null || info.bitmap.isRecycled()){
                continue;
            }
            switch (info.type){
                case 1:
                    bg_bitmap = info.bitmap;
                    break;
                // No break: a video entry sets isVideo and then falls through to the type 3 cover
                // handling.
                case 2:
                    isVideo = true;
                case 3:{
                    width = info.bitmap.getWidth();
                    height = info.bitmap.getHeight();

                    if(width > height){
                        float ratio = width/(float)height;
                        if(ratio > ratio_max){
                            int max_size = 512;
                            // Example: a 2400 by 1000 cover has ratio 2.4 > 1.78, so crop_width =
                            // (int)(1000 * 16 / 9) = 1777, and BitmapUtils2.transform gets 1777 by
                            // 1000 along with 512.
                            int crop_width = (int)(height * 16.0f / 9);
                            info_cover_bitmap = BitmapUtils2.transform(info.bitmap, 0, 0, max_size, crop_width, height, Bitmap.Config.ARGB_8888);
                        } else {
                            info_cover_bitmap = info.bitmap;
                        }
                    } else if(height > width){
                        float ratio = height/(float)width;
                        if(ratio > ratio_min){
                            int max_size = 512;
                            // Example: 600 by 1500 has ratio 2.5 > 2, so crop_height = 1200.
                            int crop_height = width * 2;
                            info_cover_bitmap = BitmapUtils2.transform(info.bitmap, 0, 0, max_size, width, crop_height, Bitmap.Config.ARGB_8888);
                        } else {
                            info_cover_bitmap = info.bitmap;
                        }
                    } else {
                        info_cover_bitmap = info.bitmap;
                    }
                }
                break;
            }
            // Scanning stops once both images are known; until then a later type 2 or 3 entry
            // replaces the cover chosen earlier.
            if(info_cover_bitmap != null && bg_bitmap != null){
                break;
            }
        }

        // Checked after the loop, since either image may never have been found.
        if(info_cover_bitmap == null || info_cover_bitmap.isRecycled() || bg_bitmap == null || bg_bitmap.isRecycled()){
            return null;
        }

        float b_scale = 1.0f;
        int scaled_width = 1152;
        if(info_cover_bitmap.getWidth() != scaled_width){
            // Scale that brings the cover to 1152 wide: 1280 wide gives 0.9 and 960 wide gives
            // 1.2.
            b_scale = scaled_width/(float)info_cover_bitmap.getWidth();
        }

        // Example: a 1280 by 720 cover gives scaled_height 648 and a poster height of 648 + 445 =
        // 1093.
        int scaled_height = (int)(info_cover_bitmap.getHeight()* b_scale);
        int pic_top = 445;
        // The QR and avatar positions are measured from the cover's bottom edge, so they move with
        // its height; with scaled_height 648 the QR is at y 790 and the avatar at y 734.
        int pic_right_l = 894; int pic_top_t = scaled_height + 142;//二维码
        int pic_left = 70; int pic_top_l = scaled_height + 86;//头像

        int poster_w = 1152, poster_h = scaled_height + pic_top;

        Bitmap bitmap1;
        Canvas canvas;

        bitmap1 = Bitmap.createBitmap(poster_w, poster_h, Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.parseColor("#ffffff"));
        canvas = new Canvas(bitmap1);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        // Exact float equality holds only when the cover is already 1152 wide; then it is drawn
        // without a matrix.
        if(b_scale == 1.0f){
            canvas.drawBitmap(info_cover_bitmap, 0, 0, null);
        } else {
            Matrix mat = new Matrix();
            mat.postScale(b_scale, b_scale);
            canvas.drawBitmap(info_cover_bitmap, mat, null);
        }

        if(isVideo){
            Bitmap play_bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.jane_card_video_icon);
            // The integer arithmetic centres the icon over the cover area, whose height is
            // scaled_height, not over the whole poster.
            canvas.drawBitmap(play_bitmap, (poster_w-play_bitmap.getWidth())/2, (scaled_height-play_bitmap.getHeight())/2, null);
        }

        //二维码
        Bitmap bitmap;
        bitmap = createQrBitmap(cardStyleBundle.titleText, 216, 216, BarcodeFormat.QR_CODE);
        if(bitmap == null || bitmap.isRecycled()){
            return null;
        }
        // Drawn at its own 216-pixel size, from x 894 to 1110.
        canvas.drawBitmap(bitmap, pic_right_l, pic_top_t, null);

        //头像
        Bitmap bitmap_bg = Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888);
        Canvas canvas_bg = new Canvas(bitmap_bg);
        canvas_bg.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Paint paint_bg = new Paint();
        paint_bg.setAntiAlias(true);
        paint_bg.setStyle(Paint.Style.FILL);
        paint_bg.setColor(0xffeeeeee);
        // A light grey 90-pixel disc sits behind the avatar and shows as a ring around the scaled
        // circle.
        canvas_bg.drawCircle(90/2, 90/2, 45, paint_bg);
        Matrix mat = new Matrix();
        mat.postTranslate(2, 2);
        // Post operations run in call order, so the 2-pixel translate is applied first and is
        // itself multiplied by scale.
        float scale = 88/(float)bg_bitmap.getWidth();
        mat.postScale(scale, scale);
        Bitmap circle = toCircle(bg_bitmap);
        canvas_bg.drawBitmap(circle, mat, null);
        canvas.drawBitmap(bitmap_bg, pic_left, pic_top_l, null);

        //标题
        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.BLACK);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float size = textPaint.measureText(cardStyleBundle.subtitleText);
        int y = getTextOffset(textPaint, cardStyleBundle.subtitleText);
        String title = TextUtils.ellipsize(cardStyleBundle.subtitleText, textPaint, 360, TextUtils.TruncateAt.END).toString();

        // x 188 is 28 pixels right of the avatar, which ends at 160, and the title's top is 28
        // pixels below the avatar's top.
        canvas.drawText(title, 188, pic_top_l + 28 + y, textPaint);

        Bitmap bitmap_info = BitmapFactory.decodeResource(context.getResources(), R.drawable.jane_card_app_info);
        if(bitmap_info== null || bitmap_info.isRecycled()){
            return null;
        }
        // Bottom-aligned: the banner's top is poster_h minus its own height.
        canvas.drawBitmap(bitmap_info, 0, poster_h - bitmap_info.getHeight(), null);
        return bitmap1;
    }

    /**
     * Builds a 750 by 1334 two-column poster on #f7f7f7. The left 369-pixel column holds the round
     * avatar from bitmapInfos[0], the ellipsized title, the wrapped imageUrl caption, three labels
     * with values separated by divider images, and a QR code of titleText lower down.
     * drawStackedCards fills the right column when the bundle has more than one entry. Empty
     * values become "0" in the caller's bundle, and a null or empty bundle returns null.
     */
    public static Bitmap createListPoster(Context context, CardStyleBundle cardStyleBundle){
        if(cardStyleBundle == null || cardStyleBundle.bitmapInfos == null || cardStyleBundle.bitmapInfos.size()<=0){
            return null;
        }

        cardStyleBundle.linkUrl = TextUtils.isEmpty(cardStyleBundle.linkUrl) ? "0" : cardStyleBundle.linkUrl;
        cardStyleBundle.tagText = TextUtils.isEmpty(cardStyleBundle.tagText) ? "0" : cardStyleBundle.tagText;
        cardStyleBundle.extraText = TextUtils.isEmpty(cardStyleBundle.extraText) ? "0" : cardStyleBundle.extraText;
        int poster_w = 750, poster_h = 1334;
        Bitmap bitmap1;
        Paint paint1 = new Paint();
        Canvas canvas;

        bitmap1 = Bitmap.createBitmap(poster_w, poster_h, Bitmap.Config.ARGB_8888);
        // Off-white base; drawStackedCards uses a slightly different grey to fill below its last
        // card.
        bitmap1.eraseColor(Color.parseColor("#f7f7f7"));
        canvas = new Canvas(bitmap1);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //头像
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(0);
        int type = info.type;
        Bitmap bitmap;

        bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        Bitmap outMaskBmp = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(outMaskBmp);
        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int pic_size = 172;
        // offset_y is 215 - 17 = 198, so the 172-pixel avatar spans x 98 to 270 and y 198 to 370.
        int offset_x = 98; int offset_y = 215-17; int offset_l = offset_x + pic_size; int offset_t = offset_y + pic_size;
        // 369 / 2 is 184 in integer math, the midpoint of 98 to 270, and 284 is the avatar's
        // vertical midpoint.
        newCanvas.drawCircle(369/2, (offset_y+(offset_t-offset_y)/2), (pic_size/2), textPaint);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect des = new Rect(offset_x, offset_y, offset_l, offset_t);
        newCanvas.drawBitmap(bitmap, src, des, textPaint);
        textPaint.setXfermode(null);

        src = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());

        canvas.drawBitmap(outMaskBmp, src, src, paint1);

        paint1.setColor(Color.TRANSPARENT);
        canvas.drawRect(new Rect(88, 949, 88+192, 949+192), paint1);
        paint1.setColor(Color.WHITE);

        bitmap = createQrBitmap(TextUtils.isEmpty(cardStyleBundle.titleText)?"www.baidu.com":cardStyleBundle.titleText, 218, 218, BarcodeFormat.QR_CODE);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The 218-pixel QR bitmap is scaled down into a 164-pixel square at (102, 963).
        offset_x = 102; offset_y = 949+14; offset_l = offset_x + 164; offset_t = offset_y + 164;
        des = new Rect(offset_x, offset_y, offset_l, offset_t);
        canvas.drawBitmap(bitmap, src, des, null);

        //标题
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(40);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        String title = TextUtils.ellipsize(cardStyleBundle.subtitleText, textPaint, 305, TextUtils.TruncateAt.END).toString();
        float size = textPaint.measureText(title);
        int y = 402;
        // Centres the trimmed title in the 369-pixel left column, with its top edge at y 402.
        offset_x = (int)(369-size)/2;
        canvas.drawText(title, offset_x, y + getTextOffset(textPaint, cardStyleBundle.subtitleText), textPaint);

        textPaint.setColor(Color.parseColor("#7c7c7c"));
        textPaint.setTextSize(18);
        textPaint.setFakeBoldText(false);

        StaticLayout staticLayout2 = new StaticLayout(cardStyleBundle.imageUrl, textPaint, 305, Layout.Alignment.ALIGN_CENTER,
                1.0F, 6.0F, true);
        canvas.save();
        // x 32 centres the 305-wide caption in the column, because (369 - 305) / 2 = 32; it starts
        // 70 pixels below the title's top.
        canvas.translate(32, y+70);
        staticLayout2.draw(canvas);

        canvas.restore();
        Rect bounds = new Rect();
        String status = "人气";

        offset_x = 156;

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(28);
        textPaint.setColor(Color.parseColor("#b3021417"));
        // Labels are left-aligned at x 156, with their tops at 565, 705 and 844.
        canvas.drawText(status, offset_x, 565+getTextOffset(textPaint, status), textPaint);
        canvas.drawText("粉丝", offset_x, 705+getTextOffset(textPaint, "粉丝"), textPaint);
        canvas.drawText("作品", offset_x, 844+getTextOffset(textPaint, "作品"), textPaint);

        textPaint.setTextSize(30);
        textPaint.setColor(Color.parseColor("#000000"));
        textPaint.getTextBounds(cardStyleBundle.linkUrl, 0, cardStyleBundle.linkUrl.length(), bounds);
        float l1 = textPaint.measureText(cardStyleBundle.linkUrl);
        textPaint.getTextBounds(cardStyleBundle.tagText, 0, cardStyleBundle.tagText.length(), bounds);
        float l2 = textPaint.measureText(cardStyleBundle.tagText);
        textPaint.getTextBounds(cardStyleBundle.extraText, 0, cardStyleBundle.extraText.length(), bounds);
        float l3 = textPaint.measureText(cardStyleBundle.extraText);
        // Each value is centred in the column with its top 45 pixels below its label's top. The
        // offset comes from a fixed digit sample, so all three values share the same vertical
        // adjustment.
        canvas.drawText(cardStyleBundle.linkUrl, (369-l1)/2, 610+getTextOffset(textPaint, "238"), textPaint);
        canvas.drawText(cardStyleBundle.tagText, (369-l2)/2, 750+getTextOffset(textPaint, "238"), textPaint);
        canvas.drawText(cardStyleBundle.extraText, (369-l3)/2, 889+getTextOffset(textPaint, "238"), textPaint);

        bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.card_divider_for_jane);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The divider image is stretched to 151 pixels wide and drawn at y 666 and y 809, between
        // the three label groups.
        des = new Rect(108, 666, 259, 666+bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, des, null);

        des = new Rect(108, 809, 259, 809+bitmap.getHeight());
        canvas.drawBitmap(bitmap, src, des, null);

        //总共有几张图
        int size1 = cardStyleBundle.bitmapInfos.size()-1;

        // With only the avatar entry there is nothing for the right column, so the poster is
        // returned without it.
        if(size1 <= 0){
            return bitmap1;
        }
        drawStackedCards(context, canvas, cardStyleBundle);
        return bitmap1;
    }

    /**
     * Builds a 750 by 1334 poster. bitmapInfos[0] becomes a 750 by 538 banner. Below it comes a
     * row of one to three cards at y 1062, chosen by image count and appType. A white-backed QR
     * code overlaps the banner's bottom edge, and the title, caption, labels and values are
     * centred below it. With four or more extra images only the three-card row is drawn. Empty
     * values become "0" in the caller's bundle, and a null or empty bundle returns null.
     */
    public static Bitmap createCardsPoster(Context context, CardStyleBundle cardStyleBundle){
        if(cardStyleBundle == null || cardStyleBundle.bitmapInfos == null || cardStyleBundle.bitmapInfos.size()<=0){
            return null;
        }

        cardStyleBundle.linkUrl = TextUtils.isEmpty(cardStyleBundle.linkUrl) ? "0" : cardStyleBundle.linkUrl;
        cardStyleBundle.tagText = TextUtils.isEmpty(cardStyleBundle.tagText) ? "0" : cardStyleBundle.tagText;
        cardStyleBundle.extraText = TextUtils.isEmpty(cardStyleBundle.extraText) ? "0" : cardStyleBundle.extraText;
        int poster_w = 750, poster_h = 1334;
        Bitmap bitmap1;
        Paint paint1 = new Paint();
        Canvas canvas;

        bitmap1 = Bitmap.createBitmap(poster_w, poster_h, Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap1);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //背景
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(0);
        int type = info.type;
        Bitmap bitmap;
        int h1 = 538;

        // 750f / h1 is passed as the fit argument, and the result is stretched to exactly 750 by
        // 538.
        bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 750f/h1, 0, Bitmap.Config.ARGB_8888);
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect des = new Rect(0, 0, 750, h1);

        canvas.drawBitmap(bitmap, src, des, null);

        //总共有几张图
        int size = cardStyleBundle.bitmapInfos.size()-1;
        // Index 0 is the banner, so size counts only the card images.
        switch(size){
            case 0:{
                break;
            }
            case 1:{
                // appType 2 picks the framed variants; any other value picks the rounded outline
                // ones.
                if(AppInitializer.appType == 2) {
                    drawSingleCardWithTitle(context, canvas, poster_w, cardStyleBundle);
                } else {
                    drawSingleCardSmall(context, canvas, poster_w, cardStyleBundle);
                }
                break;
            }
            case 2:{
                if(AppInitializer.appType == 2) {
                    drawTwoCards(context, canvas, poster_w, cardStyleBundle);
                } else {
                    drawTwoCardsRounded(context, canvas, poster_w, cardStyleBundle);
                }
                break;
            }
            case 3: {
                if(AppInitializer.appType == 2) {
                    drawThreeCards(context, canvas, poster_w, cardStyleBundle);
                } else {
                    drawThreeCardsRounded(context, canvas, poster_w, cardStyleBundle);
                }
                break;
            }
            default:{
                if(AppInitializer.appType == 2) {
                    drawThreeCards(context, canvas, poster_w, cardStyleBundle);
                } else {
                    drawThreeCardsRounded(context, canvas, poster_w, cardStyleBundle);
                }
                break;
            }
        }

        paint1.setColor(Color.WHITE);
        // The 290-pixel white square gives the code a 16-pixel border, since the code is placed at
        // (246, 488), 16 in from (230, 472).
        canvas.drawRect(new Rect(230, 472, 230+290, 472+290), paint1);

        bitmap = createQrBitmap(TextUtils.isEmpty(cardStyleBundle.titleText)?"www.baidu.com":cardStyleBundle.titleText, 255, 255, BarcodeFormat.QR_CODE);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The 255-pixel QR bitmap is drawn into a 258-pixel square, a slight upscale.
        des = new Rect(246, 488, 246+258, 488+258);
        canvas.drawBitmap(bitmap, src, des, null);

        //标题
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(35);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.LEFT);
        float size1 = textPaint.measureText(cardStyleBundle.subtitleText);

        String subTitle = "";
        float size_ = textPaint.measureText("...");
        float suffixSize = size1;
        // Manual ellipsizing: while the text plus "..." is wider than 365, two characters are
        // dropped from the end and the width is measured again. Example: a title measuring 400
        // with a 30-pixel ellipsis is cut until the remainder measures 335 or less.
        while(suffixSize > 365){
            subTitle = TextUtils.isEmpty(subTitle) ? cardStyleBundle.subtitleText : subTitle;
            subTitle = subTitle.substring(0, subTitle.length()-2);
            suffixSize = textPaint.measureText(subTitle)+size_;
        }
        // The centring width includes the ellipsis only when trimming happened.
        size1 = size1 > 365 ? suffixSize : size1;
        int off_x = (int)(poster_w-size1)/2;
        int y = 823;
        int titleOffset = getTextOffset(textPaint, cardStyleBundle.subtitleText);
        if(!TextUtils.isEmpty(subTitle)){
            canvas.drawText(subTitle+"...", off_x, y + titleOffset, textPaint);
        } else {
            canvas.drawText(cardStyleBundle.subtitleText, off_x, y + titleOffset, textPaint);
        }

        textPaint.setColor(Color.parseColor("#7c7c7c"));
        textPaint.setTextSize(20);
        textPaint.setFakeBoldText(false);

        StaticLayout staticLayout2 = new StaticLayout(cardStyleBundle.imageUrl, textPaint, 365, Layout.Alignment.ALIGN_CENTER,
                1.0F, 8.0F, true);
        canvas.save();
        // 192 is (750 - 365) / 2 rounded down, which centres the 365-wide caption.
        canvas.translate(192, y+18+titleOffset);
        staticLayout2.draw(canvas);

        canvas.restore();
        String status = "人气";
        textPaint.setColor(Color.parseColor("#b3000000"));
        textPaint.setTextSize(22);
        float w = textPaint.measureText(status);
        int space = 70;

        // Label tops sit 360 pixels above the canvas bottom, at y 974 on this 1334 poster.
        int y_ = canvas.getHeight()-360;
        y_ += getTextOffset(textPaint, status);
        // Two 70-pixel gaps separate the three labels. Example: w = 44 gives offset_x = (750 - 132
        // - 140) / 2 = 239 and labels at 239, 353 and 467.
        int offset_x = (int)(poster_w-w*3-space*2)/2;

        canvas.drawText(status, offset_x, y_, textPaint);
        canvas.drawText("粉丝", offset_x+w+space, y_, textPaint);
        canvas.drawText("作品", offset_x+w*2+space*2, y_, textPaint);

        textPaint.setColor(Color.parseColor("#ff000000"));
        textPaint.setTextSize(30);
        offset_x = (int)(poster_w-w*3-space*2)/2;

        // Each value is centred under its label by half the width difference, which is negative
        // when the value is wider than the label.
        float offset1_1 = (w - textPaint.measureText(cardStyleBundle.linkUrl))/2;
        float offset1_2 = (w - textPaint.measureText(cardStyleBundle.tagText))/2;
        float offset_1 = (w - textPaint.measureText(cardStyleBundle.extraText))/2;
        // Value tops are at y 1012, 38 pixels below the labels.
        int num_y = 1012+getTextOffset(textPaint, "4899");

        canvas.drawText(cardStyleBundle.linkUrl, offset_x+offset1_1, num_y, textPaint);
        canvas.drawText(cardStyleBundle.tagText, offset_x+w+space+offset1_2, num_y, textPaint);
        canvas.drawText(cardStyleBundle.extraText, offset_x+w*2+space*2+offset_1, num_y, textPaint);
        return bitmap1;
    }

    /**
     * Builds a 750 by 1334 poster with bitmapInfos[0] as a 258-pixel round avatar at (75, 103). A
     * cover or a six-image grid fills the lower band, chosen by image count and appType. A
     * white-backed QR code, title and caption sit on the left, with the values and labels stacked
     * at x 554 on the right. One to five extra images show only the first one as a full-width
     * cover. When there are no extra images it returns right after the avatar; a null or empty
     * bundle returns null.
     */
    public static Bitmap createAvatarPoster(Context context, CardStyleBundle cardStyleBundle){
        if(cardStyleBundle == null || cardStyleBundle.bitmapInfos == null || cardStyleBundle.bitmapInfos.size()<=0){
            return null;
        }

        cardStyleBundle.linkUrl = TextUtils.isEmpty(cardStyleBundle.linkUrl) ? "0" : cardStyleBundle.linkUrl;
        cardStyleBundle.tagText = TextUtils.isEmpty(cardStyleBundle.tagText) ? "0" : cardStyleBundle.tagText;
        cardStyleBundle.extraText = TextUtils.isEmpty(cardStyleBundle.extraText) ? "0" : cardStyleBundle.extraText;

        int poster_w = 750, poster_h = 1334;
        Bitmap bitmap1;
        Paint paint1 = new Paint();
        Canvas canvas;

        bitmap1 = Bitmap.createBitmap(poster_w, poster_h, Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.WHITE);
        canvas = new Canvas(bitmap1);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //背景
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(0);
        int type = info.type;
        Bitmap bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);
        Bitmap outMaskBmp = Bitmap.createBitmap(750, 1334, Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(outMaskBmp);
        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int pic_size = 258;
        int offset_x = 75; int offset_y = 103; int offset_l = offset_x + pic_size; int offset_t = offset_y + pic_size;
        // The circle centre (204, 232) is the midpoint of the avatar square, which spans 75 to 333
        // by 103 to 361.
        newCanvas.drawCircle(offset_x+pic_size/2, offset_y+pic_size/2, (pic_size/2), textPaint);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        Rect des = new Rect(offset_x, offset_y, offset_l, offset_t);
        newCanvas.drawBitmap(bitmap, src, des, textPaint);
        textPaint.setXfermode(null);

        src = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
        canvas.drawBitmap(outMaskBmp, src, src, paint1);

        // Index 0 is the avatar, so size counts the images for the lower band.
        int size = cardStyleBundle.bitmapInfos.size()-1;
        if(size <=0){
            return bitmap1;
        }
        // One to five extra images draw a single cover; six or more draw the grid, which uses only
        // entries 1 to 6.
        if(size < 6){
            if(AppInitializer.appType == 2) {
                drawSingleCardLayout(context, canvas, cardStyleBundle);
            } else {
                drawFullWidthCover(context, canvas, cardStyleBundle);
            }
        } else if(AppInitializer.appType == 2) {
            drawSixCardGrid(context, canvas, cardStyleBundle);
        } else {
            drawSixCardGridPlain(context, canvas, cardStyleBundle);
        }

        paint1.setColor(Color.WHITE);
        // A 246-pixel white square with the 218-pixel QR code inset by 14 on each side.
        canvas.drawRect(new Rect(80, 496, 80+246, 496+246), paint1);
        bitmap = createQrBitmap(TextUtils.isEmpty(cardStyleBundle.titleText)?"www.baidu.com":cardStyleBundle.titleText, 218, 218, BarcodeFormat.QR_CODE);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        des = new Rect(94, 510, 94+218, 510+218);
        canvas.drawBitmap(bitmap, src, des, null);

        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(24);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        float size1 = textPaint.measureText(cardStyleBundle.subtitleText);
        // Centres the title over a 256-pixel span starting at x 76, close to the avatar's span,
        // using the full measured width of subtitleText.
        offset_x = (int)(256-size1)/2;
        int titleOffset = getTextOffset(textPaint, cardStyleBundle.subtitleText);

        canvas.drawText(TextUtils.ellipsize(cardStyleBundle.subtitleText, textPaint, 360, TextUtils.TruncateAt.END).toString(),
                offset_x+76, 388 + titleOffset, textPaint);
        textPaint.setColor(Color.parseColor("#7c7c7c"));
        textPaint.setTextSize(22);
        textPaint.setFakeBoldText(false);

        StaticLayout staticLayout2 = new StaticLayout(cardStyleBundle.imageUrl, textPaint, 356, Layout.Alignment.ALIGN_CENTER,
                1.0F, 6.0F, true);
        canvas.save();
        // The caption wraps at 356 pixels from x 32, with its top 18 pixels below the title's top
        // at 388.
        canvas.translate(32, 406 + titleOffset);
        staticLayout2.draw(canvas);
        canvas.restore();
        textPaint.setColor(Color.parseColor("#717171"));
        textPaint.setStrokeWidth(1);
        // STROKE is used for the separator lines and switched back to FILL before the text, which
        // would otherwise be drawn as outlines.
        textPaint.setStyle(Paint.Style.STROKE);

        // Two 1-pixel separators from x 554 to the right edge, at y 222 and 346, between the three
        // counter groups.
        canvas.drawLine(554, 222, 750, 222, textPaint);
        canvas.drawLine(554, 346, 750, 346, textPaint);

        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextSize(24);

        textPaint.setColor(Color.parseColor("#717171"));
        // Label tops are at 172, 296 and 420, 124 pixels apart.
        int y_ = 172 + getTextOffset(textPaint, "人气");
        canvas.drawText("人气", 554, y_, textPaint);
        canvas.drawText("粉丝", 554, y_+124, textPaint);
        canvas.drawText("作品", 554, y_+248, textPaint);

        textPaint.setTextSize(34);
        textPaint.setColor(Color.parseColor("#000000"));
        // Value tops are at 126, 251 and 375, each above its label, in 34-pixel black text.
        y_ = 126 + getTextOffset(textPaint, "123");
        canvas.drawText(cardStyleBundle.linkUrl, 554, y_, textPaint);
        canvas.drawText(cardStyleBundle.tagText, 554, y_+125, textPaint);
        canvas.drawText(cardStyleBundle.extraText, 554, y_+249, textPaint);

        return bitmap1;
    }

    /**
     * Builds a 750 by 1334 poster with the card area at the top, a dotted separator, a
     * white-backed 228-pixel QR code, and a row holding a 142-pixel round avatar at (104, 790),
     * the ellipsized title and three labels with their values, plus a centred hint line at the
     * bottom. One to three extra images show only the first, as a large card; four or more use the
     * 2 by 2 grid. When there are no extra images it returns right after the avatar; a null or
     * empty bundle returns null.
     */
    public static Bitmap createQrPoster(Context context, CardStyleBundle cardStyleBundle){

        if(cardStyleBundle == null || cardStyleBundle.bitmapInfos == null || cardStyleBundle.bitmapInfos.size()<=0){
            return null;
        }

        cardStyleBundle.linkUrl = TextUtils.isEmpty(cardStyleBundle.linkUrl) ? "0" : cardStyleBundle.linkUrl;
        cardStyleBundle.tagText = TextUtils.isEmpty(cardStyleBundle.tagText) ? "0" : cardStyleBundle.tagText;
        cardStyleBundle.extraText = TextUtils.isEmpty(cardStyleBundle.extraText) ? "0" : cardStyleBundle.extraText;

        int poster_w = 750, poster_h = 1334;
        Bitmap bitmap1;
        Paint paint1 = new Paint();
        Canvas canvas;
        bitmap1 = Bitmap.createBitmap(poster_w, poster_h, Bitmap.Config.ARGB_8888);
        bitmap1.eraseColor(Color.WHITE);

        canvas = new Canvas(bitmap1);
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        TextPaint textPaint = new TextPaint();
        textPaint.setColor(Color.WHITE);
        textPaint.setAntiAlias(true);
        textPaint.setFilterBitmap(true);

        //头像
        CardStyleBitmapInfo info = cardStyleBundle.bitmapInfos.get(0);
        int type = info.type;
        Bitmap bitmap;
        bitmap = BitmapTransform.fitRotatedBitmap(info.bitmap, -1, -1, 1f, 0, Bitmap.Config.ARGB_8888);

        Bitmap outMaskBmp = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas newCanvas = new Canvas(outMaskBmp);
        newCanvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        Rect rect2 = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());

        int pic_size = 142;
        float left = 104; int top = 790;
        // pic_size / 2 is the integer 71, so the circle is centred at (175, 861), the middle of
        // the 142-pixel avatar square.
        newCanvas.drawCircle(left+pic_size/2, top+pic_size/2, pic_size/2, textPaint);
        RectF rectMask = new RectF(left, top, left+pic_size, top+pic_size);
        textPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        newCanvas.drawBitmap(bitmap, rect2, rectMask, textPaint);
        textPaint.setXfermode(null);

        rect2 = new Rect(0, 0, outMaskBmp.getWidth(), outMaskBmp.getHeight());
        canvas.drawBitmap(outMaskBmp, rect2, rect2, paint1);

        //总共有几张图
        int size1 = cardStyleBundle.bitmapInfos.size()-1;

        if(size1 <= 0){
            return bitmap1;
        }

        // In both branches the appType check chooses between the framed layout and the rounded
        // outline layout at the same positions.
        if(size1 < 4) {
            if(AppInitializer.appType == 2) {
                drawLargeSingleCard(context, canvas, cardStyleBundle);
            } else {
                drawLargeRoundedCard(context, canvas, cardStyleBundle);
            }
        } else{
            if(AppInitializer.appType == 2) {
                drawFourCardGrid(context, canvas, cardStyleBundle);
            } else {
                drawFourCardsRounded(context, canvas, cardStyleBundle);
            }
        }

        float top1 = 948;
        Bitmap bitmap11 = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_card_dottedline);
        Rect src = new Rect(0, 0, bitmap11.getWidth(), bitmap11.getHeight());
        // The dotted line image is stretched to 492 pixels wide, from x 126 to 618, at its own
        // height.
        Rect des = new Rect(126, (int)top1, 618, (int)(top1+bitmap11.getHeight()));
        canvas.drawBitmap(bitmap11, src, des, null);

        top1 += 33;
        paint1.setColor(Color.WHITE);
        // The box top is 948 + 33 = 981, and the QR code sits 14 pixels inside it on every side,
        // since 256 - 228 = 28.
        canvas.drawRect(new Rect(247, (int)top1, 247+256, (int)top1+256), paint1);
        bitmap = createQrBitmap(TextUtils.isEmpty(cardStyleBundle.titleText)?"www.baidu.com":cardStyleBundle.titleText, 228, 228, BarcodeFormat.QR_CODE);
        src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        des = new Rect(261, (int)top1+14, 261+228, (int)top1+14+228);
        canvas.drawBitmap(bitmap, src, des, null);

        //标题
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize(28);
        textPaint.setFakeBoldText(true);
        textPaint.setTextAlign(Paint.Align.LEFT);

        Rect bounds = new Rect();

        textPaint.getTextBounds(cardStyleBundle.subtitleText, 0, cardStyleBundle.subtitleText.length(), bounds);
        int y = 808;

        // The same baseline correction as getTextOffset, computed inline, puts the title's top at
        // y 808.
        y += (bounds.height()-bounds.bottom);
        String title = TextUtils.ellipsize(cardStyleBundle.subtitleText, textPaint, 368, TextUtils.TruncateAt.END).toString();
        // x 278 starts the text column to the right of the avatar, which ends at 246.
        canvas.drawText(title, 278, y, textPaint);

        String status = "人气";
        textPaint.setColor(Color.parseColor("#b3000000"));
        textPaint.setTextSize(20);
        float w5 = textPaint.measureText(status);
        int offset_x_1 = 278;
        y = 863 + getTextOffset(textPaint, status);
        canvas.drawText(status, offset_x_1, y, textPaint);
        // Each label is followed by a 66-pixel gap; with w5 = 40 the labels start at 278, 384 and
        // 490.
        canvas.drawText("粉丝", offset_x_1+66+w5, y, textPaint);
        canvas.drawText("作品", offset_x_1+132+w5*2, y, textPaint);

        textPaint.setColor(Color.parseColor("#ff000000"));
        textPaint.setTextSize(30);

        // Values share the labels' x positions, with their tops at 892, 29 pixels below the
        // labels' 863.
        y = 892 + getTextOffset(textPaint, "123");
        canvas.drawText(String.valueOf(cardStyleBundle.linkUrl), offset_x_1, y, textPaint);
        canvas.drawText(String.valueOf(cardStyleBundle.tagText), offset_x_1+66+w5, y, textPaint);
        canvas.drawText(String.valueOf(cardStyleBundle.extraText), offset_x_1+132+w5*2, y, textPaint);

        textPaint.setColor(Color.parseColor("#5d5d5d"));
        textPaint.setTextSize(18);
        textPaint.setLetterSpacing(0.2f);
        String tip1 = "长按识别二维码";
        textPaint.getTextBounds(tip1, 0, tip1.length(), bounds);
        // Centred horizontally with the hint's top edge at y 1237, using the letter spacing set
        // just above.
        canvas.drawText(tip1, (poster_w-textPaint.measureText(tip1))/2, 1237+(bounds.height()-bounds.bottom), textPaint);

        return bitmap1;
    }

    /**
     * Blurs a mutable ARGB_8888 copy of bitmap through RSBlurUtils.process with the given radius
     * and scale, so the input itself is never passed to the blur. When process returns null, the
     * original bitmap is returned, not the copy. A null or recycled input gives null.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap, int radius, int scale){
        if(bitmap == null || bitmap.isRecycled()){
            return null;
        }
        // copy converts any input config, such as the RGB_565 from decodeSampledBitmap, into a
        // mutable ARGB_8888 bitmap.
        Bitmap input_com = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap result = RSBlurUtils.process(context, input_com, radius, scale, -1);
        if(result==null){
            return bitmap;
        }
        return result;
    }

    /**
     * One-based level lookup: 1 returns cardLevelIcons[0] and 5 returns cardLevelIcons[4]; values
     * outside 1 to 5 throw ArrayIndexOutOfBoundsException.
     */
    public static int getCardLevelIcon(int index){
        return cardLevelIcons[index-1];
    }
}
