/*
 * Contract for an image worker: it holds a source and a result bitmap, takes process and save
 * requests, and reports their completion through Listener.
 */
package app.imaging;

import android.graphics.Bitmap;

public interface ImageWorker {

    int getStatus();

    void release();

    Bitmap getResult();

    Bitmap getSource();

    void setSource(Object source);

    int getProgress();

    String getTitle();

    void save();

    void setProgress(int progress);

    void setListener(Listener listener);

    int getFaceCount();

    void processImage();

    interface Listener {
        void onSaved();

        void onProcessed(Bitmap result);
    }
}
