/*
 * Declares decoding a whole bitmap from a Uri, with failures thrown.
 */
package imagedecode;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public interface UriBitmapDecoder {
    Bitmap decode(Context context, Uri uri) throws Exception;
}
