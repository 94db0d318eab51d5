/*
 * A circular avatar is centered in a relative layout, with a small badge pinned to its
 * bottom-right corner. The badge stays hidden until setMasterVisible(true) is called. Both
 * children are built in code when the view is constructed, and every constructor ends up in the
 * three-argument one. The setters that follow all act on the avatar child created there.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;

import app.util2.CommonUtils;

public class MasterImageView extends RelativeLayout {
	private RoundedImageView avatar;
	private ImageView masterIcon;

	public MasterImageView(Context context) {
		this(context, null);
	}

	public MasterImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);

	}

	public MasterImageView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);
	}

	private void initView(Context context) {
		// The avatar starts as a fixed 70dp square centered in this layout; setImageWidth can
		// resize it later.
		LayoutParams params = new LayoutParams(CommonUtils.dpToPx(70), CommonUtils.dpToPx(70));
		params.addRule(CENTER_IN_PARENT);
		avatar = new RoundedImageView(context);
		avatar.setCornerRadius(CommonUtils.dpToPx(70));
		avatar.setBackgroundResource(R.drawable.avatar_icon_default_bg);
		addView(avatar, params);
		masterIcon = new ImageView(context);
		LayoutParams params1 = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params1.addRule(ALIGN_PARENT_BOTTOM);
		params1.addRule(ALIGN_PARENT_RIGHT);
		masterIcon.setImageResource(R.drawable.master_round_icon);
		// GONE keeps the badge hidden and out of layout until setMasterVisible(true) shows it.
		masterIcon.setVisibility(View.GONE);
		addView(masterIcon, params1);
	}

	public void setMasterVisible(boolean visible) {
		if (visible) {
			masterIcon.setVisibility(View.VISIBLE);
		} else {
			masterIcon.setVisibility(View.GONE);
		}
	}

	public int getHashCode() {
		return avatar.hashCode();
	}

	public ImageView getImageView() {
		return avatar;
	}

	public void setImageBitmap(Bitmap bitmap) {
		avatar.setImageBitmap(bitmap);
	}

	public void setImageUrl(String url) {
		// Glide loads the image asynchronously into the avatar. It decodes at a 76dp square
		// whatever size the avatar currently has.
		Glide.with(getContext()).load(url).override(CommonUtils.dpToPx(76), CommonUtils.dpToPx(76)).into(avatar);
	}

	public void setImageWidth(int width) {
		// These params are the ones attached in initView, so they are present here. Both
		// dimensions get the same value to keep the avatar square, e.g. width 200 gives a 200x200
		// avatar.
		ViewGroup.LayoutParams layoutParams = avatar.getLayoutParams();
		layoutParams.width = width;
		layoutParams.height = width;
		requestLayout();
	}
}
