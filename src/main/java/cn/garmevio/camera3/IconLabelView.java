/*
 * A clickable vertical column that holds an icon image over an optional small label, used as a
 * toolbar-style item. The constructor builds both children and starts the item enabled at full
 * alpha with a press alpha of 0.5. setIcon loads the image from one of three source types and
 * tints it, and setText reveals the label. onTouchEvent dims the whole view while an enabled item
 * is held down.
 */
package cn.garmevio.camera3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.io.File;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;

public class IconLabelView extends LinearLayout {

    private ImageView iconView;
    private TextView labelView;
    /**
     * This flag is separate from View.isEnabled: only setEnabledAlpha changes it, and it gates the
     * press dimming in onTouchEvent.
     */
    private boolean enabled;    //item是否可用
    private float pressAlpha;


    public IconLabelView(Context context) {
        // The default icon box is 70 by 70 units, scaled against a 720-wide reference.
        this(context, ScreenScale.scaleBy720(70), ScreenScale.scaleBy720(70));
    }

    public IconLabelView(Context context, int width, int height) {
        super(context);
        setOrientation(VERTICAL);
        initViews(context, width, height);
        setEnabledAlpha(true, 0.4f);
        setPressAlpha(0.5f);
        setClickable(true);
    }

    private void initViews(Context context, int width, int height) {
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        LayoutParams params = new LayoutParams(width, height);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(iconView, params);

        labelView = new TextView(context);
        labelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11F);
        labelView.setTextColor(BitmapTintUtils.getDefaultColor());
        labelView.setGravity(Gravity.CENTER_HORIZONTAL);
        // The label stays hidden until setText is called, so an icon-only item takes no room for
        // it.
        labelView.setVisibility(GONE);
        params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.topMargin = ScreenScale.scaleBy1920(4);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        addView(labelView, params);
    }

    public boolean isItemEnabled() {
        return enabled;
    }

    public void setIcon(Object icon, @ColorInt int color) {
        if (null == iconView) {
            return;
        }

        // An Integer is read as a drawable resource id, a Bitmap is shown as is, and a String is a
        // file path. Any other type, or a path to a missing file, keeps the previous image but
        // still goes through the colour step below.
        if (icon instanceof Integer) {
            iconView.setImageResource((Integer) icon);
        } else if (icon instanceof Bitmap) {
            iconView.setImageBitmap((Bitmap) icon);
        } else if (icon instanceof String) {
            String file = (String) icon;
            File f = new File(file);
            if (f.exists()) {
                Bitmap iconBitmap = BitmapFactory.decodeFile(file);
                iconView.setImageBitmap(iconBitmap);
            }
        }

        // A colour of 0 clears any earlier tint instead of tinting the icon fully transparent.
        if (color != 0) {
            BitmapTintUtils.setImageViewColorFilter(getContext(), iconView, color);
        } else {
            iconView.setColorFilter(null);
        }
    }

    /**
     * This only stores the flag and sets alpha; for example, false with 0.4 gives alpha 0.4. It
     * does not call setEnabled, so touches still reach super.onTouchEvent.
     */
    public void setEnabledAlpha(boolean enabled, float filterAlpha) {
        this.enabled = enabled;
        final float alpha = enabled ? 1 : filterAlpha;
        setAlpha(alpha);
    }

    public ImageView getImageView() {
        return iconView;
    }

    public TextView getTextView() {
        return labelView;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Up or cancel restores alpha 1, which is the enabled alpha; a disabled item is never
        // dimmed further here.
        if (enabled) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                setAlpha(pressAlpha);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                setAlpha(1);
            }
        }

        return super.onTouchEvent(event);
    }

    /**
     * The argument is ignored, so the column cannot be switched to horizontal.
     */
    @Override
    public void setOrientation(int orientation) {
        super.setOrientation(LinearLayout.VERTICAL);
    }

    public void setPressAlpha(float pressAlpha) {
        this.pressAlpha = pressAlpha;
    }

    public void setText(String text) {
        if (labelView != null) {
            labelView.setText(text);
            labelView.setVisibility(VISIBLE);
        }
    }

    public void setTextColor(@ColorInt int color) {
        if (labelView != null) {
            labelView.setTextColor(color);
        }
    }
}
