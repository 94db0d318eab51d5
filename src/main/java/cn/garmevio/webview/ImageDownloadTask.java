/*
 * Runs on a background thread started by the bridge and downloads every non-empty value in the
 * parsed query map as an image URL, whatever its key. Each download goes through Glide and blocks
 * until it finishes, and each downloaded file is registered with the media store. Afterwards it
 * posts an ImageDownloadResult to the WebView so the page callback runs on the view's thread.
 */
package cn.garmevio.webview;

import android.text.TextUtils;
import android.webkit.WebView;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import app.common.MediaStoreUtils;

class ImageDownloadTask implements Runnable {
    final WebJsBridge bridge;
    final HashMap params;
    final WebView view;

    ImageDownloadTask(WebJsBridge bridge, HashMap map, WebView webView) {
        this.bridge = bridge;
        this.params = map;
        view = webView;
    }

    @Override
    public void run() {
        int downloadCount = 0;
        // 只要有一个成功，就弹成功
        Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
        Map.Entry<String, String> entry;

        while (it.hasNext()) {
            entry = it.next();
            if (!TextUtils.isEmpty(entry.getValue())) {
                try {
                    // get() blocks this thread until the download finishes or throws. A failure
                    // for one URL is caught below, and the loop moves on to the next entry.
                    File file = Glide.with(view.getContext())
                            .downloadOnly()
                            .load(entry.getValue())
                            .submit()
                            .get();
                    if (file != null) {
                        MediaStoreUtils.insertMedia(view.getContext(), file.getAbsolutePath(), false);
                        downloadCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        // Example: three URLs with one saved gives downloadCount 1, so success is true. Zero
        // saved, or an empty map, reports failure.
        final boolean success = downloadCount > 0;
        view.post(new ImageDownloadResult(this, success));
    }
}
