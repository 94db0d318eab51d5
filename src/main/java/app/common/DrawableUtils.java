/*
 * Builds drawables and color lists that change when a view is pressed, plus plain filled rounded
 * rectangles. In each state list the pressed entry is added before the enabled one because Android
 * uses the first state set that matches. A pressed, enabled view therefore gets the pressed look,
 * and a view that is neither pressed nor enabled matches no entry.
 */
package app.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.view.View;

public class DrawableUtils
{

	public static StateListDrawable createColorStateDrawable(int normalColor, int pressedColor)
	{
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { android.R.attr.state_pressed },
		                new ColorDrawable(pressedColor));
		states.addState(new int[] { android.R.attr.state_enabled },
		                new ColorDrawable(normalColor));
		return states;
	}

	public static ColorStateList createColorStateList(int normalColor, int pressColor)
	{
		int[][] states = new int[][]{
				new int[]{android.R.attr.state_pressed}, // pressed
				new int[]{android.R.attr.state_enabled} // enabled
		};
		int[] colors = new int[]{
				pressColor,
				normalColor
		};
		ColorStateList colorList = new ColorStateList(states, colors);
		return colorList;
	}

	/**
	 * pressAlpha is a 0 to 1 fraction mapped to 0 to 255, so 0.5 gives 127. Each state wraps bmp
	 * in its own BitmapDrawable, so the alpha applies only to the pressed one. The method returns
	 * null when bmp is null.
	 */
	public static StateListDrawable createBitmapStateDrawable(Context context, Bitmap bmp, float pressAlpha)
	{
		StateListDrawable drawable = null;
		if(bmp != null) {
			Resources res = context.getResources();
			drawable = new StateListDrawable();
			BitmapDrawable bmpDrawable = new BitmapDrawable(res, bmp);
			bmpDrawable.setAlpha((int) (255 * pressAlpha));
			drawable.addState(new int[]{android.R.attr.state_pressed}, bmpDrawable);
			drawable.addState(new int[]{android.R.attr.state_enabled}, new BitmapDrawable(res, bmp));
		}
		return drawable;
	}

	public static void setBackground(View view, Drawable background)
	{
		view.setBackground(background);
	}

	/**
	 * Rounds all four corners with the same radius.
	 */
	public static ShapeDrawable createRoundedDrawable(int color, int radius)
	{
		return createCornerRoundedDrawable(true, true, true, true, color, radius);
	}

	/**
	 * @param radius 圆角半径，写入圆角数组的位置：
	 *               0,1 top-left
	 *               2,3 top-right
	 *               4,5 bottom-right
	 *               6,7 bottom-left
	 */
	public static ShapeDrawable createCornerRoundedDrawable(boolean topLeft,
															boolean topRight,
															boolean bottomRight,
															boolean bottomLeft,
															int color,
															int radius)
	{
		// RoundRectShape takes eight values, an x and y radius for each corner, clockwise from
		// top-left. Corners that are not selected stay 0 and are square.
		float[] outerRadius = new float[8];
		if (topLeft)
		{
			outerRadius[0] = outerRadius[1] = radius;
		}
		if (topRight)
		{
			outerRadius[2] = outerRadius[3] = radius;
		}
		if (bottomRight)
		{
			outerRadius[4] = outerRadius[5] = radius;
		}
		if (bottomLeft)
		{
			outerRadius[6] = outerRadius[7] = radius;
		}

		// With a null inset and null inner radii the shape is solid, with no hole.
		RoundRectShape rr = new RoundRectShape(outerRadius, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(color);
		drawable.getPaint().setStyle(Paint.Style.FILL);

		return drawable;
	}
}
