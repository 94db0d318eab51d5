/*
 * Receives a frame's pixels in an IntBuffer, with its width and height.
 */
package media.decode;

import java.nio.IntBuffer;

public interface PixelListener
{
	void onFrame(IntBuffer buffer, int width, int height);
}
