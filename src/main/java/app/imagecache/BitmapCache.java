/*
 * Loads a remote image through the inherited file cache, decodes the downloaded file at reduced
 * size and hands the bitmap to a listener on the main thread. The public load methods wrap the
 * caller's listener in a MainThreadListener for loadAsync. Its onComplete runs on a loader worker
 * thread, where decodeSampled subsamples during decoding and scaleToFit redraws so the longer side
 * equals maxSize. Progress and the result are posted through mainHandler.
 */
package app.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;

/**
 * <pre>
 * 基于文件缓存基础上，图片实现缩放，降低开销，避免OOM
 * BitmapCache bCache=new BitmapCache();
 * 主线程异步加载图片，并对图片宽高做初步的缩放，防止OOM问题。
 * url 网络地址
 * maxSize 缩放后最大约束（宽高中最大的那个）
 * 
 *  bCache.loadBitmap(url, 100, new BitmapCache.BitmapListener() {
            
            @Override
            public void onProgress(String url, int progress, int maxProgress) {
                
            }
            
            @Override
            public void onLoaded(String url, String path, Bitmap bitmap) {
                
            }
        });
 * </pre>
 * 
 */
public class BitmapCache extends FileCache {
	/**
	 * Bound to the main looper, so each Runnable posted here runs the caller's callbacks on the
	 * main thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());
	private ExecutorService decodeExecutor = null;

	/**
	 * 缩放处理后图片
	 * 
	 * @param url 本地文件地址
	 * @param maxSize 最大（宽或高）
	 * @param preferredConfig 默认转化为何种格式
	 * @return 图片
	 */
	private Bitmap decodeSampled(String url, int maxSize, Bitmap.Config preferredConfig) {
		// get size
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// A header-only pass fills outWidth, outHeight and outMimeType without allocating pixels,
		// so the sample size is chosen before the real decode.
		opts.inJustDecodeBounds = true;
		opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
		BitmapFactory.decodeFile(url, opts);
		int width = opts.outWidth, height = opts.outHeight;

		// sampled
		int max = width > height ? width : height;
		// This is an integer ratio: 4000x3000 with maxSize 1000 gives inSampleSize 4, while a
		// ratio below 2 gives 1 (no subsampling) and scaleToFit shrinks the rest.
		if (max > maxSize)
			opts.inSampleSize = max / maxSize;

		// decode
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = null;
		boolean succ = false;
		// Each OutOfMemoryError raises inSampleSize by one and retries; a file BitmapFactory
		// cannot read ends the loop with a null bitmap, which is returned as is.
		do {
			try {
				bitmap = BitmapFactory.decodeFile(url, opts);
				succ = true;
			} catch (OutOfMemoryError e) {
				opts.inSampleSize += 1;// 继续压缩
			}
		} while (!succ);
		if (bitmap != null) {
			// config
			if (preferredConfig == null) {
				// PNG keeps ARGB_8888 for transparency; other formats use RGB_565 at two bytes per
				// pixel instead of four.
				String mime = opts.outMimeType;
				boolean png = mime != null && mime.equals("image/png");
				preferredConfig = png ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
			}

			// scale
			bitmap = scaleToFit(bitmap, maxSize, preferredConfig, true);
		}

		return bitmap;
	}

	/**
	 * 图片缩放处理
	 * 
	 * @param src 原始图片
	 * @param width 目标宽
	 * @param height 目标高
	 * @param config 格式
	 * @return 目标图片
	 */
	private Bitmap scaleBitmap(Bitmap src, int width, int height, Bitmap.Config config) {
		// createBitmap rejects sizes below 1, which the ratio rounding in scaleToFit can produce.
		if (width < 1)
			width = 1;
		if (height < 1)
			height = 1;

		int count = 0;

		Bitmap bitmap = null;
		boolean succ = false;
		// Up to three attempts, halving both sides after each OutOfMemoryError; if all fail, src
		// comes back unscaled.
		do {
			try {
				bitmap = Bitmap.createBitmap(width, height, config);
				succ = true;
			} catch (OutOfMemoryError e) {
				++count;
				width /= 2;
				height /= 2;

				e.printStackTrace();
			}
		} while (!succ && count < 3);
		
		if (bitmap == null) {
			return src;
		} else {
			Canvas canvas = new Canvas(bitmap);
			canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG));// 优化图片渲染
			// A null source rect stretches all of src into a destination sized to the bitmap
			// actually allocated.
			canvas.drawBitmap(src, null, new Rect(0, 0, width, height), null);
			return bitmap;
		}
	}

	/**
	 * 约束图片大小，进行缩放（原始不做处理）
	 * 
	 * @param src 原始图片
	 * @param maxSize 最大约束
	 * @param config 格式
	 * @param lazy 小图不处理
	 * @return 缩放后图片
	 */
	private Bitmap scaleToFit(Bitmap src, int maxSize, Bitmap.Config config, boolean lazy) {
		int width = src.getWidth(), height = src.getHeight();

		// With lazy, a bitmap with both sides below maxSize is kept. Otherwise the longer side
		// becomes maxSize: 1000x750 with maxSize 800 gives 800x600, and 750x1000 takes the r < 1
		// branch to 600x800.
		if (!lazy || width >= maxSize || height >= maxSize) {
			float r = (float) width / height;
			width = maxSize;
			height = (int) (maxSize / r);

			if (r < 1) {
				width = (int) (maxSize * r);
				height = maxSize;
			}

			return scaleBitmap(src, width, height, config);
		} else {
			return src;
		}
	}

	/**
	 * 图片加载监听
	 */
	public interface BitmapListener {
		public void onProgress(String url, int progress, int maxProgress);

		public void onLoaded(String url, String path, Bitmap bitmap);
	}

	/**
	 * 主线程网络加载
	 */
	private class MainThreadListener implements Downloader.DownloadListener2 {
		private BitmapListener listener = null;
		private int maxSize = 1024;
		private Bitmap.Config config = null;

		public MainThreadListener(BitmapListener listener, int maxSize, Bitmap.Config config) {
			if (maxSize < 10)
				maxSize = 10;

			this.listener = listener;
			this.maxSize = maxSize;
			this.config = config;
		}

		@Override
		public void onProgress(String url, final int progress, final int maxProgress) {
			if (listener != null) {
				final String u = url;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onProgress(u, progress, maxProgress);
						}
					}
				});
			}
		}

		@Override
		public void onComplete(final String url, final String path) {
			if (path != null) {
				try {
					final Bitmap bitmap = decodeSampled(path, maxSize, config);

					if (bitmap != null) {
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								if (listener != null) {
									listener.onLoaded(url, path, bitmap);
								}
							}
						});
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (listener != null) {
						listener.onLoaded(url, path, null);
					}
				}
			});
		}

	}

	/**
	 * 加载网络图片指定格式，并按最大尺寸进行缩放，防止尺寸过大OOM
	 * 
	 * @param url 地址
	 * @param maxSize 最大尺寸（宽或高）
	 * @param config 转化格式
	 * @param listener 主线程监听
	 */
	public void loadBitmapWithConfig(String url, int maxSize, Bitmap.Config config, BitmapListener listener) {
		// Invalid input is reported directly on the calling thread rather than posted through
		// mainHandler.
		if (url == null || maxSize <= 0) {
			listener.onLoaded(url, null, null);
		} else {
			loadAsync(url, new MainThreadListener(listener, maxSize, config));
		}
	}

	/**
	 * 加载图片并根据尺寸进行缩放（保持比例）
	 * 
	 * @param url 地址
	 * @param maxSize 最大尺寸
	 * @param listener 图片加载监听
	 */
	public void loadBitmap(String url, int maxSize, BitmapListener listener) {
		loadBitmapWithConfig(url, maxSize, null, listener);
	}
}
