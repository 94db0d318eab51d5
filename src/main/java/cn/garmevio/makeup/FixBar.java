package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.elnenor.zaldeZo.R;

import app.util3.ScreenUtils;

/**
 * The bottom bar of manual face-point fixing: back, confirm, the face parts to fix (mouth, face,
 * eye, brow, nose), a switch that shows or hides the points, and, when no face was found, skip
 * and confirm-all. setUIFlag tells which: 7 is the whole face (parts, skip and confirm-all),
 * any other value the part being fixed (0 mouth, 1 eye, 3 brow, 5 nose, 6 face; back and
 * confirm).
 */
public class FixBar
{
	/** Adds a bar to the bottom of the page. */
	public static BottomBar create(ViewGroup parent, BottomBar.Listener listener)
	{
		BottomBar bar = new BottomBar(parent.getContext(), listener);
		parent.addView(bar, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ScreenUtils.scale(234), Gravity.BOTTOM));
		return bar;
	}

	public static class BottomBar extends FrameLayout implements View.OnClickListener, PhotoViewListener.CameraSetupCallback
	{
		public interface Listener
		{
			void onShowPointsChange(boolean show, boolean fromUser);
			void onClick(View view);
		}

		public ImageView backBtn;
		public ImageView confirmBtn;
		public ImageView skipBtn;
		public ImageView confirmAllBtn;
		public ImageView mouthBtn;
		public ImageView faceBtn;
		public ImageView eyeBtn;
		public ImageView browBtn;
		public ImageView noseBtn;
		public CheckBox pointsSwitch;
		protected LinearLayout parts;
		protected Listener listener;
		protected int uiFlag = 7;

		public BottomBar(Context context, Listener listener)
		{
			super(context);
			this.listener = listener;
			setBackgroundColor(0xfff5f5f5);
			parts = new LinearLayout(context);
			parts.setGravity(Gravity.CENTER);
			addView(parts, new LayoutParams(LayoutParams.MATCH_PARENT, ScreenUtils.scale(120), Gravity.TOP));
			mouthBtn = addPart(R.drawable.beautify_fix_face_mouth);
			faceBtn = addPart(R.drawable.beautify_fix_face_eye);
			eyeBtn = addPart(R.drawable.beautify_fix_face_eye);
			browBtn = addPart(R.drawable.beautify_fix_face_eye);
			noseBtn = addPart(R.drawable.beautify_fix_face_mouth);
			backBtn = addButton(R.drawable.beautify_cancel, Gravity.LEFT | Gravity.BOTTOM);
			skipBtn = addButton(R.drawable.beautify_cancel, Gravity.LEFT | Gravity.BOTTOM);
			confirmBtn = addButton(R.drawable.beautify_ok, Gravity.RIGHT | Gravity.BOTTOM);
			confirmAllBtn = addButton(R.drawable.beautify_ok, Gravity.RIGHT | Gravity.BOTTOM);
			pointsSwitch = new CheckBox(context);
			pointsSwitch.setChecked(true);
			pointsSwitch.setTextColor(Color.DKGRAY);
			pointsSwitch.setText(R.string.makeup_fix_show_points);
			pointsSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener()
			{
				@Override
				public void onCheckedChanged(CompoundButton button, boolean checked)
				{
					if(BottomBar.this.listener != null) BottomBar.this.listener.onShowPointsChange(checked, button.isPressed());
				}
			});
			addView(pointsSwitch, new LayoutParams(LayoutParams.WRAP_CONTENT, ScreenUtils.scale(100), Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
			setUIFlag(7);
		}

		protected ImageView addPart(int icon)
		{
			ImageView v = new ImageView(getContext());
			v.setImageResource(icon);
			v.setOnClickListener(this);
			parts.addView(v, new LinearLayout.LayoutParams(ScreenUtils.scale(100), ScreenUtils.scale(100)));
			return v;
		}

		protected ImageView addButton(int icon, int gravity)
		{
			ImageView v = new ImageView(getContext());
			v.setImageResource(icon);
			v.setScaleType(ImageView.ScaleType.CENTER);
			v.setOnClickListener(this);
			addView(v, new LayoutParams(ScreenUtils.scale(100), ScreenUtils.scale(100), gravity));
			return v;
		}

		@Override
		public void setUIFlag(int flag)
		{
			uiFlag = flag;
			boolean whole = flag == 7;
			skipBtn.setVisibility(whole ? VISIBLE : GONE);
			confirmAllBtn.setVisibility(whole ? VISIBLE : GONE);
			backBtn.setVisibility(whole ? GONE : VISIBLE);
			confirmBtn.setVisibility(whole ? GONE : VISIBLE);
			mouthBtn.setSelected(flag == 0);
			eyeBtn.setSelected(flag == 1);
			browBtn.setSelected(flag == 3);
			noseBtn.setSelected(flag == 5);
			faceBtn.setSelected(flag == 6);
			ImageView[] all = {mouthBtn, faceBtn, eyeBtn, browBtn, noseBtn};
			for(ImageView v : all) v.setBackgroundColor(v.isSelected() ? 0x66e75988 : 0);
		}

		@Override
		public void onClick(View v)
		{
			if(listener != null) listener.onClick(v);
		}
	}
}
