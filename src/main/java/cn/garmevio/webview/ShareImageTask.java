/*
 * Downloads a share image with Glide on a background thread and copies it to the cache path the
 * bridge chose. It then posts a ShareImageResult to the WebView saying whether the copy succeeded.
 * Its fields hold everything the result needs to start the share afterwards.
 */
package cn.garmevio.webview;

import android.webkit.WebView;

import com.elnenor.sharelib.listener.ShareListener;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.HashMap;

import files.FileExistUtils;

class ShareImageTask implements Runnable {
    final HashMap map;
    final WebView view;
    final String picUrl;
    final String filePath;
    final String shareType;
    final ShareListener listener;
    final WebJsBridge bridge;

    ShareImageTask(WebJsBridge bridge, WebView webView, String url, String path, HashMap map, String shareType, ShareListener shareListener) {
        this.bridge = bridge;
        view = webView;
        picUrl = url;
        filePath = path;
        this.map = map;
        this.shareType = shareType;
        listener = shareListener;
    }

    @Override
    public void run() {
        boolean success = false;
        try {
            // 后台线程下载
            File file = Glide.with(view.getContext())
                    .downloadOnly()
                    .load(picUrl)
                    .submit()
                    .get();
            if (file != null) {
                // success comes from copyFile's result, so a download that cannot be copied to
                // filePath still counts as a failure.
                success = FileExistUtils.copyFile(file, new File(filePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.post(new ShareImageResult(this, success));
    }
}
