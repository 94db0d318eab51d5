/*
 * Builds a selectable tile: a logo with a small caption below it, centered in the view, framed by
 * a rectangular border that the view draws itself. The constructor sets up the border paint and
 * the child views. onSizeChanged builds the border path from the current size and onDraw strokes
 * it, so onSizeChanged must have run before the first draw. setUserSelected changes the paint's
 * width and color, then calls invalidate so the next onDraw uses them.
 */
package app.beauty.view;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;
import app.evtaren.util.BitmapTintUtils;

public class BeautyColorItemView extends FrameLayout
{
    /**
     * Shared by onDraw and setUserSelected; its stroke width and color hold the current selected
     * or unselected look.
     */
    private Paint borderPaint;
    private Path borderPath;

    public BeautyColorItemView(android.content.Context context)
    {
        super(context);
        // ViewGroup subclasses skip onDraw by default; without this the border would never be
        // painted.
        setWillNotDraw(false);
        borderPaint = new Paint();
        borderPaint.setAntiAlias(true);
        borderPaint.setStrokeWidth(ScreenUtils.scale(4));
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(0xFF9E999A);
        buildContent();
    }

    private void buildContent()
    {
        FrameLayout content = new FrameLayout(getContext());
        FrameLayout.LayoutParams contentParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        contentParams.gravity = Gravity.CENTER;
        addView(content, contentParams);
        ImageView logoImg = new ImageView(getContext());
        logoImg.setImageResource(R.drawable.beauty_color_logo_def);
        FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        logoParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(logoImg, logoParams);
        TextView userText = new TextView(getContext());
        userText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        userText.setTextColor(0xe6000000);
        userText.setText(getResources().getString(R.string.beauty_effect_user));
        FrameLayout.LayoutParams userParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        // Logo and caption share the content frame and would both start at its top; this margin
        // pushes the caption down below the logo.
        userParams.topMargin = ScreenUtils.scale(82);
        userParams.gravity = Gravity.CENTER_HORIZONTAL;
        content.addView(userText, userParams);
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        canvas.drawPath(borderPath, borderPaint);
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh)
    {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rectangle outlining the whole view
        borderPath = new Path();
        // The path follows the view's outer edges, and a stroke is centered on its path, so only
        // about half the stroke width lies inside the bounds: a scale(4) stroke puts roughly
        // scale(2) inside.
        borderPath.moveTo(0, 0);
        borderPath.lineTo(0, getHeight());
        borderPath.lineTo(getWidth(), getHeight());
        borderPath.lineTo(getWidth(), 0);
        borderPath.close();
    }
    public void setUserSelected(boolean selected)
    {
        if (selected)
        {
            borderPaint.setStrokeWidth(ScreenUtils.scale(8));
            borderPaint.setColor(BitmapTintUtils.getColorOrDefault(0xffe75988));
        }
        else
        {
            borderPaint.setStrokeWidth(ScreenUtils.scale(4));
            borderPaint.setColor(0xFF9E999A);
        }
        // Only the paint changed, so a redraw is enough; the path is left as it is.
        invalidate();
    }
}
