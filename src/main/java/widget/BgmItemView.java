package widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * One entry of the BGM list: its cover over its name, marked when chosen, dimmed while it is
 * still to be downloaded (its state), with the download's progress kept.
 */
public class BgmItemView extends TextView
{
	private float thumbDegree;
	private boolean thumbAutoUpdate;
	private boolean clip;
	private int infoState;

	public BgmItemView(Context context)
	{
		super(context);
		setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
	}

	/** The cover: a drawable id or an image file. */
	public void setThumb(Object thumb)
	{
		Drawable drawable = null;
		if(thumb instanceof Integer && (Integer)thumb != 0)
		{
			drawable = getContext().getResources().getDrawable((Integer)thumb, null);
		}
		else if(thumb instanceof String)
		{
			drawable = new BitmapDrawable(getResources(), BitmapFactory.decodeFile((String)thumb));
		}
		setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
	}

	public void setIsSelected(boolean selected)
	{
		setSelected(selected);
	}

	/** The download's progress (0 to 1) over the cover. */
	public void setThumbDegree(float degree)
	{
		thumbDegree = degree;
		invalidate();
	}

	public void setThumbAutoUpdate(boolean autoUpdate)
	{
		thumbAutoUpdate = autoUpdate;
	}

	public void setIsClip(boolean clip)
	{
		this.clip = clip;
	}

	/** 1 ready, other values a download still to come or under way: dimmed until ready. */
	public void setInfoState(int state)
	{
		infoState = state;
		setAlpha(state == 1 ? 1f : 0.6f);
	}

	public void setItemWidth(int width, boolean animate)
	{
		ViewGroup.LayoutParams lp = getLayoutParams();
		if(lp != null && width > 0)
		{
			lp.width = width;
			setLayoutParams(lp);
		}
	}

	public void release()
	{
		setCompoundDrawables(null, null, null, null);
	}
}
