/*
 * Shows a centered arrow icon that fades while pressed. The constructor adds the image once, and
 * onTouchEvent changes only alpha, leaving click handling to the base view.
 */
package shape;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.elnenor.zaldeZo.R;

public class FoldArrowView extends FrameLayout
{
	public FoldArrowView(@NonNull Context context)
	{
		super(context);
		addArrow();
	}

	private void addArrow()
	{
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.ic_shape_fold_arrow);
		FrameLayout.LayoutParams lp1 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		lp1.gravity = Gravity.CENTER;
		addView(imageView, lp1);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
		// Alpha drops to 0.4 on press and returns to 1.0 on release or cancel, so a gesture taken
		// over by a parent still restores full opacity.
		if(e.getAction() == MotionEvent.ACTION_DOWN)
		{
			setAlpha(0.4f);
		}
		else if(e.getAction() == MotionEvent.ACTION_UP || e.getAction() == MotionEvent.ACTION_CANCEL)
		{
			setAlpha(1.0f);
		}

		return super.onTouchEvent(e);
	}
}
