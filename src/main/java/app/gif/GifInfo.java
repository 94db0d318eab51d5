/*
 * Holds the image size, a frame list, the current frame index (starting at -1) and a sample size
 * (starting at 2). isValid needs at least one frame and a positive width and height.
 */
package app.gif;

import java.util.ArrayList;

public class GifInfo {
	public int width;
	public int height;

	public ArrayList<GifFrame> frames;
	public int frameIndex;

	public String comment;

	public int sampleSize;

	public GifInfo(){
		frames = new ArrayList<GifFrame>();
		frameIndex = -1;

		sampleSize = 2;
	}

	public boolean isValid(){
		return (frames.size() > 0 && width > 0 && height > 0);
	}

}
