/*
 * Provides the two shutter ring styles, a soft ring for mode 16 and a strong ring for mode 32, and
 * blends between them for animation. hitTest picks the start and end discs, getDiscByRatio writes
 * a mix of them into the shared third disc, which it mutates in place and returns, and
 * getCurrentDisc hands back the end disc and clears the pair. initStyles must run first, or
 * styleFor returns null for every mode.
 */
package shutter;

import android.content.Context;
import android.graphics.Color;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.drawing.DrawSpec;
import app.drawing.GradientStyle;
import app.util3.ScreenUtils;

import cn.garmevio.camera3.ui.shutter.ShutterDiscSource;

import java.util.ArrayList;

public class ShutterTransition extends ShutterDiscSource {
	private DrawSpec ringSoft;
	private DrawSpec ringStrong;

	@Override
	public boolean hitTest(int from, int to, boolean frontSelfie) {
		// Both discs are stored even when the result is false, so a failed test can leave one of
		// them null.
		firstDisc = styleFor(from, frontSelfie);
		secondDisc = styleFor(to, frontSelfie);
		return firstDisc != null && secondDisc != null;
	}

	@Override
	public DrawSpec getCurrentDisc() {
		// Clearing the pair makes later getDiscByRatio calls return the third disc unchanged until
		// the next hitTest.
		firstDisc = null;
		DrawSpec second = secondDisc;
		secondDisc = null;
		return second;
	}

	@Override
	public DrawSpec getDiscByRatio(float ratio) {
		ArrayList<GradientStyle> fgs = firstDisc != null ? firstDisc.getGradients() : null;
		ArrayList<GradientStyle> tgs = secondDisc != null ? secondDisc.getGradients() : null;
		ArrayList<GradientStyle> bgs = thirdDisc != null ? thirdDisc.getGradients() : null;
		// Blending happens only when all three discs exist; the loop uses the third disc's
		// gradient count, so the other two need at least as many gradients.
		if (fgs != null && tgs != null && bgs != null) {
			int count = bgs.size();
			for (int i = 0; i < count; ++i) {
				GradientStyle fg, tg, bg;
				fg = fgs.get(i);
				tg = tgs.get(i);
				bg = bgs.get(i);
				float px, py, pz, pt;
				// Each value moves linearly from start to end: for example, a value going from 67
				// to 51 is 67 + (51 − 67) × 0.5 = 59 at ratio 0.5.
				px = fg.getOffsetX() + ((tg.getOffsetX() - fg.getOffsetX()) * ratio);
				py = fg.getOffsetY() + ((tg.getOffsetY() - fg.getOffsetY()) * ratio);
				pz = fg.getShadowRadius() + ((tg.getShadowRadius() - fg.getShadowRadius()) * ratio);
				pt = fg.getStrokeWidth() + ((tg.getStrokeWidth() - fg.getStrokeWidth()) * ratio);
				// Colours and stops are not blended; they take the end disc's values at every
				// ratio.
				bg.setOffset(px, py).setStroke(pz, pt).setColors(tg.getColors(), tg.getPositions()).apply();
			}
		}
		return thirdDisc;
	}

	/**
	 * frontSelfie is not read; any mode id other than 16 or 32 returns null.
	 */
	public DrawSpec styleFor(int modeId, boolean frontSelfie) {
		switch (modeId) {
			case 16:
				return ringSoft;
			case 32:
				return ringStrong;
		}
		return null;
	}

	public void initStyles(Context context) {
		DrawSpec spec = null;
		GradientStyle style = null;

		float factor = 1f;
		// Ring widths shrink to 70% on small screens.
		if (ScreenUtils.isSmallScreen) {
			factor = 0.7f;
		}

		spec = new DrawSpec();
		style = new GradientStyle();
		float gw = ScreenScale.scaleBy720(67) * factor;
		style.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(96))
				.setStroke(gw, ScreenScale.scaleBy720(12))
				.setColors(new int[] { BitmapTintUtils.getConfiguredColorOr(Color.WHITE), BitmapTintUtils.getConfiguredColorOrSecond(Color.WHITE) }, new float[] { 0.f, 1.f })
				.apply();
		spec.setGradients(style);
		ringSoft = spec;

		spec = new DrawSpec();
		style = new GradientStyle();
		gw = ScreenScale.scaleBy720(51) * factor;
		// The strong ring's vertical offset is also scaled by the factor and truncated to an int.
		style.setOffset(ScreenScale.scaleBy720(95), (int) (ScreenScale.scaleBy720(211) * factor))
				.setStroke(gw, ScreenScale.scaleBy720(8))
				.setColors(new int[] { BitmapTintUtils.getConfiguredColorOr(Color.WHITE), BitmapTintUtils.getConfiguredColorOrSecond(Color.WHITE) }, new float[] { 0.f, 1.f })
				.apply();
		spec.setGradients(style);
		ringStrong = spec;

		// The third disc holds one blank gradient, matching the single gradient of each ring, so
		// the blend loop runs once.
		thirdDisc = new DrawSpec();
		style = new GradientStyle();
		thirdDisc.setGradients(style);
	}
}
