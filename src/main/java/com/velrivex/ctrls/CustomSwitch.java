/*
 * Draws a two-state toggle as layers in a FrameLayout: a fixed off background, a track image that
 * cross-fades toward the on drawable, and a thumb positioned by padding. Each click flips state
 * between 0 and 1 through animateToOn or animateToOff with a 200 ms fade. getLocalState returns
 * the current value. A new switch starts at 0 with an empty track, so only the off background and
 * the thumb are visible.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class CustomSwitch extends FrameLayout {
	private Drawable onDrawable;
	private Drawable offDrawable;
	/**
	 * 0 means off and 1 means on. Only animateToOn and animateToOff change it.
	 */
	private int state = 0;
	private ImageView track;
	private ImageView thumb;
	private Context context;

	public CustomSwitch(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
		this.context = context;
	}

	private void initView(Context context) {
		onDrawable = getResources().getDrawable(R.drawable.switch_on_bg);
		offDrawable = getResources().getDrawable(R.drawable.switch_off_bg);

		// The switch is 59dp tall and as wide as its content.
		LayoutParams rootParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, CommonUtils.dpToPx(59));
		setLayoutParams(rootParams);

		// FrameLayout draws later children on top. The off background is at the bottom, the track
		// covers it, and the bottom-aligned thumb container is on top.
		ImageView offBg = new ImageView(context);
		LayoutParams offBgParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		offBg.setImageResource(R.drawable.switch_off_bg);
		this.addView(offBg, offBgParams);

		track = new ImageView(context);
		LayoutParams trackParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		this.addView(track, trackParams);

		LinearLayout container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		LayoutParams containerParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		containerParams.gravity = Gravity.BOTTOM;
		this.addView(container, containerParams);

		thumb = new ImageView(context);
		LinearLayout.LayoutParams thumbParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thumb.setImageResource(R.drawable.switch_thumb);
		container.addView(thumb, thumbParams);

		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if(state == 0){
					animateToOn(200);
				}else{
					animateToOff(200);
				}

			}
		});

	}

	/**
	 * A right padding of 40dp keeps the thumb at the left edge of its wrap-content container.
	 * animateToOn shifts it 40dp right by moving the padding to the left side.
	 */
	private void animateToOff(int duration) {
		track.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		thumb.setPadding(0, 0, CommonUtils.dpToPx(40), 0);
		state = 0;
		TransitionDrawable drawable;
		// With duration 0 both layers are transparent, so the off background shows at once.
		// Otherwise the on drawable fades out over duration milliseconds.
		if(duration == 0){
			drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(android.R.color.transparent), getResources().getDrawable(android.R.color.transparent)});
		}else{
			drawable = new TransitionDrawable(new Drawable[]{onDrawable, getResources().getDrawable(android.R.color.transparent)});
		}
		drawable.setCrossFadeEnabled(true);
		drawable.startTransition(duration);

		track.setImageDrawable(drawable);
	}

	private void animateToOn(int duration) {
		track.setImageDrawable(getResources().getDrawable(android.R.color.transparent));
		thumb.setPadding(CommonUtils.dpToPx(40), 0, 0, 0);
		state = 1;
		TransitionDrawable drawable;
		// With duration 0 both layers are onDrawable, so the on look appears at once. Otherwise it
		// fades in from transparent, for example over 200 ms on a click.
		if(duration == 0){
			drawable = new TransitionDrawable(new Drawable[]{onDrawable, onDrawable});
		}else{
			drawable = new TransitionDrawable(new Drawable[]{getResources().getDrawable(android.R.color.transparent), onDrawable});
		}
		drawable.setCrossFadeEnabled(true);
		drawable.startTransition(duration);

		track.setImageDrawable(drawable);
	}

	/**
	 * Returns the last state set by a toggle: 0 for off, 1 for on.
	 */
	public int getLocalState() {
		return state;
	}

	public void setOnSwitchClickListener(SwitchClickListener listener){

	}

	public interface SwitchClickListener{

	}
}
