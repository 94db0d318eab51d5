package clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.camera.layout.ScreenScale;

/**
 * The clip panel's window over the waveform: a marker at each side of the chosen part, the part
 * between them left clear.
 */
public class CenterMarkerView extends View
{
	/** The width of one side marker. */
	public static int markerWidth = ScreenScale.scaleBy720(4);

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CenterMarkerView(Context context)
	{
		super(context);
		paint.setColor(0xffffc433);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
		int h = getHeight();
		canvas.drawRect(0, 0, markerWidth, h, paint);
		canvas.drawRect(getWidth() - markerWidth, 0, getWidth(), h, paint);
	}
}
