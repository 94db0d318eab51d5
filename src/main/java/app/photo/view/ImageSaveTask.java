/*
 * Saves an image to a given path on whatever thread runs it, and reports the outcome through
 * SaveCallback. A String source is downloaded at original size through Glide, which blocks until
 * done, and the resulting file is copied to the path. A Bitmap source is written out by
 * CommonUtils.saveBitmap. When a callback is set, success also passes the saved file to
 * CommonUtils.scanMediaFile. A source of any other type finishes without calling back.
 */
package app.photo.view;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;

import java.io.File;

import app.util2.CommonUtils;

import org.apache.commons.io.FileUtils;

class ImageSaveTask implements Runnable {
	private Object source;
	private SaveCallback callback;
	private String savePath;
	private Context context;

	public ImageSaveTask(Context context, Object source, String savePath, SaveCallback callback) {
		this.source = source;
		this.callback = callback;
		this.context = context;
		this.savePath = savePath;

	}

	public void copyToSavePath(File sourceFile) {
		File saveFile = new File(savePath);
		if(saveFile.exists()) {
			saveFile.delete();
		}

		boolean failed = false;
		try {
			FileUtils.copyFile(sourceFile, saveFile);
		}catch(Exception e) {
			e.printStackTrace();
			failed = true;
			if(callback != null) {
				callback.onSaveFailed();
			}
			return;
		}finally {
			// The catch returns early but finally still runs, so the failed flag keeps a failed
			// copy from also reporting onSaved.
			if(!failed && callback != null) {
				callback.onSaved();
				CommonUtils.scanMediaFile(context, savePath);
			}
		}
	}

	@Override
	public void run() {
		try {
			if(source instanceof String) {
				File temp = Glide.with(context)
						.load(source)
						.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
						.get();

				copyToSavePath(temp);

			}else if(source instanceof Bitmap) {
				// The returned path, null on failure, decides which callback fires and is the path
				// that gets scanned.
				String path = CommonUtils.saveBitmap((Bitmap)source, savePath);
				if(callback != null) {
					if(path != null) {
						callback.onSaved();
						CommonUtils.scanMediaFile(context, path);
					}else {
						callback.onSaveFailed();
					}
				}
			}
		}catch(Exception e) {
			// Download failures from Glide's get() and saveBitmap exceptions both end here as
			// onSaveFailed.
			e.printStackTrace();
			if(callback != null) {
				callback.onSaveFailed();
			}
		}
	}

	public interface SaveCallback {
		void onSaved();
		void onSaveFailed();
	}
}
