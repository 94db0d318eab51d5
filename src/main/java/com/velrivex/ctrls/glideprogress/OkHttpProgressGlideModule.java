/*
 * Reports image download progress for Glide loads. It replaces Glide's URL-to-stream loader with
 * an OkHttp loader whose interceptor wraps every response body in a counting body. Each read on
 * that body reports the running byte total to a shared dispatcher. The dispatcher finds a callback
 * by the request URL's string form, drops repeats that fall in the same percentage bucket, and
 * posts the call to the main thread. Callers register a callback with addListener before the load
 * and remove it with removeListener; the dispatcher also drops it once the full length is reached.
 */
package com.velrivex.ctrls.glideprogress;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

/**
 * 自动检测图片下载进度
 * 	OkHttpProgressGlideModule.addListener(url, callback)
 */
@GlideModule
public class OkHttpProgressGlideModule extends LibraryGlideModule {
	/**
	 * The wrapped body replaces the original, so progress is counted only as Glide reads the
	 * stream, not when the headers arrive.
	 */
	private static Interceptor createInterceptor(final ResponseProgressListener listener) {
		return new Interceptor() {
			@Override
			public Response intercept(@NonNull Chain chain) throws IOException {
				Request request = chain.request();
				Response response = chain.proceed(request);
				return response.newBuilder()
						.body(new ProgressResponseBody(request.url(), response.body(), listener))
						.build();
			}
		};
	}

	/**
	 * The url must equal the request HttpUrl's toString form, because that string is the lookup
	 * key. An empty or null url is ignored.
	 */
	public static void addListener(String url, ProgressCallback progressCallback) {
		ProgressDispatcher.putListener(url, progressCallback);
	}

	public static void removeListener(String url) {
		ProgressDispatcher.removeListener(url);
	}

	@Override
	public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
		// Replacing Glide's GlideUrl loader sends its network image loads through this client, so
		// the interceptor sees them. The dispatcher's maps are static, so this instance shares
		// them with addListener and removeListener.
		OkHttpClient.Builder httpClientBuilder = new OkHttpClient.Builder()
				.addInterceptor(createInterceptor(new ProgressDispatcher()));
		OkHttpClient okHttpClient = httpClientBuilder.build();

		registry.replace(GlideUrl.class, InputStream.class,
				new OkHttpUrlLoader.Factory(okHttpClient));
	}

	/**
	 * getScale divides the percentage before bucketing. A scale of 1 gives at most one update per
	 * whole percent, 5 gives one per five percent, and 0 turns the filtering off.
	 */
	public interface ProgressCallback {
		void onProgress(long bytesRead, long expectedLength);


		float getScale();
	}

	private static class ProgressResponseBody extends ResponseBody {

		private final ResponseBody body;
		private final ResponseProgressListener listener;
		private final HttpUrl url;
		private BufferedSource bufferedSource;

		ProgressResponseBody(HttpUrl url, ResponseBody body, ResponseProgressListener listener) {
			this.url = url;
			this.body = body;
			this.listener = listener;
		}

		@Override
		public long contentLength() {
			return body.contentLength();
		}

		@Override
		public MediaType contentType() {
			return body.contentType();
		}

		@Override
		public BufferedSource source() {
			// The wrapped source is built once and cached, so repeated source() calls share one
			// byte counter instead of each starting again at zero.
			if (bufferedSource == null) {
				bufferedSource = Okio.buffer(source(body.source()));
			}
			return bufferedSource;
		}

		private Source source(Source source) {
			return new ForwardingSource(source) {
				long totalBytesRead = 0L;

				@Override
				public long read(@NonNull Buffer sink, long byteCount) throws IOException {
					long bytesRead = super.read(sink, byteCount);
					long fullLength = body.contentLength();
					// At end of stream the total is set to the full length, so the last report has
					// bytesRead equal to the expected length, which the dispatcher and
					// ProgressTarget treat as completion.
					if (bytesRead == -1) { // this source is exhausted
						totalBytesRead = fullLength;
					} else {
						totalBytesRead += bytesRead;
					}
					// This runs on the thread that reads the body, once per read, including the
					// final read that returns -1.
					listener.onResponseProgress(url, totalBytesRead, fullLength);
					return bytesRead;
				}
			};
		}
	}


	private interface ResponseProgressListener {
		void onResponseProgress(HttpUrl url, long bytesRead, long contentLength);
	}

	private static class ProgressDispatcher implements ResponseProgressListener {
		/**
		 * Both maps are keyed by URL string and shared by every dispatcher and by the static add
		 * and remove methods. synchronizedMap makes each single get, put or remove safe across
		 * threads.
		 */
		private static final Map<String, ProgressCallback> listeners = Collections.synchronizedMap(new HashMap<String, ProgressCallback>());
		private static final Map<String, Long> lastPercents = Collections.synchronizedMap(new HashMap<String, Long>());
		private final Handler handler;

		ProgressDispatcher() {
			handler = new Handler(Looper.getMainLooper());
		}


		/**
		 * For example, with scale 1, 512 of 1024 bytes gives 50.0 / 1 = 50; if 50 is already
		 * stored for the key, the call is skipped. A zero scale, zero bytes read or a finished
		 * download skips the check and always dispatches.
		 */
		private boolean shouldDispatch(String key, long bytesRead, long expectedLength, float scale) {
			if (scale != 0 && bytesRead != 0 && expectedLength != bytesRead) {
				long currentPercent = (long) ((bytesRead * 100.0f / expectedLength) / scale);
				Long lastPercent = lastPercents.get(key);
				if (lastPercent != null && currentPercent == lastPercent) {
					return false;
				}
				lastPercents.put(key, currentPercent);
			}
			return true;
		}

		static void putListener(String url, ProgressCallback progressCallback) {
			if (TextUtils.isEmpty(url)) return;

			listeners.put(url, progressCallback);
		}

		static void removeListener(String url) {
			if (TextUtils.isEmpty(url)) return;

			listeners.remove(url);
			lastPercents.remove(url);
		}

		@Override
		public void onResponseProgress(HttpUrl url, long bytesRead, long expectedLength) {
			String key = url.toString();
			final ProgressCallback listener = listeners.get(key);
			if (listener == null) {
				return;
			}

			// Removal happens before dispatch, but the callback is already held in a local, so the
			// final update still reaches it. Later reads for this URL find no listener.
			if (expectedLength <= bytesRead) {
				removeListener(key);
			}

			if (shouldDispatch(key, bytesRead, expectedLength, listener.getScale())) {
				// Progress is delivered on the main looper, whichever thread read the bytes.
				handler.post(new Runnable() {
					@Override
					public void run() {
						listener.onProgress(bytesRead, expectedLength);
					}
				});
			}
		}
	}
}
