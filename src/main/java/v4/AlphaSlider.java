package v4;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The cell of an alpha-slider list: the material's thumb with its name below; selected, a mask
 * in the material's colour covers the thumb; while its alpha bar is open (editing) the mask shows
 * the bar's mark.
 */
public class AlphaSlider extends FrameLayout
{
	protected ImageView thumbView;
	protected TextView nameView;
	protected View maskView;
	protected TextView editMark;
	protected int maskColor = 0xcce75988;

	public AlphaSlider(Context context)
	{
		super(context);
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		maskView = new View(context);
		maskView.setVisibility(GONE);
		addView(maskView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		editMark = new TextView(context);
		editMark.setText("%");
		editMark.setTextColor(Color.WHITE);
		editMark.setGravity(Gravity.CENTER);
		editMark.setVisibility(GONE);
		addView(editMark, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		nameView = new TextView(context);
		nameView.setTextColor(Color.WHITE);
		nameView.setTextSize(10);
		nameView.setGravity(Gravity.CENTER);
		nameView.setBackgroundColor(0x66000000);
		addView(nameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
	}

	/** thumb: a resource id, a path or a url. */
	public void setData(Object thumb, String name, int maskColor)
	{
		if(thumb instanceof Integer) thumbView.setImageResource((Integer)thumb);
		else if(thumb != null) Glide.with(getContext()).load(thumb).into(thumbView);
		else thumbView.setImageDrawable(null);
		nameView.setText(name);
		nameView.setVisibility(name == null ? GONE : VISIBLE);
		this.maskColor = 0xcc000000 | (maskColor & 0x00ffffff);
		maskView.setBackgroundColor(this.maskColor);
	}

	public void showSelected()
	{
		maskView.setVisibility(VISIBLE);
	}

	public void showUnselected()
	{
		maskView.setVisibility(GONE);
		editMark.setVisibility(GONE);
	}

	public void showEditing()
	{
		editMark.setVisibility(VISIBLE);
	}

	public void hideEditing()
	{
		editMark.setVisibility(GONE);
	}
}
