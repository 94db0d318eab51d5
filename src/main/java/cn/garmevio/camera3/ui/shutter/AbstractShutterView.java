/*
 * Base view for a shutter control whose shape comes from the first GradientStyle of its DrawSpec.
 * getClipRegion turns that disc into a Region, either a rounded rect moved to the disc offset or a
 * circle centred on it, and cuts it to the view bounds that onSizeChanged stores in clipRegion.
 * initPaths must run before getClipRegion, and before the first layout so that clipRegion receives
 * the bounds.
 */
package cn.garmevio.camera3.ui.shutter;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.Region;
import android.view.View;

import app.drawing.DrawSpec;
import app.drawing.GradientStyle;
import page.CameraPageListener;
import app.camera.widget.TypeSelectorModel;

import java.util.ArrayList;

public abstract class AbstractShutterView extends View
{
	protected int shutterType;
	protected DrawSpec discSource;
	protected Region clipRegion;
	private boolean available;
	protected float cameraPreviewRatio;
	protected CameraPageListener cameraPageListener;
	protected Path clipPath;
	protected Region drawRegion;
	protected Matrix transformMatrix;

	public AbstractShutterView(Context context)
	{
		super(context);
	}

	public void initPaths()
	{
		clipPath = new Path();
		clipRegion = new Region();
		drawRegion = new Region();
		transformMatrix = new Matrix();
	}

	public abstract void setConfig(TypeSelectorModel config);

	public boolean isAvailable()
	{
		return available;
	}

	protected boolean isSpecialRatio()
	{
		// Uses exact float equality, so only values passed as exactly 16f / 9 or 10f match.
		return cameraPreviewRatio == 16f / 9 || cameraPreviewRatio == 10f;
	}

	protected void applyScale(float scaleX, float scaleY)
	{
		GradientStyle disc = getDisc();
		if(disc != null)
		{
			// The pivot sits at the disc offset so scaling keeps that point in place; with no disc
			// nothing is scaled.
			setPivotX(disc.getOffsetX());
			setPivotY(disc.getOffsetY());
			setScaleX(scaleX);
			setScaleY(scaleY);
		}
	}

	public Region getClipRegion()
	{
		clipPath.reset();
		drawRegion.setEmpty();

		GradientStyle disc = getDisc();
		if(disc != null)
		{
			if(disc.getShadowBounds() != null) // use rect
			{
				// Shadow dx and dy serve as the corner radii; the bounds are taken relative to the
				// disc offset and moved there by the matrix.
				clipPath.addRoundRect(disc.getShadowBounds(), disc.getShadowDx(), disc.getShadowDy(), Path.Direction.CW);
				transformMatrix.reset();
				transformMatrix.setTranslate(disc.getOffsetX(), disc.getOffsetY());
				clipPath.transform(transformMatrix);
			}
			else // use circle
			{
				clipPath.addCircle(disc.getOffsetX(), disc.getOffsetY(), disc.getShadowRadius(), Path.Direction.CW);
			}

			// Region.setPath keeps only the part of the path inside clipRegion, so before any size
			// change the result is empty.
			drawRegion.setPath(clipPath, clipRegion);
		}

		return drawRegion;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);

		if(clipRegion != null)
		{
			clipRegion.set(0, 0, w, h);
		}
	}

	public void setAvailable(boolean available)
	{
		this.available = available;
		// Unavailable means fully transparent; the view stays in the layout.
		this.setAlpha(available ? 1 : 0);
	}

	protected GradientStyle getDisc()
	{
		// Returns the first gradient, or null when the source, the list or that first element is
		// missing.
		if(null != discSource)
		{
			ArrayList<GradientStyle> gradients = discSource.getGradients();
			if(null != gradients && gradients.size() > 0)
			{
				GradientStyle disc = gradients.get(0);
				if(null != disc)
				{
					return disc;
				}
			}
		}
		return null;
	}

	public void setCameraPageListener(CameraPageListener cameraPageListener)
	{
		this.cameraPageListener = cameraPageListener;
	}

	public void setCameraPreviewRatio(float cameraPreviewRatio)
	{
		this.cameraPreviewRatio = cameraPreviewRatio;
	}

	public void setShutterType(int shutterType)
	{
		this.shutterType = shutterType;
	}
}
