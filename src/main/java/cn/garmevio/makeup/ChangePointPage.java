package cn.garmevio.makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.elnenor.zaldeZo.R;

import java.util.HashMap;

import app.makeup2.FaceState;
import app.patch.PatchInfo;
import app.util3.ScreenUtils;
import cn.garmevio.framework.BaseSite;
import cn.garmevio.framework.ModalPage;
import cn.garmevio.framework.PageNavigator;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.imagecore.Utils;
import makeup.FaceBeautifier;
import sites.ChangePointSite;

/**
 * Manual face points (ChangePointSite): the photo ("imgs") with the makeup points of the face
 * "face_index" (FaceState's); a drag moves the nearest point. Confirm stores the moved points in
 * the face, rebuilds its rectangle and FaceState's arrays and goes back with the page's params;
 * back goes back with nothing.
 */
public class ChangePointPage extends ModalPage
{
	protected ChangePointSite site;
	protected HashMap<String, Object> params;
	protected Bitmap image;
	protected PointsView pointsView;
	protected int faceIndex;
	protected float[] features;

	public ChangePointPage(Context context, BaseSite site)
	{
		super(context, site);
		this.site = (ChangePointSite)site;
		setBackgroundColor(Color.BLACK);
		int bar = ScreenUtils.scale(96);
		pointsView = new PointsView(context);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		fl.bottomMargin = bar;
		addView(pointsView, fl);
		TextView back = new TextView(context);
		back.setId(R.id.changepoint_back);
		back.setText(R.string.slim_cancel);
		back.setTextColor(Color.WHITE);
		back.setGravity(Gravity.CENTER);
		back.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		addView(back, new FrameLayout.LayoutParams(bar * 2, bar, Gravity.LEFT | Gravity.BOTTOM));
		TextView ok = new TextView(context);
		ok.setId(R.id.changepoint_ok);
		ok.setText(R.string.slim_ok);
		ok.setTextColor(Color.WHITE);
		ok.setGravity(Gravity.CENTER);
		ok.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				confirm();
			}
		});
		addView(ok, new FrameLayout.LayoutParams(bar * 2, bar, Gravity.RIGHT | Gravity.BOTTOM));
	}

	@Override
	public void onPageData(HashMap<String, Object> params)
	{
		this.params = params != null ? params : new HashMap<String, Object>();
		Object imgs = this.params.get("imgs");
		if(imgs instanceof Bitmap) image = (Bitmap)imgs;
		else if(imgs instanceof PatchInfo[] && ((PatchInfo[])imgs).length > 0) image = Utils.DecodeFinalImage(getContext(), ((PatchInfo[])imgs)[0].tag, Utils.MAX_SHOW_SIZE, Utils.MAX_SHOW_SIZE);
		Object index = this.params.get("face_index");
		faceIndex = index instanceof Integer && (Integer)index >= 0 ? (Integer)index : 0;
		if(image != null && FaceState.faces == null) FaceState.detectFaces(getContext(), image);
		PocoFaceInfo face = getFace();
		if(face != null && face.getMakeUpFeatures() != null) features = face.getMakeUpFeatures().clone();
		pointsView.setImageBitmap(image);
	}

	protected PocoFaceInfo getFace()
	{
		return FaceState.faces != null && faceIndex < FaceState.faces.length ? FaceState.faces[faceIndex] : null;
	}

	/** Moves point i (of the makeup points) to (x, y), fractions of the photo's size. */
	public void movePoint(int i, float x, float y)
	{
		features[i * 2] = Math.min(0.995f, Math.max(0.005f, x));
		features[i * 2 + 1] = Math.min(0.995f, Math.max(0.005f, y));
		pointsView.invalidate();
	}

	public void confirm()
	{
		PocoFaceInfo face = getFace();
		if(face != null && features != null && image != null)
		{
			float[] rect = face.getFaceRect() != null ? face.getFaceRect().clone() : new float[10];
			FaceBeautifier.syncFaceRect(rect, features, image);
			face.setMakeUpFeatures(features);
			face.setFaceRect(rect);
			FaceState.valid = true;
			FaceState.rebuildFeatureArrays(image.getWidth(), image.getHeight());
		}
		site.startPage(params, getContext());
	}

	@Override
	public void onBackPressed()
	{
		PageNavigator.goBack(getContext(), null, 0);
	}

	/** The photo with the points drawn over it; a drag takes the nearest point along. */
	protected class PointsView extends ImageView
	{
		protected Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		protected int dragged = -1;

		public PointsView(Context context)
		{
			super(context);
			setScaleType(ScaleType.FIT_CENTER);
			paint.setColor(0xff00e676);
		}

		protected float[] toImage(float x, float y)
		{
			Matrix inverse = new Matrix();
			getImageMatrix().invert(inverse);
			float[] p = {x, y};
			inverse.mapPoints(p);
			return new float[]{p[0] / image.getWidth(), p[1] / image.getHeight()};
		}

		@Override
		public boolean onTouchEvent(MotionEvent event)
		{
			if(features == null || image == null) return true;
			float[] p = toImage(event.getX(), event.getY());
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{
				float best = Float.MAX_VALUE;
				for(int i = 0; i < features.length / 2; i++)
				{
					float dx = features[i * 2] - p[0], dy = features[i * 2 + 1] - p[1];
					if(dx * dx + dy * dy < best)
					{
						best = dx * dx + dy * dy;
						dragged = i;
					}
				}
			}
			else if(dragged >= 0)
			{
				movePoint(dragged, p[0], p[1]);
				if(event.getAction() == MotionEvent.ACTION_UP) dragged = -1;
			}
			return true;
		}

		@Override
		protected void onDraw(Canvas canvas)
		{
			super.onDraw(canvas);
			if(features == null || image == null) return;
			float[] pts = new float[features.length];
			for(int i = 0; i < pts.length; i += 2)
			{
				pts[i] = features[i] * image.getWidth();
				pts[i + 1] = features[i + 1] * image.getHeight();
			}
			getImageMatrix().mapPoints(pts);
			for(int i = 0; i < pts.length; i += 2) canvas.drawCircle(pts[i], pts[i + 1], ScreenUtils.scale(6), paint);
		}
	}
}
