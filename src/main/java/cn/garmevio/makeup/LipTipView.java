package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The tip over the photo about a sponsored lip colour: its picture in a box of Config's size
 * with a close button; a tap on the dimmed ground or on close tells the callback type 1.
 */
public class LipTipView extends FrameLayout
{
	public static class Config
	{
		public int width;
		public int height;
		public int gravity = Gravity.CENTER;
		public int closeWidth;
		public int closeHeight;
		public int closeMargin;
		public int lineWidth;
	}

	public interface Callback
	{
		void onClick(int type);
	}

	protected ImageView imageView;
	protected TextView closeView;

	public LipTipView(Context context, Config config, final Callback callback)
	{
		super(context);
		setBackgroundColor(0x99000000);
		imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		addView(imageView, new LayoutParams(config.width, config.height, config.gravity));
		closeView = new TextView(context);
		closeView.setText("X");
		closeView.setTextColor(Color.WHITE);
		closeView.setGravity(Gravity.CENTER);
		LayoutParams lp = new LayoutParams(config.closeWidth, config.closeHeight, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
		lp.bottomMargin = config.closeMargin;
		addView(closeView, lp);
		OnClickListener close = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(callback != null) callback.onClick(1);
			}
		};
		closeView.setOnClickListener(close);
		setOnClickListener(close);
	}

	public void setImageRes(int res)
	{
		imageView.setImageResource(res);
	}
}
