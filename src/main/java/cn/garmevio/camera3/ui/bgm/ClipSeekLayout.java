/*
 * Builds a two-row panel where each row holds a right-aligned label and a ClipSeekBar running from
 * 0 to 100, and forwards drags on either bar to a BgmControlView.BgmCallback with a flag telling
 * the rows apart: false for the top bar, true for the bottom. Each bar's tag stores the enabled
 * state last set by setTopValue or setBottomValue. While one bar is dragged the other is disabled,
 * and the tags restore both when the drag ends.
 */
package cn.garmevio.camera3.ui.bgm;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;

import seekbar.ClipSeekBar;
import app.camera.layout.ScreenScale;

import com.elnenor.zaldeZo.R;

public class ClipSeekLayout extends FrameLayout
{
	private FrameLayout topBar;
	private FrameLayout bottomBar;
	private ClipSeekBar topSeekBar;
	private ClipSeekBar bottomSeekBar;
	private boolean uiEnable;
	private BgmControlView.BgmCallback callback;
	private ClipSeekBar.OnSeekChangeListener seekBarListener;
	private Toast toast;

	public ClipSeekLayout(@NonNull Context context) {
		super(context);
		// The listener must exist before initViews runs, because getDefaultSeekBar attaches
		// seekBarListener to each bar it creates; in the other order both bars would get a null
		// listener.
		initSeekBarListener();
		initPlaceholder();
		initViews();
	}

	private void initPlaceholder() {

	}

	private void initSeekBarListener() {
		if (seekBarListener == null) {
			seekBarListener = new ClipSeekBar.OnSeekChangeListener() {
				@Override
				public void onStartTrackingTouch(ClipSeekBar seekBar) {
					// Locks the other bar for the length of this drag so only one row changes at a
					// time; onStopTrackingTouch undoes it.
					disableOpposite(seekBar);

					if (callback != null) {
						if (seekBar == topSeekBar) {
							callback.onMusicItemStart(seekBar, seekBar.getProgress(), false);
						} else if (seekBar == bottomSeekBar) {
							callback.onMusicItemStart(seekBar, seekBar.getProgress(), true);
						}
					}
				}

				@Override
				public void onProgressChanged(ClipSeekBar seekBar, int progress) {
					if (callback != null) {
						if (seekBar == topSeekBar) {
							callback.onMusicItemProgress(seekBar, seekBar.getProgress(), false);
						} else if (seekBar == bottomSeekBar) {
							callback.onMusicItemProgress(seekBar, seekBar.getProgress(), true);
						}
					}
				}

				@Override
				public void onStopTrackingTouch(ClipSeekBar seekBar) {
					if (callback != null) {
						if (seekBar == topSeekBar) {
							callback.onMusicItemChanged(seekBar, seekBar.getProgress(), false);
						} else if (seekBar == bottomSeekBar) {
							callback.onMusicItemChanged(seekBar, seekBar.getProgress(), true);
						}
					}

					// Runs after the callback, so the callback still sees the other bar disabled.
					// The saved tags, not a plain true, decide each bar's state, so a row switched
					// off by a setter stays off.
					restoreEnabledStates();
				}

				private void disableOpposite(ClipSeekBar seekBar) {
					if (seekBar == bottomSeekBar) {
						topSeekBar.setEnabled(false);
					}

					if (seekBar == topSeekBar) {
						bottomSeekBar.setEnabled(false);
					}
				}

				private void restoreEnabledStates() {
					// The tag is always a Boolean here, because getDefaultSeekBar sets it at
					// creation and the two setters replace it; the cast unboxes it.
					boolean tag = (boolean) topSeekBar.getTag();
					topSeekBar.setEnabled(tag);
					boolean tag1 = (boolean) bottomSeekBar.getTag();
					bottomSeekBar.setEnabled(tag1);
				}
			};
		}
	}

	private ClipSeekBar getDefaultSeekBar() {
		ClipSeekBar seekBar = new ClipSeekBar(getContext()) {
			@Override
			public boolean onTouchEvent(MotionEvent event) {
				// A disabled bar still gets touches: it shows the hint toast and then hands the
				// event to the base class unchanged.
				if (!isEnabled()) {
					showToast(getContext().getString(R.string.bgm_unchange_seekbar_mode));
				}
				return super.onTouchEvent(event);
			}
		};

		seekBar.setMax(100);
		seekBar.setProgress(0);
		// Starting the tag at true means restoreEnabledStates re-enables a bar that no setter has
		// touched yet.
		seekBar.setTag(Boolean.valueOf(true));
		seekBar.setOnSeekBarChangeListener(seekBarListener);

		return seekBar;
	}

	private void initViews() {
		setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT
		));

		topBar = new FrameLayout(getContext());
		LayoutParams topBarLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenScale.scaleBy720(50)
		);
		topBarLp.gravity = Gravity.CENTER_HORIZONTAL;
		topBarLp.topMargin = ScreenScale.scaleAdaptive(46);
		addView(topBar, topBarLp);

		bottomBar = new FrameLayout(getContext());
		LayoutParams bottomBarLp = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				ScreenScale.scaleBy720(50)
		);
		bottomBarLp.gravity = Gravity.CENTER_HORIZONTAL;
		bottomBarLp.topMargin = ScreenScale.scaleAdaptive(136);


		addView(bottomBar, bottomBarLp);

		String tipString1 = getContext().getString(R.string.video_preview_clip_record);
		TextView tip1 = new TextView(getContext());
		tip1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tip1.setTypeface(Typeface.DEFAULT);
		tip1.setTextColor(0xe6333333);
		tip1.setText(tipString1);
		tip1.setGravity(Gravity.END);
		// measureText returns a float and the cast drops the fraction, so one pixel is added to
		// keep the label box at least as wide as the text; for example, 79.4 becomes 79 + 1 = 80.
		int tipWidth1 = (int) tip1.getPaint().measureText(tipString1) + 1;

		String tipString2 = getContext().getString(R.string.video_preview_clip_music);
		TextView tip2 = new TextView(getContext());
		tip2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
		tip2.setTypeface(Typeface.DEFAULT);
		tip2.setTextColor(0xe6333333);
		tip2.setText(getContext().getString(R.string.video_preview_clip_music));
		tip2.setGravity(Gravity.END);
		int tipWidth2 = (int) tip2.getPaint().measureText(tipString2) + 1;

		topSeekBar = getDefaultSeekBar();
		LayoutParams lp = new LayoutParams(ScreenScale.scaleBy720(488), LayoutParams.MATCH_PARENT);
		lp.leftMargin = ScreenScale.scaleBy720(94) + tipWidth1;
		lp.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		topBar.addView(topSeekBar, lp);

		bottomSeekBar = getDefaultSeekBar();
		LayoutParams lp1 = new LayoutParams(ScreenScale.scaleBy720(488), LayoutParams.MATCH_PARENT);
		// This also uses tipWidth1, so the bottom track starts at the same x as the top one
		// whatever the bottom label's width.
		lp1.leftMargin = ScreenScale.scaleBy720(94) + tipWidth1;
		lp1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		bottomBar.addView(bottomSeekBar, lp1);

		int deftLeftMargin = ScreenScale.scaleBy720(48);
		// The shorter label is pushed right by half the width difference so both labels share a
		// centre line. If deftLeftMargin came out as 48, with tipWidth1 80 and tipWidth2 60, the
		// difference is 20: tip1 gets 48 and tip2 gets 48 + 10 = 58, and both centres sit at 88.
		int margin = Math.abs(tipWidth1 - tipWidth2);

		int shortMargin;
		int longMargin;
		if (tipWidth1 > tipWidth2) {
			shortMargin = deftLeftMargin;
			longMargin = deftLeftMargin + (margin / 2);
		} else {
			shortMargin = deftLeftMargin + (margin / 2);
			longMargin = deftLeftMargin;
		}

		LayoutParams tipLp1 = new LayoutParams(tipWidth1, LayoutParams.WRAP_CONTENT);
		tipLp1.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		tipLp1.leftMargin = shortMargin;
		topBar.addView(tip1, tipLp1);

		LayoutParams tipLp2 = new LayoutParams(tipWidth2, LayoutParams.WRAP_CONTENT);
		tipLp2.gravity = Gravity.START | Gravity.CENTER_VERTICAL;
		tipLp2.leftMargin = longMargin;
		bottomBar.addView(tip2, tipLp2);
	}

	private void showToast(String msg) {
		// One toast is kept: the first call builds it from the application context, and later
		// calls only change its text and duration before showing it again.
		if(toast == null) {
			toast = Toast.makeText(getContext().getApplicationContext(), msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}

		toast.show();
	}

	public void cancelToast() {
		if(toast != null) {
			toast.cancel();
			// Nulling the field makes the next showToast build a new toast instead of reusing the
			// cancelled one.
			toast = null;
		}
	}

	public void setBottomValue(int value, boolean enable) {
		if(bottomSeekBar != null) {
			// A disabled row is always reset to 0, whatever value is passed, and the tag records
			// the state for restoreEnabledStates.
			value = enable ? value : 0;
			bottomSeekBar.setProgress(value);
			bottomSeekBar.setEnabled(enable);
			bottomSeekBar.setTag(Boolean.valueOf(enable));
		}

		if(bottomBar != null) {
			// The whole row, label included, is dimmed to 40% while disabled.
			bottomBar.setAlpha(enable ? 1f : 0.4f);
		}
	}

	public void setTopValue(int value, boolean enable) {
		if (topSeekBar != null) {
			value = enable ? value : 0;
			topSeekBar.setProgress(value);
			topSeekBar.setEnabled(enable);
			topSeekBar.setTag(Boolean.valueOf(enable));
		}

		if (topBar != null) {
			topBar.setAlpha(enable ? 1f : 0.4f);
		}
	}

	public void setCallback(BgmControlView.BgmCallback callback) {
		this.callback = callback;
	}

	public void setUiEnable(boolean enable) {
		this.uiEnable = enable;
	}
}
