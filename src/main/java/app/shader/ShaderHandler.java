/*
 * A Handler on the given Looper that holds fill settings: a repeating bitmap shader or a solid
 * colour, an enabled flag and a size. Each setting is written under the public lock, so code that
 * reads them can hold the same lock to see consistent values.
 */
package app.shader;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Color;
import android.graphics.Shader;
import android.os.Handler;
import android.os.Looper;

public class ShaderHandler extends Handler
{
	protected boolean enabled = true;
	protected int width, height;
	protected int color = Color.WHITE;
	protected BitmapShader shader = null;
	public final Object lock = new Object();
	
	public ShaderHandler(Looper looper)
	{
		super(looper);
	}
	
	public void setShader(Bitmap bitmap)
	{
		synchronized(lock)
		{
			// Tiles the bitmap on both axes and resets the colour to white, replacing any solid
			// colour that was set.
			shader = new BitmapShader(bitmap, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
			color = Color.WHITE;
		}
	}
	
	public void setColor(int color)
	{
		synchronized(lock)
		{
			// Dropping the shader leaves the colour as the only fill source; for example,
			// 0x80FF0000 is stored as 0xFFFF0000.
			shader = null;
			// force the colour to be fully opaque
			this.color = color | Color.BLACK;
		}
	}
	
	public void setEnabled(boolean enabled)
	{
		synchronized(lock)
		{
			this.enabled = enabled;
		}
	}
	
	public void setSize(int w, int h)
	{
		synchronized(lock)
		{
			width = w;
			height = h;
		}
	}
}
