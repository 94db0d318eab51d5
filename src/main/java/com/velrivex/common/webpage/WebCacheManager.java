/*
 * Serves WebView resource requests from local copies listed in a JSON config. On a lookup with an
 * empty map, the map is filled from a config in the web cache storage directory, or failing that
 * from the bundled assets. The source that succeeded decides whether mapped paths are later opened
 * as files or as assets. getCachedResponse strips query and fragment from the URL, looks up the
 * mapped file, reads it whole and wraps it with a MIME type chosen by its extension.
 */
package com.velrivex.common.webpage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

import account.DebugLog;
import account.StoragePaths;

public class WebCacheManager {
	/**
	 * Keyed by URL without query or fragment; values are file paths or asset paths, depending on
	 * useAssets.
	 */
	private HashMap<String, String> cacheMap = new HashMap<String, String>();
	/**
	 * Set by whichever loader filled the map, and tells getCachedResponse whether to open mapped
	 * paths as assets or as files.
	 */
	private boolean useAssets = false;
	/**
	 * Read from "currentVer" by both loaders but not used by lookups.
	 */
	private String currentVersion = null;
	private static WebCacheManager instance = null;
	private WebCacheManager() {
	}

	/**
	 * Takes the file first and the URL second, but keys the map by URL.
	 */
	private void putCacheEntry(String file, String url) {
		cacheMap.put(url, file);
	}

	/**
	 * Lazily creates one shared instance, so a loaded map is reused by every caller.
	 */
	public static WebCacheManager getInstance() {
		if (instance == null) {
			instance = new WebCacheManager();
		}

		return instance;
	}

	private boolean loadFromAssets(Context context) {
		boolean ok = false;
		InputStream is = null;
		byte[] bytes = null;
		try {
			is = context.getAssets()
					.open("webcache/cacheConfig.json");
			bytes = readStream(is);
		} catch (Exception e) {
			DebugLog.print("" + e.getMessage());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		// A missing or empty asset config leaves the map empty and returns false.
		if (bytes == null || bytes.length <= 0) {
			return false;
		}

		String content = new String(bytes);
		try {

			JSONObject obj = new JSONObject(content);

			if (obj.has("currentVer")) {
				currentVersion = obj.getString("currentVer");
			}

			if (obj.has("cacheTable")) {
				JSONObject table = obj.getJSONObject("cacheTable");
				JSONArray names = table.names();
				
				if (names != null) {
					for (int i = 0; i < names.length(); ++i) {
						String key = names.getString(i);
						// Asset values get the "webcache/" prefix; a key mapped to "a.js" becomes
						// asset path "webcache/a.js".
						putCacheEntry("webcache/" + table.getString(key), key);
					}
				}

				// Assets become the active source only if the table added at least one entry.
				if (cacheMap.size() > 0) {
					ok = true;
					useAssets = true;
				}
			}
		} catch (Exception e) {
		}

		return ok;
	}
	
	/**
	 * Returns true only when the storage config exists, parses, and leaves at least one entry in
	 * the map; paths are built under the storage directory.
	 */
	private boolean loadFromStorage() {
		String path = StoragePaths.webCacheDir + "/cacheConfig.json";
		File file = new File(path);
		if (!file.exists()) {
			return false;
		}

		try {
			FileInputStream fis = new FileInputStream(path);
			byte[] bytes = readStream(fis);
			fis.close();

			String content = new String(bytes);
			JSONObject obj = new JSONObject(content);

			if (obj.has("currentVer")) {
				currentVersion = obj.getString("currentVer");
			}

			if (obj.has("cacheTable")) {
				JSONObject table = obj.getJSONObject("cacheTable");
				JSONArray names = table.names();
				
				if (names != null) {
					for (int i = 0; i < names.length(); ++i) {
						String key = names.getString(i);
						putCacheEntry(StoragePaths.webCacheDir + "/" + table.getString(key), key);
					}
				}
			}

			if (cacheMap.size() > 0) {
				useAssets = false;
				return true;
			}

		} catch (Exception e) {
		}

		return false;
	}

	/**
	 * Reads until read returns 0 or -1 and returns everything read; an exception before the copy
	 * finishes returns null. The input stream is left for the caller to close.
	 */
	private byte[] readStream(InputStream is) {
		byte[] buffer = new byte[10240];
		byte[] bytes = null;
		ByteArrayOutputStream bos = null;

		try {
			bos = new ByteArrayOutputStream();

			int count = 0;
			while ((count = is.read(buffer)) > 0) {
				bos.write(buffer, 0, count);
			}

			bytes = bos.toByteArray();
		} catch (Exception e) {
		} finally {
			if (null != bos) {
				try {
					bos.close();
				} catch (Exception e) {
				}
			}
		}

		return bytes;
	}

	@SuppressLint("NewApi")
	public WebResourceResponse getCachedResponse(Context context, String url) {

		// Loading is attempted only while the map is empty, so after both sources fail, each
		// request tries again.
		if (cacheMap.size() == 0 && !loadFromStorage()) {
			loadFromAssets(context);
		}

		// Query is cut before the fragment; for example "page.js?v=2#top" becomes "page.js".
		int nIndex = url.indexOf('?');
		if (nIndex != -1) {
			url = url.substring(0, nIndex);
		}

		nIndex = url.indexOf('#');
		if (nIndex != -1) {
			url = url.substring(0, nIndex);
		}

		String path = url;
		String key = cacheMap.get(path);
		// Unmapped URLs return null, and WebViewBridge then falls back to the default request
		// handling.
		if (key != null) {
			byte[] bytes = null;
			InputStream is = null;
			try {
				if (!useAssets) {
					is = new FileInputStream(key);
				} else {
					is = context.getAssets().open(key);
				}

				bytes = readStream(is);

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				try {
					if (is != null) {
						is.close();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// A failed read leaves bytes null, so the method returns null.
			if (bytes != null) {
				try {
					ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
					// Only these six extensions produce a response, any other mapped file yields
					// null; HTML is declared as gbk and the rest as UTF-8.
					if (key.endsWith(".css")) {
						return new WebResourceResponse("text/css", "UTF-8", bis);
					} else if (key.endsWith(".js")) {
						return new WebResourceResponse("application/x-javascript", "UTF-8", bis);
					} else if (key.endsWith(".html")) {
						return new WebResourceResponse("text/html", "gbk", bis);
					} else if (key.endsWith(".png")) {
						return new WebResourceResponse("image/png", "UTF-8", bis);
					} else if (key.endsWith(".gif")) {
						return new WebResourceResponse("image/gif", "UTF-8", bis);
					} else if (key.endsWith(".jpg")) {
						return new WebResourceResponse("image/jpeg", "UTF-8", bis);
					}
				} catch (Exception e) {
				}
			}
		}

		return null;
	}
}
