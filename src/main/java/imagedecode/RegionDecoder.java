package imagedecode;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.Rect;
import android.net.Uri;

/**
 * Decoder that extracts rectangular regions from an image.
 */
public interface RegionDecoder {

    /**
     * Returns the dimensions of the image.
     */
    Point readSize(Context context, Uri uri) throws Exception;

    void recycle();

    /**
     * Decodes a region of the image.
     */
    Bitmap decodeRegion(Rect rect, int sample);

    boolean isReady();

}
