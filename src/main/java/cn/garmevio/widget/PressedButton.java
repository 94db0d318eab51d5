package cn.garmevio.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image button that shows its pressed image (and pressed alpha) while a finger is down on it.
 * A tint colour other than 0 colours both images.
 */
public class PressedButton extends AppCompatImageView {

    private int normalRes;
    private int pressedRes;
    private float pressedAlpha = 1f;

    public PressedButton(Context context) {
        super(context);
    }

    public PressedButton(Context context, int normalRes, int pressedRes) {
        super(context);
        setButtonImage(normalRes, pressedRes, 0, 1f);
    }

    public void setButtonImage(int normalRes, int pressedRes, int tintColor, float pressedAlpha) {
        this.normalRes = normalRes;
        this.pressedRes = pressedRes;
        this.pressedAlpha = pressedAlpha;
        if (tintColor != 0) {
            setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        } else {
            clearColorFilter();
        }
        setImageResource(normalRes);
    }

    public void setButtonImages(int normalRes, int pressedRes, int tintColor, float pressedAlpha) {
        setButtonImage(normalRes, pressedRes, tintColor, pressedAlpha);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (normalRes != 0) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    setImageResource(pressedRes);
                    setAlpha(pressedAlpha);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    setImageResource(normalRes);
                    setAlpha(1f);
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(event);
    }
}
