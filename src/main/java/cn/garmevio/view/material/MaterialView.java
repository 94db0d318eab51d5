package cn.garmevio.view.material;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;

import java.util.ArrayList;

import app.view.transform.TransformableImageView;
import cn.garmevio.imagecore.Utils;
import cn.garmevio.resource.GlassRes;
import makeup.FaceBeautifier;

/**
 * The frosted-glass page's canvas: the photo frosted (FaceBeautifier's glass effect) but clear
 * inside the shapes (type 0 materials; reverse mode frosts the inside instead), with the pendants
 * (type 1) on top, tinted with the palette colours. A touch selects, drags, turns and scales the
 * material under it; a touch on none is a blank click.
 */
public class MaterialView extends TransformableImageView
{
	/**
	 * The photo preview's page (preview.BeautyPreviewPage) as app.view.transform.PreviewImageView
	 * tells it of taps: on the watermark, and on the photo while the watermark panel is open (with
	 * the photo's visible height); position and progress are the page's filter strip's.
	 */
	public interface MaterialListener
	{
		void onWatermarkClick();

		void onWatermarkPanelClosed(int visibleHeight);

		void onPositionChanged(int pos);

		void onProgressChanged(int progress);
	}

	public interface ControlCallback
	{
		void onBlankClick();

		void onDelete(int type, int index);

		void onSelect(int index);
	}

	/** A shape (type 0) or pendant (type 1): its bitmap, its matrix in the view, its material (extra). */
	public static class MaterialInfo extends ImageState
	{
		public int type;
	}

	protected ArrayList<MaterialInfo> materials = new ArrayList<>();
	protected ControlCallback callback;
	protected int selectedIndex = -1;
	protected boolean reverseMode;
	protected int shapeColor = 0xffffff;
	protected int pendantColor = 0xffffff;
	protected Bitmap frosted;

	public MaterialView(Context context)
	{
		super(context);
	}

	public void setControlCallback(ControlCallback callback)
	{
		this.callback = callback;
	}

	@Override
	public void setImage(Bitmap bitmap)
	{
		super.setImage(bitmap);
		// The glass effect works in place, so it gets a copy; 0x33000000 is the glass's dark tint.
		frosted = imageState.bitmap != null ? FaceBeautifier.applyGlassBeauty(imageState.bitmap.copy(Bitmap.Config.ARGB_8888, true), 0x33000000) : null;
		fitImage();
	}

	/** Adds the material centred on the photo; returns its index. */
	public int addMaterial(GlassRes res)
	{
		Bitmap bmp = res != null ? Utils.DecodeImage(getContext(), res.m_icon, 0, -1, -1, -1) : null;
		if(bmp == null) return -1;
		MaterialInfo info = new MaterialInfo();
		info.bitmap = bmp;
		info.extra = res;
		info.tag = res.m_id;
		info.type = res.m_glassType;
		float size = Math.min(getWidth(), getHeight()) / 2.0f;
		float scale = size > 0 ? size / Math.max(bmp.getWidth(), bmp.getHeight()) : 1;
		info.matrix.setScale(scale, scale);
		info.matrix.postTranslate((getWidth() - bmp.getWidth() * scale) / 2.0f, (getHeight() - bmp.getHeight() * scale) / 2.0f);
		materials.add(info);
		invalidate();
		return materials.size() - 1;
	}

	public MaterialInfo getMaterial(int index)
	{
		return index >= 0 && index < materials.size() ? materials.get(index) : null;
	}

	public ArrayList<MaterialInfo> getPendantArray()
	{
		return materials;
	}

	public void removeByType(int type)
	{
		for(int i = materials.size() - 1; i >= 0; i--)
		{
			if(materials.get(i).type == type) materials.remove(i);
		}
		selectedIndex = -1;
		invalidate();
	}

	public void setMaterialColors(int shapeColor, int pendantColor)
	{
		this.shapeColor = shapeColor;
		this.pendantColor = pendantColor;
		invalidate();
	}

	public void setReverseMode(boolean reverse)
	{
		reverseMode = reverse;
		invalidate();
	}

	public void setSelectedIndex(int index)
	{
		selectedIndex = index;
		invalidate();
	}

	/** The edited photo at its own size. */
	public Bitmap getOutPutBmp()
	{
		if(imageState.bitmap == null) return null;
		Bitmap out = Bitmap.createBitmap(imageState.bitmap.getWidth(), imageState.bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		Matrix toImage = new Matrix();
		imageState.matrix.invert(toImage);
		drawContent(new Canvas(out), new Matrix(), toImage);
		return out;
	}

	public void release()
	{
		materials.clear();
		callback = null;
		frosted = null;
		clearImages();
	}

	/** Draws the photo with the image matrix and the materials with theirs followed by viewToTarget. */
	protected void drawContent(Canvas canvas, Matrix image, Matrix viewToTarget)
	{
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
		boolean hasShape = false;
		for(MaterialInfo m : materials) hasShape |= m.type == 0;
		// Frosted everywhere, then the clear photo through the shapes (or the reverse).
		Bitmap outside = hasShape && reverseMode ? imageState.bitmap : frosted;
		Bitmap inside = hasShape && reverseMode ? frosted : imageState.bitmap;
		if(outside != null) canvas.drawBitmap(outside, image, p);
		if(hasShape && inside != null)
		{
			int layer = canvas.saveLayer(null, null);
			for(MaterialInfo m : materials)
			{
				if(m.type != 0) continue;
				Matrix mm = new Matrix(m.matrix);
				mm.postConcat(viewToTarget);
				canvas.drawBitmap(m.bitmap, mm, p);
			}
			Paint in = new Paint(p);
			in.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(inside, image, in);
			canvas.restoreToCount(layer);
		}
		for(MaterialInfo m : materials)
		{
			if(m.type == 0) continue;
			Matrix mm = new Matrix(m.matrix);
			mm.postConcat(viewToTarget);
			Paint tint = new Paint(p);
			tint.setColorFilter(new PorterDuffColorFilter(0xff000000 | pendantColor, PorterDuff.Mode.MULTIPLY));
			canvas.drawBitmap(m.bitmap, mm, tint);
		}
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		if(imageState.bitmap == null) return;
		drawContent(canvas, imageState.matrix, new Matrix());
		MaterialInfo selected = getMaterial(selectedIndex);
		if(selected != null)
		{
			RectF bounds = new RectF(0, 0, selected.bitmap.getWidth(), selected.bitmap.getHeight());
			selected.matrix.mapRect(bounds);
			Paint frame = new Paint(Paint.ANTI_ALIAS_FLAG);
			frame.setStyle(Paint.Style.STROKE);
			frame.setStrokeWidth(3);
			frame.setColor(0xff000000 | shapeColor);
			canvas.drawRect(bounds, frame);
		}
	}

	protected void fitImage()
	{
		Bitmap bmp = imageState.bitmap;
		if(bmp == null || getWidth() <= 0 || getHeight() <= 0) return;
		float scale = Math.min(1.0f * getWidth() / bmp.getWidth(), 1.0f * getHeight() / bmp.getHeight());
		imageState.matrix.setScale(scale, scale);
		imageState.matrix.postTranslate((getWidth() - bmp.getWidth() * scale) / 2.0f, (getHeight() - bmp.getHeight() * scale) / 2.0f);
	}

	/** The topmost material under the point, or -1. */
	protected int hitTest(float x, float y)
	{
		for(int i = materials.size() - 1; i >= 0; i--)
		{
			MaterialInfo m = materials.get(i);
			Matrix inverse = new Matrix();
			m.matrix.invert(inverse);
			float[] pt = {x, y};
			inverse.mapPoints(pt);
			if(pt[0] >= 0 && pt[1] >= 0 && pt[0] <= m.bitmap.getWidth() && pt[1] <= m.bitmap.getHeight()) return i;
		}
		return -1;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		super.onSizeChanged(w, h, oldw, oldh);
		fitImage();
	}

	@Override
	protected void onSizeChange(int w, int h)
	{
	}

	@Override
	protected void onTouchDown(MotionEvent event)
	{
		int index = hitTest(event.getX(), event.getY());
		selectedIndex = index;
		if(index >= 0)
		{
			beginTranslate(materials.get(index), event.getX(), event.getY());
			if(callback != null) callback.onSelect(index);
		}
		else if(callback != null)
		{
			callback.onBlankClick();
		}
		invalidate();
	}

	@Override
	protected void onSecondPointerDown(MotionEvent event)
	{
		if(selectedIndex >= 0)
		{
			beginRotateZoom(materials.get(selectedIndex), event.getX(0), event.getY(0), event.getX(1), event.getY(1));
		}
	}

	@Override
	protected void onTouchMove(MotionEvent event)
	{
		if(selectedIndex >= 0)
		{
			resetTranslate(materials.get(selectedIndex), event.getX(), event.getY());
			invalidate();
		}
	}

	@Override
	protected void onMultiTouchMove(MotionEvent event)
	{
		if(selectedIndex >= 0)
		{
			transformMatrix(materials.get(selectedIndex), event.getX(0), event.getY(0), event.getX(1), event.getY(1));
			invalidate();
		}
	}

	@Override
	protected void onTouchUp(MotionEvent event)
	{
	}

	@Override
	protected void onPointerUp(MotionEvent event)
	{
		// The finger left on the screen drags on from where it is.
		if(selectedIndex >= 0 && event.getPointerCount() > 1)
		{
			int stay = event.getActionIndex() == 0 ? 1 : 0;
			beginTranslate(materials.get(selectedIndex), event.getX(stay), event.getY(stay));
		}
	}
}
