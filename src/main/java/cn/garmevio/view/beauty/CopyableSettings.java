/*
 * Carries effect parameters on top of an image state and duplicates them: copy builds a new object
 * of the runtime class and fills it through copyFrom, which assigns every field listed there,
 * inherited bitmap, matrix and tag included.
 */
package cn.garmevio.view.beauty;

import app.view.transform.TransformableImageView;

public class CopyableSettings extends TransformableImageView.ImageState
{
	public float intensity;
	public float radius;
	public float centerX;
	public float centerY;
	public float maxScale = 2.0f;
	public float minScale = 1.0f;
	public float defaultScale =  0.5f;

	public float scaleX;
	public float scaleY;
	public float angle;
	public float strength;

	public int rows;
	public int columns;


	public Object copy()
	{
		Object dst = null;
		try
		{
			// Needs a public no-argument constructor; if creation fails the stack trace is printed
			// and copy returns null.
			dst = this.getClass().getConstructor().newInstance();
		}
		catch(Throwable t)
		{
			dst = null;
			t.printStackTrace();
		}

		if(dst != null)
		{
			((CopyableSettings)dst).copyFrom(this);
		}

		return dst;
	}

	public void copyFrom(CopyableSettings src)
	{
		bitmap = src.bitmap;
		strength = src.strength;
		intensity = src.intensity;
		scaleY = src.scaleY;
		radius = src.radius;
		rows = src.rows;
		columns = src.columns;
		centerX = src.centerX;
		centerY = src.centerY;
		scaleX = src.scaleX;
		angle = src.angle;

		maxScale = src.maxScale;
		minScale = src.minScale;
		defaultScale = src.defaultScale;

		matrix = src.matrix;
		tag = src.tag;
	}
}
