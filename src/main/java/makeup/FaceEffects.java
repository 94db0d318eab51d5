/*
 * Static helpers that beautify an ARGB_8888 bitmap and derive face-region geometry from landmarks.
 * Each apply* method checks the bitmap and fills a fresh CaptureOptions with only the stages it
 * needs. It then builds a BitmapBeautifier sized to the image, runs applyBeauty once, releases it,
 * and returns the same bitmap reference it was given. computeRegionParams turns 43 normalized
 * landmark pairs into pixel points and, through computeOutlinePoints, midpoint, distance and
 * angleBetween, yields a region's center, angle and size. applyCompositeEffects chains a lookup
 * table, stickers fitted by scaleAndCrop, and a light effect that avoids faces; each step may hand
 * back a different bitmap.
 */
package makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;

import androidx.annotation.Nullable;

import cn.garmevio.image.PocoFace;
import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.PocoNativeFilter;
import cn.garmevio.resource.FilterRes;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.shape.IShapeData;
import com.elnenor.rslibs.RSFilterUtils;

import java.util.ArrayList;

public class FaceEffects
{

	/**
	 * 拷贝人脸列表，列表为空时返回 null。
	 */
	@Nullable
	private static ArrayList<IFace> copyFaces(@Nullable ArrayList<IFace> aiFaceList) {
		// A null list and an empty list both give null, so options.faces is either null or
		// non-empty. The copy is shallow: the new list holds the same IFace objects.
		if (aiFaceList == null || aiFaceList.size() == 0) {
			return null;
		}
		return new ArrayList<>(aiFaceList);
	}

	/**
	 * 在一次处理中应用美形、美颜、滤镜及调节参数
	 * @param context 上下文
	 * @param poco 人脸识别信息（PocoFaceInfo）
	 * @param photo 输入图像（原地处理）
	 * @param filterRes 滤镜资源
	 * @param filterAlpha 滤镜参数
	 * @param bUseFilterTable 滤镜开关
	 * @param bUseFilterRes 滤镜开关
	 * @param makeupData 美形数据
	 * @param pendantData 美颜数据
	 * @param beautyAlpha 调节参数一
	 * @param beautyEnable 是否启用调节参数
	 * @param skinSoftenEnable 是否先自动祛斑
	 * @param shapeVignette 美形附加开关
	 * @param pendantAlpha 调节参数二
	 * @return 处理后的图像
	 */
	public static Bitmap applyBeauty(Context context,
                                     PocoFaceInfo[] poco,
                                     Bitmap photo , @Nullable FilterRes filterRes, int filterAlpha, boolean bUseFilterTable, boolean bUseFilterRes,
                                     @Nullable IShapeData makeupData,  @Nullable IBeautyData pendantData , float beautyAlpha, boolean beautyEnable ,
                                     boolean skinSoftenEnable, boolean shapeVignette, float pendantAlpha)
	{
		// A null, recycled or non-ARGB_8888 bitmap is returned untouched, so callers can get null
		// back.
		if (!isValidBitmap(photo)) {
			return photo;
		}

		// Blemish removal works on photo directly with the raw PocoFaceInfo array before any
		// options are built, so every later stage sees its result.
		if (skinSoftenEnable) {
			BeautyFilters.autoRemoveBlemish(photo, poco);
		}

		ArrayList<IFace> aiFaceList = null;
		// Each PocoFaceInfo is wrapped in a PocoFace so the beautifier receives IFace objects. A
		// null or empty array leaves the face list null, the same as copyFaces.
		if (poco != null && poco.length > 0) {
			aiFaceList = new ArrayList<>();
			PocoFace[] aiFaces = new PocoFace[poco.length];
			for (int i = 0, len = poco.length; i < len; ++i) {
				aiFaces[i] = new PocoFace();
				aiFaces[i].faceInfo = poco[i];
				aiFaceList.add(aiFaces[i]);
			}
		}

		int width = photo.getWidth();
		int height = photo.getHeight();
		BitmapBeautifier beautifier = new BitmapBeautifier(context, width, height);

		CaptureOptions options = new CaptureOptions();
		options.faces = aiFaceList;

		// One flag turns both levels on together; when it is false, levelX and levelY keep their
		// CaptureOptions defaults.
		if (beautyEnable) {
            options.levelX = beautyAlpha;
            options.levelY = pendantAlpha;
            options.levelXEnabled = true;
            options.levelYEnabled = true;
		}
		if (makeupData != null) {
			options.shapeEnabled = true;
			options.shapeData = makeupData;
			options.shapeFlag = shapeVignette;
		}

		if (pendantData != null) {
			options.beautyEnabled = true;
			options.beautyData = pendantData;
		}

		// The filter stage is switched on if a resource is given or either switch is set, so
		// filterRes can still be null here.
		if (filterRes != null || bUseFilterTable || bUseFilterRes) {
			options.filterEnabled = true;
			options.filterRes = filterRes;
			options.useFilterTable = bUseFilterTable;
			options.useFilterRes = bUseFilterRes ? 1 : 0;
			// With beauty off and a resource whose m_id is 0, the mode is forced to 0. For
			// example, filterAlpha 80 gives filterMode 0 when beautyEnable is false, but 80 when
			// it is true.
			if (!beautyEnable && filterRes != null && filterRes.m_id == 0) {
				options.filterMode = 0;
			} else {
				options.filterMode = filterAlpha;
			}
		}
		// A beautifier is created and released on every call, so none is shared between calls and
		// each apply* method must release the one it made.
		beautifier.applyBeauty(photo, options);
		beautifier.release();

		return photo;
	}


	/**
	 * 仅应用美颜数据
	 * @param aiFaceList 人脸识别信息（IFace）
	 * @param photo 输入图像
	 * @param pendant 美颜数据
	 */
	public static Bitmap applyBeautyOnly(Context context, ArrayList<IFace> aiFaceList, Bitmap photo ,IBeautyData pendant)
	{
		if (!isValidBitmap(photo)){
			return photo;
		}

		// A null pendant returns early, before any beautifier is created.
		if(pendant == null){
			return photo;
		}
		int width = photo.getWidth();
		int height = photo.getHeight();
		BitmapBeautifier beautifier = new BitmapBeautifier(context, width, height);

		CaptureOptions options = new CaptureOptions();
		options.faces = copyFaces(aiFaceList);

		options.beautyEnabled = true;
		options.beautyData = pendant;

		beautifier.applyBeauty(photo, options);
		beautifier.release();

		return photo;
	}

	/**
	 * 滤镜
	 * @param drawFilter         待处理的位图
	 * @param aiFaceList         人脸识别信息（IFace）
	 * @param filterRes          滤镜资源
	 */
	public static Bitmap applyFilter(Context context, Bitmap drawFilter, ArrayList<IFace> aiFaceList, FilterRes filterRes, int filterAlpha, boolean bUseFilterTable, boolean bUseFilterRes, boolean beautyEnable)
	{
		if (!isValidBitmap(drawFilter)) {
			return drawFilter;
		}

		// With no resource and both switches off there is no filter work, so the bitmap is
		// returned unchanged.
		if (filterRes == null && !bUseFilterTable && !bUseFilterRes) {
			return drawFilter;
		}
		int width = drawFilter.getWidth();
		int height = drawFilter.getHeight();

		CaptureOptions options = new CaptureOptions();
		options.faces = copyFaces(aiFaceList);
		options.useFilterTable = bUseFilterTable;
		options.useFilterRes = bUseFilterRes ? 1 : 0;
		// Same mode rule as in applyBeauty: beauty off plus a resource with m_id 0 forces mode 0.
		if (!beautyEnable && filterRes != null && filterRes.m_id == 0) {
			options.filterMode = 0;
		} else {
			options.filterMode = filterAlpha;
		}
		options.filterEnabled = true;
		options.filterRes = filterRes;

		BitmapBeautifier beautifier = new BitmapBeautifier(context, width, height);
		beautifier.applyBeauty(drawFilter, options);
		beautifier.release();

		return drawFilter;
	}

	/**
	 * 仅应用美形附加开关
	 * @param drawFilter  待处理的位图
	 * @param shapeVignetteStrength   美形附加开关
	 */
	public static Bitmap applyFlagEffect(Context context, Bitmap drawFilter,boolean shapeVignetteStrength)
	{
		if (!isValidBitmap(drawFilter)) {
			return drawFilter;
		}

		// Only a true flag gets past this check. The options below carry shapeFlag alone, with
		// shapeEnabled left unset and no faces.
		if (!shapeVignetteStrength) {
			return drawFilter;
		}
		int width = drawFilter.getWidth();
		int height = drawFilter.getHeight();

		BitmapBeautifier beautifier = new BitmapBeautifier(context, width, height);

		CaptureOptions options = new CaptureOptions();
		options.shapeFlag = shapeVignetteStrength;
		beautifier.applyBeauty(drawFilter, options);
		beautifier.release();

		return drawFilter;

	}

	/**
	 * 调节参数
	 * @param drawFilter 图像
	 * @param beautyAlpha   调节参数一
	 * @param pendantAlpha  调节参数二
	 * @return 处理后的图像
	 */
	public static Bitmap applyAdjust(Context context, Bitmap drawFilter, float beautyAlpha, float pendantAlpha)
	{
		if (!isValidBitmap(drawFilter)) {
			return drawFilter;
		}

		// No face list is passed here, and both levels are always enabled from the two arguments.
		CaptureOptions options = new CaptureOptions();
		options.levelX = beautyAlpha;
		options.levelY = pendantAlpha;
		options.levelXEnabled = true;
		options.levelYEnabled = true;

		BitmapBeautifier beautifier = new BitmapBeautifier(context, drawFilter.getWidth(), drawFilter.getHeight());
		beautifier.applyBeauty(drawFilter, options);
		beautifier.release();

		return drawFilter;
	}

	/**
	 * 美形
	 * @param drawFilter       待处理的位图
	 * @param makeupData        美形数据
	 * @param makeupVignetteStrength 美形附加开关
	 * @param aiFaceList      人脸识别信息（IFace）
	 */
	public static Bitmap applyShape(Context context, Bitmap drawFilter, ArrayList<IFace> aiFaceList,IShapeData makeupData,boolean makeupVignetteStrength)
	{
		if (!isValidBitmap(drawFilter)) {
			return drawFilter;
		}

		// shapeFlag is copied only together with shapeData, so a true flag with null makeupData
		// reaches the beautifier with faces only.
		if (makeupData == null && !makeupVignetteStrength) {
			return drawFilter;
		}
		int width = drawFilter.getWidth();
		int height = drawFilter.getHeight();

		CaptureOptions options = new CaptureOptions();
		options.faces = copyFaces(aiFaceList);
		if (makeupData != null) {
			options.shapeEnabled = true;
			options.shapeData = makeupData;
			options.shapeFlag = makeupVignetteStrength;
		}

		BitmapBeautifier beautifier = new BitmapBeautifier(context, width, height);
		beautifier.applyBeauty(drawFilter, options);
		beautifier.release();

		return drawFilter;
	}

	/**
	 * 校验位图是否符合美颜处理要求
	 */
	private static boolean isValidBitmap(Bitmap bitmap)
	{
		// All three conditions must hold. The same checks appear inline in scaleAndCrop and
		// applyCompositeEffects.
		return bitmap != null && !bitmap.isRecycled()
				&& bitmap.getConfig() == Bitmap.Config.ARGB_8888;
	}

	// 计算点p0,p1的中点坐标
	public static PointF midpoint( PointF p0, PointF p1)
	{
		PointF p = new PointF();
		p.x = (p0.x + p1.x) / 2.0f;
		p.y = (p0.y + p1.y) / 2.0f;

		return p;
	}

	// 计算点p0, p1之间的距离
	public static float distance(PointF p0, PointF p1)
	{
		float dx = p0.x - p1.x;
		float dy = p0.y - p1.y;

		return (float)Math.sqrt(dx*dx + dy*dy);
	}

	// 计算点p0-p1的夹角
	public static float angleBetween(PointF p0, PointF p1)
	{
		// Returns radians in (-π, π], measured from p0 toward p1. In image coordinates y grows
		// downward, so positive angles turn clockwise on screen.
		float dx = p1.x - p0.x;
		float dy = p1.y - p0.y;

		return (float)Math.atan2(dy, dx);
	}

	// 计算外轮廓点
	public static PointF[] computeOutlinePoints(PointF[] points)
	{
		// Three points are returned: index 0 comes from landmark 11, index 2 from landmark 15, and
		// index 1 from the midpoint of landmarks 41 and 42. The input must hold at least 43
		// points.
		PointF[] outlinePoints = new PointF[3];
		for (int i=0; i<3; i++)
		{
			outlinePoints[i] = new PointF();

			outlinePoints[i].x = 0.0f;
			outlinePoints[i].y = 0.0f;
		}

		// The tilt of the line from landmark 41 to 42 sets the direction in which all three
		// outline points are pushed.
		double angle = Math.atan2(points[42].y - points[41].y, points[42].x - points[41].x);

		float fEyeCenterX = (points[41].x + points[42].x) / 2.0f;
		float fEyeCenterY = (points[41].y + points[42].y) / 2.0f;

		// eyeNoseDis, from the 41/42 midpoint to landmark 26, is the unit of length for every
		// offset below.
		double eyeNoseDis = distance(new PointF(fEyeCenterX, fEyeCenterY), points[26]);
		double leftCheekDis = distance(points[13], points[11]);
		double rightCheekDis = distance(points[17], points[15]);

		// For example, leftCheekDis 30 and eyeNoseDis 50 give 30/50/1.2*0.4 = 0.2, so ratio2 =
		// 0.9. The clamp keeps ratio2 within 0.7 to 1.1.
		double ratio1 = leftCheekDis / eyeNoseDis / 1.2 * 0.4;
		if (ratio1 > 0.4)
			ratio1 = 0.4;
		else if (ratio1 < 0.0)
			ratio1 = 0.0;

		double ratio2 = 0.7 + ratio1; // 左外轮廓点位置比例

		double ratio3 = rightCheekDis / eyeNoseDis / 1.2 * 0.4;
		if (ratio3 > 0.4)
			ratio3 = 0.4;
		else if (ratio3 < 0.0)
			ratio3 = 0.0;

		double ratio4 = 0.7 + ratio3; // 右外轮廓点位置比例

		// (sin a, -cos a) is the direction (cos a, sin a) turned by -90°. With a = 0 it is (0,
		// -1), so the outline points sit above landmarks 11 and 15 on screen.
		outlinePoints[0].x = (float)(points[11].x + eyeNoseDis * ratio2  * Math.sin(angle));
		outlinePoints[0].y = (float)(points[11].y - eyeNoseDis * ratio2 * Math.cos(angle));
		outlinePoints[2].x = (float)(points[15].x + eyeNoseDis * ratio4 * Math.sin(angle));
		outlinePoints[2].y = (float)(points[15].y - eyeNoseDis * ratio4 * Math.cos(angle));

		// The middle point is a fixed 1.2 × eyeNoseDis from the eye midpoint, with no cheek-based
		// ratio.
		outlinePoints[1].x = (float)(fEyeCenterX + eyeNoseDis * 1.2 * Math.sin(angle));
		outlinePoints[1].y = (float)(fEyeCenterY - eyeNoseDis * 1.2 * Math.cos(angle));

		return outlinePoints;
	}

	// 缩放和裁剪
	// bitmap: 待处理图片
	// fillWidth: 指定宽度
	// fillHeight: 指定高度
	// cutType=1: 右侧裁剪，cutType=2: 左侧裁剪，cutType=3: 底部裁剪, cutType=4: 顶部裁剪，cutType=5: 水平居中裁剪，cutType=6: 纵向居中裁剪, cutType=12: 正常缩放至最大尺寸
	public static Bitmap scaleAndCrop(Bitmap bitmap, int fillWidth, int fillHeight, int cutType)
	{
		// Invalid input is returned as is, not null. Only an unknown cutType yields null.
		Bitmap scalebm = bitmap;
		if (scalebm==null || scalebm.getConfig()!= Bitmap.Config.ARGB_8888 || scalebm.isRecycled())
			return scalebm;

		// 获取图片的宽高
		int bW = scalebm.getWidth();
		int bH = scalebm.getHeight();

		// cutParam is the target's short side over its long side. For example, 1080×1920 gives
		// 0.5625, whatever the orientation.
		int wmax = Math.max(fillWidth, fillHeight);
		int wmin = Math.min(fillWidth, fillHeight);
		float cutParam = (float)wmin / (float)wmax;
		if ((cutType==1 || cutType==2 || cutType==3 || cutType==4 || cutType==5 || cutType==6))
		{
			// 按图片最长边等比缩放至指定宽高的最大值
			Matrix mt = new Matrix();
			// The scale maps the source's longest side onto the target's longest side. For
			// example, a 1000×1500 source with a 1080×1920 target gives 1.28, and it is applied to
			// the cropped region.
			float scale = (float)wmax / (float)Math.max(bW, bH);
			mt.setScale(scale, scale);
			int cX = 0;
			int cY = 0;
			int cW = 0;
			int cH = 0;
			int cutLen;
			switch (cutType) {
				case 1: // 右侧裁剪
					// Every case takes cutLen from the source width, including the vertical crops
					// 3, 4 and 6 where it becomes the height.
					cutLen = (int)(bW * cutParam + 0.5f);
					cX = bW - cutLen;
					cY = 0;
					cW = cutLen;
					cH = bH;
					break;
				case 2: // 左侧裁剪
					cutLen = (int)(bW * cutParam + 0.5f);
					cX = 0;
					cY = 0;
					cW = cutLen;
					cH = bH;
					break;
				case 3: // 底部裁剪
					cutLen = (int)(bW * cutParam + 0.5f);
					cX = 0;
					cY = bH - cutLen;
					cW = bW;
					cH = cutLen;
					break;
				case 4: // 顶部裁剪
					cutLen = (int)(bW * cutParam + 0.5f);
					cX = 0;
					cY = 0;
					cW = bW;
					cH = cutLen;
					break;
				case 5: // 水平居中裁剪
					// Example: bW 1000 and cutParam 0.5625 give cutLen (int)(562.5+0.5) = 563, and
					// cX (int)(218.5+0.5) = 219.
					cutLen = (int) (bW * cutParam + 0.5f);
					cX = (int) ((bW - cutLen) / 2.0 + 0.5f);
					cY = 0;
					cW = cutLen;
					cH = bH;
					break;
				case 6: // 纵向居中裁剪
					cutLen = (int) (bW * cutParam + 0.5f);
					cX = 0;
					cY = (int)((bH - cutLen) / 2.0 + 0.5f);
					cW = bW;
					cH = cutLen;
					break;
				default:
					cX = 0;
					cY = 0;
					cW = bW;
					cH = bH;
					break;
			}

			// 截取裁剪区域并缩放，生成新图片
			scalebm = Bitmap.createBitmap(scalebm, cX, cY, cW, cH, mt, true);
		}
		else if (12 == cutType) // 正常缩放至最大尺寸
		{
			// 将该图片的宽高等比缩放至宽或者宽高的最大值
			Matrix mt = new Matrix();
			float scale = (float)wmax / (float)Math.max(bW, bH);
			mt.setScale(scale, scale);
			scalebm = Bitmap.createBitmap(scalebm, 0, 0, bW, bH, mt, true);
		}
		else
			scalebm = null;

		return scalebm;
	}

	/**
	 * 计算所需区域单元属性值,计算结果依次为中心点x坐标,中心点y坐标,旋转角度,尺寸值
	 * @param width     图像宽度
	 * @param height    图像高度
	 * @param pocoFaceInfo 人脸信息
	 * @param part      所需区域(head e.g), eye, nose, mouth 或 shoulder
     * @return 参数数组
	 */
	public static float[] computeRegionParams(int width, int height, PocoFaceInfo pocoFaceInfo, String part)
	{
		// The result is null if pocoFaceInfo is null, or if the features are missing or not
		// exactly 86 floats. An unrecognized part returns only the angle in params[2], with the
		// other entries zero.
		if (pocoFaceInfo == null)
			return null;

		float[] params = null;

		float[] outPut = pocoFaceInfo.getMakeUpFeatures();
		if (outPut != null)
		{
			// 86 floats are 43 normalized (x, y) pairs, scaled here by the image width and height
			// into pixels.
			if (outPut.length == 86) {
				params = new float[4];

				// 将归一化特征点转换为像素坐标
				PointF[] points = new PointF[outPut.length / 2];
				for (int i = 0; i < outPut.length / 2; i++) {
					points[i] = new PointF();
					points[i].x = outPut[i * 2] * width;
					points[i].y = outPut[i * 2 + 1] * height;
				}

				// Every part shares this angle, in radians, from landmark 11 to landmark 15. part
				// must be non-null, since the equals calls below are made on it.
				params[2] = angleBetween(points[11], points[15]);
				PointF[] outlinePoints = computeOutlinePoints(points);

				if (part.equals("head")) {
					params[3] = distance(outlinePoints[2], outlinePoints[0]);
					PointF p = midpoint(outlinePoints[2], outlinePoints[0]);

					params[0] = p.x;
					params[1] = p.y;
				} else if (part.equals("eye")) {
					PointF p = midpoint(points[15], points[11]);
					params[0] = p.x;
					params[1] = p.y;
					params[3] = distance(points[15], points[11]);
				} else if (part.equals("nose")) {
					params[3] = distance(points[22], points[20]);
					PointF p = midpoint(points[22], points[20]);

					params[0] = p.x;
					params[1] = p.y;
				} else if (part.equals("mouth")) {
					PointF p = midpoint(points[29], points[23]);
					params[0] = p.x;
					params[1] = p.y;
					params[3] = distance(points[29], points[23]);
				}
				else if (part.equals("shoulder")) {
					// For shoulder, the center x is the mean of landmarks 0 and 2. The center y
					// lies 1.7 × dY below the 20/22 midpoint, where dY is that midpoint's distance
					// to landmark 1. The size is 3.8 × the head width.
					PointF p = new PointF((points[20].x + points[22].x) / 2, (points[20].y + points[22].y) / 2);
					float dY = distance(p, points[1]);

					params[3] = distance(outlinePoints[2], outlinePoints[0])*3.8f;

					params[0] = (points[0].x + points[2].x) / 2;
					params[1] = (points[20].y + points[22].y) / 2 + dY * 1.7f;
				}
			}
		}

		return params;
	}

	/**
	 * 应用查找表、叠加贴纸并处理避开人脸的光效
	 * @param bmpOrin   输入位图
	 * @param bmpLut    LUT 查找表位图
	 * @param bmpStickers 贴纸位图数组
	 * @param stickerPosX 贴纸合成参数一
	 * @param stickerPosY 贴纸合成参数二
	 * @param plcFaceInfo 人脸信息
	 * @param bUseLightEffect 是否启用光效果
	 * @return 返回合成后的位图
	 */
	public static Bitmap applyCompositeEffects(Context context, Bitmap bmpOrin, Bitmap bmpLut, Bitmap[] bmpStickers, int[] stickerPosX, int[] stickerPosY, PocoFaceInfo[] plcFaceInfo, boolean bUseLightEffect)
	{
		// ret starts as the input and is replaced by each processing step. An invalid input is
		// returned unchanged.
		Bitmap ret = bmpOrin;
		if (bmpOrin==null || bmpOrin.getConfig()!=Bitmap.Config.ARGB_8888 || bmpOrin.isRecycled())
			return ret;
		int width = bmpOrin.getWidth();
		int height = bmpOrin.getHeight();

		if (bmpLut!=null && !bmpLut.isRecycled()) {
			ret = RSFilterUtils.lookupTable(context, ret, bmpLut);
		}
		Bitmap bmpLightEffect = null;
		if (bUseLightEffect)
			bmpLightEffect = ret.copy(Bitmap.Config.ARGB_8888, true);
		if (bmpStickers!=null)
		{
			for (int i=0, size=bmpStickers.length; i<size; i++) {
				// 对贴纸进行裁剪处理
				int cutType; // 裁剪方式
				// The crop follows the base image's orientation: landscape uses case 6, portrait
				// case 5, and square case 12, which only scales.
				if(width > height)
					cutType = 6; // 纵向居中裁剪
				else if(height > width )
					cutType = 5; // 水平居中裁剪
				else
					cutType = 12; // 直接缩放至最大边长
				Bitmap bitmapSticker = scaleAndCrop(bmpStickers[i], width, height, cutType);
				if (bitmapSticker != null && !bitmapSticker.isRecycled()) {
					// stickerPosX and stickerPosY must be at least as long as bmpStickers. ret may
					// be replaced by a new bitmap on each step. The scaled sticker is recycled here
					// only when it is a separate bitmap from the caller's sticker.
					ret = RSFilterUtils.composite(context, ret, bitmapSticker, stickerPosX[i], stickerPosY[i]);
					if (bitmapSticker != bmpStickers[i])
						bitmapSticker.recycle();
				}
			}
		}

		if (bUseLightEffect)
		{
			if (plcFaceInfo!=null && plcFaceInfo.length>0)
			{
				int nFaceNum = plcFaceInfo.length;
				// Each face gets 10 ints: landmark 41 (floats 82–83), landmark 42 (84–85),
				// landmark 0 (0–1), landmark 2 (4–5), and the face-rect center. A face without 86
				// features leaves its slots at 0.
				int[] pAvoidPos = new int[plcFaceInfo.length * 10];
				for (int i = 0; i < nFaceNum; i++) {
					float[] makeUp = plcFaceInfo[i].getMakeUpFeatures();
					float[] rect = plcFaceInfo[i].getFaceRect();
					if (makeUp != null && makeUp.length == 86) {
						// 美妆点
						pAvoidPos[i * 10] = (int) (makeUp[82] * width);
						pAvoidPos[i * 10 + 1] = (int) (makeUp[83] * height);
						pAvoidPos[i * 10 + 2] = (int) (makeUp[84] * width);
						pAvoidPos[i * 10 + 3] = (int) (makeUp[85] * height);
						pAvoidPos[i * 10 + 4] = (int) (makeUp[0] * width);
						pAvoidPos[i * 10 + 5] = (int) (makeUp[1] * height);
						pAvoidPos[i * 10 + 6] = (int) (makeUp[4] * width);
						pAvoidPos[i * 10 + 7] = (int) (makeUp[5] * height);
						// 人脸框中心点
						pAvoidPos[i * 10 + 8] = (int) ((rect[0] + rect[2] / 2) * width);
						pAvoidPos[i * 10 + 9] = (int) ((rect[1] + rect[3] / 2) * height);
					}
				}
				// nFaceNum counts every face, including those whose slots stayed zero.
				PocoNativeFilter.LightEffectAvoidFace(ret, bmpLightEffect, pAvoidPos, nFaceNum);
			}
		}
		// The copy is recycled whenever it was made, including when there were no faces and the
		// native call was skipped.
		if (bmpLightEffect!=null)
		{
			bmpLightEffect.recycle();
		}
		return ret;
	}
}
