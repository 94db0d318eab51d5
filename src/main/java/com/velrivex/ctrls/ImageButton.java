/*
 * An ImageView that swaps between two decoded resource bitmaps while pressed and passes every
 * touch to a listener kept in its own field.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

public class ImageButton extends ImageView {
	// 正常状态位图
	protected Bitmap normalBitmap = null;
	// 按下状态位图
	protected Bitmap pressedBitmap = null;
	/**
	 * The listener is kept here instead of in the View, so dispatchTouchEvent calls it before the
	 * view's own touch handling. Its return value is ignored, and onTouchEvent runs regardless.
	 */
	OnTouchListener touchListener;
	public ImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ImageButton(Context context) {
		super(context);
	}

    /**
     * Shows the pressed image on DOWN and the normal one on UP, POINTER_UP, OUTSIDE or CANCEL. Before
     * setImages both are null, so a press clears the image.
     */
    @SuppressWarnings("deprecation")
	@Override
    public boolean dispatchTouchEvent(MotionEvent event) {
    	int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
        	setImageBitmap(pressedBitmap);
        }
        if (action == MotionEvent.ACTION_UP || 
        		action == MotionEvent.ACTION_POINTER_UP ||
        		action == MotionEvent.ACTION_OUTSIDE ||
        		action == MotionEvent.ACTION_CANCEL) {
        	setImageBitmap(normalBitmap);
        }
        if(this.touchListener != null) {
        	this.touchListener.onTouch(this, event);
        }
        return super.onTouchEvent(event);
    }

	@Override
	public void setOnTouchListener(OnTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * Decodes both resources at once, sets CENTER_INSIDE scaling and shows the normal bitmap until
	 * the next touch.
	 */
	public void setImages(int normalId, int pressId) {
		this.setScaleType(ScaleType.CENTER_INSIDE);
		normalBitmap = BitmapFactory.decodeResource(getResources(), normalId);
		pressedBitmap = BitmapFactory.decodeResource(getResources(), pressId);
		setImageBitmap(normalBitmap);
	}
}
