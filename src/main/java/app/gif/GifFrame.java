/*
 * One GIF frame in a singly linked chain via next. It holds either a Bitmap or encoded image
 * bytes, along with its delay.
 */
package app.gif;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class GifFrame {
	public Bitmap bitmap;
	public byte[] data;
	public int delay;
	public GifFrame next = null;

	public GifFrame(Bitmap im, int del) {
		bitmap = im;
		delay = del;
	}

	public GifFrame(byte[] im, int del) {
		data = im;
		delay = del;
	}

	public Bitmap getBitmap(){
		if(bitmap != null){
			return bitmap;
		}
		// The bytes are decoded again on every call, with no caching, as ARGB_8888 at four bytes
		// per pixel.
		if(data != null){
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPreferredConfig = Bitmap.Config.ARGB_8888;//一个像素占4字节，这样效果好一点
			return  BitmapFactory.decodeByteArray(data, 0, data.length, options);
		}
		return null;
	}

}
