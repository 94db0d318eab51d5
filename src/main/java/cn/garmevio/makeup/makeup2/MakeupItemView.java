/*
 * Draws a group header tile: a logo on top, a name strip at the bottom, a hidden badge at the top
 * right and a hidden colour overlay. bindData fills in the first logo, loaded with Glide, and the
 * first name. onSelected and onUnselected switch the background. When the bound item's m_ex is a
 * Makeup2Page.ColorExtra, selecting also shows the overlay in that colour, and both methods paint
 * the name strip with it. onPress, onOpen and onClose do nothing.
 */
package cn.garmevio.makeup.makeup2;

import android.content.Context;
import android.graphics.Canvas;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.evtaren.util.BitmapTintUtils;
import app.util3.ScreenUtils;
import app.view.state.TouchStateExt;
import cn.garmevio.recycleview.AbsAdapter;
import cn.garmevio.recycleview.BaseGroup;
import cn.garmevio.widget.recycle.RecommendExAdapter;

import com.elnenor.zaldeZo.R;
import com.bumptech.glide.Glide;

public class MakeupItemView extends BaseGroup
{
	private ImageView logoView;
	private TextView nameView;
	private ImageView newBadge;
	private ColorView colorBar;
	private RecommendExAdapter.ItemInfo itemInfo;

	/**
	 * textColor, textSize and newBadgeRes are read only in initViews during construction, so
	 * changing them later has no effect on this view. The two backgrounds are read again on each
	 * selection change.
	 */
	public int textColor = 0xFFFFFFFF;
	public int selectedBackground = BitmapTintUtils.getColorOrDefault(0x66E75988);
	public int normalBackground = 0x66FFFFFF;
	public float textSize = 9f;
	public int newBadgeRes = R.drawable.sticker_new;
	private TouchStateExt config;

	public MakeupItemView(@NonNull Context context, TouchStateExt config)
	{
		super(context);
		this.config = config;
		initViews();
	}

	private void initViews()
	{
		setBackgroundColor(normalBackground);
		logoView = new ImageView(getContext());
		// The logo height is config.itemWidth. The name strip below it takes
		// itemHeight minus that height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.config.itemWidth);
		addView(logoView, params);
		nameView = new TextView(getContext());
		nameView.setGravity(Gravity.CENTER);
		nameView.setTextColor(textColor);
		nameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, this.config.itemHeight - this.config.itemWidth);
		params.gravity = Gravity.BOTTOM;
		addView(nameView, params);

		newBadge = new ImageView(getContext());
		newBadge.setVisibility(View.GONE);
		newBadge.setImageResource(newBadgeRes);
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		addView(newBadge, params);

		colorBar = new ColorView(getContext());
		params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
				, (int)(this.config.itemHeight - ScreenUtils.scale(46) * 0.91f));
		addView(colorBar, params);
		// Drawn at half opacity so the logo stays visible beneath it.
		colorBar.setAlpha(0.5f);
		colorBar.setVisibility(View.GONE);
	}

	@Override
	public void onPress()
	{

	}

	@Override
	public void onUnselected()
	{
		setBackgroundColor(normalBackground);
		// The overlay is hidden, but the name strip keeps the item's colour as its background.
		colorBar.setVisibility(View.GONE);
		if(itemInfo != null)
		{
			Object ex = itemInfo.m_ex;
			if(ex instanceof Makeup2Page.ColorExtra)
			{
				Makeup2Page.ColorExtra colorEx = (Makeup2Page.ColorExtra)ex;
				nameView.setBackgroundColor(colorEx.color);
			}
		}
	}

	@Override
	public void onOpen()
	{

	}

	@Override
	public void onSelected()
	{
		setBackgroundColor(selectedBackground);
		if(itemInfo != null)
		{
			Object ex = itemInfo.m_ex;
			if(ex instanceof Makeup2Page.ColorExtra)
			{
				Makeup2Page.ColorExtra colorEx = (Makeup2Page.ColorExtra)ex;
				colorBar.setColor(colorEx.color);
				colorBar.setVisibility(View.VISIBLE);
				nameView.setBackgroundColor(colorEx.color);

			}
		}
	}

	@Override
	public void bindData(AbsAdapter.ItemInfo o, int pos)
	{
		// The item's m_logos and m_names arrays must each hold at least one entry, because only
		// index 0 is used.
		itemInfo = (RecommendExAdapter.ItemInfo)o;
		Glide.with(getContext())
				.load(itemInfo.m_logos[0])
				.into(logoView);
		nameView.setText(itemInfo.m_names[0]);
	}

	@Override
	public void onClose()
	{

	}

	private class ColorView extends View
	{
		private int color;
		public ColorView(Context context)
		{
			super(context);
		}

		public void setColor(int color)
		{
			this.color = color;
			invalidate();
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			// Fills the whole view. Before setColor is called, color is 0, which draws a fully
			// transparent fill.
			canvas.drawColor(color);
		}
	}
}
