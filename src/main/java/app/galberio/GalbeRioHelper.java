package app.galberio;

import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.faceswapsdk.GalbeRioNative;

public class GalbeRioHelper {

    /**
     * 人脸替换
     *
     * @param sourceBitmap    源图
     * @param sourcePiontInfo 源图人脸关键点信息
     * @param targetBitmap    目标图
     * @param sourcePoints    源图关键点坐标
     * @param maskBitmap      mask图
     * @param targetPoints    目标图关键点坐标
     * @param mixFace_factor  融合程度
     */
    public static Bitmap swapFace(Bitmap sourceBitmap, PocoFaceInfo sourcePiontInfo, Bitmap targetBitmap, float[] sourcePoints, Bitmap maskBitmap, float[] targetPoints, float mixFace_factor) {
        // Without face info or either point set nothing is swapped and sourceBitmap is returned.
        if (sourcePiontInfo == null || sourcePoints == null || targetPoints == null) {
            return sourceBitmap;
        }

        // Cloned so the scaling below leaves the array held by sourcePiontInfo unchanged.
        float[] sourcePiont = sourcePiontInfo.getPoints().clone();
        // All three point sets must hold 212 values (106 x/y pairs); otherwise targetBitmap comes
        // back untouched.
        if (sourcePiont.length == 212 && sourcePoints.length == 212 && targetPoints.length == 212) {
            // scale the face points to the source bitmap's pixel size
            for (int i = 0; i < sourcePiont.length / 2; i++) {
                // Points are fractions of the image size: x 0.5 on a 1080-wide bitmap becomes 540.
                sourcePiont[i * 2] = sourcePiont[i * 2] * sourceBitmap.getWidth();
                sourcePiont[i * 2 + 1] = sourcePiont[i * 2 + 1] * sourceBitmap.getHeight();
            }
            GalbeRioNative.GalbeRio(sourceBitmap, sourcePiont, targetBitmap, sourcePoints, maskBitmap, targetPoints, mixFace_factor);
        }else {
            return targetBitmap;
        }

        return targetBitmap;
    }
}
