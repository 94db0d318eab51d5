/*
 * Groups the gradient styles, bitmap layouts and optional linear gradient that are drawn together.
 * Each list getter returns the live list, or null until its setter has been called.
 */
package app.drawing;

import java.util.ArrayList;
import java.util.Arrays;

public class DrawSpec implements Cloneable {
	private ArrayList<GradientStyle> gradients;
	private ArrayList<BitmapLayout> bitmaps;
	private LinearGradientSpec linearGradient;

	public ArrayList<GradientStyle> getGradients() {
		return gradients;
	}

	public ArrayList<BitmapLayout> getBitmaps() {
		return bitmaps;
	}

	public LinearGradientSpec getLinearGradient() {
		return linearGradient;
	}

	public void setGradients(GradientStyle... items) {
		// Each call replaces the list with a fresh one instead of appending; calling it with no
		// arguments leaves an empty list.
		gradients = new ArrayList<>();
		gradients.addAll(Arrays.asList(items));
	}

	public void setBitmaps(BitmapLayout... items) {
		bitmaps = new ArrayList<>();
		bitmaps.addAll(Arrays.asList(items));
	}

	public void setLinearGradient(LinearGradientSpec spec) {
		linearGradient = spec;
	}
}
