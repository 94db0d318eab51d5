/*
 * Builds a vertically stacked status panel in code when it is constructed: an icon, a title line,
 * a sub line and a hidden animated loading image. showLoading puts the panel into its loading
 * state. It hides the three message views, shows the loading image, starts its frame animation and
 * makes the whole panel visible. A click listener on the panel itself is gated by the clickable
 * flag, which showLoading clears.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.garmevio.communitylib.R;

import app.util2.CommonUtils;

public class StatusTips extends LinearLayout
{
	public interface OnRetryListener{
	}
	public interface OnVisibleChangeListener
	{
	}
	public void setOnRetryListener(OnRetryListener listener){
	}
	public void setOnVisibleChangeListener(OnVisibleChangeListener listener){
	}

	private ImageView loadingView;
	private ImageView icon;
	private TextView titleText;
	private TextView subText;
	/**
	 * Gates the panel's own click handler; showLoading sets it to false, so taps during loading
	 * are ignored.
	 */
	private boolean clickable = false;
	/**
	 * Cast from loadingView's drawable in initViews, so the resource from
	 * CommonUtils.getLoadingAnimRes must be an animation-list drawable, or construction throws
	 * ClassCastException.
	 */
	private AnimationDrawable loadingAnimation;


	public StatusTips(Context context) {
		super(context);
		initViews(context);
	}

	public StatusTips(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}
	/**
	 * Children are added in display order, so the vertical layout stacks icon, title, sub text and
	 * loading image from top to bottom. The top margins go through CommonUtils.scaleByScreenWidth,
	 * so the spacing follows the screen width.
	 */
	private void initViews(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams icon_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		icon_params.gravity = Gravity.CENTER_HORIZONTAL;
		icon = new ImageView(context);
		this.addView(icon, icon_params);
		icon.setImageResource(R.drawable.framework_nonet);
		LinearLayout.LayoutParams title_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		title_params.gravity = Gravity.CENTER_HORIZONTAL;
		title_params.topMargin = CommonUtils.scaleByScreenWidth(20);
		titleText = new TextView(context);
		titleText.setTextColor(0xff666666);
		titleText.setTextSize(15.0f);
		this.addView(titleText, title_params);
		LinearLayout.LayoutParams sub_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		sub_params.gravity = Gravity.CENTER_HORIZONTAL;
		sub_params.topMargin = CommonUtils.scaleByScreenWidth(10);
		subText = new TextView(context);
		subText.setTextColor(0xff666666);
		subText.setTextSize(13.0f);
		this.addView(subText, sub_params);

		LinearLayout.LayoutParams loading_params = new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		loadingView = new ImageView(context);
		loadingView.setImageResource(CommonUtils.getLoadingAnimRes());
		// Captured once here so showLoading can start this same instance without reading the
		// drawable again.
		loadingAnimation = (AnimationDrawable) loadingView.getDrawable();
		this.addView(loadingView, loading_params);
		// The loading image starts hidden, so the panel first shows only the icon above two text
		// views with no text set.
		loadingView.setVisibility(GONE);
		this.setOnClickListener(clickListener);
	}

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (clickable) {
				// no retry listener is held, so a click does nothing further
			}
		}
	};

	public void showLoading() {
		clickable = false;
		subText.setVisibility(GONE);
		icon.setVisibility(GONE);
		titleText.setVisibility(GONE);
		loadingView.setVisibility(VISIBLE);
		// The frame animation advances only once start is called; the panel itself is made visible
		// last.
		loadingAnimation.start();
		this.setVisibility(VISIBLE);
	}


	@Override
	public void setVisibility(int visibility) {
		super.setVisibility(visibility);
	}
}
