/*
 * A DefaultFilter that builds its shader program with the parent's createProgram2 instead of the
 * default createProgram.
 */
package app.camera;

import android.content.Context;

import com.elnenor.gl.filter.base.DefaultFilter;

/**
 * 使用父类的备用着色器程序
 */
public class AltProgramFilter extends DefaultFilter
{
	public AltProgramFilter(Context context)
	{
		super(context);
	}

	@Override
	protected int createProgram(Context context)
	{
		// The parent's alternate program builder replaces the default one, so the shaders come
		// from the parent class.
		return super.createProgram2(context);
	}
}
