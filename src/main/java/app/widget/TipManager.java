/*
 * Shows a single TextView tip in a FrameLayout, styled from a table of LabelStyle entries keyed by
 * style type, and hides it after hideDelay. attachTo creates the hidden view and addStyle fills
 * the table. show looks up the style and applies its position, background, typeface, colours,
 * shadow, padding and text size, then makes the tip visible and schedules message 1024, whose
 * handling calls hide. Each private setter does nothing when no view is attached. release hides
 * the tip and drops the styles, current style and handler.
 */
package app.widget;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.camera.widget.LabelStyle;

public class TipManager {

	private TextView textView;

	/**
	 * Keyed by getStyleType; adding a style whose type already exists replaces the earlier one.
	 */
	private SparseArray<LabelStyle> styles;
	/**
	 * Last style looked up by show; it persists between calls and is reused when no table exists.
	 */
	private LabelStyle current;

	private Handler handler;
	/**
	 * Each show restarts this 1500 ms timer, so the tip disappears 1500 ms after the most recent
	 * show.
	 */
	private long hideDelay = 1500;  // millisecond

	public TipManager() {
		initHandler();
	}

	private void initHandler() {
		// Bound to the Looper of the thread that constructs the manager; message 1024 is the only
		// one it handles.
		handler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 1024) {
					hide();
				}
				return false;
			}
		});
	}

	private void setTipText(String text) {
		if (textView != null) {
			textView.setText(text);
		}
	}

	private void setTipBackgroundRes(int resFragmentId) {
		if (textView != null) {
			textView.setBackgroundResource(resFragmentId);
		}
	}

	private void setTipBackgroundAlpha(float alpha) {
		if (textView != null) {
			Drawable drawable = textView.getBackground();
			if (drawable != null) {
				// Converts a 0 to 1 fraction to the drawable's 0 to 255 range, e.g. 0.5 becomes
				// 127.
				drawable.setAlpha((int) (alpha * 255));
			}
		}
	}

	private void setTipBackground(Drawable background) {
		if (textView != null) {
			textView.setBackgroundDrawable(background);
		}
	}

	private void setTipTextColor(int color) {
		if (textView != null) {
			textView.setTextColor(color);
		}
	}

	private void setTipGravity(int gravity) {
		if (textView != null) {
			textView.setGravity(gravity);
		}
	}

	private void setTipPadding(int left, int top, int right, int bottom) {
		if (textView != null) {
			textView.setPadding(left, top, right, bottom);
		}
	}

	private void setTipTextSize(int unit, int size) {
		if (textView != null) {
			textView.setTextSize(unit, size);
		}
	}

	private void setTipTypeface(Typeface tf) {
		if (textView != null) {
			textView.setTypeface(tf);
		}
	}

	private void setTextShadow(float shadowDx, float shadowDy, float shadowRadius, int shadowColor) {
		if (textView != null) {
			textView.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
		}
	}

	public void release() {
		hide();
		// After release, show still displays the tip but applies no style and schedules no
		// auto-hide, because styles, current and handler are all null.
		if (styles != null) {
			styles.clear();
			styles = null;
		}
		current = null;
		handler = null;
	}

	public void addStyle(LabelStyle style) {
		// The table is created on the first call even when style is null; a null style itself is
		// not stored.
		if (styles == null) {
			styles = new SparseArray<>();
		}

		if (style != null) {
			styles.put(style.getStyleType(), style);
		}
	}

	public void hide() {
		if (textView != null) {
			textView.setVisibility(View.GONE);
		}
		if (handler != null) {
			handler.removeMessages(1024);
		}
	}

	public LabelStyle getStyle(int styleType) {
		if (styles != null) {
			return styles.get(styleType);
		}

		return null;
	}

	public void attachTo(FrameLayout container) {
		if (container == null) {
			return;
		}

		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		textView = new TextView(container.getContext());
		// Starts hidden; only show makes it visible.
		textView.setVisibility(View.GONE);
		container.addView(textView, params);
	}

	public void setTipRotation(int rotation) {
		if (textView != null) {
			textView.setRotation(rotation);
		}
	}

	public void show(int styleType, String tipText) {
		if (textView == null) {
			return;
		}
		if (handler != null) {
			handler.removeMessages(1024);
		}

		// An unknown styleType sets current to null, so the tip keeps its previous styling; with
		// no table at all, the previous current is applied again.
		if (styles != null) {
			current = styles.get(styleType);
		}
		if (current != null && textView != null) {
			//params
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

			params.gravity = current.getGravity();
			// The horizontal offset goes to rightMargin only when the masked gravity equals
			// Gravity.END (plain RIGHT uses leftMargin), and the vertical offset goes to
			// bottomMargin only for BOTTOM. For example, END|BOTTOM with offsets 20 and 40 gives
			// rightMargin 20 and bottomMargin 40.
			if ((current.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) != Gravity.END) {
				params.leftMargin = current.getOffsetX();
			} else {
				params.rightMargin = current.getOffsetX();
			}

			if ((current.getGravity() & Gravity.VERTICAL_GRAVITY_MASK) != Gravity.BOTTOM) {
				params.topMargin = current.getOffsetY();
			} else {
				params.bottomMargin = current.getOffsetY();
			}

			// The background is replaced on every show: the style's drawable, else a resource id
			// taken from the style, else none. A fraction from the style is then applied as
			// background alpha in each case.
			if (current.getBackground() != null) {
				setTipBackground(current.getBackground());
				setTipBackgroundAlpha(current.getLineSpacing());
			} else if (current.getMaxWidth() != 0) {
				setTipBackgroundRes(current.getMaxWidth());
				setTipBackgroundAlpha(current.getLineSpacing());
			} else {
				setTipBackground(null);
				setTipBackgroundAlpha(current.getLineSpacing());
			}
			setTipTypeface(current.getTypeface());

			// A null tipText keeps the text from the previous show.
			if (tipText != null) {
				setTipText(tipText);
			}

			setTipGravity(Gravity.CENTER);
			setTipTextColor(current.getTextColor());
			setTextShadow(current.getShadowDx(), current.getShadowDy(), current.getShadowRadius(), current.getShadowColor());
			setTipPadding(current.getPaddingLeft(), current.getPaddingTop(), current.getPaddingRight(), current.getPaddingBottom());
			setTipTextSize(current.getMaxLines(), current.getTextSize());
			textView.setLayoutParams(params);
		}
		// Made visible even when no style matched, and the hide timer below is scheduled either
		// way.
		textView.setVisibility(View.VISIBLE);

		if (handler != null) {
			handler.sendEmptyMessageDelayed(1024, hideDelay);
		}
	}
}
