/*
 * Holds the face-tracking results in static fields and splits each face's flat landmark arrays
 * into per-part arrays that editing code can change. detectFacesOrFallback or setFaces fills faces
 * and picks a selected face only when exactly one exists. Either one then calls
 * rebuildFeatureArrays, which copies landmark values into rectPoints, contourPoints and the other
 * part arrays, with one row per face. applyFeatures does the reverse and writes the part arrays
 * back into each face's rect and makeup-feature arrays. The part arrays must be rebuilt whenever
 * faces is replaced, so that their row counts stay equal to faces.length.
 */
package app.makeup2;

import android.content.Context;
import android.graphics.Bitmap;

import cn.garmevio.image.PocoFaceInfo;

import com.elnenor.tracker.PocoFaceTracker;

import makeup.FaceBeautifier;
import makeup.MakeupFilters;

import app.util3.BitmapUtils;

/**
 * 维护与人脸相关的公共变量。
 */
public class FaceState {

    public static boolean valid = false;

    /**
     * Set true only when the tracker returned a non-null result in detectFacesOrFallback; reset,
     * setFaces and the fallback path all leave it false.
     */
    public static boolean detected = false;

    /**
     * Null means there are no faces, and rebuildFeatureArrays and applyFeatures both treat null as
     * nothing to do.
     */
    public static PocoFaceInfo[] faces;

    /**
     * Ten floats per face: elements 4..9 of the face rect followed by elements 0..3, in the order
     * rebuildFeatureArrays copies them.
     */
    public static float[][] rectPoints;

    /**
     * Per-face rows of copied makeup-feature values, 16, 20, 12, 32, 4 and 2 floats wide in
     * declaration order; row i always belongs to faces[i].
     */
    public static float[][] contourPoints;
    public static float[][] eyePoints;
    public static float[][] eyeRegions;
    public static float[][] mouthPoints;
    public static float[][] pupils;
    public static float[][] noseTip;

    /**
     * Index into faces of the face being edited, or -1 when there are zero or several faces;
     * MakeupState.applyMakeup indexes overlays with it directly.
     */
    public static int selectedFace = -1;

    public static synchronized boolean detectFaces(Context context, Bitmap bitmap){
        // Fallback is always on here, so a failed detection still leaves FaceBeautifier's default
        // face infos in faces.
        return detectFacesOrFallback(context, bitmap, true);
    }

    /**
     * @return 是否检测到人脸
     */
    public static synchronized boolean detectFacesOrFallback(Context context, Bitmap img_original, boolean fallback){
        // Tracking runs only when no faces are cached, so a second call reuses the earlier result
        // and leaves detected as it was; call reset first to track a new image.
        if(faces == null){
            faces = PocoFaceTracker.getInstance().trackFaces2(img_original);

            if (faces == null) {
                detected = false;
                // With fallback, faces is filled with default face infos while detected stays
                // false, so callers can tell a real detection from the default.
                if(fallback){
                    faces = FaceBeautifier.createDefaultFaceInfos();
                }
            }else{
                detected = true;
            }
        }

        // Auto-selects only a single face; with several faces the caller must choose, and with
        // none the index stays -1.
        if (faces != null && faces.length == 1) {
            selectedFace = 0;
        } else {
            selectedFace = -1;
        }

        // The arrays are rebuilt on every call, even when faces was cached, so they match the
        // current faces and image size; with faces null they all end up null.
        rebuildFeatureArrays(img_original.getWidth(), img_original.getHeight());

        return detected;
    }

    public static synchronized void setFaces(PocoFaceInfo[] faces_new
            , int width,int height
            ) {
        // reset clears detected and every part array before the new faces are stored, so nothing
        // from the old faces survives into the rebuild.
        reset();
        // The array is kept by reference, so later changes the caller makes to faces_new are seen
        // here.
        faces = faces_new;
        if (faces != null && faces.length == 1) {
            selectedFace = 0;
        } else {
            selectedFace = -1;
        }
        rebuildFeatureArrays(width,height);
    }

    /**
     * *Arr中均是归一化到0~1值。
     */
    public static int[]scaleToPixels(float[] srcArr,int width,int height){
        // desArr stays null for a null input, so the method returns null; it reads no shared
        // state.
        int[] desArr = null;
        if(srcArr!=null){
            desArr = new int[srcArr.length];
            for (int j = 0; j < desArr.length; j++) {
                // Treats the array as interleaved x,y pairs: even indices scale by width and odd
                // ones by height, then the int cast truncates toward zero. For example {0.5f,
                // 0.25f} at 640x480 gives {320, 120}.
                if (j%2==0) {
                    desArr[j] = (int) (srcArr[j] * width);
                }else{
                    desArr[j] = (int) (srcArr[j] * height);
                }
            }
        }
        return desArr;
    }

    /**
     * Copies values out of each face's rect and makeup-feature arrays into newly allocated part
     * arrays. The old arrays are dropped rather than refilled, so references held elsewhere go
     * stale. width and height are used only by computeFaceAnchor.
     */
    public static synchronized void rebuildFeatureArrays(int width,int height){
        int index = 0;

        // Cleared first so that a null faces leaves rectPoints null instead of holding rows from
        // an earlier set of faces.
        rectPoints = null;
        if (faces != null) {
            rectPoints = new float[faces.length][];
            float[] mDstArr;
            for (index = 0; index < faces.length; index++) {
                // getFaceRect must return at least ten values. applyFeatures relies on this row
                // order when it writes rectPoints[0..5] back to rect elements 4..9.
                mDstArr = faces[index].getFaceRect();
                rectPoints[index] = new float[10];
                rectPoints[index][0] = mDstArr[4];
                rectPoints[index][1] = mDstArr[5];

                rectPoints[index][2] = mDstArr[6];
                rectPoints[index][3] = mDstArr[7];

                rectPoints[index][4] = mDstArr[8];
                rectPoints[index][5] = mDstArr[9];

                // applyFeatures never writes rectPoints[6..9] back, so changes made to these last
                // four values are not stored in the face.
                rectPoints[index][6] = mDstArr[0];
                rectPoints[index][7] = mDstArr[1];

                rectPoints[index][8] = mDstArr[2];
                rectPoints[index][9] = mDstArr[3];
            }
        }


        // All part arrays are nulled together, so none can keep rows from an earlier faces array
        // of a different length.
        contourPoints = null;
        eyePoints = null;
        eyeRegions = null;
        mouthPoints = null;
        pupils = null;
        noseTip = null;

        if(faces!=null){
            // Rows have fixed widths. getMakeUpFeatures must return at least 86 values, because
            // index 85 is read below.
            contourPoints = new float[faces.length][16];
            eyePoints = new float[faces.length][20];
            eyeRegions = new float[faces.length][12];
            mouthPoints = new float[faces.length][32];
            pupils = new float[faces.length][4];
            noseTip = new float[faces.length][2];

            for(int i = 0; i < faces.length; i ++){
                // Every index read here has a matching write in applyFeatures, and the two lists
                // must be changed together.
                float[] features = faces[i].getMakeUpFeatures();

                // 这个顺序必须保持！
                contourPoints[i][0] = features[6];
                contourPoints[i][1] = features[7];
                contourPoints[i][2] = features[8];
                contourPoints[i][3] = features[9];
                contourPoints[i][4] = features[10];
                contourPoints[i][5] = features[11];
                contourPoints[i][6] = features[12];
                contourPoints[i][7] = features[13];

                // The feature pairs at 18, 16 and 14 are stored in that reversed order, followed
                // by 20; applyFeatures writes each one back to the same index it came from.
                contourPoints[i][8] = features[18];
                contourPoints[i][9] = features[19];
                contourPoints[i][10] = features[16];
                contourPoints[i][11] = features[17];
                contourPoints[i][12] = features[14];
                contourPoints[i][13] = features[15];
                contourPoints[i][14] = features[20];
                contourPoints[i][15] = features[21];


                // 这个顺序必须保持!
                eyePoints[i][0] = features[22];
                eyePoints[i][1] = features[23];
                eyePoints[i][2] = features[24];
                eyePoints[i][3] = features[25];
                eyePoints[i][4] = features[26];
                eyePoints[i][5] = features[27];
                eyePoints[i][6] = features[28];
                eyePoints[i][7] = features[29];
                // Pair 82-83 is placed after the first four sequential pairs, and pair 84-85 at
                // the end of the row.
                eyePoints[i][8] = features[82];
                eyePoints[i][9] = features[83];

                // As with the contour, the pairs at 34, 32 and 30 are stored in reverse, followed
                // by 36.
                eyePoints[i][10] = features[34];
                eyePoints[i][11] = features[35];
                eyePoints[i][12] = features[32];
                eyePoints[i][13] = features[33];
                eyePoints[i][14] = features[30];
                eyePoints[i][15] = features[31];
                eyePoints[i][16] = features[36];
                eyePoints[i][17] = features[37];
                eyePoints[i][18] = features[84];
                eyePoints[i][19] = features[85];


                // Only elements 0..3 come straight from features (pairs 0-1 and 4-5). Elements
                // 4..11 are derived boxes, and applyFeatures does not write them back.
                eyeRegions[i][0] = features[0];
                eyeRegions[i][1] = features[1];
                eyeRegions[i][2] = features[4];
                eyeRegions[i][3] = features[5];

                // 4~7 与 8~11：以锚点为中心、radius 为半边长的方框
                float[] anchor = MakeupFilters.computeFaceAnchor(features, width, height, false);
                float anchorX = anchor[0];
                float anchorY = anchor[1];
                // Distance between the points at feature pairs 26-27 and 34-35, the same values
                // held in eyePoints[4..5] and eyePoints[10..11].
                float lineLength = BitmapUtils.hypot(features[26] - features[34],
                        features[27] - features[35]);
                // Math.abs keeps the half-size non-negative. For example, a BitmapUtils.hypot
                // result of 0.6 gives a radius of 0.2, so each box spans from anchor minus 0.2 to
                // anchor plus 0.2 on both axes.
                float radius = Math.abs(lineLength / 3);
                eyeRegions[i][4] = anchorX - radius;
                eyeRegions[i][5] = anchorY - radius;
                eyeRegions[i][6] = anchorX + radius;
                eyeRegions[i][7] = anchorY + radius;

                // The second box reuses the same radius; only the anchor changes, because
                // computeFaceAnchor is called with its last flag set to true.
                anchor = MakeupFilters.computeFaceAnchor(features, width, height, true);
                anchorX = anchor[0];
                anchorY = anchor[1];
                eyeRegions[i][8] = anchorX - radius;
                eyeRegions[i][9] = anchorY - radius;
                eyeRegions[i][10] = anchorX + radius;
                eyeRegions[i][11] = anchorY + radius;

                // The mouth rows skip feature pairs 60-61 and 68-69, which therefore stay
                // untouched by applyFeatures.
                mouthPoints[i][0] = features[46];
                mouthPoints[i][1] = features[47];

                mouthPoints[i][2] = features[48];
                mouthPoints[i][3] = features[49];

                mouthPoints[i][4] = features[50];
                mouthPoints[i][5] = features[51];

                mouthPoints[i][6] = features[52];
                mouthPoints[i][7] = features[53];

                mouthPoints[i][8] = features[54];
                mouthPoints[i][9] = features[55];

                mouthPoints[i][10] = features[56];
                mouthPoints[i][11] = features[57];

                mouthPoints[i][12] = features[58];
                mouthPoints[i][13] = features[59];

                mouthPoints[i][14] = features[62];
                mouthPoints[i][15] = features[63];

                mouthPoints[i][16] = features[64];
                mouthPoints[i][17] = features[65];

                mouthPoints[i][18] = features[66];
                mouthPoints[i][19] = features[67];

                mouthPoints[i][20] = features[70];
                mouthPoints[i][21] = features[71];

                mouthPoints[i][22] = features[72];
                mouthPoints[i][23] = features[73];

                mouthPoints[i][24] = features[74];
                mouthPoints[i][25] = features[75];

                mouthPoints[i][26] = features[76];
                mouthPoints[i][27] = features[77];

                mouthPoints[i][28] = features[78];
                mouthPoints[i][29] = features[79];

                mouthPoints[i][30] = features[80];
                mouthPoints[i][31] = features[81];

                // The pupils use pairs 40-41 and 44-45 and skip 42-43.
                pupils[i][0] = features[40];
                pupils[i][1] = features[41];

                pupils[i][2] = features[44];
                pupils[i][3] = features[45];

                noseTip[i][0] = features[2];
                noseTip[i][1] = features[3];
            }
        }
    }

    public static synchronized void reset(){
        // Returns every static field to its initial value, including faces, so the next
        // detectFacesOrFallback runs the tracker again.
        valid = false;
        detected = false;

        rectPoints = null;

        contourPoints = null;
        eyePoints = null;
        eyeRegions = null;
        mouthPoints = null;
        pupils = null;
        noseTip = null;

        faces = null;

        selectedFace = -1;
    }

    /**
     * 将各部位数组写回到人脸信息中。
     */
    public static synchronized void applyFeatures(){
        // Write-back needs the current faces; with faces null there is nothing to update.
        if(faces==null){
            return;
        }
        // The rect is written back as soon as rectPoints exists, even if another part array is
        // null and the feature write-back below is skipped.
        if(rectPoints!=null){
            float[] mSrcArr;
            for(int j = 0; j < faces.length; j++){
                // Only rect elements 4..9 are overwritten, from rectPoints[0..5], before the array
                // is passed back through setFaceRect. rectPoints needs at least faces.length rows,
                // which holds as long as rebuildFeatureArrays ran after faces was last set.
                mSrcArr = faces[j].getFaceRect();
                mSrcArr[4] = rectPoints[j][0];
                mSrcArr[5] = rectPoints[j][1];

                mSrcArr[6] = rectPoints[j][2];
                mSrcArr[7] = rectPoints[j][3];

                mSrcArr[8] = rectPoints[j][4];
                mSrcArr[9] = rectPoints[j][5];

                faces[j].setFaceRect(mSrcArr);
            }
        }

        // A single null part array skips the whole feature write-back for every face.
        if(faces == null
                || rectPoints == null
                || contourPoints == null
                || eyePoints == null
                || eyeRegions == null
                || mouthPoints == null
                || pupils == null
                || noseTip == null )
        {
            return;
        }
        for(int j = 0; j < faces.length; j ++){
            // The current feature array is read first, so indices that no part array covers
            // (38-39, 42-43, 60-61 and 68-69) keep their values.
            float[] mSrcArr = faces[j].getMakeUpFeatures();

            // 这个顺序必须保持
            mSrcArr[6] = contourPoints[j][0];
            mSrcArr[7] = contourPoints[j][1];
            mSrcArr[8] = contourPoints[j][2];
            mSrcArr[9] = contourPoints[j][3];
            mSrcArr[10] = contourPoints[j][4];
            mSrcArr[11] = contourPoints[j][5];
            mSrcArr[12] = contourPoints[j][6];
            mSrcArr[13] = contourPoints[j][7];

            mSrcArr[18] = contourPoints[j][8];
            mSrcArr[19] = contourPoints[j][9];
            mSrcArr[16] = contourPoints[j][10];
            mSrcArr[17] = contourPoints[j][11];
            mSrcArr[14] = contourPoints[j][12];
            mSrcArr[15] = contourPoints[j][13];
            mSrcArr[20] = contourPoints[j][14];
            mSrcArr[21] = contourPoints[j][15];

            // 这个顺序必须保持
            mSrcArr[22] = eyePoints[j][0];
            mSrcArr[23] = eyePoints[j][1];
            mSrcArr[24] = eyePoints[j][2];
            mSrcArr[25] = eyePoints[j][3];
            mSrcArr[26] = eyePoints[j][4];
            mSrcArr[27] = eyePoints[j][5];
            mSrcArr[28] = eyePoints[j][6];
            mSrcArr[29] = eyePoints[j][7];
            mSrcArr[82] = eyePoints[j][8];
            mSrcArr[83] = eyePoints[j][9];
            mSrcArr[34] = eyePoints[j][10];
            mSrcArr[35] = eyePoints[j][11];
            mSrcArr[32] = eyePoints[j][12];
            mSrcArr[33] = eyePoints[j][13];
            mSrcArr[30] = eyePoints[j][14];
            mSrcArr[31] = eyePoints[j][15];
            mSrcArr[36] = eyePoints[j][16];
            mSrcArr[37] = eyePoints[j][17];
            mSrcArr[84] = eyePoints[j][18];
            mSrcArr[85] = eyePoints[j][19];

            mSrcArr[0] = eyeRegions[j][0];
            mSrcArr[1] = eyeRegions[j][1];
            mSrcArr[4] = eyeRegions[j][2];
            mSrcArr[5] = eyeRegions[j][3];

            mSrcArr[46] = mouthPoints[j][0];
            mSrcArr[47] = mouthPoints[j][1];

            mSrcArr[48] = mouthPoints[j][2];
            mSrcArr[49] = mouthPoints[j][3];

            mSrcArr[50] = mouthPoints[j][4];
            mSrcArr[51] = mouthPoints[j][5];

            mSrcArr[52] = mouthPoints[j][6];
            mSrcArr[53] = mouthPoints[j][7];

            mSrcArr[54] = mouthPoints[j][8];
            mSrcArr[55] = mouthPoints[j][9];

            mSrcArr[56] = mouthPoints[j][10];
            mSrcArr[57] = mouthPoints[j][11];

            mSrcArr[58] = mouthPoints[j][12];
            mSrcArr[59] = mouthPoints[j][13];

            mSrcArr[62] = mouthPoints[j][14];
            mSrcArr[63] = mouthPoints[j][15];

            mSrcArr[64] = mouthPoints[j][16];
            mSrcArr[65] = mouthPoints[j][17];

            mSrcArr[66] = mouthPoints[j][18];
            mSrcArr[67] = mouthPoints[j][19];

            mSrcArr[70] = mouthPoints[j][20];
            mSrcArr[71] = mouthPoints[j][21];

            mSrcArr[72] = mouthPoints[j][22];
            mSrcArr[73] = mouthPoints[j][23];

            mSrcArr[74] = mouthPoints[j][24];
            mSrcArr[75] = mouthPoints[j][25];

            mSrcArr[76] = mouthPoints[j][26];
            mSrcArr[77] = mouthPoints[j][27];

            mSrcArr[78] = mouthPoints[j][28];
            mSrcArr[79] = mouthPoints[j][29];

            mSrcArr[80] = mouthPoints[j][30];
            mSrcArr[81] = mouthPoints[j][31];

            mSrcArr[40] = pupils[j][0];
            mSrcArr[41] = pupils[j][1];
            mSrcArr[44] = pupils[j][2];
            mSrcArr[45] = pupils[j][3];

            mSrcArr[2] = noseTip[j][0];
            mSrcArr[3] = noseTip[j][1];

            // The edited array is stored back into the face through setMakeUpFeatures, one face at
            // a time.
            faces[j].setMakeUpFeatures(mSrcArr);
        }
    }
}
