package clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/** The clip panel's waveform strip: evenly spaced bars of alternating height across its width. */
public class ThumbnailView extends View
{
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public ThumbnailView(Context context)
	{
		super(context);
		paint.setColor(0x99ffffff);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int h = getHeight();
		float step = 3 * getResources().getDisplayMetrics().density;
		int i = 0;
		for(float x = 0; x < getWidth(); x += step * 2, i++)
		{
			float bar = h * (i % 3 == 0 ? 0.8f : i % 3 == 1 ? 0.5f : 0.3f);
			canvas.drawRect(x, (h - bar) / 2, x + step, (h + bar) / 2, paint);
		}
	}
}
