/*
 * Operations a page calls on its presenter: leaving with the source or the result, processing and
 * saving, progress and title access, loading state and release.
 */
package app.imaging;

import android.graphics.Bitmap;

public interface Presenter {
    int getStatus();

    void handleBack();

    void release();

    void returnResult();

    Bitmap getResult();

    Bitmap getSource();

    int getProgress();

    String getTitle();

    void setProgress(int progress);

    void setImage(Object img);

    void returnWithSource();

    void clear();

    void processImage();

    void saveImage();

    void setLoading(boolean b);

    int getFaceCount();

    void onCancel();

    void onConfirm();
}
