/*
 * Draws a pill-style label: an ImageView whose background is a filled rounded rectangle, with a
 * centered single-line white TextView laid over it. The constructor chain fills in defaults (width
 * scale(270), height scale(74), radius scale(37)). Both children are built once from those values
 * in initViews.
 */
package app.campaign.page;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import app.util3.ScreenUtils;

public class RoundedTextView extends FrameLayout {
    private ImageView imageView;
    private TextView textView;
    private GradientDrawable background;
    private int width;
    private int height;
    private int radius;
    private String text;

    public RoundedTextView(Context context) {
        this(context, ScreenUtils.scale(270));
    }

    public RoundedTextView(Context context, int width) {
        this(context, width, null);
    }

    public RoundedTextView(Context context, int width, String text) {
        this(context, width, ScreenUtils.scale(74), text);
    }

    public RoundedTextView(Context context, int width, int height, String text) {
        // The default radius is half the default height, so the short ends come out fully rounded.
        this(context, width, height, ScreenUtils.scale(37), text);
    }

    public RoundedTextView(Context context, int width, int height, int radius, String text) {
        super(context);
        this.width = width;
        this.height = height;
        this.radius = radius;
        this.text = text;
        initViews(context);
    }

    private void initViews(Context context){
        // Both children share this one params object: fixed width, wrap-content height, centered
        // in the frame.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);

        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        background = new GradientDrawable();
        // With no image set, the drawable's size is what gives the wrap-content ImageView its
        // height.
        background.setSize(width, height);
        background.setCornerRadius(radius);
        background.setShape(GradientDrawable.RECTANGLE);
        // Red is only the starting fill; setFillColor replaces it on the same drawable.
        background.setColor(0xFFFF0000);
        imageView.setBackgroundDrawable(background);
        imageView.setLayoutParams(flp);
        addView(imageView);

        textView = new TextView(context);
        if(text != null){
            textView.setText(text);
        }
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        textView.setTextColor(0xFFFFFFFF);
        textView.setSingleLine(true);
        textView.setLines(1);
        textView.setMaxLines(1);
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setLayoutParams(flp);
        addView(textView);
    }

    public void setFillColor(int color){
        background.setColor(color);
    }

    public void setText(CharSequence text){
        // A null argument is ignored, so this never clears the current text.
        if(text != null){
            if(textView != null) {
                textView.setText(text);
            }
        }
    }

    public void setViewHeight(int Dpx){
        // Only the field changes; initViews, which reads it, runs from the constructor alone.
        height = Dpx;
    }

    public void setViewRadius(int Dpx){
        radius = Dpx;
    }

    public void setViewWidth(int Dpx){
        width = Dpx;
    }
}
