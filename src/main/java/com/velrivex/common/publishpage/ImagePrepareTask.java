/*
 * Prepares every picture of an image post for upload, off the UI thread. For each entry of
 * info.imgs it reads the file's bounds and type, and decodes and saves a new copy when the area is
 * over 2500×2500 pixels or the type is not JPEG, PNG or GIF. It then appends one upload item per
 * picture to the shared upload list. The image entries are changed in place, so the submitted post
 * carries the new paths and sizes. When the loop ends it posts an UploadStartTask to the view's UI
 * handler.
 */
package com.velrivex.common.publishpage;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.common.BitmapLoader;
import app.util2.CommonUtils;
import app.util2.ShareCardRenderer;

import com.velrivex.common.aliyun.AliyunUploadManager;
import com.velrivex.common.aliyun.UploadItem;
import com.velrivex.common.bean.publish.ImageRect;

class ImagePrepareTask implements Runnable {

    final PublishClickListener clickListener;
    final PostOpusManagerV2.PostOpusInfo info;
    final AliyunUploadManager.MultiUploadData data;

    ImagePrepareTask(PublishClickListener clickListener, PostOpusManagerV2.PostOpusInfo postOpusInfo, AliyunUploadManager.MultiUploadData muData) {
        this.clickListener = clickListener;
        info = postOpusInfo;
        data = muData;
    }

    @Override
    public void run() {
        // The limit is on area, not on either side: 3000×2000 = 6,000,000 is under 6,250,000 and
        // passes untouched, while 3000×2100 = 6,300,000 is scaled.
        final int MAX_SIZE = 2500 * 2500;
        for (int i = 0; i < info.imgs.size(); i++) {
            boolean needScale = false;
            /*
             * resize size > 2500 * 2500
             * to support gif, png, jpg
             */
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A bounds-only decode fills the size and outMimeType fields of option without
            // allocating pixels, so even large files are cheap to probe.
            option.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(info.imgs.get(i).clipImagePath, option);
            // A null type means the decoder could not identify the file. It, and any type outside
            // the three listed, goes through the decode-and-save path whatever its size.
            if (option.outMimeType == null
                    || !(option.outMimeType.equals("image/jpeg")
                    || option.outMimeType.equals("image/png")
                    || option.outMimeType.equals("image/gif"))) {
                needScale = true;
            }
            // A rect that is already stored is reused for the area test; only a missing one is
            // read from the file.
            if (info.imgs.get(i).rect == null) {
                info.imgs.get(i).rect = ShareCardRenderer.readImageSize(info.imgs.get(i).clipImagePath);
            }
            int size = info.imgs.get(i).rect.width * info.imgs.get(i).rect.height;
            if (size > MAX_SIZE || needScale) {
                // The decode uses a 2500 by 2500 target. The saved temp file and the new rect
                // replace the entry's path and size, so the upload item built below points at the
                // new copy.
                Bitmap bitmap = BitmapLoader.decodeSampledBitmap(clickListener.publishShowView.getContext(), info.imgs.get(i).clipImagePath, 2500, 2500);
                // If decoding fails, the original path and rect are kept and that file is uploaded
                // as it is.
                if (bitmap != null) {
                    info.imgs.get(i).clipImagePath = CommonUtils.saveTempImage(bitmap);
                    info.imgs.get(i).rect = new ImageRect();
                    info.imgs.get(i).rect.width = bitmap.getWidth();
                    info.imgs.get(i).rect.height = bitmap.getHeight();
                    bitmap.recycle();
                }
            }
            // Every picture, scaled or not, gets one item at priority 1, in the order of
            // info.imgs, with its rect as the tag.
            UploadItem item = new UploadItem();
            item.path = info.imgs.get(i).clipImagePath;
            item.tag = info.imgs.get(i).rect;
            item.priority = 1;
            data.files.add(item);
        }
        // Dismissing the dialog and submitting touch views, so they go back through the handler.
        // release clears that handler's queue, so a page released before this runs never submits.
        clickListener.publishShowView.getUiHandler().post(new UploadStartTask(this));
    }
}
