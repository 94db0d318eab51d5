/*
 * Loads one bitmap for a LoadRequest on a worker thread and reports it through a weakly held
 * callback. Files that BitmapFactory can read are loaded by Glide at the requested size. Other
 * existing files go through Glide with a BitmapCacheKey whose lambda decodes one frame via AVUtils
 * and then rotates and scales it. Any failure yields null, and that null is still passed to the
 * callback.
 */
package bitmaploader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.TextUtils;

import app.bitmap2.BitmapCacheKey;

import com.elnenor.media.AVUtils;
import com.bumptech.glide.Glide;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutionException;

/**
 * 加载图片任务
 */
public class BitmapLoadTask implements Runnable
{
	public static  interface LoadCallback
	{
		void onBitmapLoaded(BitmapLoader.LoadRequest request, Bitmap bitmap);
	}

	private WeakReference<LoadCallback> callbackRef;
	private BitmapLoader.LoadRequest request;
	private Context context;

	public BitmapLoadTask( Context context, BitmapLoader.LoadRequest request)
	{
		this.request = request;
		this.context = context;
	}

	/**
	 * Only the header is read, so no pixels are allocated. BitmapFactory leaves outWidth at -1
	 * when it cannot decode the file, which sends the file to the frame path.
	 */
	private boolean isDecodable(String path)
	{
		BitmapFactory.Options check = new BitmapFactory.Options();
		check.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, check);
		if(check.outWidth == -1){
			return false;
		}
		return true;
	}

	/**
	 * Reached only through the lambda handed to BitmapCacheKey. A null frame passes through
	 * scaleBitmap unchanged and comes back as null.
	 */
	private Bitmap decodeVideoFrame(String path, long timestamp, boolean preferImageDecoder)throws Exception{
		Bitmap bitmap = null;
		bitmap = AVUtils.avDecodeOneFrame(path, timestamp, request.useVideoDecoder, preferImageDecoder, 0);
		Bitmap scaled = scaleBitmap(bitmap, request.width, request.height, request.rotation);
		if(scaled != bitmap){
			bitmap.recycle();
		}
		return scaled;
	}

	/**
	 * Scales by the larger ratio so the result covers width x height: 1920x1080 into 200x200 uses
	 * 0.185 and gives 356x200. Rotation is applied before scaling. The input is recycled unless it is
	 * returned as the output (an immutable input needing no change), and null in gives null out.
	 */
	public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height, int rotation){
		Bitmap out = null;

		if(bitmap != null) {
			float scaleW = width / (float)bitmap.getWidth();
			float scaleH = height / (float)bitmap.getHeight();
			float scaleMax = Math.max(scaleW, scaleH);
			Matrix mtx = new Matrix();
			mtx.setRotate(rotation);
			mtx.postScale(scaleMax, scaleMax);
			out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), mtx, true);
			if(out != bitmap){
				bitmap.recycle();
			}
		}
		return out;
	}

	/**
	 * Blocks the calling thread on Glide's future. Returns null for an empty path, a missing file,
	 * a null context on the decodable branch, or a caught failure.
	 */
	public Bitmap loadBitmap(Context context, String path, long timestamp){
		Bitmap bitmap = null;
		if( TextUtils.isEmpty( path ) ) {
			return null;
		}

		File file = new File(path);

		// 文件不存在则返回null
		if( !file.exists() ) {
			return null;
		}

		if(!isDecodable(path)){
			// The flag is inverted here: a request that prefers video passes false for preferring
			// the image decoder.
			boolean preferImageDecoder = !request.preferVideo;
			try{
				bitmap = Glide
					.with(context)
					.asBitmap()
					.load(new BitmapCacheKey(
						path,
						request.width,
						request.height,
						request.rotation,
						timestamp,
						() -> decodeVideoFrame(path, timestamp, preferImageDecoder)))
					.submit()
					.get();
			}catch(Exception e){}
		}
		else{
			if(context != null){
				try
				{
					bitmap = Glide
							.with(context)
							.asBitmap()
							.load(path)
							.submit(request.width, request.height)
							.get();
				}
				catch(ExecutionException e)
				{
					e.printStackTrace();
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			else{
				return null;
			}
		}
		return bitmap;
	}

	/**
	 * Must be called before run, because run reads callbackRef. Only a weak reference is kept, so
	 * the caller must hold the callback elsewhere or results are dropped.
	 */
	public void setCallback(LoadCallback callback)
	{
		callbackRef = new WeakReference<>(callback);
	}

	/**
	 * Interruption is checked only once, before loading. An interrupt that arrives during the
	 * blocking get makes the load fail, and the callback still receives null.
	 */
	@Override
	public void run()
	{
		// 中断判断
		if(!Thread.currentThread().isInterrupted()){

			Bitmap bitmap = loadBitmap( context, request.path, request.timestamp);

			LoadCallback callback = callbackRef.get();

			if(callback != null){
				callback.onBitmapLoaded(request, bitmap);
			}
		}
	}
}
