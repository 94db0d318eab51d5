/*
 * Gathers static helpers for the login screens. These cover bitmap builders for tinted, rounded,
 * solid-colour and gradient images, toasts and a progress dialog, and storing a LoginInfo into the
 * saved account. They also include a network check, a pressed-state button drawable and an avatar
 * crop. The helpers stand alone, except that roundBitmap draws its mask with createRoundRectPath
 * and createOverlayBitmap delegates to createTintedBitmap. Screen-sized bitmaps take their size
 * from ScreenUtils, so it must already hold the screen dimensions.
 */
package cn.garmevio.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import app.evtaren.util.BitmapTintUtils;
import app.util3.BitmapTransform;
import app.util3.ScreenUtils;
import jallatec.LutStore;
import cn.garmevio.exception.MyApplication;
import cn.garmevio.framework.DefaultFramework;
import cn.garmevio.statistics.MyBeautyStat;
import com.elnenor.beautyaccount.entity.LoginInfo;
import makeup.FaceBeautifier;
import ui.settings.AccountManager;
import ui.settings.UserInfo2;

/**
 * Helper methods for the login screens.
 */
public class LoginUiUtils {
    /**
     * Passes half the requested width and height and their aspect ratio to fitRotatedBitmap, then
     * lays the colour over the result twice: first through FaceBeautifier.applyColor, then as a
     * canvas fill.
     */
    public static Bitmap createTintedBitmap(Bitmap src, int width, int height, int color) {
        Bitmap temp = BitmapTransform.fitRotatedBitmap(src, width / 2, height / 2, width / (float) height, 0, Bitmap.Config.ARGB_8888);
        FaceBeautifier.applyColor(temp, color);
        Canvas canvas = new Canvas(temp);
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(filter);
        // drawColor blends with source-over, so a translucent colour such as 0x19000000 darkens
        // the image slightly instead of covering it.
        canvas.drawColor(color);
        return temp;
    }

    public static Bitmap roundBitmap(Bitmap src, float leftTop, float rightTop, float leftBottom, float rightBottom) {
        Bitmap dst = null;
        int width = src.getWidth();
        int height = src.getHeight();
        // A zero-sized source yields null.
        if (src.getWidth() > 0 && src.getHeight() > 0 && width > 0 && height > 0) {
            dst = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(dst);
            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setStyle(Paint.Style.FILL);
            RectF bounds = new RectF(0, 0, width, height);

            // The white path is the mask: once SRC_IN is set below, only pixels inside it keep the
            // image.
            canvas.drawPath(createRoundRectPath(bounds, leftTop, rightTop, leftBottom, rightBottom), paint);

            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            // SRC_IN keeps the bitmap's pixels only where the mask already has alpha, so the
            // corners outside the path stay transparent.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            Matrix matrix = new Matrix();

            float scaleX = width / ((float) src.getWidth());
            float scaleY = height / ((float) src.getHeight());

            // Takes the larger scale so the image covers the whole target, centre-cropped; because
            // the target here has the source's size, both scales are 1 and the matrix leaves the
            // image in place.
            if (scaleX > scaleY) {
                scaleY = scaleX;
            } else {
                scaleX = scaleY;
            }
            matrix.postTranslate((width - src.getWidth()) / 2.0f, (height - src.getHeight()) / 2.0f);
            matrix.postScale(scaleX, scaleY, width / 2.0f, height / 2.0f);
            canvas.drawBitmap(src, matrix, paint);
        }
        return dst;
    }

    public static Path createRoundRectPath(RectF rect, float leftTop, float rightTop, float leftBottom, float rightBottom) {
        float left = rect.left;
        float top = rect.top;
        float right = rect.right;
        float bottom = rect.bottom;
        Path path = new Path();
        // Negative radii are treated as square corners.
        if (leftTop < 0) {
            leftTop = 0;
        }
        if (rightTop < 0) {
            rightTop = 0;
        }
        if (leftBottom < 0) {
            leftBottom = 0;
        }
        if (rightBottom < 0) {
            rightBottom = 0;
        }

        float width = right - left;
        float height = bottom - top;
        // Straight edge lengths between corners: for a 100 by 60 rect with every radius 10, dx0
        // and dx1 are 80 and dy0 and dy1 are 40.
        float dx0 = width - leftTop - rightTop;
        float dx1 = width - leftBottom - rightBottom;
        float dy0 = height - leftTop - leftBottom;
        float dy1 = height - rightTop - rightBottom;

        // top right
        path.moveTo(right, top + rightTop);
        // Draws counter-clockwise from the right edge: each quad turns one corner, using its
        // radius as the control offset, and each line runs the straight edge up to the next
        // corner.
        path.rQuadTo(0, -rightTop, -rightTop, -rightTop);
        path.rLineTo(-dx0, 0);

        path.rQuadTo(-leftTop, 0, -leftTop, leftTop);
        path.rLineTo(0, dy0);

        path.rQuadTo(0, leftBottom, leftBottom, leftBottom);
        path.rLineTo(dx1, 0);

        path.rQuadTo(rightBottom, 0, rightBottom, -rightBottom);
        path.rLineTo(0, -dy1);

        path.close();
        return path;
    }

    public static Bitmap createColorBitmap(int argb, int width, int height) {
        // An argb of 0, fully transparent black, gives null instead of a bitmap.
        if (argb == 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        PaintFlagsDrawFilter filter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        canvas.setDrawFilter(filter);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        paint.setColor(argb);
        paint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, 0, width, height, paint);
        return bitmap;
    }

    public static Bitmap createOverlayBitmap(Bitmap bitmap) {
        // 0x19000000 is black at alpha 25 of 255, about a tenth, laid over a screen-sized image.
        return createTintedBitmap(bitmap, ScreenUtils.screenWidth, ScreenUtils.screenHeight, 0x19000000);
    }

    public static Bitmap createGradientBitmap(Context context) {
        // Half the screen in each dimension; the circle below is centred on it with a radius of
        // about half its diagonal, so it paints nearly the whole bitmap. For a 1080 by 1920 screen
        // the bitmap is 540 by 960, the centre is at 270,480 and the radius is 550.
        Bitmap bitmap = Bitmap.createBitmap((int) (ScreenUtils.screenWidth / 2.0f), (int) (ScreenUtils.screenHeight / 2.0f), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        int color1 = BitmapTintUtils.getConfiguredColorOr(-4232801);
        int color2 = BitmapTintUtils.getConfiguredColorOrSecond(-4279645);
        int sx = ScreenUtils.screenWidth / 4;
        int sy = ScreenUtils.screenHeight / 4;
        int radius = (int) Math.sqrt(sx * sx + sy * sy);

        Paint paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        paint.setAntiAlias(true);

        // The gradient's end points are in full-screen coordinates, so on this half-size bitmap it
        // runs from color1 only to the midpoint toward color2.
        Shader shader = new LinearGradient(0, 0, ScreenUtils.screenWidth, ScreenUtils.screenHeight, new int[]{color1, color2}, null, Shader.TileMode.CLAMP);
        paint.setShader(shader);
        canvas.drawCircle(sx, sy, radius, paint);

        return bitmap;
    }

    public static void showToast(final String text) {
        // Null or empty text shows nothing.
        if (text != null && text.length() > 0) {
            Toast toast = Toast.makeText(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
            toast.show();
        }
    }

    /**
     * Returns the new dialog, or null when there is no context or the activity is finishing;
     * passing the previous result back in dismisses that dialog first.
     */
    public static ProgressDialog showProgressDialog(ProgressDialog dialog, String text, Context context) {
        if (context == null) {
            return null;
        }

        if (dialog != null) {
            dialog.dismiss();
        }
        // The context must be an Activity, or this cast throws ClassCastException.
        Activity activity = (Activity) context;
        if (activity.isFinishing()) {
            return null;
        } else {
            // ProgressDialog.show already displays the dialog; the spinner style is set on the
            // dialog once it is shown.
            dialog = ProgressDialog.show(context, "", text);
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.show();
        }
        return dialog;
    }

    public static void dismissDialog(ProgressDialog dialog) {
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public static void saveLoginInfo(LoginInfo loginInfo) {
        // Null input changes nothing.
        if (loginInfo == null)
            return;
        UserInfo2 info = AccountManager.getUserInfo(MyApplication.getInstance());
        info.setUserId(loginInfo.getUserId());
        // The expiry is stored as its decimal string.
        info.setExpireTime(String.valueOf(loginInfo.getExpireTime()));
        info.setAccessToken(loginInfo.getAccessToken());
        info.setRefreshToken(loginInfo.getRefreshToken());
        // a saved login is a complete one (an account without its phone binds it first)
        info.setLoginState("1");
        AccountManager.getInstance().save(MyApplication.getInstance());

        // Runs only after the account has been saved.
        MyBeautyStat.onLogin(MyApplication.getInstance());
        LutStore.getInstance().reload(DefaultFramework.create().getCurrentActivity());
    }


    /**
     * Returns false when there is no active network; the context must be non-null.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info != null && info.isAvailable()) {
            // Already checked above, so this returns true.
            return info.isAvailable();
        }
        return false;
    }


    /**
     * StateListDrawable uses the first entry whose states match: disabled buttons show the
     * untinted default, enabled unpressed ones the tinted normal image, and pressed ones the
     * tinted pressed image.
     */
    public static StateListDrawable createStateButton(int defaultRes, int normalRes, int pressedRes, Context context) {
        Bitmap defaultBitmap = BitmapFactory.decodeResource(context.getResources(), defaultRes);
        Bitmap normalBitmap = BitmapFactory.decodeResource(context.getResources(), normalRes);
        normalBitmap = BitmapTintUtils.tintBitmap(context, normalBitmap);
        Bitmap pressedBitmap = BitmapFactory.decodeResource(context.getResources(), pressedRes);
        pressedBitmap = BitmapTintUtils.tintBitmap(context, pressedBitmap);
        StateListDrawable drawable = new StateListDrawable();
        drawable.addState(new int[]{-android.R.attr.state_enabled}, new BitmapDrawable(context.getResources(), defaultBitmap));
        drawable.addState(new int[]{-android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), normalBitmap));
        drawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(context.getResources(), pressedBitmap));

        return drawable;
    }

    public static void showTopToast(Context context,String info){
        // Uses the application context, so any context can be passed.
        Toast toast=Toast.makeText(context.getApplicationContext(),info,Toast.LENGTH_SHORT);
        toast.setGravity(128,0,0);
        toast.show();
    }

    /**
     * Crops the photo to its centre square, at most 512 pixels, as the JPEG avatar.jpg in the
     * cache; returns its path, or null when the photo can't be read or the JPEG written.
     */
    public static String cropAvatar(Context context, String path) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return null;
        }
        // Centre square: a 4000 by 3000 photo gives side 3000 taken from x 500 and y 0, which is
        // then scaled down to 512 by 512.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > 512) {
            square = Bitmap.createScaledBitmap(square, 512, 512, true);
        }
        // The name is fixed, so each call overwrites the previous avatar.
        File out = new File(context.getCacheDir(), "avatar.jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            // Quality 90 of 100; try-with-resources closes the stream whether or not writing
            // fails.
            square.compress(Bitmap.CompressFormat.JPEG, 90, stream);
            return out.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
