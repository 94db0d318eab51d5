/*
 * Shows one zoomable image page with a centred spinner and error text, and picks a display route
 * by data type in setData. Bitmaps and non-GIF images end up in a SubsamplingScaleImageView, while
 * photoView from the parent shows GIFs, thumbnails and previews. imageEventListener hides
 * photoView once the large view has loaded. The loaded flag is set by showLoaded and cleared by
 * showError, and it gates the long-press save menu. That menu builds a path under
 * StoragePaths.circleImagePath and runs an ImageSaveTask on a new thread. onClose sets closed,
 * which also blocks the menu.
 */
package app.photo.view;

import account.AppInitializer;
import account.PermissionChecker;
import account.StoragePaths;

import com.velrivex.ctrls.ActionMenu;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.garmevio.communitylib.R;
import cn.garmevio.photoview.PhotoPageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import java.io.File;

import app.util2.CommonUtils;

public class ZoomableImageView extends PhotoPageView {
	/**
	 * True once an image has been shown; showSaveMenu requires it.
	 */
	private boolean loaded;
	private ProgressBar progressBar;
	private TextView errorText;
	private LinearLayout progressContainer;
	private SubsamplingScaleImageView largeImageView;
	/**
	 * The shown source as kept by setData: either the Bitmap or the chosen full-image URL string.
	 * showError, showSaveMenu and buildSavePath read it.
	 */
	private Object data;

	boolean closed = false;

	public ZoomableImageView(@NonNull Context context) {
		super(context);
		photoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		// Zoom stays off until showLoaded turns it on, so gestures only act on a loaded image.
		photoView.setZoomable(false);
		photoView.setIsResetMatrix(false);

		// Viewer for bitmaps and non-GIF files: zooms up to 5x, animates double-tap zoom over 250
		// ms, and at minimum scale fits the whole image inside the view.
		largeImageView = new SubsamplingScaleImageView(getContext());
		largeImageView.setDoubleTapZoomDuration(250);
		largeImageView.setMinimumScaleType(SubsamplingScaleImageView.SCALE_TYPE_CENTER_INSIDE);
		largeImageView.setMaxScale(5f);
		addView(largeImageView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		// A long press on either image offers saving it (setCanSaveImage(false) takes this away).
		photoView.setOnLongClickListener(longClickListener);
		largeImageView.setOnLongClickListener(longClickListener);

		// The spinner and the error text stack vertically in one container centred over the image.
		FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, android.view.Gravity.CENTER);
		progressContainer = new LinearLayout(context);
		progressContainer.setOrientation(LinearLayout.VERTICAL);
		addView(progressContainer, flp);

		LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = android.view.Gravity.CENTER;
		progressBar = new ProgressBar(context);
		if(progressBar.getIndeterminateDrawable() != null) {
			// Tints the spinner white; the null check covers a ProgressBar without an
			// indeterminate drawable.
			progressBar.getIndeterminateDrawable().setColorFilter(0xFFFFFFFF, PorterDuff.Mode.SRC_IN);
		}

		progressBar.setVisibility(GONE);
		progressContainer.addView(progressBar, llp);

		llp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		llp.gravity = android.view.Gravity.CENTER;
		errorText = new TextView(context);
		errorText.setVisibility(GONE);
		if(AppInitializer.appType == 1) {
			errorText.setTextColor(0xFF96A8D0);
		}else {
			errorText.setTextColor(0xFFFF0052);
		}
		errorText.setTextSize(12);
		progressContainer.addView(errorText, llp);
	}

	@Override
	public void loadSource(Object source) {

	}

	@Override
	public void resetScale() {
		super.resetScale();
		// largeImageView is reset to its minimum scale as well; animateScaleAndCenter may return null, so start() is
		// called only when it doesn't.
		if(largeImageView != null) {
			SubsamplingScaleImageView.AnimationBuilder anim = largeImageView.animateScaleAndCenter(largeImageView.getMinScale(), largeImageView.getCenter());
			if(anim != null) {
				anim.start();
			}
		}
	}

	public boolean isLoaded() {
		return loaded;
	}

	@Override
	public void onClose() {
		// With glideListener cleared, later GIF loads attach a null listener, so their results no
		// longer call showLoaded or showError.
		closed = true;
		glideListener = null;
	}

	/**
	 * Picks the message from data. An http(s) string means a poor network and asks to retry later,
	 * any other string means the image was deleted, and a Bitmap or null gives a generic load
	 * failure.
	 */
	protected void showError() {
		loaded = false;
		errorText.setVisibility(VISIBLE);
		if(data instanceof String) {
			if(isHttpUrl((String)data)) {
				errorText.setText("当前网络不给力，请稍后再试");
			}else {
				errorText.setText("图片已删除！");
			}
		}else {
			errorText.setText("图片加载失败！");
		}
	}

	protected void showLoaded() {
		loaded = true;
		progressBar.setVisibility(GONE);
		errorText.setVisibility(GONE);
		photoView.setZoomable(true);
	}

	public void setCanSaveImage(boolean canSaveImage) {
		this.canSaveImage = canSaveImage;
		// Long-click listeners are only removed here; the constructor adds them.
		if(!canSaveImage) {
			photoView.setOnLongClickListener(null);
			largeImageView.setOnLongClickListener(null);
		}
	}

	@Override
	public void setData(Object data) {


		// A Bitmap goes straight to largeImageView. A String or String[] yields url, and any other
		// type is ignored. For {"t.jpg","f.jpg","x"}, thumb is t.jpg, url is f.jpg and x is
		// unused; an empty array leaves url null, so nothing loads.
		if(data instanceof Bitmap) {
			this.data = data;
			largeImageView.setOnImageEventListener(imageEventListener);
			largeImageView.setImage(ImageSource.bitmap((Bitmap) data));
		}else {
			String thumb = null;
			String url = null;
			// a two-element array holds the thumbnail first and the full image second
			if(data instanceof String[]) {
				String[] paths = (String[]) data;
				if(paths.length == 1) {
					url = paths[0];
				}else if(paths.length > 1) {
					thumb = paths[0];
					url = paths[1];
				}
			}

			if(data instanceof String) url = (String)data;

			if(url != null) {
				// Only the full URL is kept, so saving and error messages refer to it and not to
				// the array or the thumbnail.
				this.data = url;
				progressBar.setVisibility(VISIBLE);
				if(CommonUtils.isGifPath(url)) {
					// GIFs skip largeImageView and play in photoView. glideListener decides
					// between loaded and error, and any thumbnail GIF shows first.
					largeImageView.setVisibility(GONE);
					RequestBuilder<GifDrawable> builder = Glide.with(getContext())
							.asGif()
							.load(url)
							.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
					if(thumb != null) {
						RequestBuilder<GifDrawable> thumbnailRequest = Glide.with(getContext())
								.asGif()
								.load(thumb)
								.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
						builder.thumbnail(thumbnailRequest);
					}
					builder.listener(glideListener).into(photoView);
				}else if(isHttpUrl(url)) {
					final String finalThumb = thumb;
					final String finalUrl = url;
					// Remote stills download on a new thread because Glide's get() blocks; results
					// return to the UI thread through post().
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								if(finalThumb != null) {
									try {
									final File thumbFile = Glide.with(getContext())
											.load(finalThumb)
											.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
											.get();
									post(new Runnable() {
										@Override
										public void run() {
											// The thumbnail is shown only while the hosting
											// Activity is alive, since Glide.with fails on a
											// destroyed Activity.
											if(thumbFile != null && photoView != null
													&& getContext() instanceof Activity
													&& !((Activity) getContext()).isDestroyed()) {
												Glide.with(getContext())
														.load(thumbFile)
														.into(photoView);
											}
										}
									});
									}catch(Exception ignored) {
										// Without a thumbnail the full image is still downloaded below.
									}
								}

								// A failed full download skips to the outer catch, which posts
								// showError.
								final File file = Glide.with(getContext())
										.load(finalUrl)
										.downloadOnly(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL)
										.get();
								post(new Runnable() {
									@Override
									public void run() {
										if(file != null && largeImageView != null) {
											largeImageView.setOnImageEventListener(imageEventListener);
											largeImageView.setImage(ImageSource.uri(file.getPath()));
										}else {
											showError();
										}
									}
								});
							}catch(Exception e) {
								post(new Runnable() {
									@Override
									public void run() {
										showError();
									}
								});
							}
						}
					}).start();
				}else {
					final String temp = url;
					// Local paths load into photoView as a tenth-size preview. largeImageView then
					// gets the same path whether Glide succeeded or failed, so its own decoding
					// decides between loaded and error.
					Glide.with(getContext())
							.load(url)
							.thumbnail(0.1f)
							.listener(new RequestListener() {
								@Override
								public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
									largeImageView.setOnImageEventListener(imageEventListener);
									largeImageView.setImage(ImageSource.uri(temp));
									// Returning false leaves Glide's normal handling of photoView
									// in place.
									return false;
								}

								@Override
								public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
									largeImageView.setOnImageEventListener(imageEventListener);
									largeImageView.setImage(ImageSource.uri(temp));
									return false;
								}
							})
							.into(photoView);
				}
			}
		}
	}

	/**
	 * Shared by every largeImageView load route; it alone marks bitmaps and non-GIF images as
	 * loaded.
	 */
	SubsamplingScaleImageView.DefaultOnImageEventListener imageEventListener = new SubsamplingScaleImageView.DefaultOnImageEventListener() {
		@Override
		public void onImageLoaded() {
			super.onImageLoaded();
			// onImageLoaded hides and clears photoView so largeImageView is the only visible image,
			// then marks the view loaded. onImageLoadError shows the error.
			photoView.setVisibility(GONE);
			photoView.setImageDrawable(null);
			showLoaded();
		}

		@Override
		public void onImageLoadError(Exception e) {
			super.onImageLoadError(e);
			showError();
		}
	};

	@Override
	public void setOnClickListener(@Nullable OnClickListener l) {
		super.setOnClickListener(l);
		// Passed on to both image views so a tap on either one reaches l.
		photoView.setOnClickListener(l);
		largeImageView.setOnClickListener(l);
	}

	private boolean canSaveImage = true;

	/**
	 * Creates the directory if needed. A URL names the file through urlToFileName, with .gif for
	 * GIF paths and .jpg otherwise, and a Bitmap gets a timestamp name with .jpg. The same URL
	 * therefore always maps to the same path, which the existence check in showSaveMenu relies on.
	 */
	private String buildSavePath(Object data) {
		String path = StoragePaths.circleImagePath;
		File dir = new File(path);
		if(!dir.exists()) {
			dir.mkdirs();
		}

		if(data instanceof String) {
			String url = (String) data;
			if(CommonUtils.isGifPath(url)) {
				path += "/" + CommonUtils.urlToFileName(url) + ".gif";
			}else {
				path += "/" + CommonUtils.urlToFileName(url) + ".jpg";
			}
		}else {
			path += "/" + CommonUtils.createTimestampName() + ".jpg";
		}

		return path;
	}

	private boolean isHttpUrl(String url) {
		return url.startsWith("http://") || url.startsWith("https://");
	}

	private void showSaveMenu() {
		// No menu appears without data, before a successful load, or after onClose.
		if(data == null || !isLoaded() || closed) return;

		ActionMenu menu = new ActionMenu(getContext());
		menu.addItem("保存到手机", false, new OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.dismiss();
				Context ctx = getContext();
				// The save stops here when the permission check fails.
				if(!PermissionChecker.hasPermission(ctx, R.integer.查看大图保存图片)) {
					return;
				}
				String savePath = buildSavePath(data);
				File saveFile = new File(savePath);
				// An existing file is reported instead of overwritten. buildSavePath always
				// appends .gif or .jpg, so the extension test always passes and this comes down to
				// an existence check.
				if(saveFile.exists() && (savePath.toLowerCase().lastIndexOf(".jpg") != -1 || savePath.toLowerCase().lastIndexOf(".jpeg") != -1 || savePath.toLowerCase().lastIndexOf(".png") != -1 || savePath.toLowerCase().lastIndexOf(".gif") != -1)) {
					Toast.makeText(getContext(), "图片已存在" + savePath, Toast.LENGTH_SHORT).show();
				}else {
					// The callbacks run on the worker thread, so each toast is posted to the UI
					// thread.
					ImageSaveTask task = new ImageSaveTask(getContext(), data, savePath, new ImageSaveTask.SaveCallback() {
						@Override
						public void onSaved() {
							post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getContext(), "已保存到" + savePath, Toast.LENGTH_SHORT).show();
								}
							});
						}

						@Override
						public void onSaveFailed() {
							post(new Runnable() {
								@Override
								public void run() {
									Toast.makeText(getContext(), "保存失败", Toast.LENGTH_SHORT).show();
									menu.dismiss();
								}
							});
						}
					});
					// Saving runs off the UI thread because ImageSaveTask may block on a Glide
					// download.
					new Thread(task).start();
				}
			}
		});
		menu.show(this);
	}

	private View.OnLongClickListener longClickListener = new View.OnLongClickListener() {
		@Override
		public boolean onLongClick(View v) {
			showSaveMenu();
			// Returning true consumes the long press.
			return true;
		}
	};

	/**
	 * Attached only to GIF loads; returning false lets Glide still put the result or error
	 * drawable into photoView.
	 */
	private RequestListener glideListener = new RequestListener() {
		@Override
		public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
			if(e != null) e.printStackTrace();
			showError();
			return false;
		}

		@Override
		public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
			showLoaded();
			return false;
		}
	};

}
