/*
 * A GL filter that brightens or darkens the whole frame. Its own vertex shader passes positions
 * and texture coordinates through. The fragment shader multiplies RGB by 2 raised to exposure and
 * leaves alpha as it is. getGLSLValues looks up the exposure uniform after the parent resolves its
 * handles. bindGLSLValues uploads the current value before the parent binds the vertex data and
 * draws.
 */
package app.camera;

import android.content.Context;
import android.opengl.GLES20;

import androidx.annotation.FloatRange;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

/**
 * 曝光
 */
public class ExposureFilter extends DefaultFilter
{
	private int exposureLocation;
	private final String vertexShader = "" +
			"attribute vec4 aPosition;\n" +
			"attribute vec4 aTextureCoord;\n" +
			"varying vec2 textureCoordinate;\n" +
			"void main(){\n" +
			"gl_Position = aPosition;\n" +
			"textureCoordinate = aTextureCoord.xy;\n" +
			"}";
	/**
	 * Examples: exposure 0.5 scales the colour by about 1.41, -0.5 by about 0.71, and 0 leaves it
	 * unchanged.
	 */
	private final String fragmentShader = "" +
			"varying highp vec2 textureCoordinate;\n" +
			"uniform sampler2D uTexture;\n" +
			"uniform highp float exposure;\n" +
			"void main(){\n" +
			"highp vec4 textureColor = texture2D(uTexture, textureCoordinate);\n" +
			"gl_FragColor = vec4(textureColor.rgb * pow(2.0, exposure), textureColor.w);\n" +
			"}";
	/**
	 * Volatile because setExposure may run on a different thread from the GL thread that reads it
	 * in bindGLSLValues.
	 */
	private volatile float exposure;

	public ExposureFilter(Context context)
	{
		super(context);
	}

	public void setExposure(@FloatRange(from = -0.5, to = 0.5) float exposure)
	{
		this.exposure = exposure;
	}

	@Override
	protected int createProgram(Context context)
	{
		return GlUtil.createProgram(vertexShader, fragmentShader);
	}

	@Override
	protected void getGLSLValues()
	{
		super.getGLSLValues();
		// The location can only be resolved once mProgramHandle holds the linked program, which is
		// why this runs inside getGLSLValues.
		exposureLocation = GLES20.glGetUniformLocation(mProgramHandle, "exposure");
	}

	@Override
	protected void bindGLSLValues(
			float[] vertexArray,
			FloatBuffer positionFloatBuffer,
			int power,
			int vertexCount,
			float[] textureArray,
			FloatBuffer textureFloatBuffer,
			int textureStride)
	{
		// The uniform goes to whichever program is current when bindGLSLValues runs.
		GLES20.glUniform1f(exposureLocation, exposure);
		super.bindGLSLValues(vertexArray, positionFloatBuffer, power, vertexCount, textureArray, textureFloatBuffer, textureStride);
	}
}
