/*
 * Shows an image with a delete icon over its top-left corner, and calls the stored click listener
 * only for a touch that starts and ends on that icon. While the icon is pressed the whole view
 * shrinks slightly, and the click is delivered once the scale-back animation finishes.
 */
package ui.album;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Context;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

/**
 * 可删除imageView
 */
public class DeletableImageView extends FrameLayout {
    public ImageView image;
    public ImageView deleteIcon;

    /**
     * True from an ACTION_DOWN that lands on the delete icon until the following UP or CANCEL.
     */
    private boolean pressed = false;

    private View.OnClickListener clickListener;

    public DeletableImageView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The image is 170 scaled units square and offset by 20 on the top and left, so the delete
        // icon added next at the origin overlaps its corner.
        LayoutParams fl = new LayoutParams(ScreenUtils.scale( 20 + 150), ScreenUtils.scale( 20 + 150));
        fl.leftMargin = fl.topMargin = ScreenUtils.scale( 20);
        addView(image, fl);

        deleteIcon = new ImageView(getContext());
        deleteIcon.setImageResource(R.drawable.album_puzzle_delete);
        fl = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(deleteIcon, fl);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passes the width spec as the height too, so the view is measured square from its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 只有点在删除图标区域内才触发点击
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!pressed) {
                    float x = event.getX();
                    float y = event.getY();
                    // The icon has no margins, so its hit area is the rectangle from the origin to
                    // its own size, in this view's coordinates.
                    RectF rect = new RectF(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
                    if (rect.contains(x, y)) {
                        pressed = true;
                        animate().scaleX(.95f).scaleY(0.95f).setDuration(50);
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL: {
                animate().scaleX(1f).scaleY(1f).setDuration(100);
                pressed = false;
            }
            break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();
                RectF rect = new RectF(0, 0, deleteIcon.getWidth(), deleteIcon.getHeight());
                if (pressed && rect.contains(x, y)) {
                    // The click fires from onAnimationEnd, after the scale-back. The listener is
                    // then removed so later animations on the same animator don't fire it again.
                    animate().scaleX(1f).scaleY(1f).setDuration(50).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            animate().setListener(null);
                            if (clickListener != null) {
                                clickListener.onClick(DeletableImageView.this);
                            }
                        }
                    });
                }
                animate().scaleX(1f).scaleY(1f).setDuration(100);
                pressed = false;
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void setOnClickListener(View.OnClickListener listener) {
        // The listener is kept here instead of being given to the base class, so clicks come only
        // from the delete-icon logic in onTouchEvent.
        setClickable(true);
        clickListener = listener;
    }
}
