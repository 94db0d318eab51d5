/*
 * Video encoder settings; isValid requires both sides of at least 16 and bitsPerPixel of at most
 * 0.3.
 */
package ixrora;

public class EncoderConfig {
	public int width;
	public int height;
	public float bitsPerPixel = 0.25f;
	public int frameRate = 25;
	
	public int iFrameInterval = 1;
	
	public boolean isValid() {
		if(width < 16 || height < 16 || bitsPerPixel > 0.3f) {
			return false;
		}
		
		return true;
	}
}
