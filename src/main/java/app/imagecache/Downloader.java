/*
 * Downloads one URL into a local file with a single GET, writing to a temporary file and renaming
 * it into place once the byte count matches the reported length. download() reports progress and a
 * final result through the optional DownloadListener2. The completed flag records the outcome for
 * FileCache, which reads it through isCompleted and can set it through setCompleted.
 */
package app.imagecache;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

/**
 * <pre>
 * 网络文件的下载......
 * </pre>
 *
 */
public class Downloader {
	private HttpURLConnection connection; // url连接的对象
	private DownloadListener2 listener; // 下载监听
	private String url; // 地址
	private String filePath; // 下载后文件路径
	private boolean completed = false;// 下载是否完成
	private boolean compressed = false;// 压缩格式

	public Downloader(String url, String filePath, boolean compressed) {
		this.url = url;
		this.filePath = filePath;
		this.compressed = compressed;
	}

	/**
	 * 关闭连接
	 */
	public void disconnect() {
		if (connection != null) {
			connection.disconnect();
			connection = null;
		}
	}

	/**
	 * 下载
	 * 
	 * @return 是否成功
	 */
	public boolean download() {
		if (url == null || filePath == null) {
			if (listener != null)
				listener.onComplete(url, filePath);
			return false;
		}

		completed = false;
		File newFile = new File(filePath);// string转化为file类型
		long exist = 0;
		boolean has = false;
		// Remembers whether the target existed before this call, so a matching size can skip the
		// transfer and a failed download deletes only a file this call created.
		if (has = newFile.exists()) {
			exist = newFile.length();// 文件的长度（字节数）
		}

		try {
			disconnect();// 关闭连接

			URL url_ = new URL(url);
			if (url.startsWith("https")) {// https
				connection = (HttpsURLConnection) url_.openConnection();
			} else {
				connection = (HttpURLConnection) url_.openConnection();
			}
			// 配置Connection的属性
			connection.setInstanceFollowRedirects(true);// 跟随重定向
			connection.setRequestMethod("GET"); // Get请求
			connection.setConnectTimeout(20000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			// Asks for the unencoded body so the bytes written to disk can be compared with
			// Content-Length.
			connection.setRequestProperty("Accept-Encoding", "identity");

			// 建立连接
			if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
				int fullLen = connection.getContentLength();

				boolean same = false;
				// A file already on disk whose length equals the reported Content-Length counts as
				// complete without reading the body.
				if (has && exist == fullLen) {
					same = has;
				}

				if (!same) {
					int readLen = 0, total = 0, received = 0;
					InputStream in = connection.getInputStream();// 字节流
					byte[] buffer = new byte[2048];
					int step = 2048;

					if (fullLen == 0) {
						fullLen = -1;
					}

					String tmpPath = null;
					// The temp name replaces the extension of the last path segment, so
					// /cache/a.img becomes /cache/a.tmp. A dot only in a directory name, as in
					// /c.d/abc, gives /c.d/abc.tmp.
					int pos = filePath.lastIndexOf(".");
					if (pos < filePath.lastIndexOf("/")) {
						tmpPath = filePath + ".tmp";
					} else {
						tmpPath = filePath.substring(0, pos) + ".tmp";
					}
					FileOutputStream out = new FileOutputStream(tmpPath);// 存入本地文件的io流
					do {
						readLen = in.read(buffer, 0, step);
						if (readLen == -1) {// 读取结束
							received = total;
							break;
						}

						total += readLen;
						out.write(buffer, 0, readLen);
						if (listener != null) {
							// Progress passes a null url; total counts bytes so far against
							// fullLen, which is -1 when the length is unknown or reported as 0.
							listener.onProgress(null, total, fullLen);
						}

					} while (!Thread.interrupted());// 判断是否处于中断状态（java线程的状态是否被外界终止）

					out.close();

					// Interruption leaves the loop without setting received, so it stays 0 and the
					// partial temp file is not renamed into place.
					if (received == fullLen || (fullLen <= 0 && received > 0)) {// 全部读入，或服务器未给出长度但已读到数据
						File f0 = new File(tmpPath);
						f0.renameTo(new File(filePath));
						completed = true;
					}

					in.close();
				} else {
					completed = true;
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		newFile = new File(filePath);
		if (!completed && newFile.exists() && !has) {// 下载失败删除文件,且文件为新添加文件到cache的松散文件，避免出现很多垃圾文件堆积到cache
			newFile.delete();
		}

		disconnect();// 关闭网络连接

		// Failure reaches the listener as onComplete with a null path.
		if (completed && listener != null) {
			listener.onComplete(url, filePath);
		} else if (listener != null) {
			listener.onComplete(url, null);
		}

		return completed;
	}

	/**
	 * 下载文件路径
	 * 
	 * @return 文件路径
	 */
	public String getFilePath() {
		return filePath;
	}

	/**
	 * 下载地址
	 * 
	 * @return 下载网络地址
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * 下载是否完成
	 * 
	 * @return 是否完成
	 */
	public boolean isCompleted() {
		return completed;
	}

	/**
	 * 是否压缩格式
	 * 
	 * @return
	 */
	public boolean isCompressed() {
		return compressed;
	}

	/**
	 * 设置监听接口
	 * 
	 * @param listener 监听接口
	 */
	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	/**
	 * 修改状态
	 * 
	 * @param c 是否完成
	 */
	public void setCompleted(boolean c) {
		completed = c;
	}

	/**
	 * 检测文件下载结果
	 * 
	 */
	public interface DownloadListener2 {
		public void onProgress(String url, int progress, int maxProgress);

		public void onComplete(String url, String path);
	}
}
