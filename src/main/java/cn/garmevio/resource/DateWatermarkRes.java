/*
 * Composes a watermark bitmap with a decoded image at the top and today's date, as yyyy-MM-dd,
 * drawn beneath it, and carries the placement values read through IWaterMarkRes. After setRes and
 * setBaseW, generateBitmap builds the bitmap, and from then on getRes returns it instead of the
 * raw source.
 */
package cn.garmevio.resource;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;

import com.elnenor.gl.filter.data.watermark.IWaterMarkRes;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateWatermarkRes implements IWaterMarkRes
{
	private int watermarkId;
	private float baseW = 720;
	private float scale = 1.0f;
	private float offsetX;
	private float offsetY;
	/**
	 * Holds either an Integer drawable id or a String file path; generateBitmap decodes only those
	 * two types and returns early for anything else.
	 */
	private Object resource;
	private Bitmap bitmap;
	private boolean generated;

	public void setBaseW(float baseW)
	{
		this.baseW = baseW;
	}

	public void setId(int id)
	{
		watermarkId = id;
	}

	public void setOffsetX(float offsetX)
	{
		this.offsetX = offsetX;
	}

	@Override
	public float getBaseW()
	{
		return baseW;
	}

	@Override
	public int getId()
	{
		return watermarkId;
	}

	@Override
	public int getLocation()
	{
		return 2;
	}

	@Override
	public float getOffsetX()
	{
		return offsetX;
	}

	@Override
	public float getOffsetY()
	{
		return offsetY;
	}

	@Override
	public Object getRes()
	{
		if(generated)
		{
			return getBitmap();
		}
		return getResource();
	}

	@Override
	public float getScale()
	{
		return scale;
	}

	public void setOffsetY(float offsetY)
	{
		this.offsetY = offsetY;
	}

	public void setRes(Object res)
	{
		resource = res;
	}

	public void setScale(float scale)
	{
		// Zero or negative values fall back to 1, so getScale never returns a non-positive scale.
		this.scale = scale <= 0 ? 1f : scale;
	}

	/**
	 * Width comes from the bounds of the ten-character sample 0000-00-00, matching yyyy-MM-dd; top
	 * and bottom are replaced by rounded font-metric distances from the baseline.
	 */
	private Rect measureDateText(int textSize)
	{
		Paint p = new Paint();
		p.setTextSize(textSize);
		Rect r = new Rect();
		p.getTextBounds("0000-00-00", 0, 10, r);
		Paint.FontMetrics fm = p.getFontMetrics();
		r.bottom = Math.round(-fm.top);//离基线的距离
		r.top = Math.round(fm.bottom);//离基线的距离
		return r;
	}

	private Bitmap getBitmap()
	{
		return bitmap;
	}

	private Object getResource()
	{
		return resource;
	}

	public void generateBitmap(Context context, float scale)
	{
		if(context != null && !(scale <= 0) && !(getBaseW() <= 0) && getResource() != null)
		{
			// Set before the early returns below, so if decoding fails getRes returns the bitmap
			// field, which is null by then.
			generated = true;
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
			String date = f.format(new Date());

			/**
			 * 创建合适的bitmap
			 */
			if(bitmap != null)
			{
				// Any bitmap an earlier call produced, which getRes may have handed out, is
				// recycled here.
				bitmap.recycle();
				bitmap = null;
			}

			// Text size scales with baseW against a 1080 reference: the default baseW of 720 gives
			// round(720/1080*30) = 20.
			int textSize = Math.round(getBaseW()/1080 * 30);
			Rect textRect = measureDateText(textSize);
			if(textRect == null)
			{
				return;
			}

			Object res = getResource();
			Bitmap temp = null;
			BitmapFactory.Options opts = new BitmapFactory.Options();
			if(res instanceof Integer)
			{
				temp = BitmapFactory.decodeResource(context.getResources(), (Integer)res, opts);
			}
			else if(res instanceof String)
			{
				temp = BitmapFactory.decodeFile((String)res, opts);
			}
			if(temp == null || temp.isRecycled())
			{
				return;
			}

			int w = temp.getWidth();
			// The canvas adds 12 pixels plus the text height under the image, and the date
			// baseline sits 2 pixels above the bottom edge.
			int h = Math.round(temp.getHeight() + 12 + textRect.height());
			float offsetX = 0;
			float offsetY = h - 2;

			// A wide image keeps its width, and the text is centred in its left 71.6%: with width
			// 400 and text width 150, offsetX is 113.6 and the text x is (400-113.6-150)/2 = 68.2.
			// Otherwise the canvas widens to the text width and the image is centred by the
			// translation below.
			if(w > textRect.width()){
				offsetX = w*0.284f;
			}
			else{
				w = textRect.width();
			}

			bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

			Paint temp_paint = new Paint();
			temp_paint.setAntiAlias(true);
			temp_paint.setFilterBitmap(true);

			Matrix m = new Matrix();
			m.postTranslate((w - temp.getWidth()) / 2f, 0);
			canvas.drawBitmap(temp, m, temp_paint);

			temp_paint.reset();
			temp_paint.setAntiAlias(true);
			temp_paint.setTextSize(textSize);
			temp_paint.setColor(0xFFFFFFFF);
			temp_paint.setShadowLayer(2.0f, 1.0f, 1.0f, 0x26000000);
			canvas.drawText(date, (w - offsetX - textRect.width()) / 2f, offsetY, temp_paint);
		}
	}
}
