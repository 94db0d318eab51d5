/*
 * Builds a light grey banner row with an animated icon on the left, a text label beside it and a
 * cancel icon on the right. setTip sets the label text and can add an ad marker image after it.
 * startAnimation and stopAnimation control the icon's frame animation, and
 * setOnCancelClickListener wires the right-hand icon. All child views are created in the
 * constructor, so the other methods assume they exist.
 */
package app.view2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;

public class AdBannerView extends FrameLayout {
    private ImageView iconView;
    private TextView textView;
    private AnimationDrawable animation;
    private ImageView tipView;

    public AdBannerView(@NonNull Context context) {
        super(context);

        initViews();
    }

    private void initViews() {
        setBackgroundColor(0xfff5f5f5);
        iconView = new ImageView(getContext());
        MarginLayoutParams params = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.LEFT);
        iconView.setLayoutParams(params);
        addView(iconView);
        // The frame animation is set as the icon's background rather than its image, so it is read
        // back through getBackground. If that drawable is not an AnimationDrawable, animation
        // stays null and the start and stop methods do nothing.
        iconView.setBackgroundResource(R.drawable.frame_animation);
        Drawable drawable = iconView.getBackground();
        if (drawable instanceof AnimationDrawable) {
            animation = (AnimationDrawable) drawable;
            animation.start();
            BitmapTintUtils.tintDrawable(drawable);
        }

        textView = new TextView(getContext());
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        textView.setTextColor(0xff404040);
        params = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL);
        // The left margin is the scaled 120 plus a scaled 10 gap, which starts the text to the
        // right of the icon's area.
        params.leftMargin = ScreenUtils.scale(120) + ScreenUtils.scale(10);
        addView(textView, params);

        tipView = new ImageView(getContext());
        tipView.setImageResource(R.drawable.telderia_adcancel_icon);
        tipView.setPadding(ScreenUtils.scale(5), ScreenUtils.scale(5), ScreenUtils.scale(5), ScreenUtils.scale(5));
        params = new LayoutParams(MarginLayoutParams.WRAP_CONTENT, MarginLayoutParams.WRAP_CONTENT, Gravity.CENTER_VERTICAL | Gravity.RIGHT);
        params.rightMargin = ScreenUtils.scale(26);
        tipView.setLayoutParams(params);
        addView(tipView);
    }

    public void recycle() {
        BitmapTintUtils.tintDrawable(animation);
    }

    public void stopAnimation() {
        if (animation != null) {
            animation.stop();
        }
    }

    public void startAnimation() {
        // The isRunning check keeps a running animation from being restarted.
        if (animation != null && !animation.isRunning()) {
            animation.start();
        }
    }

    public void setTip(String title, boolean show) {
        if (show) {
            Bitmap tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.admasterlibs_ad_tip);
            if (tempBitmap != null) {
                // The bitmap is widened by rightOffset and the marker is drawn at x = rightOffset.
                // For example, a 40 px marker with an offset of 10 gives a 50 px bitmap with the
                // marker occupying 10 to 50.
                int rightOffset = ScreenUtils.scale(10);
                // 加宽位图，左侧留出间距后绘制广告标识
                Bitmap resultBitmap = Bitmap.createBitmap(tempBitmap.getWidth() + rightOffset,
                        tempBitmap.getHeight(), Bitmap.Config.ARGB_8888);
                if (resultBitmap != null) {
                    Canvas canvas = new Canvas(resultBitmap);
                    canvas.drawBitmap(tempBitmap, rightOffset, 0, new Paint());
                    BitmapDrawable drawable = new BitmapDrawable(getResources(), resultBitmap);

                    // The relative variant puts the marker on the end side of the text, which is
                    // the right in left-to-right layouts, and sizes it to its intrinsic bounds.
                    textView.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, drawable, null);
                }
            }
        } else {
            // Clears any marker set by an earlier call. The text below is updated in both
            // branches.
            textView.setCompoundDrawables(null, null, null, null);
        }
        textView.setText(title);
    }

    public void setOnCancelClickListener(OnClickListener listener) {
        tipView.setOnClickListener(listener);
    }

    public static boolean sticky;
}
