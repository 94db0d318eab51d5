/*
 * Holds three pre-built disc specs keyed by shutter type 16, 32 and 64, and blends two of them for
 * transition animations. initStates must run first. It builds each spec from 720-based scaled
 * sizes and the configured tint colours, plus a blank two-style spec in thirdDisc that receives
 * the blend. hitTest stores the before and after specs in firstDisc and secondDisc, getDiscByRatio
 * interpolates them into thirdDisc, and getCurrentDisc hands back the after spec and clears both
 * slots.
 */
package app.shutter;

import android.content.Context;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.drawing.DrawSpec;
import app.drawing.GradientStyle;
import app.drawing.LinearGradientSpec;
import app.util3.ScreenUtils;
import cn.garmevio.camera3.ui.shutter.ShutterDiscSource;

import java.util.ArrayList;

public class ShutterStateProvider extends ShutterDiscSource
{
	private DrawSpec smallState;
	private DrawSpec mediumState;
	private DrawSpec largeState;

	/**
	 * Any other type returns null; isSpecialRatio is not read.
	 */
	public DrawSpec selectState(int shutterType, boolean isSpecialRatio)
	{
		switch(shutterType)
		{
			case 16:
				return smallState;
			case 32:
				return mediumState;
			case 64:
				return largeState;
		}
		return null;
	}

	@Override
	public boolean hitTest(int beforeType, int afterType, boolean isSpecialRatio)
	{
		// Both slots are overwritten on every call, even when the result is false.
		firstDisc = selectState(beforeType, isSpecialRatio);
		secondDisc = selectState(afterType, isSpecialRatio);
		return firstDisc != null && secondDisc != null;
	}

	@Override
	public DrawSpec getDiscByRatio(float ratio)
	{
		ArrayList<GradientStyle> styles1 = firstDisc != null ? firstDisc.getGradients() : null;
		ArrayList<GradientStyle> styles2 = secondDisc != null ? secondDisc.getGradients() : null;
		ArrayList<GradientStyle> styles3 = thirdDisc != null ? thirdDisc.getGradients() : null;
		// Nothing is blended unless all three specs are set; otherwise thirdDisc is returned
		// unchanged.
		if(styles1 != null && styles2 != null && styles3 != null)
		{
			// The loop length comes from thirdDisc, which has two styles. The other specs must
			// therefore have at least two, and each spec built here has exactly two.
			for(int i = 0, len = styles3 != null ? styles3.size() : 0; i < len; i++)
			{
				GradientStyle style1 = styles1.get(i);
				GradientStyle style2 = styles2.get(i);
				GradientStyle style3 = styles3.get(i);
				// Geometry is interpolated linearly as start + (end - start) * ratio; e.g. start
				// 10 and end 30 at ratio 0.25 give 15. The shadow size blends getShadowRadius
				// values.
				float offsetX = (style2.getOffsetX() - style1.getOffsetX()) * ratio + style1.getOffsetX();
				float offsetY = (style2.getOffsetY() - style1.getOffsetY()) * ratio + style1.getOffsetY();
				float shadowSize = (style2.getShadowRadius() - style1.getShadowRadius()) * ratio + style1.getShadowRadius();
				float shadowDx = (style2.getShadowDx() - style1.getShadowDx()) * ratio + style1.getShadowDx();
				float shadowDy = (style2.getShadowDy() - style1.getShadowDy()) * ratio + style1.getShadowDy();
				// Colours and radial settings are not blended; they take the target style's values
				// from the first frame.
				style3.setOffset(offsetX, offsetY).setShadow(shadowSize, shadowDx, shadowDy)
						.setColors(style2.getColors(), style2.getPositions())
						.setRadialRadius(style2.getRadialRadius())
						.setRadialColors(style2.getRadialColors(), style2.getRadialPositions())
						.apply();
			}
		}
		return thirdDisc;
	}

	@Override
	public DrawSpec getCurrentDisc()
	{
		// With both slots cleared, getDiscByRatio skips blending until the next hitTest.
		firstDisc = null;
		DrawSpec spec = secondDisc;
		secondDisc = null;
		return spec;
	}

	public void initStates(Context context)
	{
		// On small screens the radii, and the medium outline's vertical offset, shrink to 70%; the
		// other offsets and the radial and progress sizes keep full scale.
		float scale = ScreenUtils.isSmallScreen ? 0.7f : 1;

		//规格1
		{
			smallState = new DrawSpec();

			//阴影
			GradientStyle shadow = new GradientStyle();
			float radius = ScreenScale.scaleBy720(73) * scale;
			float offsetX = ScreenScale.scaleBy720(95);
			float offsetY = ScreenScale.scaleBy720(96);
			shadow.setOffset(offsetX, offsetY).setShadow(radius, radius, radius)
					.setColors(new int[]{0xfff0f0f0, 0xfff0f0f0}, new float[]{0f, 1f})
					.apply();

			//内圆
			GradientStyle inner = new GradientStyle();
			inner.setOffset(offsetX, offsetY).setShadow(radius, radius, radius)
					.setColors(new int[]{
							BitmapTintUtils.getConfiguredColorOr(0xffffffff),
							BitmapTintUtils.getConfiguredColorOrSecond(0xffffffff)
					}, new float[]{0f, 1f})
					.apply();

			smallState.setGradients(shadow, inner);
		}

		//规格2
		{
			mediumState = new DrawSpec();

			//外圈
			GradientStyle outline = new GradientStyle();
			float radius = ScreenScale.scaleBy720(55) * scale;
			float offsetX = ScreenScale.scaleBy720(95);
			// This is the only offset cast to int, so the scaled value is truncated.
			float offsetY = (int) (ScreenScale.scaleBy720(211) * scale);
			outline.setOffset(offsetX, offsetY).setShadow(radius, radius, radius)
					.setColors(new int[]{0xffffffff, 0xffffffff}, new float[]{0f, 1f})
					.setRadialRadius(ScreenScale.scaleBy720(62))
					.setRadialColors(new int[]{0x26000000, 0x26000000, 0x00000000}, new float[]{0f, .5f, 1f})
					.apply();

			//内圈
			GradientStyle inner = new GradientStyle();
			radius = ScreenScale.scaleBy720(50) * scale;
			inner.setOffset(offsetX, offsetY).setShadow(radius, radius, radius)
					.setColors(new int[]{
							BitmapTintUtils.getConfiguredColorOr(0xffffffff),
							BitmapTintUtils.getConfiguredColorOrSecond(0xffffffff)
					}, new float[]{0f, 1f})
					.apply();

			mediumState.setGradients(outline, inner);
		}

		//规格3
		{
			largeState = new DrawSpec();

			//阴影
			GradientStyle shadow = new GradientStyle();
			float radius = ScreenScale.scaleBy720(95) * scale;
			float offsetX = ScreenScale.scaleBy720(95);
			float offsetY = ScreenScale.scaleBy720(95);
			shadow.setOffset(offsetX, offsetY).setShadow(radius, radius, radius)
					.setColors(new int[]{0xfff0f0f0, 0xfff0f0f0}, new float[]{0f, 1f})
					.apply();

			//内圆
			GradientStyle inner = new GradientStyle();
			radius = ScreenScale.scaleBy720(25) * scale;
			// The inner circle uses shadow dx and dy of 6 units instead of its radius;
			// ShutterButton.drawTicks uses these as corner radii, so this shape gets smaller
			// corners than the others.
			float maxR = ScreenScale.scaleBy720(6);
			inner.setOffset(offsetX, offsetY).setShadow(radius, maxR, maxR)
					.setColors(new int[]{
							BitmapTintUtils.getConfiguredColorOr(0xffffffff),
							BitmapTintUtils.getConfiguredColorOrSecond(0xffffffff)
					}, new float[]{0f, 1f})
					.apply();

			largeState.setGradients(shadow, inner);

			// Only the large state gets a progress ring spec, so ShutterButton draws progress only
			// in type 64.
			LinearGradientSpec progressBar = new LinearGradientSpec();
			radius = ScreenScale.scaleBy720(90);
			progressBar.setOffset(offsetX, offsetY)
					.setSize(radius)
					.setColorStops(new int[]{BitmapTintUtils.getConfiguredColorOr(0xffffffff), BitmapTintUtils.getConfiguredColorOrSecond(0xffffffff)}, new float[]{0f, 1f})
					.setRadius(ScreenScale.scaleBy720(10))
					.buildShader();
			largeState.setLinearGradient(progressBar);
		}

		//规格4
		{
			// Blank target styles that getDiscByRatio overwrites on each frame; there must be two
			// of them to match the other specs.
			thirdDisc = new DrawSpec();
			GradientStyle style1 = new GradientStyle();
			GradientStyle style2 = new GradientStyle();
			thirdDisc.setGradients(style1, style2);
		}
	}
}
