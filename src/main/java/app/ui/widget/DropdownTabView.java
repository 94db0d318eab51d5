/*
 * Builds a top tab in code: a label followed by a dropdown arrow, with two badge images pinned to
 * the top-right corner. While expanded is true, onDraw paints a bar four scaled pixels tall across
 * the bottom edge. collapse, setExpanded and updateExpanded each change the arrow and the bar in a
 * different way. The two animators only build arrow rotations, and the caller must start them.
 */
package app.ui.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.evtaren.ui.BackgroundUtils;
import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;

/**
 * 带下拉箭头和角标的顶部Tab
 */
public class DropdownTabView extends FrameLayout {

    public TextView label;
    public ImageView newBadge;
    public ImageView arrow;
    public ImageView recommendBadge;

    private Context context;
    private Paint dividerPaint;
    /**
     * Starts true, so a new tab draws its bottom bar until told otherwise.
     */
    private boolean expanded = true;

    public DropdownTabView(Context context) {
        super(context);
        this.context = context;
        initViews();
        // As a ViewGroup, FrameLayout skips onDraw by default; clearing willNotDraw lets the
        // bottom bar be painted.
        setWillNotDraw(false);
        dividerPaint = new Paint();
        dividerPaint.setAntiAlias(true);
        dividerPaint.setColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
    }

    private void initViews() {
        setPadding(ScreenUtils.scale(17), 0, ScreenUtils.scale(17), 0);
        // Children may draw into the 17-unit side padding instead of being clipped at it.
        setClipToPadding(false);
        StateListDrawable drawable = (StateListDrawable) BackgroundUtils
                .createStateDrawable(Color.TRANSPARENT, context.getResources().getColor(R.color.white_pressed));
        BackgroundUtils.setViewBackground(this, drawable);

        LinearLayout tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        addView(tabContainer, layoutParams);

        label = new TextView(context);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        label.setIncludeFontPadding(false);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        tabContainer.addView(label, layoutParams);

        arrow = new ImageView(context);
        arrow.setImageResource(R.drawable.beauty_status_btn_arrow);
        BitmapTintUtils.tintImageView(getContext(),arrow);

        LinearLayout.LayoutParams tabLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tabLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        tabLayoutParams.leftMargin = ScreenUtils.scale(5);
        tabContainer.addView(arrow, tabLayoutParams);
        // INVISIBLE rather than GONE, so the arrow keeps its width and the label does not shift
        // when the arrow appears.
        arrow.setVisibility(View.INVISIBLE);

        newBadge = new ImageView(context);
        newBadge.setImageResource(R.drawable.sticker_new);
        newBadge.setVisibility(View.GONE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.scale(13);
        layoutParams.rightMargin = ScreenUtils.scale(5);
        layoutParams.gravity = Gravity.END;
        // Both badges share the same gravity and margins, so if both were visible they would
        // overlap in the top-right corner.
        addView(newBadge, layoutParams);

        recommendBadge = new ImageView(context);
        recommendBadge.setImageResource(R.drawable.sticker_recom);
        recommendBadge.setVisibility(View.GONE);
        layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = ScreenUtils.scale(13);
        layoutParams.rightMargin = ScreenUtils.scale(5);
        layoutParams.gravity = Gravity.END;
        addView(recommendBadge, layoutParams);
    }

    public void collapse() {
        // Rotates the arrow to point the other way, matching the end state of getDownAnimator, and
        // leaves its visibility untouched.
        arrow.setRotation(180);
        expanded = false;
        invalidate();
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        if (expanded) {
            arrow.setVisibility(VISIBLE);
            arrow.setRotation(0);
        } else {
            // Only hides the arrow; its rotation stays as it was until a later setExpanded(true)
            // resets it to 0.
            arrow.setVisibility(INVISIBLE);
        }
        invalidate();
    }

    public void updateExpanded(boolean expanded) {
        // Changes only the bottom bar; the arrow's rotation and visibility are left alone.
        this.expanded = expanded;
        invalidate();
    }

    public Animator getDownAnimator() {
        // The returned animator is not started. Calling start() turns the arrow from 0 to 180
        // degrees, the same end state as collapse().
        return ObjectAnimator.ofFloat(arrow, "rotation", 0, 180);
    }

    public Animator getUpAnimator() {
        return ObjectAnimator.ofFloat(arrow, "rotation", 180, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (expanded) {
            canvas.drawRect(0, getHeight() - ScreenUtils.scale(4), getWidth(), getHeight(), dividerPaint);
        }
    }
}
