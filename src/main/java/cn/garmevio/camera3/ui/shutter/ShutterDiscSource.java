/*
 * Abstract source of shutter disc DrawSpecs: subclasses do hit testing, pick a disc for a ratio
 * from 0 to 1, and report the current disc.
 */
package cn.garmevio.camera3.ui.shutter;

import androidx.annotation.FloatRange;

import app.drawing.DrawSpec;

import java.util.ArrayList;

public abstract class ShutterDiscSource
{
	protected DrawSpec firstDisc;
	protected DrawSpec secondDisc;
	protected DrawSpec thirdDisc;
	protected ArrayList<DrawSpec> discs = new ArrayList<>();

	public abstract boolean hitTest(int x, int y, boolean isFromExternal);

	public abstract DrawSpec getDiscByRatio(@FloatRange(from = 0.0, to = 1.0) float ratio);

	public abstract DrawSpec getCurrentDisc();
}
