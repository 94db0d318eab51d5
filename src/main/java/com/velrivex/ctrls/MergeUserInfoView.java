/*
 * A panel holding a title, two rounded avatars and a cancel control is inflated from a layout
 * resource during construction. It is centered at a width scaled from the screen width. setData
 * fills both avatars from a user list whose order decides which avatar gets which image.
 * setBeautyAvatar and setCircleAvatar set the same avatars directly from bitmaps. Both avatars and
 * the cancel control are registered with this view's onClick.
 */
package com.velrivex.ctrls;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;

import com.bumptech.glide.Glide;
import com.velrivex.common.bean.UserInfo;

import java.util.List;

import app.util2.CommonUtils;

public class MergeUserInfoView extends RelativeLayout implements  View.OnClickListener {
	private TextView titleView;
	private RoundedImageView beautyAvatar,circleAvatar;
	private TextView cancelView;
	private LayoutInflater inflater;

	public void setOnViewClickListener(OnViewClickListener listener) {

	}

	public MergeUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public MergeUserInfoView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initView(context);
	}

	private void initView(Context context) {
		inflater = LayoutInflater.from(context);
		// With no parent passed to inflate, the layout root's own size attributes are not applied,
		// so the params built next size the panel instead.
		View view = inflater.inflate(R.layout.merge_user_info_view, null);

		// The width comes from scaling 620 to the screen width through CommonUtils, and the height
		// wraps the inflated content.
		LayoutParams params = new LayoutParams(CommonUtils.scaleByScreenWidth(620), ViewGroup.LayoutParams.WRAP_CONTENT);
		params.addRule(CENTER_IN_PARENT);
		addView(view, params);

		titleView = view.findViewById(R.id.title_merge_user_info);
		// Fake bold makes the title text bold through its paint rather than through a bold
		// typeface.
		titleView.getPaint().setFakeBoldText(true);
		beautyAvatar = view.findViewById(R.id.avatar_beauty_merge_user_info);
		circleAvatar = view.findViewById(R.id.avatar_circle_merge_user_info);
		cancelView = view.findViewById(R.id.cancel_merge_user_info);

		beautyAvatar.setOnClickListener(this);
		circleAvatar.setOnClickListener(this);
		cancelView.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

	}

	public interface OnViewClickListener {
	}

	public void setBeautyAvatar(Bitmap bitmap) {
		beautyAvatar.setImageBitmap(bitmap);
	}

	public void setCircleAvatar(Bitmap bitmap) {
		circleAvatar.setImageBitmap(bitmap);
	}

	/**
	 * A null list or one with fewer than two entries leaves both avatars unchanged, and entries
	 * after the second are ignored.
	 */
	public void setData(List<UserInfo> list) {
		// the first entry is the circle account, the second the beauty account
		if (list!=null&&list.size()>1) {
			// Each avatar image is decoded at 200x200 pixels, a fixed pixel size rather than one
			// converted from dp.
			Glide.with(getContext()).load(list.get(0).avatar).override(200, 200).into(circleAvatar);
			Glide.with(getContext()).load(list.get(1).avatar).override(200, 200).into(beautyAvatar);
		}
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}
}
