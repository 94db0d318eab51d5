/*
 * Places makeup templates on a face photo. Landmarks from PocoFaceInfo are multiplied by image
 * width and height, so they are read as fractions of the image. They are picked into per-feature
 * point lists and scaled to pixels, and a template bitmap is then warped so its anchor points
 * follow the face. Each warp reports a rotation angle through a one-element array and rewrites the
 * template point array in place, so callers clone their points first. They then hand that same
 * rewritten array to a compositing step, which rotates the warped bitmap and pins its anchor on
 * the face. The input bitmap goes to the native calls as the target and is returned; temporary
 * bitmaps are recycled here.
 */
package makeup;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.PocoNativeFilter;

public class MakeUpFilters
{
	/**
	 * Copies six x,y pairs from the landmarks into a new 12-float array, using a separate index
	 * set per side. features needs at least 60 entries when isLeft is true and 48 otherwise. Pair
	 * order matters to the warp, which uses pairs 0 and 2 as anchors and pairs 1 and 3 for the
	 * height scale.
	 */
	public static float[] getEyePoints(float[] features, boolean isLeft)
	{
		float[] pts = new float[12];
		if(!isLeft)
		{
			pts[0] = features[29 - 3];
			pts[1] = features[30 - 3];

			pts[2] = features[29 - 1];
			pts[3] = features[30 - 1];

			pts[4] = features[24 - 2];
			pts[5] = features[25 - 2];

			pts[6] = features[1 - 1];
			pts[7] = features[2 - 1];

			pts[8] = features[47 - 1];
			pts[9] = features[48 - 1];

			pts[10] = features[41 - 1];
			pts[11] = features[42 - 1];
		}
		else
		{
			pts[0] = features[31 - 1];
			pts[1] = features[32 - 1];

			pts[2] = features[37 - 1];
			pts[3] = features[38 - 1];

			pts[4] = features[35 - 1];
			pts[5] = features[36 - 1];

			pts[6] = features[5 - 1];
			pts[7] = features[6 - 1];

			pts[8] = features[59 - 1];
			pts[9] = features[60 - 1];

			pts[10] = features[45 - 1];
			pts[11] = features[46 - 1];
		}

		return pts;
	}

	/**
	 * Builds a 16-pair lip outline from landmark entries 46 through 81, skipping 60 to 61 and 68
	 * to 69. features must hold at least 82 floats.
	 */
	public static float[] getLipPoints(float[] features)
	{
		float[] pts = new float[32];

		pts[0] = features[47 - 1];
		pts[1] = features[48 - 1];

		pts[2] = features[49 - 1];
		pts[3] = features[50 - 1];
		pts[4] = features[51 - 1];
		pts[5] = features[52 - 1];
		pts[6] = features[53 - 1];
		pts[7] = features[54 - 1];
		pts[8] = features[55 - 1];
		pts[9] = features[56 - 1];
		pts[10] = features[57 - 1];
		pts[11] = features[58 - 1];

		pts[12] = features[59 - 1];
		pts[13] = features[60 - 1];

		pts[14] = features[63 - 1];
		pts[15] = features[64 - 1];
		pts[16] = features[65 - 1];
		pts[17] = features[66 - 1];
		pts[18] = features[67 - 1];
		pts[19] = features[68 - 1];

		pts[20] = features[71 - 1];
		pts[21] = features[72 - 1];
		pts[22] = features[73 - 1];
		pts[23] = features[74 - 1];

		pts[24] = features[75 - 1];
		pts[25] = features[76 - 1];
		pts[26] = features[77 - 1];
		pts[27] = features[78 - 1];
		pts[28] = features[79 - 1];
		pts[29] = features[80 - 1];

		pts[30] = features[81 - 1];
		pts[31] = features[82 - 1];

		return pts;
	}

	/**
	 * Returns ten pairs when isLeft is false and eight when it is true. The result is the warp
	 * target in applyBrowMakeUp, so the template point array given with it must not be longer than
	 * the returned array.
	 */
	public static float[] getBrowPoints(float[] features, boolean isLeft)
	{
		float[] pts;
		if(!isLeft)
		{
			pts = new float[]{
					features[59 - 1], features[60 - 1],   features[53 - 1], features[54 - 1], features[47 - 1], features[48 - 1],   features[73 - 1], features[74 - 1],
					features[57 - 1], features[58 - 1],   features[55 - 1], features[56 - 1],   features[51 - 1], features[52 - 1], features[49 - 1], features[50 - 1],
					features[71 - 1], features[72 - 1], features[75 - 1], features[76 - 1],
			};
		}
		else
		{
			pts = new float[]{
					features[59 - 1], features[60 - 1],   features[79 - 1], features[80 - 1],   features[47 - 1], features[48 - 1],   features[65 - 1], features[66 - 1],
					features[77 - 1], features[78 - 1],   features[81 - 1], features[82 - 1],   features[67 - 1], features[68 - 1], features[63 - 1], features[64 - 1],
			};
		}

		return pts;
	}

	/**
	 * Returns imgin unchanged when a bitmap or info is null, a bitmap is not ARGB_8888, or no
	 * landmarks exist. Otherwise strength goes to compositeRotatedOverlay as its blend type and
	 * alphaStrength as a 0 to 100 percentage.
	 */
	public static Bitmap applyBrowMakeUp(Bitmap imgin,
		Bitmap template, int[] srcPts,
		int strength, int alphaStrength,
		PocoFaceInfo info, boolean isLeft
		)
	{
		if(imgin!=null&&template!=null&&info!=null
				&&imgin.getConfig()==Bitmap.Config.ARGB_8888
				&&template.getConfig()==Bitmap.Config.ARGB_8888
				)
		{
			float[]pts=info.getMakeUpFeatures();
			if(pts==null)
			{
				return imgin;
			}

			int w=imgin.getWidth();
			int h=imgin.getHeight();

			float[] fpoint = getBrowPoints(pts, isLeft);
			int[] point = new int[fpoint.length];
			// Landmarks are truncated to whole pixels, e.g. 0.42 on a 1000-pixel-wide image gives
			// x 420.
			for(int i=0; i < (fpoint.length / 2); i += 1)
			{
				point[2 * i] = (int)(fpoint[2 * i] * w);
				point[2 * i + 1] = (int)(fpoint[2 * i + 1] * h);
			}

			Bitmap background=template;		

			float angle[] = new float[]{0.0f};
			// The warp overwrites its point array, so the caller's points are cloned; the
			// rewritten copy is exactly what compositeRotatedOverlay needs as src, since it
			// locates the anchor inside the warped bitmap.
			srcPts=srcPts.clone();
			Bitmap bm=warpToTemplate(background,false,
					srcPts,point,angle
			);		
			if(bm!=null)
			{
				compositeRotatedOverlay(imgin,bm,angle,srcPts,point,strength,alphaStrength);

				// The warped bitmap is owned here and recycled once composited.
				bm.recycle();
			}
		}

		return imgin;
	}

	// mode 0: plain composite of the warped template, mode 1: tint with color through the template as mask
	public static Bitmap applyEyeMakeUp(Bitmap imgin,
		Bitmap template, int[] srcPts,
		int color,
		PocoFaceInfo info, int mask, int maskStrength,
		boolean isLeft,int mode)
	{
		// Besides the null and config checks, a maskStrength of 0 also returns imgin untouched.
		// srcPts should be six pairs like getEyePoints, because the triangle list numbers those
		// pairs as vertices 0 to 5 and the bitmap corners as 6 to 9.
		if(imgin!=null&&Bitmap.Config.ARGB_8888==imgin.getConfig()
				&&template!=null&&Bitmap.Config.ARGB_8888==template.getConfig()
				&&info!=null&&maskStrength!=0)
		{
			float[]pts=info.getMakeUpFeatures();
			if(pts==null)
			{
				return imgin;
			}

			int w=imgin.getWidth();
			int h=imgin.getHeight();

			float[] fpoint = getEyePoints(pts, isLeft);
			int[] point = new int[fpoint.length];
			for(int i=0; i < (fpoint.length / 2); i += 1)
			{
				point[2 * i] = (int)(fpoint[2 * i] * w);
				point[2 * i + 1] = (int)(fpoint[2 * i + 1] * h) ;
			}

			Bitmap background=template;		

			float[] angle = new float[]{0.0f};
			int[] triangles = getTriangleIndices(isLeft);
			srcPts=srcPts.clone();	
			// srcPts is the template array that warpMirrored may mirror and rewrites; point is the
			// face target.
			Bitmap bm=warpMirrored(background,isLeft,srcPts,point,angle,triangles
			);
			if(bm!=null)
			{
				// mask and maskStrength pass unchanged to MakeupFilters.compositeRotatedLayer in
				// mode 0, and become the blend type and percentage alpha of compositeTintByMask in
				// mode 1; any other mode builds and recycles the warped bitmap but composites
				// nothing.
				if(mode==0)
				{
					MakeupFilters.compositeRotatedLayer(imgin,bm,angle,srcPts,point,mask,maskStrength);				
				}
				else if(mode==1)
				{
					compositeTintByMask(imgin,bm,color,angle,srcPts,point,mask,maskStrength);
				}		

				bm.recycle();
			}
		}

		return imgin;
	}

	// Lip colour or texture, an optional mask blend, then the two warped overlays scaled by mixStrength
	public static Bitmap applyLipMakeUp(Bitmap imgin,
		Bitmap tempAll, int[] tempAllPts,
		int mixColor, int mixStrength,
		Bitmap blurUp, int up_blur_radius_, int blurUpStrength,
		Bitmap tempUp, int[] tempUpPts, int up_mixType_, int up_stren_,
		Bitmap tempBr, int[] tempBrPts, int br_mixType_, int br_stren_,
		PocoFaceInfo info, int mixType
	)
	{
		if(imgin!=null&&imgin.getConfig()==Bitmap.Config.ARGB_8888
				&&mixStrength!=0&&info!=null
		)
		{
			float[]pts=info.getMakeUpFeatures();
			if(pts==null)
			{
				return imgin;
			}

			// Percent to 0..255, e.g. mixStrength 60 gives 153; only the texture path uses this,
			// while the colour path gets mixStrength itself.
			int alphaStrength=(int)(mixStrength*255/100.0f);

			int w=imgin.getWidth();
			int h=imgin.getHeight();

			int[] points=new int[32];

			float[] fpoint = getLipPoints(pts);
			for(int i=0; i < (fpoint.length / 2); i += 1)
			{
				points[2 * i] = (int)(fpoint[2 * i] * w);
				points[2 * i + 1] = (int)(fpoint[2 * i + 1] * h);
			}

			// Width is x of pair 6 minus x of pair 0, height is y of pair 8 minus y of pair 3; a
			// size that is not positive or not smaller than the image returns imgin with no pass
			// run.
			int width = points[12] - points[0];
			int height = points[17] - points[7];
			if(!(width > 0 && width < imgin.getWidth()))return imgin;
			if(!(height > 0 && height < imgin.getHeight()))return imgin;

			// Without tempAllPts the colour/texture pass is skipped, but the mask and overlay
			// passes below still run.
			if(tempAllPts!=null)
			{
				if(tempAll==null)
				{
					int intType = mixType;

					PocoNativeFilter.MakeUpLipsColor(imgin,
						tempAllPts,points,
						intType,mixColor,mixStrength);
				}
				else
				{
					int intType = mixType;

					PocoNativeFilter.MakeUpLipsTexture(imgin,
						tempAll,tempAllPts,points,
						intType,mixColor,alphaStrength);
				}
			}

			if(blurUp!=null&&blurUpStrength>0)
			{
				int w1=blurUp.getWidth();
				int h1=blurUp.getHeight();

				// The mask is fitted to a square whose side is the larger lip extent plus 32, e.g.
				// width 120 and height 50 give 152.
				int dis=(width>height)?width:height;
				int limit=dis+32;

				// Only the width is compared; a mask of another width is stretched per axis into a
				// limit by limit copy, e.g. 256 by 128 scales by 0.59375 and 1.1875.
				if(limit!=w1)
				{
					Bitmap b=Bitmap.createBitmap(limit,limit,Bitmap.Config.ARGB_8888);		
					Paint paint=new Paint();
					Matrix matrix=new Matrix();
					Canvas cacher =new Canvas();
					cacher.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

					cacher.setBitmap(b);
					matrix.postScale(limit/(float)w1,limit/(float)h1);

					paint.setAntiAlias(true);
					paint.setFilterBitmap(true);
					cacher.drawBitmap(blurUp,matrix,paint);

					PocoNativeFilter.MakeUpLipsMask(imgin,b,
						points,up_blur_radius_,blurUpStrength
					);

					// Only the scaled copy is recycled; blurUp stays with the caller.
					b.recycle();
				}
				else
				{
					PocoNativeFilter.MakeUpLipsMask(imgin,blurUp,
						points,up_blur_radius_,blurUpStrength
					);
				}
			}

			// The mix type goes in as the blend argument and the strength is scaled in integer
			// math, e.g. up_stren_ 80 and mixStrength 50 give 40, which compositeRotatedOverlay
			// turns into 102 of 255. The upper overlay uses the ten-pair set of
			// getBrowPoints(false), the lower one the eight-pair set.
			if(tempUp!=null)
			{
				imgin=applyBrowMakeUp(imgin,tempUp,tempUpPts,
					up_mixType_,up_stren_*mixStrength/100,
					info,false
				);
			}

			if(tempBr!=null)
			{
				imgin=applyBrowMakeUp(imgin,tempBr,tempBrPts,
					br_mixType_,br_stren_*mixStrength/100,
					info,true
				);
			}		
			return imgin;
		}	
		return imgin;		
	}

	// Scales the template so its anchor points follow the target points, then warps it onto them.
	// angle[0] receives the rotation between both point sets in degrees.
	public static Bitmap warpToTemplate(Bitmap background,boolean isLeft, 
		int[] point,int[] target, float[] angle
	)
	{		
		// Needs at least three pairs in point and a target at least as long. Pairs 0 and 2 set
		// scale and angle; with four or more pairs the span between pairs 1 and 3 sets a separate
		// vertical scale. The new bitmap is returned for the caller to recycle.
		Paint paint=new Paint();
		Matrix matrix=new Matrix();
		Canvas cacher =new Canvas();

		cacher.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		

		int srcPointNum= point.length;

		int w=background.getWidth();
		int h=background.getHeight();

		double preDistance;
		double dstDistance;

		double tarAngle;
		double preAngle;

		float widthSc;
		float heightSc;

		// preDistance is the target span and dstDistance the template span, so widthSc is target
		// over template, e.g. 75 against 50 gives 1.5.
		preDistance = Math.sqrt((double)(target[ 0 ] - target[ 4 ]) * (target[ 0 ] - target[ 4 ]) + (target[ 1 ] - target[ 5 ]) * (target[ 1 ] - target[ 5 ]));
		dstDistance = Math.sqrt((double)(point[ 0 ] - point[ 4 ]) * (point[ 0 ] - point[ 4 ]) + (point[ 1 ] - point[ 5 ]) * (point[ 1 ] - point[ 5 ]));

		tarAngle = Math.atan2((target[ 1 ] - target[ 5 ]), (target[ 0 ] - target[ 4 ]));
		preAngle = Math.atan2((point[ 1 ] - point[ 5 ]), (point[ 0 ] - point[ 4 ]));
		// Target anchor direction minus template anchor direction, in radians until stored as
		// degrees for the compositing step.
		tarAngle = tarAngle - preAngle;

		angle[0] = (float)Math.toDegrees(tarAngle);
		widthSc = (float)(preDistance / dstDistance);
		heightSc = widthSc;

		if(srcPointNum / 2 > 3)
		{
			preDistance = Math.sqrt((target[ 2 ] - target[ 6 ]) * (target[ 2 ] - target[ 6 ]) + (target[ 3 ] - target[ 7 ]) * (target[ 3 ] - target[ 7 ]));
			dstDistance = Math.sqrt((point[ 2 ] - point[ 6 ]) * (point[ 2 ] - point[ 6 ]) + (point[ 3 ] - point[ 7 ]) * (point[ 3 ] - point[ 7 ]));

			heightSc = (float)(preDistance / dstDistance);
		}

		// A quarter of the template size is added as margin on each side, e.g. a 200 by 100
		// template at scales 1.5 and 1.2 gives a 300 by 120 image in a 400 by 170 bitmap.
		int offW=w/4;
		int offH=h/4;

		int newW=(int)(w*widthSc+0.5f);
		int newH=(int)(h*heightSc+0.5f);

		Bitmap bmp= Bitmap.createBitmap(newW+offW*2,newH+offH*2,Bitmap.Config.ARGB_8888);
		cacher.setBitmap(bmp);

		matrix.postScale(widthSc, heightSc);
		matrix.postTranslate(offW, offH);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		cacher.drawBitmap(background,matrix,paint); 

		int[] dst=new int[srcPointNum];

		{
			int i = 0, j = 0;
			for(i = 0, j = srcPointNum; i < j / 2; i++)
			{
				point[2 * i] = (int)(point[2 * i] * widthSc + offW);
				point[2 * i + 1] = (int)(point[2 * i + 1] * heightSc + offH);
			}

			{
				// Anchors 0 and 2 keep their scaled positions; each other pair is the target's
				// offset from target pair 2, rotated by -tarAngle and added to anchor 2. The shape
				// thus matches the face in the template's own orientation, and the compositor
				// applies the rotation later.
				dst[0] = point[0];
				dst[1] = point[1];

				dst[4] = point[4];
				dst[5] = point[5];
				{
					dst[2] = (int)(point[4] + (target[2] - target[4]) * Math.cos(-1 * tarAngle) - (target[3] - target[5]) * Math.sin(-1 * tarAngle));
					dst[3] = (int)(point[5] + (target[2] - target[4]) * Math.sin(-1 * tarAngle) + ((target[3] - target[5])) * Math.cos(-1 * tarAngle));
				}
			}
			if(srcPointNum / 2 > 3)
			{
				for(i = 3, j = srcPointNum / 2; i < j; i++)
				{
					dst[2 * i] = (int)(point[4] + (target[2 * i] - target[4]) * Math.cos(-1 * tarAngle) - (target[2 * i + 1] - target[5]) * Math.sin(-1 * tarAngle));
					dst[2 * i + 1] = (int)(point[5] + ((target[2 * i] - target[4])) * Math.sin(-1 * tarAngle) + ((target[2 * i + 1] - target[5])) * Math.cos(-1 * tarAngle));
				}
			}
		}

		// pbwarpTri gets the scaled template points as source and dst as destination vertices for
		// bmp.
		PocoNativeFilter.pbwarpTri(bmp,point,dst);

		return bmp;
	}

	// Like warpToTemplate, but mirrors the template for the left side and warps by the given triangle list,
	// with the bitmap corners added as fixed vertices.
	public static Bitmap warpMirrored(Bitmap imgin,boolean isLeft
		,int[] point,int[] target, float[] angle, int[] triangles
	)
	{
		Paint paint=new Paint();
		Matrix matrix=new Matrix();
		Canvas cacher =new Canvas();
		cacher.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		

		int srcPointNum= point.length;

		int w=imgin.getWidth();
		int h=imgin.getHeight();

		int width=w;
		int height=h;

		double preDistance;
		double dstDistance;

		double tarAngle;
		double preAngle;

		// On the left side x becomes width - x, matching the -1 scale about the centre posted
		// first to the matrix. The XOR swaps then exchange pairs 0 and 2, which changed sides in
		// the flip; e.g. y values 3 and 7 end as 7 and 3.
		if(true == isLeft)
		{
			for(int iterator = 0; iterator < srcPointNum / 2; ++ iterator)
			{
				point[2 * iterator] = width - point[2 * iterator];
			}
			point[5] = point[5] ^ point[1];
			point[1] = point[5] ^ point[1]; 
			point[5] = point[5] ^ point[1];
			point[0] = point[0] ^ point[4];
			point[4] = point[0] ^ point[4]; 
			point[0] = point[0] ^ point[4];

			matrix.postScale(-1, 1, w/2f, h/2f) ;
		}

		int offW=w/4;
		int offH=h/4;

		float widthSc = 1;
		float heightSc = 1;

		preDistance = Math.sqrt((double)(target[ 0 ] - target[ 4 ]) * (target[ 0 ] - target[ 4 ]) + (target[ 1 ] - target[ 5 ]) * (target[ 1 ] - target[ 5 ]));
		dstDistance = Math.sqrt((double)(point[ 0 ] - point[ 4 ]) * (point[ 0 ] - point[ 4 ]) + (point[ 1 ] - point[ 5 ]) * (point[ 1 ] - point[ 5 ]));

		tarAngle = Math.atan2((target[ 1 ] - target[ 5 ]), (target[ 0 ] - target[ 4 ]));
		preAngle = Math.atan2((point[ 1 ] - point[ 5 ]), (point[ 0 ] - point[ 4 ]));
		tarAngle = tarAngle - preAngle;

		angle[0] = (float)Math.toDegrees(tarAngle);
		widthSc = (float)(preDistance / dstDistance);
		heightSc = widthSc;

		if(srcPointNum / 2 > 3)
		{
			preDistance = Math.sqrt((target[ 2 ] - target[ 6 ]) * (target[ 2 ] - target[ 6 ]) + (target[ 3 ] - target[ 7 ]) * (target[ 3 ] - target[ 7 ]));
			dstDistance = Math.sqrt((point[ 2 ] - point[ 6 ]) * (point[ 2 ] - point[ 6 ]) + (point[ 3 ] - point[ 7 ]) * (point[ 3 ] - point[ 7 ]));

			// With a zero template span between pairs 1 and 3, heightSc keeps the width scale
			// instead of dividing by zero.
			if(dstDistance > 0)
			{
				heightSc = (float)(preDistance / dstDistance);
			}
		}

		int newW=(int)(w*widthSc+0.5f);
		int newH=(int)(h*heightSc+0.5f);

		Bitmap bmp= Bitmap.createBitmap(newW+offW*2,newH+offH*2,Bitmap.Config.ARGB_8888);
		cacher.setBitmap(bmp);

		matrix.postScale(widthSc, heightSc);
		matrix.postTranslate(offW, offH);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		cacher.drawBitmap(imgin,matrix,paint); 

		int[] dst=new int[srcPointNum];

		{
			for(int i = 0, j = srcPointNum; i < j / 2; i++)
			{
				point[2 * i] = (int)(point[2 * i] * widthSc + offW);
				point[2 * i + 1] = (int)(point[2 * i + 1] * heightSc + offH);
			}

			{        
				dst[0] = point[0];
				dst[1] = point[1];

				dst[4] = point[4];
				dst[5] = point[5];
			}

			for(int i = 0, j = srcPointNum; i < j / 2; i++)
			{
				// Every pair except anchors 0 and 2 is placed from the target by the same rotation
				// used in warpToTemplate.
				if(i != 2 && i != 0)
				{
					dst[2 * i] = (int)(point[4] + (target[2 * i] - target[4]) * Math.cos(-1 * tarAngle) - (target[2 * i + 1] - target[5]) * Math.sin(-1 * tarAngle));
					dst[2 * i + 1] = (int)(point[5] + ((target[2 * i] - target[4])) * Math.sin(-1 * tarAngle) + ((target[2 * i + 1] - target[5])) * Math.cos(-1 * tarAngle));
				}
			}
		}

		{
			// Both lists get the same four corners of bmp (top-left, bottom-left, top-right,
			// bottom-right) after the template pairs; being equal in source and destination, they
			// hold the border still.
			int[] verticePts0 = new int[point.length + 8];
			int[] verticePts1 = new int[srcPointNum + 8];

			for(int i = 0; i < point.length; i++)
			{
				verticePts0[i] = point[i];
				verticePts1[i] = dst[i];
			}

			verticePts1[srcPointNum] = verticePts0[point.length] = 0;
			verticePts1[srcPointNum + 1] = verticePts0[point.length + 1] = 0;

			verticePts1[srcPointNum + 2] = verticePts0[point.length + 2] = 0;
			verticePts1[srcPointNum + 3] = verticePts0[point.length + 3] = bmp.getHeight() - 1;

			verticePts1[srcPointNum + 4] = verticePts0[point.length + 4] = bmp.getWidth() - 1;
			verticePts1[srcPointNum + 5] = verticePts0[point.length + 5] = 0;

			verticePts1[srcPointNum + 6] = verticePts0[point.length + 6] = bmp.getWidth() - 1;
			verticePts1[srcPointNum + 7] = verticePts0[point.length + 7] = bmp.getHeight() - 1;

			PocoNativeFilter.pbwarpTriByArray(bmp, verticePts0, verticePts1, triangles);
		}

		return bmp;
	}

	/**
	 * Returns 14 vertex-index triples over ten vertices, the six template pairs then the four
	 * corners warpMirrored appends. isLeft is unboxed, so null throws NullPointerException.
	 */
	public static int[] getTriangleIndices(Boolean isLeft)
	{
		int[] triangles_right;
		if(!isLeft)
		{
			triangles_right = new int[] {
				0, 1, 8,
				1, 2, 8,
				2, 6, 8,
				2, 3, 6,
				1, 2, 3,
				1, 3, 5,
				0, 1, 5, 
				0, 5, 8,
				5, 8, 9,  
				5, 4, 9, 
				3, 4, 5, 
				3, 6, 7,
				3, 4, 7, 
				4, 7, 9 };
		}
		else
		{
			triangles_right = new int[] {
				0, 1, 6,
				1, 2, 6,
				0, 6, 8, 
				0, 3, 8, 
				1, 0, 3,
				1, 3, 5,
				2, 1, 5,
				5, 6, 7,
				3, 8, 9, 
				5, 4, 7, 
				3, 4, 5, 
				5, 2, 6, 
				3, 4, 9,
				4, 7, 9 };
		}

		return triangles_right.clone();
	}

	/**
	 * Rotates the warped bitmap by angle[0] degrees into a bitmap sized to the rotated bounds and
	 * composites it so the anchor at src[4], src[5] lands on dst[4], dst[5]. src must be in
	 * warped-bitmap coordinates, as the warp methods leave their point array.
	 */
	public static void compositeRotatedOverlay(Bitmap canvas,Bitmap imgin0,
		float[] angle,int[] src,int[] dst,int intType,int alphaStrength
	)
	{
		Paint paint=new Paint();
		Matrix matrix=new Matrix();
		Canvas cacher =new Canvas();
		cacher.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		

		int dstW=imgin0.getWidth();
		int dstH=imgin0.getHeight()-1;

		double tarAngle = Math.toRadians(angle[0]);

		double sin = Math.sin(tarAngle);
		double cos = Math.cos(tarAngle);

		// corners of the template after rotation
		double left_top_x = 0 * cos;
		double left_top_y = 0 * sin;

		double left_bottom_x = dstH * sin;
		double left_bottom_y = dstH * cos;

		double right_top_x = (dstW - 1) * cos;
		double right_top_y = (dstW - 1) * -sin;

		double right_bottom_x = (dstW - 1) * cos + dstH * sin;
		double right_bottom_y = dstH * cos + (dstW - 1) * -sin;

		// Bounds come from the two diagonals, e.g. a 100 by 50 bitmap at 90 degrees gives extents
		// 49 and 99, so 50 by 100.
		double x0 = Math.abs(right_bottom_x - left_top_x); 
		double x1 = Math.abs(left_bottom_x - right_top_x);
		double y0 = Math.abs(right_bottom_y - left_top_y); 
		double y1 = Math.abs(left_bottom_y - right_top_y); 

		int width = (int)(Math.max(x0, x1) + 1.5);
		int height = (int)(Math.max(y0, y1) + 1.5);

		Bitmap bmp= Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		cacher.setBitmap(bmp);

		// The matrix that draws the bitmap also maps the anchor, so its rotated position matches
		// the drawn pixels.
		matrix.postRotate(angle[0], (float)width/2, (float)height/2);

		float[] srcpoint = new float[2];
		srcpoint[0] = (float)(src[4]);
		srcpoint[1] = (float)(src[5]);
		float[] dstpoint = new float[2];

		matrix.mapPoints(dstpoint, srcpoint);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		cacher.drawBitmap(imgin0,matrix,paint);

		// Offset that moves the rotated anchor onto the face anchor.
		int px = (int)(dst[4] - dstpoint[0]);
		int py = (int)(dst[4 + 1] - dstpoint[1]);

		// Global alpha stays 255; alphaStrength converts from percent, e.g. 40 gives 102.
		PocoNativeFilter.composite(canvas,bmp,px,py,width,height,0,0,width,height,255,
			intType,	(int)(alphaStrength*255/100.0f));

		bmp.recycle();
	}

	/**
	 * Same rotation and placement as compositeRotatedOverlay, but the rotated bitmap masks a solid
	 * colour; only the red, green and blue of color reach the native call, and its alpha is
	 * dropped.
	 */
	public static void compositeTintByMask(Bitmap canvas,Bitmap imgin0,int color,
		float[] angle,int[] src,int[] dst,int mixType,int alphaStrength
	)
	{
		Paint paint=new Paint();
		Matrix matrix=new Matrix();
		Canvas cacher =new Canvas();
		cacher.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));		

		int dstW=imgin0.getWidth();
		int dstH=imgin0.getHeight()-1;

		double tarAngle = Math.toRadians(angle[0]);

		double sin = Math.sin(tarAngle);
		double cos = Math.cos(tarAngle);

		// corners of the mask after rotation
		double left_top_x = 0 * cos;
		double left_top_y = 0 * sin;

		double left_bottom_x = dstH * sin;
		double left_bottom_y = dstH * cos;

		double right_top_x = (dstW - 1) * cos;
		double right_top_y = (dstW - 1) * -sin;

		double right_bottom_x = (dstW - 1) * cos + dstH * sin;
		double right_bottom_y = dstH * cos + (dstW - 1) * -sin;

		double x0 = Math.abs(right_bottom_x - left_top_x); 
		double x1 = Math.abs(left_bottom_x - right_top_x);
		double y0 = Math.abs(right_bottom_y - left_top_y); 
		double y1 = Math.abs(left_bottom_y - right_top_y); 

		int width = (int)(Math.max(x0, x1) + 1.5);
		int height = (int)(Math.max(y0, y1) + 1.5);

		Bitmap bmp= Bitmap.createBitmap(width, height,Bitmap.Config.ARGB_8888);
		cacher.setBitmap(bmp);

		matrix.postRotate(angle[0], (float)width/2, (float)height/2);

		float[] srcpoint = new float[2];
		srcpoint[0] = (float)(src[4]);
		srcpoint[1] = (float)(src[5]);
		float[] dstpoint = new float[2];

		matrix.mapPoints(dstpoint, srcpoint);

		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		cacher.drawBitmap(imgin0,matrix,paint);

		int px = (int)(dst[4] - dstpoint[0]);
		int py = (int)(dst[4 + 1] - dstpoint[1]);

		PocoNativeFilter.compositeColorByMask(canvas, bmp, Color.red(color), Color.green(color), Color.blue(color),
			px, 
			py, 
			width, height, 
			0, 
			0, 
			width,
			height,
			255,
			mixType, 
			(int)(alphaStrength*255/100.0f));

		bmp.recycle();
	}	
}
