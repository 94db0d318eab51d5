package progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

/** The video export's overlay: the blurred video frame with the percentage on it. */
public class ProgressOverlay extends BaseProgressOverlay
{
	private final ImageView background;
	private final TextView percent;

	public ProgressOverlay(Context context)
	{
		super(context);
		setBackgroundColor(Color.BLACK);
		background = new ImageView(context);
		background.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(background, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		percent = new TextView(context);
		percent.setTextColor(Color.WHITE);
		percent.setTextSize(24);
		addView(percent, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		// Touches stop here while the export runs.
		setClickable(true);
	}

	public void setBackgroundThumb(Bitmap thumb)
	{
		background.setImageBitmap(thumb);
	}

	@Override
	protected void onProgressChanged(int progress)
	{
		percent.setText(progress + "%");
	}
}
