/*
 * Draws a delete button as a circle holding a bin body and a separate lid image. It tilts the lid
 * open in proportion to a progress value from 0 to 100. setProgress rotates the lid about a point
 * near its bottom right. getCloseAnimator builds, but does not start, an animation from the
 * current angle back to 0.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.FloatRange;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

public class GarbageCanView extends FrameLayout {

    private ImageView lidView; // 盖子
    private Context context;
    private float progress;

    public GarbageCanView(Context context) {
        super(context);

        this.context = context;
        initViews();
    }

    private void initViews() {
        setBackgroundResource(R.drawable.delete_button_white_circle);

        lidView = new ImageView(context);
        lidView.setImageResource(R.drawable.garbage_can_bung);
        LayoutParams lidParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lidParams.gravity = Gravity.CENTER_HORIZONTAL;
        // The lid sits 19 scaled pixels from the top and the body at 72, so the lid rests above
        // the body.
        lidParams.topMargin = ScreenUtils.scale(19);
        addView(lidView, lidParams);

        ImageView bodyView = new ImageView(context);
        bodyView.setImageResource(R.drawable.garbage_can);
        LayoutParams binParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        binParams.gravity = Gravity.CENTER_HORIZONTAL;
        binParams.topMargin = ScreenUtils.scale(72);
        addView(bodyView, binParams);
    }

    /** 还原垃圾桶 */
    public Animator getCloseAnimator() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(lidView, "rotation", lidView.getRotation(), 0);
        // The ratio is cut to an int before multiplying, so any angle below 45 gives 0 ms and a
        // full 45 gives 200 ms, e.g. 30 degrees closes instantly.
        animator.setDuration((int) (lidView.getRotation() / 45) * 200);
        return animator;
    }

    /** 0 ~ 100 */
    public void setProgress(@FloatRange(from = 0, to = 100) float progress) {
        // Out-of-range values are ignored rather than clamped, leaving the lid where it was.
        if (progress < 0 || progress > 100) return;
        this.progress = progress;

        // Pivot is 8 scaled pixels left of the lid's right edge, at its bottom; width and height
        // are 0 before layout, so call this after the lid is measured.
        lidView.setPivotX(lidView.getWidth() - ScreenUtils.scale(8));
        lidView.setPivotY(lidView.getHeight());
        // Maps progress linearly to 0 to 45 degrees, e.g. 50 gives 22.5.
        lidView.setRotation(progress / 100 * 45);
    }

}
