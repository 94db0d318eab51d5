/*
 * Draws a text label centered over a rounded rectangle. The rectangle is a GradientDrawable, sized
 * and rounded from the constructor's width, height and radius, set as the background of an
 * otherwise empty ImageView. setFillColor recolors that drawable and setUpBtnText sets the white
 * label drawn above it.
 */
package evtaren.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public class RoundLabelView extends FrameLayout {
    private int width;
    private int height;
    private int radius;
    private TextView labelText;
    private ImageView shapeView;
    private GradientDrawable shapeDrawable;

    /**
     * width, height and radius are read only while building the drawable; there are no setters, so
     * the shape's size and corners are fixed once constructed.
     */
    public RoundLabelView(Context context, int width, int height, int radius) {
        super(context);
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.initView(context);
    }

    private void initView(Context context) {
        this.shapeView = new ImageView(context);
        LayoutParams shapeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.shapeView.setLayoutParams(shapeParams);
        this.addView(this.shapeView);

        this.shapeDrawable = new GradientDrawable();
        // The intrinsic size of the background drawable sets the minimum size of the empty
        // WRAP_CONTENT ImageView, so it measures to width by height.
        this.shapeDrawable.setSize(this.width, this.height);
        this.shapeDrawable.setCornerRadius(this.radius);
        this.shapeDrawable.setShape(GradientDrawable.RECTANGLE);
        this.shapeView.setBackgroundDrawable(this.shapeDrawable);

        this.labelText = new TextView(context);
        this.labelText = new TextView(context);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        this.labelText.setGravity(Gravity.CENTER);
        this.labelText.setTextColor(Color.WHITE);
        this.labelText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        this.labelText.setLayoutParams(textParams);
        this.addView(this.labelText);
    }

    /**
     * Changes the fill of the shared drawable in place; the shape keeps its size and corners.
     */
    public void setFillColor(int color) {
        this.shapeDrawable.setColor(color);
    }

    public void setUpBtnText(CharSequence text) {
        this.labelText.setText(text);
    }
}
