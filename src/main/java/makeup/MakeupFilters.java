/*
 * Applies makeup layers to a face photo in place by lining overlay bitmaps up with face landmarks.
 * Each filter reads normalized landmark coordinates from the face-info cache and picks a subset
 * through the static getters. It multiplies them by the photo's width and height, and returns the
 * input bitmap unchanged whenever a check fails. Template-driven filters hand a copy of their
 * template points to warpAlignedRegion or warpRegionTri, which scale and warp the layer and report
 * a rotation through a one-element array. compositeRotatedLayer then rotates that layer and passes
 * it to a native blend at the landmark position. Other filters draw a transformed layer directly
 * or hand the whole effect to native routines, and the static lip helpers chain those steps.
 */
package makeup;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;

import cn.garmevio.image.PocoFaceInfo;
import cn.garmevio.image.PocoNativeFilter;
import cn.garmevio.image.R;

import java.util.Arrays;

public class MakeupFilters {
    /**
     * Common state of every filter: a template point list, optional tuning values, a blend level
     * and a strength. Subclasses convert strength with strength * 255 / 100, so 100 gives alpha
     * 255. The template-driven subclasses clone points before use, so the template stays intact
     * across repeated apply calls.
     */
    public abstract static class BaseFilter {
        /**
         * Template points as x,y int pairs in the overlay layer's own pixels; several subclasses
         * reject anything but an exact length of six or eight.
         */
        public int[] points;
        /**
         * Tuning numbers; of the filters here, only EyeshadowFilter reads them, and it requires
         * exactly four.
         */
        public float[] values;
        /**
         * Passed unchanged as the level argument of the native composite by the filters that go
         * through compositeRotatedLayer.
         */
        public int level;
        public int strength;

        public BaseFilter(int[] points, float[] values, int level, int strength) {
            this.points = points;
            this.values = values;
            this.level = level;
            this.strength = strength;
        }

        /**
         * Draws this filter's effect onto bm and returns bm itself. bmLayers supplies the overlay
         * bitmaps, isReverse selects the mirrored landmark set and flips the layer, and cache
         * supplies the landmarks. Every implementation here writes into bm, so it has to be a
         * mutable bitmap.
         */
        public abstract Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache);
    }

    public static class LipstickFilter extends BaseFilter {

        public LipstickFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Tints the lips through one native call, giving it the 16 lip points in pixels, the
         * strength as a 0-255 value and a square mask scaled to the size of the lips.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (Bitmap.Config.ARGB_8888 != bm.getConfig()
                    || Bitmap.Config.ARGB_8888 != bmLayers[0].getConfig()) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            // Percentage to 0-255: 50 becomes 127.5, truncated to 127. This local shadows the
            // field for the rest of the method.
            int strength = (int) (this.strength / 100.0f * 255);
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            int wmWidth = bmLayers[0].getWidth();
            int wmHeight = bmLayers[0].getHeight();

            // Sixteen lip points at two ints each; getLipPoints returns exactly 32 floats, so the
            // loop fills every slot.
            int[] points = new int[32];
            float[] lipsPoints = getLipPoints(features);
            for (int i = 0; i < lipsPoints.length / 2; ++i) {
                points[i * 2] = (int) (lipsPoints[i * 2] * bmWidth);
                points[i * 2 + 1] = (int) (lipsPoints[i * 2 + 1] * bmHeight);
            }
            int w = bmWidth;
            int h = bmHeight;
            // w1 is the x span from lip point 0 to lip point 6, and h1 is the y span from point 3
            // to point 8. Spans that are zero, negative or not smaller than the photo make the
            // filter return without drawing.
            int w1 = points[12] - points[0];
            int h1 = points[17] - points[7];
            if (!(w1 > 0 && w1 < w && h1 > 0 && h1 < h)) {
                return bm;
            }

            // The square mask side is the larger span plus 32 pixels: w1 = 120 and h1 = 60 give
            // 152. Only the mask width is compared, so a mask already 152 wide is passed as it is,
            // whatever its height.
            int new_width = Math.max(w1, h1) + 32;
            if (new_width != wmWidth) {
                // Temporary mask, scaled on each axis independently to new_width by new_width; it
                // is recycled right after the native call and never reaches the caller.
                Bitmap newMask = Bitmap.createBitmap(new_width, new_width, Config.ARGB_8888);
                Paint paint = new Paint();
                Matrix matrix = new Matrix();
                Canvas canvas = new Canvas();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                canvas.setBitmap(newMask);

                matrix.postScale((float) new_width / (float) wmWidth, (float) new_width / (float) wmHeight);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);
                canvas.drawBitmap(bmLayers[0], matrix, paint);

                PocoNativeFilter.lipstick_imga(bm, newMask, strength, points);
                newMask.recycle();
            } else {
                PocoNativeFilter.lipstick_imga(bm, bmLayers[0], strength, points);
            }
            return bm;
        }
    }

    public static class EyebrowFilter extends BaseFilter {

        public EyebrowFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Places the layer over the brow with a single affine draw. The three brow key points and
         * two eye landmarks fix a center, a rotation comes from the brow's outer segment, and
         * scales come from two perpendicular distances. The layer is then drawn straight into bm
         * with the strength as paint alpha.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            int wmWidth = bmLayers[0].getWidth();
            int wmHeight = bmLayers[0].getHeight();

            int[] points = new int[6];
            // Three key points p0, p1 and p2, held at indices 0-1, 2-3 and 4-5 of points, in
            // pixels; the mirrored set is taken when isReverse is true.
            float[] browPoints = MakeupFilters.getBrowKeyPoints(features, isReverse);
            for (int i = 0; i < browPoints.length / 2; ++i) {
                points[i * 2] = (int) (browPoints[i * 2] * bmWidth);
                points[i * 2 + 1] = (int) (browPoints[i * 2 + 1] * bmHeight);
            }

            // computedPoint and eyeTailPoint read feature indices 26-27 and 34-35, the same
            // entries getEyeOutline returns as point 0 on the unmirrored side and as point 2 on
            // the mirrored side.
            int[] computedPoint = new int[2];
            computedPoint[0] = (int) (features[26] * bmWidth);
            computedPoint[1] = (int) (features[27] * bmHeight);

            int[] eyeTailPoint = new int[2];
            eyeTailPoint[0] = (int) (features[34] * bmWidth);
            eyeTailPoint[1] = (int) (features[35] * bmHeight);

            final double length;

            // length runs from p1 to computedPoint normally, or to eyeTailPoint when mirrored; a
            // fifth of its horizontal component later shifts the center sideways.
            if (!isReverse) {
                length = Math.sqrt((points[2] - computedPoint[0]) * (points[2] - computedPoint[0]) + (points[3] - computedPoint[1]) * (points[3] - computedPoint[1]));
            } else {
                length = Math.sqrt((points[2] - eyeTailPoint[0]) * (points[2] - eyeTailPoint[0]) + (points[3] - eyeTailPoint[1]) * (points[3] - eyeTailPoint[1]));
            }

            // rotation is the direction from computedPoint to eyeTailPoint, and k is the slope of
            // that same line with k1 as its normalizer. So |dx*k - dy| / k1 is a point's
            // perpendicular distance to a line of that slope.
            double rotation = Math.atan2(eyeTailPoint[1] - computedPoint[1], eyeTailPoint[0] - computedPoint[0]);
            double k = (double) (eyeTailPoint[1] - computedPoint[1]) / (double) (eyeTailPoint[0] - computedPoint[0]);
            double k1 = Math.sqrt(k * k + 1);

            int[] center = new int[2];
            // The center starts at the x midpoint of p0 and p1 and moves by |length / 5 *
            // cos(rotation)|, to lower x when mirrored and to higher x otherwise. Midpoint 200,
            // length 50 and rotation 0 give 210, or 190 when mirrored.
            if (true == isReverse) {
                center[0] = (int) ((points[0] + points[2]) / 2.0 - Math.abs(length / 5.0 * Math.cos(rotation)));
            } else {
                center[0] = (int) ((points[0] + points[2]) / 2.0 + Math.abs(length / 5.0 * Math.cos(rotation)));
            }
            // The vertical center averages p1.y with the midpoint of p0.y and p2.y: p0.y = 100,
            // p2.y = 120 and p1.y = 90 give (110 + 90) / 2 = 100.
            center[1] = (int) (((points[1] + points[5]) / 2.0 + points[3]) / 2.0);

            // browRot is the direction of the segment from p1 to p2; the layer is later turned to
            // this angle less 90 degrees.
            double browRot = Math.atan2(points[5] - points[3], points[4] - points[2]);
            double browLength, browLength1;
            // For a vertical p1-p2 segment the slope is undefined, so browLength falls back to the
            // horizontal distance from the center to p0. Otherwise it is the perpendicular
            // distance from the center to the line through p0 parallel to p1-p2.
            if (points[4] == points[2]) {
                browLength = Math.abs(center[0] - points[0]);
            } else {
                double k2 = (double) (points[5] - points[3]) / (double) (points[4] - points[2]);
                double k3 = Math.sqrt(k2 * k2 + 1);
                browLength = Math.abs((center[0] - points[0]) * k2 - (center[1] - points[1])) / k3;
            }

            // browLength1 is the perpendicular distance from p0 to a line through p1 with slope k,
            // the direction between the two eye landmarks.
            browLength1 = Math.abs((points[0] - points[2]) * k - (points[1] - points[3])) / k1;

            double brow_rot = browRot - Math.PI / 2.0;
            // The layer width is stretched to 2.5 times browLength and its height set to
            // browLength1, each as a factor of the layer's own size.
            float sx = (float) (browLength * 2.5 / wmWidth);
            float sy = (float) (browLength1 / wmHeight);

            int strength = this.strength;
            // A scale ratio under 0.7 fades the layer by a factor that rises from 0.5 at ratio 0
            // to 1 at ratio 0.7. Strength 80 at ratio 0.35 becomes 80 * 0.75 = 60, and the
            // compound assignment truncates back to int.
            double ratio = sx / sy;
            if (ratio < 0.7) {
                strength *= (0.5 + ratio * 0.5 / 0.7);
            }

            Paint paint = new Paint();
            Matrix matrix = new Matrix();
            Canvas canvas = new Canvas();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);

            // The order matters: scale and mirror about the layer center, rotate about that same
            // center, then translate that center onto center. Reordering these steps would move
            // the pivot.
            matrix.postScale(sx, sy, wmWidth / 2.0f, wmHeight / 2.0f);
            if (isReverse) {
                matrix.postScale(-1, 1, wmWidth / 2.0f, wmHeight / 2.0f);
            }

            //Rotate
            matrix.postRotate((float) Math.toDegrees(brow_rot), wmWidth / 2.0f, wmHeight / 2.0f);

            //Translate
            matrix.postTranslate(center[0] - wmWidth / 2.0f, center[1] - wmHeight / 2.0f);

            // strength * 255 is integer arithmetic before the float division, so 60 gives 15300 /
            // 100 = 153 alpha.
            float alpha = strength * 255 / 100.0f;
            paint.setAlpha((int) alpha);
            // The layer is drawn straight into bm, so the change lands on the caller's bitmap.
            canvas.setBitmap(bm);

            canvas.drawBitmap(bmLayers[0], matrix, paint);
            return bm;
        }
    }

    public static class EyeShapeFilter extends BaseFilter {

        public EyeShapeFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Needs an eight-int template of four points. The four eye outline points become the
         * targets: warpAlignedRegion fits a copy of the template to them, and
         * compositeRotatedLayer blends the warped layer at the landmarks with this filter's level
         * and strength.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (null == points || points.length != 8) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int[] eyePoints = new int[8];
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            float[] outline = getEyeOutline(features, isReverse);
            for (int i = 0; i < outline.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            // Cloned because warpAlignedRegion rewrites the array in place by mirroring and
            // scaling it. compositeRotatedLayer needs those rewritten values, while the field must
            // stay the original template for the next call.
            int[] mTrianglePoints = points.clone();

            // One-element out parameter: warpAlignedRegion stores the fitted rotation in degrees
            // here for compositeRotatedLayer.
            float[] rotationDegree = new float[]{0.0f};
            Bitmap oyl_large = warpAlignedRegion(
                    bmLayers[0],
                    isReverse,
                    mTrianglePoints,
                    eyePoints,
                    rotationDegree
            );
            // Null means the fitted scale was out of range or the padded layer was too large; bm
            // is returned unchanged.
            if (null == oyl_large) {
                return bm;
            }

            compositeRotatedLayer(bm, oyl_large, rotationDegree, mTrianglePoints, eyePoints, level, strength);
            oyl_large.recycle();
            return bm;
        }
    }

    public static class EyebrowWarpFilter extends BaseFilter {

        public EyebrowWarpFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Calls the native eyebrow_resize on the photo with the four brow outline points first. It
         * then fits and composites the layer as the eye filters do, but against those brow points.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            // This length check applies to the template field. The local points array declared
            // further down shadows it, so from there on the template is reached through
            // this.points.
            if (null == points || points.length != 8) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            int[] points = new int[8];
            float[] brows = MakeupFilters.getBrowOutline(features, isReverse);
            for (int i = 0; i < brows.length / 2; ++i) {
                points[i * 2] = (int) (brows[i * 2] * bmWidth);
                points[i * 2 + 1] = (int) (brows[i * 2 + 1] * bmHeight);
            }

            // The same pixel array serves as input here and as the warp target below; it is not
            // recomputed after this call.
            PocoNativeFilter.eyebrow_resize(bm, points, points.length);

            float[] rotationDegree = new float[]{0.0f};
            // After cloning, template points 2 and 3 are swapped (x at indices 4 and 6, y at 5 and
            // 7). The old fourth template point thus becomes point 2, the anchor that
            // warpAlignedRegion and compositeRotatedLayer align to the landmarks.
            int[] mTrianglePoints = this.points.clone();
            {
                int tmp = mTrianglePoints[5];
                mTrianglePoints[5] = mTrianglePoints[7];
                mTrianglePoints[7] = tmp;
            }
            {
                int tmp = mTrianglePoints[4];
                mTrianglePoints[4] = mTrianglePoints[6];
                mTrianglePoints[6] = tmp;
            }
            Bitmap oyl_large = warpAlignedRegion(
                    bmLayers[0],
                    isReverse,
                    mTrianglePoints,
                    points,
                    rotationDegree
            );
            if (null == oyl_large) {
                return bm;
            }

            compositeRotatedLayer(bm, oyl_large, rotationDegree, mTrianglePoints, points, level, strength);
            oyl_large.recycle();
            return bm;
        }
    }

    public static class EyeCornerFilter extends BaseFilter {

        public EyeCornerFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Takes a three-point template of six ints. With a six-int template, warpAlignedRegion
         * reads only the first three landmark points.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (null == points || points.length != 6) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int eyePoints[] = new int[8];
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            float[] outline = getEyeOutline(features, isReverse);
            for (int i = 0; i < outline.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            // Point 1 is overwritten with outline point 3, so the three targets are outline points
            // 0, 3 and 2.
            eyePoints[2] = eyePoints[6];
            eyePoints[3] = eyePoints[7];

            int[] mTrianglePoints = points.clone();

            float[] rotationDegree = new float[]{0.0f};
            Bitmap oyl_large = warpAlignedRegion(
                    bmLayers[0],
                    isReverse,
                    mTrianglePoints,
                    eyePoints,
                    rotationDegree
            );
            if (null == oyl_large) {
                return bm;
            }

            compositeRotatedLayer(bm, oyl_large, rotationDegree, mTrianglePoints, eyePoints, level, strength);
            oyl_large.recycle();
            return bm;
        }
    }

    public static class EyeshadowFilter extends BaseFilter {

        public EyeshadowFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Blends two layers into one temporary bitmap, each with its own alpha derived from
         * strength and the four values. It then fits that merge to three eye landmarks and
         * composites it.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0] || null == bmLayers[1]) {
                return bm;
            }

            // Besides the six-int template, values must hold exactly four numbers, a multiplier
            // and an offset per layer, and strength must be positive rather than just non-zero.
            if (null == points || points.length != 6) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (null == values || values.length != 4) {
                return bm;
            }

            if (0 >= strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            // Sized from the template, so only the first three outline points become targets.
            int eyePoints[] = new int[points.length];
            float[] outline = getEyeOutline(features, isReverse);
            for (int i = 0; i < eyePoints.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            // The merge target has the first layer's size. The second layer is drawn at the same
            // top-left origin with the same identity matrix, so any part of it beyond that size is
            // clipped.
            Bitmap eye_oyl_lipstick_large = Bitmap.createBitmap(bmLayers[0].getWidth(), bmLayers[0].getHeight(), Config.ARGB_8888);
            Paint paint = new Paint();
            Matrix matrix = new Matrix();
            Canvas canvas = new Canvas();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            canvas.setBitmap(eye_oyl_lipstick_large);

            // Alpha = (strength * multiplier + offset) * 255 / 100, clamped to 0-255: strength 60
            // with values 1.0 and 10 gives 70 * 2.55 = 178.5, truncated to 178.
            int _strength_oyl = (int) ((this.strength * this.values[0] + this.values[1]) * 255.0f / 100.0f);
            int _strength_s = (int) ((this.strength * this.values[2] + this.values[3]) * 255.0f / 100.0f);

            if (_strength_oyl < 0) {
                _strength_oyl = 0;
            } else if (_strength_oyl > 255) {
                _strength_oyl = 255;
            }

            if (_strength_s < 0) {
                _strength_s = 0;
            } else if (_strength_s > 255) {
                _strength_s = 255;
            }

            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(_strength_oyl);
            canvas.drawBitmap(bmLayers[0], matrix, paint);

            // reset clears the first layer's alpha and flags, so both are set again before the
            // second draw.
            paint.reset();
            paint.setAntiAlias(true);
            paint.setFilterBitmap(true);
            paint.setAlpha(_strength_s);
            canvas.drawBitmap(bmLayers[1], matrix, paint);

            int[] mTrianglePoints = points.clone();

            float[] rotationDegree = new float[]{0.0f};
            Bitmap oyl_large = warpAlignedRegion(
                    eye_oyl_lipstick_large,
                    isReverse,
                    mTrianglePoints,
                    eyePoints,
                    rotationDegree
            );
            if (null == oyl_large) {
                return bm;
            }

            // The merge is needed only until warpAlignedRegion has drawn it into its own bitmap.
            eye_oyl_lipstick_large.recycle();

            // Strength 100, meaning alpha 255 in the composite, because the filter strength is
            // already baked into the two layer alphas; level still comes from the field.
            compositeRotatedLayer(bm, oyl_large, rotationDegree, mTrianglePoints, eyePoints, level, 100);

            oyl_large.recycle();
            return bm;
        }
    }

    public static class EyeContactAdFilter extends BaseFilter {

        public EyeContactAdFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        /**
         * Sizes the layer from a width measured natively around the chosen eye center. It draws
         * the layer onto a copy of bm, rotated along the line between the two eye centers. A
         * native combine then merges that copy back into bm within a region widened around the
         * eye.
         */
        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int[] eyePoints = new int[8];
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            int wmWidth = bmLayers[0].getWidth();
            int wmHeight = bmLayers[0].getHeight();

            float[] outline = getEyeOutline(features, isReverse);
            for (int i = 0; i < outline.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            int[] centers = new int[2];
            {
                // Both centers are read: the chosen one places the layer and the pair sets the
                // rotation. isReverse picks feature indices 84-85 instead of 82-83.
                float[] lSrcCenter = getEyeCenter(features, false);
                float[] rSrcCenter = getEyeCenter(features, true);
                if (isReverse) {
                    centers[0] = (int) (rSrcCenter[0] * bmWidth);
                    centers[1] = (int) (rSrcCenter[1] * bmHeight);
                } else {
                    centers[0] = (int) (lSrcCenter[0] * bmWidth);
                    centers[1] = (int) (lSrcCenter[1] * bmHeight);
                }

                // A width of zero or less means nothing is drawn and bm comes back unchanged.
                int contactWidth = PocoNativeFilter.eyeContactwidthAd(bm, eyePoints, centers);
                if (contactWidth <= 0) {
                    return bm;
                }

                // The layer goes onto a mutable copy rather than onto bm; the copy is recycled
                // once it has been combined.
                Bitmap resultBitmap = bm.copy(Config.ARGB_8888, true);
                // Uniform scale making the layer 1.1 times the measured width: width 40 on a
                // 200-pixel layer gives 44 / 200 = 0.22.
                float scaleX = contactWidth * 1.1f / wmWidth;

                // The normalized center deltas are multiplied by the photo size before atan2, so
                // the angle holds on non-square photos.
                double rotation = Math.atan2((rSrcCenter[1] - lSrcCenter[1]) * bmHeight, (rSrcCenter[0] - lSrcCenter[0]) * bmWidth);

                Paint paint = new Paint();
                Matrix matrix = new Matrix();
                Canvas canvas = new Canvas();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                matrix.postScale(scaleX, scaleX, wmWidth / 2.0f, wmHeight / 2.0f);

                // Mirroring comes after scaling and before rotation, all about the layer center;
                // the final translate puts that center on the eye center.
                if (true == isReverse) {
                    matrix.postScale(-1, 1, wmWidth / 2.0f, wmHeight / 2.0f);
                }

                //Rotate
                matrix.postRotate((float) Math.toDegrees(rotation), wmWidth / 2.0f, wmHeight / 2.0f);
                canvas.setBitmap(resultBitmap);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                // strength * 255 is evaluated as an int before dividing: 100 gives 255.
                float alpha = strength * 255 / 100.0f;
                paint.setAlpha((int) alpha);

                //Translate

                matrix.postTranslate(centers[0] - wmWidth / 2.0f, centers[1] - wmHeight / 2.0f);
                canvas.drawBitmap(bmLayers[0], matrix, paint);

                // Widen the combine region around the eye
                int dx = eyePoints[0] - eyePoints[4];
                int dy = eyePoints[1] - eyePoints[5];
                // eyeWidth is the distance from outline point 0 to point 2. Point 2's x drops and
                // point 0's x grows by a sixth of it, point 1's y drops and point 3's y grows by
                // an eighth, each clamped to the photo. With eyeWidth 60, x moves by 10 and y by
                // 7.5, so y 50 becomes (int) 42.5 = 42.
                final double eyeWidth = Math.sqrt(dx * dx + dy * dy);
                eyePoints[4] = (int) Math.max(0, eyePoints[4] - eyeWidth / 6.0);
                eyePoints[0] = (int) Math.min(bmWidth - 1, eyePoints[0] + eyeWidth / 6.0);
                eyePoints[3] = (int) Math.max(0, eyePoints[3] - eyeWidth / 8.0);
                eyePoints[7] = (int) Math.min(bmHeight - 1, eyePoints[7] + eyeWidth / 8.0);

                PocoNativeFilter.eyeContactCombine(bm, resultBitmap, eyePoints);
                resultBitmap.recycle();
            }
            return bm;
        }
    }

    public static class EyeContactFilter extends BaseFilter {

        public EyeContactFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int eyePoints[] = new int[8];
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            int wmWidth = bmLayers[0].getWidth();
            int wmHeight = bmLayers[0].getHeight();

            float[] outline = getEyeOutline(features, isReverse);

            for (int i = 0; i < outline.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            int[] centers = new int[2];
            {
                float[] lSrcCenter = getEyeCenter(features, false);
                float[] rSrcCenter = getEyeCenter(features, true);
                if (isReverse) {
                    centers[0] = (int) (rSrcCenter[0] * bmWidth);
                    centers[1] = (int) (rSrcCenter[1] * bmHeight);
                } else {
                    centers[0] = (int) (lSrcCenter[0] * bmWidth);
                    centers[1] = (int) (lSrcCenter[1] * bmHeight);
                }

                int contactWidth = PocoNativeFilter.eyeContactwidth(bm, eyePoints, centers);
                if (contactWidth <= 0) {
                    return bm;
                }

                Bitmap resultBitmap = bm.copy(Config.ARGB_8888, true);
                float scaleX = contactWidth * 1.1f / wmWidth;

                double rotation = Math.atan2((rSrcCenter[1] - lSrcCenter[1]) * bmHeight, (rSrcCenter[0] - lSrcCenter[0]) * bmWidth);


                Paint paint = new Paint();
                Matrix matrix = new Matrix();
                Canvas canvas = new Canvas();
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                matrix.postScale(scaleX, scaleX, wmWidth / 2.0f, wmHeight / 2.0f);

                if (true == isReverse) {
                    matrix.postScale(-1, 1, wmWidth / 2.0f, wmHeight / 2.0f);
                }

                //Rotate
                matrix.postRotate((float) Math.toDegrees(rotation), wmWidth / 2.0f, wmHeight / 2.0f);

                canvas.setBitmap(resultBitmap);
                paint.setAntiAlias(true);
                paint.setFilterBitmap(true);

                float alpha = strength * 255 / 100.0f;
                paint.setAlpha((int) alpha);

                //Translate

                matrix.postTranslate(centers[0] - wmWidth / 2.0f, centers[1] - wmHeight / 2.0f);
                canvas.drawBitmap(bmLayers[0], matrix, paint);

                PocoNativeFilter.eyeContactCombine(bm, resultBitmap, eyePoints);
                resultBitmap.recycle();
            }
            return bm;
        }
    }

    public static class LipsGlossFilter extends BaseFilter {

        public LipsGlossFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            // Both the photo and the layer must be ARGB_8888, or bm is returned untouched.
            if (Bitmap.Config.ARGB_8888 != bm.getConfig()
                    || Bitmap.Config.ARGB_8888 != bmLayers[0].getConfig()) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            // Here isReverse only selects between the eight-point and ten-point mouth sets; the
            // warp below is called with false.
            float[] lipsPoints = getMouthPoints(features, isReverse);
            int[] points = new int[lipsPoints.length];
            for (int i = 0; i < lipsPoints.length / 2; ++i) {
                points[i * 2] = (int) (lipsPoints[i * 2] * bmWidth);
                points[i * 2 + 1] = (int) (lipsPoints[i * 2 + 1] * bmHeight);
            }

            float[] angle = new float[]{
                    0.0f
            };

            // Cloned because warpRegionTri rewrites it into layer pixels; the field keeps the
            // template for the next call.
            int[] mTrianglePoints = this.points.clone();
            Bitmap oyl_large = warpRegionTri(
                    bmLayers[0],
                    false,
                    mTrianglePoints,
                    points,
                    angle
            );
            if (null == oyl_large) {
                return bm;
            }

            compositeRotatedLayer(bm, oyl_large, angle, mTrianglePoints, points, level, strength);

            oyl_large.recycle();
            return bm;
        }
    }

    /**
     * Returns a new two-float array of normalized coordinates from feature indices 82-83, or 84-85
     * when isReverse is true. The feature array therefore needs at least 86 values.
     */
    public static float[] getEyeCenter(float[] srcPoints, boolean isReverse) {
        float[] eyeCenter = new float[2];
        if (!isReverse) {
            eyeCenter[0] = srcPoints[82];
            eyeCenter[1] = srcPoints[83];
        } else {
            eyeCenter[0] = srcPoints[84];
            eyeCenter[1] = srcPoints[85];
        }
        return eyeCenter;
    }

    /**
     * Copies three normalized points into a new six-float array: the pairs at indices 0, 22 and 46
     * on the unmirrored side, or 4, 30 and 58 on the mirrored side.
     */
    public static float[] getBrowKeyPoints(float[] srcPoints, boolean isReverse) {
        float[] browKeypoints = new float[6];
        if (!isReverse) {
            browKeypoints[0] = srcPoints[0];
            browKeypoints[1] = srcPoints[1];
            browKeypoints[2] = srcPoints[22];
            browKeypoints[3] = srcPoints[23];
            browKeypoints[4] = srcPoints[46];
            browKeypoints[5] = srcPoints[47];
        } else {
            browKeypoints[0] = srcPoints[4];
            browKeypoints[1] = srcPoints[5];
            browKeypoints[2] = srcPoints[30];
            browKeypoints[3] = srcPoints[31];
            browKeypoints[4] = srcPoints[58];
            browKeypoints[5] = srcPoints[59];
        }
        return browKeypoints;
    }

    /**
     * Four points in a fixed order: x indices 10, 8, 6 and 12 unmirrored, or 14, 16, 18 and 20
     * mirrored. EyebrowWarpFilter pairs this order with its reordered template.
     */
    public static float[] getBrowOutline(float[] srcPoints, boolean isReverse) {
        float[] outline = new float[8];
        if (!isReverse) {
            outline[0] = srcPoints[10];
            outline[1] = srcPoints[11];
            outline[2] = srcPoints[8];
            outline[3] = srcPoints[9];
            outline[4] = srcPoints[6];
            outline[5] = srcPoints[7];
            outline[6] = srcPoints[12];
            outline[7] = srcPoints[13];
        } else {
            outline[0] = srcPoints[14];
            outline[1] = srcPoints[15];
            outline[2] = srcPoints[16];
            outline[3] = srcPoints[17];
            outline[4] = srcPoints[18];
            outline[5] = srcPoints[19];
            outline[6] = srcPoints[20];
            outline[7] = srcPoints[21];
        }
        return outline;
    }

    /**
     * Four points: x indices 26, 24, 22 and 28 unmirrored, or 30, 32, 34 and 36 mirrored. Callers
     * that take six values use the first three points, and some then overwrite point 1 with point
     * 3.
     */
    public static float[] getEyeOutline(float[] srcPoints, boolean isReverse) {
        float[] eyeOutline = new float[8];
        if (!isReverse) {
            eyeOutline[0] = srcPoints[26];
            eyeOutline[1] = srcPoints[27];
            eyeOutline[2] = srcPoints[24];
            eyeOutline[3] = srcPoints[25];
            eyeOutline[4] = srcPoints[22];
            eyeOutline[5] = srcPoints[23];
            eyeOutline[6] = srcPoints[28];
            eyeOutline[7] = srcPoints[29];
        } else {
            eyeOutline[0] = srcPoints[30];
            eyeOutline[1] = srcPoints[31];
            eyeOutline[2] = srcPoints[32];
            eyeOutline[3] = srcPoints[33];
            eyeOutline[4] = srcPoints[34];
            eyeOutline[5] = srcPoints[35];
            eyeOutline[6] = srcPoints[36];
            eyeOutline[7] = srcPoints[37];
        }
        return eyeOutline;
    }

    /**
     * Sixteen points in feature order from index 46 to 81, skipping the pairs at 60 and 68, so
     * callers size their int arrays at 32.
     */
    public static float[] getLipPoints(float[] srcPoints) {
        float[] lipsPoints = new float[]{
                srcPoints[46], srcPoints[47],
                srcPoints[48], srcPoints[49],
                srcPoints[50], srcPoints[51],
                srcPoints[52], srcPoints[53],
                srcPoints[54], srcPoints[55],
                srcPoints[56], srcPoints[57],
                srcPoints[58], srcPoints[59],
                srcPoints[62], srcPoints[63],
                srcPoints[64], srcPoints[65],
                srcPoints[66], srcPoints[67],
                srcPoints[70], srcPoints[71],
                srcPoints[72], srcPoints[73],
                srcPoints[74], srcPoints[75],
                srcPoints[76], srcPoints[77],
                srcPoints[78], srcPoints[79],
                srcPoints[80], srcPoints[81],
        };
        return lipsPoints;
    }

    /**
     * Eight points when isReverse is true and ten otherwise, each in a fixed order drawn from the
     * lip features. Both gloss templates in this class hold eight points and are used with the
     * true branch.
     */
    public static float[] getMouthPoints(float[] lips, boolean isReverse) {
        if (isReverse) {
            float[] mouth = new float[16];
            mouth[0] = lips[58];
            mouth[1] = lips[59];

            mouth[2] = lips[78];
            mouth[3] = lips[79];

            mouth[4] = lips[46];
            mouth[5] = lips[47];

            mouth[6] = lips[64];
            mouth[7] = lips[65];

            mouth[8] = lips[76];
            mouth[9] = lips[77];

            mouth[10] = lips[80];
            mouth[11] = lips[81];

            mouth[12] = lips[66];
            mouth[13] = lips[67];

            mouth[14] = lips[62];
            mouth[15] = lips[63];

            return mouth;
        } else {
            float[] mouth = new float[20];
            mouth[0] = lips[58];
            mouth[1] = lips[59];

            mouth[2] = lips[52];
            mouth[3] = lips[53];

            mouth[4] = lips[46];
            mouth[5] = lips[47];

            mouth[6] = lips[72];
            mouth[7] = lips[73];

            mouth[8] = lips[56];
            mouth[9] = lips[57];

            mouth[10] = lips[54];
            mouth[11] = lips[55];

            mouth[12] = lips[50];
            mouth[13] = lips[51];

            mouth[14] = lips[48];
            mouth[15] = lips[49];

            mouth[16] = lips[70];
            mouth[17] = lips[71];

            mouth[18] = lips[74];
            mouth[19] = lips[75];

            return mouth;
        }
    }


    /**
     * Repeats the brow-center arithmetic of EyebrowFilter.apply, with width and height in place of
     * the bitmap size, and returns that center divided by the size. The center is truncated to int
     * first, so it is a whole pixel position: x 210 on a 420-wide image gives 0.5.
     */
    public static float[] computeFaceAnchor(float[] faceFeatures, int width, int height, boolean mirror) {
        float[] browKeypoints = getBrowKeyPoints(faceFeatures, mirror);
        float[] anchor = new float[2];
        int[] points = new int[6];
        for (int i = 0; i < browKeypoints.length / 2; ++i) {
            points[i * 2] = (int) (browKeypoints[i * 2] * width);
            points[i * 2 + 1] = (int) (browKeypoints[i * 2 + 1] * height);
        }

        int[] computedPoint = new int[2];
        computedPoint[0] = (int) (faceFeatures[26] * width);
        computedPoint[1] = (int) (faceFeatures[27] * height);

        int[] eyeTailPoint = new int[2];
        eyeTailPoint[0] = (int) (faceFeatures[34] * width);
        eyeTailPoint[1] = (int) (faceFeatures[35] * height);

        final double length;

        if (!mirror) {
            length = Math.sqrt((points[2] - computedPoint[0]) * (points[2] - computedPoint[0]) +
                    (points[3] - computedPoint[1]) * (points[3] - computedPoint[1]));
        } else {
            length = Math.sqrt((points[2] - eyeTailPoint[0]) * (points[2] - eyeTailPoint[0]) +
                    (points[3] - eyeTailPoint[1]) * (points[3] - eyeTailPoint[1]));
        }

        int[] center = new int[2];

        double rotation = Math.atan2(eyeTailPoint[1] - computedPoint[1], eyeTailPoint[0] - computedPoint[0]);
        if (true == mirror) {
            center[0] = (int) ((points[0] + points[2]) / 2.0 -
                    Math.abs(length / 5.0 * Math.cos(rotation)));
        } else {
            center[0] = (int) ((points[0] + points[2]) / 2.0 +
                    Math.abs(length / 5.0 * Math.cos(rotation)));
        }
        center[1] = (int) (((points[1] + points[5]) / 2.0 + points[3]) / 2.0);

        anchor[0] = center[0] / (float) width;
        anchor[1] = center[1] / (float) height;
        return anchor;
    }

    /**
     * Rotates rs by angle[0] degrees into a bitmap sized to hold it and finds where rs point 2
     * (rsPoints[4], rsPoints[5]) lands after that rotation. It then has the native composite place
     * the rotated bitmap so that point falls on landMarks point 2. rsPoints must already be in rs
     * pixel coordinates, as the two warp methods leave them.
     */
    public static void compositeRotatedLayer(
            Bitmap bm,
            Bitmap rs,
            float[] angle,
            int[] rsPoints,
            int[] landMarks,
            int level,
            int strength
    ) {
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        int sw = rs.getWidth() - 1;
        int sh = rs.getHeight() - 1;

        // ap and bp are the sine and cosine of the rotation; sw and sh are the largest pixel
        // indices, one less than the layer size.
        double ap = Math.sin(Math.toRadians(angle[0])), bp = Math.cos(Math.toRadians(angle[0]));
        // Size of the layer after rotating it by angle[0]
        int cp_x2 = (int) (Math.max(Math.abs(sw * bp + sh * ap), Math.abs(sh * ap - sw * bp)) + 1.5);
        // Each extent is the larger projection of the rotated sides, plus 1.5, then truncated. A
        // 100 by 50 layer (sw 99, sh 49) gives 100 by 50 at 0 degrees and 50 by 100 at 90 degrees.
        int cp_y2 = (int) (Math.max(Math.abs(sh * bp - sw * ap), Math.abs(sh * bp + sw * ap)) + 1.5);

        Bitmap myTriDataB = Bitmap.createBitmap(cp_x2, cp_y2, Config.ARGB_8888);
        // Rotation pivots on the new bitmap's center. The same matrix both draws rs and maps its
        // anchor point, so the drawn pixels and t2 agree.
        matrix.postRotate(angle[0], cp_x2 / 2.0f, cp_y2 / 2.0f);

        float[] t1 = new float[]{
                rsPoints[4],
                rsPoints[5]
        };
        float[] t2 = new float[2];
        matrix.mapPoints(t2, t1);

        canvas.setBitmap(myTriDataB);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(rs, matrix, paint);

        int nxo = 0, nyo = 0;
        // Offset from the rotated anchor to landmark point 2, truncated to whole pixels; this is
        // where the rotated bitmap's origin goes on bm.
        nxo = (int) (landMarks[4] - t2[0]);
        nyo = (int) (landMarks[5] - t2[1]);

        // Percentage to 0-255: 100 gives 255, and 50 gives 127.5, passed as 127. The whole rotated
        // bitmap is used as the source rectangle.
        float _strength = strength * 255 / 100.0f;
        PocoNativeFilter.composite(
                bm,
                myTriDataB,
                nxo,
                nyo,
                cp_x2,
                cp_y2,
                0,
                0,
                myTriDataB.getWidth(),
                myTriDataB.getHeight(),
                7,
                level,
                (int) _strength
        );
        myTriDataB.recycle();
    }

    /**
     * Gives the native foundation pass the face rectangle and 86 landmark values, scaled to bm's
     * pixel size by FaceBeautifier.scaleFeaturesToPixels, along with the color and intensity.
     * Unlike the filters, a missing cache, rect or feature array does not stop the call; the
     * native pass still runs with the arrays left at zero.
     */
    public static Bitmap applyFoundation(Bitmap bm, PocoFaceInfo cache, int color, int alphaIntensity) {
        if (null == bm) {
            return bm;
        }

        if (Config.ARGB_8888 != bm.getConfig()) {
            return bm;
        }

        if (0 == alphaIntensity) {
            return bm;
        }

        // Scale face rect and features
        final int RECT_NUM = 10;
        final int FEATURES_NUM = 86;
        // Ten rect values and 86 feature values; 86 also covers the highest index getEyeCenter
        // reads.
        int[] scaledFaceRect = new int[RECT_NUM];
        int[] scaledFaceFeatures = new int[FEATURES_NUM];
        if (null == cache) {
            Arrays.fill(scaledFaceRect, 0);
            Arrays.fill(scaledFaceFeatures, 0);
        } else {
            float[] faceRect = cache.getFaceRect();
            float[] faceFeatures = cache.getMakeUpFeatures();
            if (null != faceRect && null != faceFeatures) {
                FaceBeautifier.scaleFeaturesToPixels(bm.getWidth(), bm.getHeight(), scaledFaceRect, faceRect, RECT_NUM);
                FaceBeautifier.scaleFeaturesToPixels(bm.getWidth(), bm.getHeight(), scaledFaceFeatures, faceFeatures, FEATURES_NUM);
            }
        }

        final int MODE = 1;
        PocoNativeFilter.makeupFundataion(bm, scaledFaceRect, scaledFaceFeatures, color, alphaIntensity, MODE);
        return bm;
    }

    public static class BrowShapeFilter extends BaseFilter {

        public BrowShapeFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm
                    || null == bmLayers[0]) {
                return bm;
            }

            if (null == points
                    || points.length != 6) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int[] eyePoints = new int[6];
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();
            float[] outline = getEyeOutline(features, isReverse);
            // The loop runs over eyePoints, not outline, so only three of the four outline points
            // are copied.
            for (int i = 0; i < eyePoints.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            int[] mTrianglePoints = this.points.clone();

            float[] rotationDegree = new float[]{0.0f};
            Bitmap oyl_large = warpAlignedRegion(
                    bmLayers[0],
                    isReverse,
                    mTrianglePoints,
                    eyePoints,
                    rotationDegree
            );
            if (null == oyl_large) {
                return bm;
            }

            compositeRotatedLayer(bm, oyl_large, rotationDegree, mTrianglePoints, eyePoints, level, strength);
            oyl_large.recycle();
            return bm;
        }
    }

    public static class EyeLidFilter extends BaseFilter {

        public EyeLidFilter(int[] points, float[] values, int level, int strength) {
            super(points, values, level, strength);
        }

        @Override
        public Bitmap apply(Bitmap bm, Bitmap[] bmLayers, boolean isReverse, PocoFaceInfo cache) {
            if (null == bm || null == bmLayers[0]) {
                return bm;
            }

            if (null == points || points.length != 6) {
                return bm;
            }

            if (null == cache) {
                return bm;
            }

            if (0 == strength) {
                return bm;
            }

            float[] features = cache.getMakeUpFeatures();
            if (null == features) {
                return bm;
            }

            int eyePoints[] = new int[8];
            int bmWidth = bm.getWidth();
            int bmHeight = bm.getHeight();

            float[] outline = getEyeOutline(features, isReverse);

            for (int i = 0; i < outline.length / 2; ++i) {
                eyePoints[i * 2] = (int) (outline[i * 2] * bmWidth);
                eyePoints[i * 2 + 1] = (int) (outline[i * 2 + 1] * bmHeight);
            }

            eyePoints[2] = eyePoints[6];
            eyePoints[3] = eyePoints[7];

            float[] rotationDegree = new float[]{0.0f};
            int[] mTrianglePoints = points.clone();
            Bitmap oyl_large = warpAlignedRegion(
                    bmLayers[0],
                    isReverse,
                    mTrianglePoints,
                    eyePoints,
                    rotationDegree
            );
            if (null == oyl_large) {
                return bm;
            }

            compositeRotatedLayer(bm, oyl_large, rotationDegree, mTrianglePoints, eyePoints, level, strength);
            oyl_large.recycle();
            return bm;
        }
    }

    /**
     * Two lip passes: a native texture pass with the single color and a drawable resource, then a
     * gloss layer fitted by LipsGlossFilter with a fixed eight-point template at blend level 1.
     * Returns bm, unchanged when a check fails.
     */
    public static Bitmap applyLips(Bitmap bm, Context context, int color, PocoFaceInfo cache, int alphaIntensity) {
        if (null == bm || Config.ARGB_8888 != bm.getConfig()) {
            return bm;
        }

        if (null == cache) {
            return bm;
        }

        if (0 == alphaIntensity) {
            return bm;
        }

        float[] features = cache.getMakeUpFeatures();
        if (null == features) {
            return bm;
        }

        // The 0-255 alpha goes to the native pass, while the gloss filter below gets the raw
        // percentage because it converts strength itself.
        int alpha = (int) (alphaIntensity * 255 / 100.0f);

        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        int points[] = new int[32];
        float[] lips = getLipPoints(features);
        for (int i = 0; i < lips.length / 2; ++i) {
            points[i * 2] = (int) (lips[i * 2] * bmWidth);
            points[i * 2 + 1] = (int) (lips[i * 2 + 1] * bmHeight);
        }

        int w = bmWidth;
        int h = bmHeight;
        // Same lip-size guard as LipstickFilter; failing it skips both passes before any resource
        // is loaded.
        int w1 = points[12] - points[0];
        int h1 = points[17] - points[7];
        if (!(w1 > 0 && w1 < w && h1 > 0 && h1 < h)) {
            return bm;
        }

        // Each loaded resource copy is recycled right after its pass, and the variable is then
        // reused for the gloss layer.
        Bitmap lips_large = FaceBeautifier.loadResourceCopy(context, R.drawable.oyg2);

        PocoNativeFilter.MakeUpLipsTexture(
                bm,
                lips_large,
                new int[]{
                        color
                },
                points,
                4,
                41,
                alpha
        );
        lips_large.recycle();

        lips_large = FaceBeautifier.loadResourceCopy(context, R.drawable.liphld2);

        // Template in the gloss layer's pixel coordinates; it holds eight points to match the
        // eight mouth points that isReverse = true selects below.
        int[] lips_grossLinePoint = new int[]{
                226, 135, 144, 140,
                60, 119, 138, 184,
                171, 140, 118, 134,
                107, 178, 167, 185,
        };

        LipsGlossFilter lipsGlossFilter = new LipsGlossFilter(
                lips_grossLinePoint,
                null,
                1,
                alphaIntensity
        );

        // apply returns bm itself, so resultBitmap is the same object the caller passed in.
        Bitmap resultBitmap = lipsGlossFilter.apply(
                bm,
                new Bitmap[]{
                        lips_large
                },
                true,
                cache
        );
        lips_large.recycle();

        return resultBitmap;
    }

    // Bitmap with config ARGB_8888
    public static Bitmap applyLipsFog(Bitmap bm, Context context, int color, PocoFaceInfo cache, int alphaIntensity) {
        // A single native texture pass with a fog texture resource and one color; there is no
        // gloss pass.
        if (null == bm || Config.ARGB_8888 != bm.getConfig()) {
            return bm;
        }

        if (null == cache) {
            return bm;
        }

        if (0 == alphaIntensity) {
            return bm;
        }

        float[] features = cache.getMakeUpFeatures();
        if (null == features) {
            return bm;
        }

        // From here on the parameter holds the 0-255 alpha: 40 becomes 102.
        alphaIntensity = (int) (alphaIntensity * 255 / 100.0f);

        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        int points[] = new int[32];
        float[] lips = getLipPoints(features);
        for (int i = 0; i < lips.length / 2; ++i) {
            points[i * 2] = (int) (lips[i * 2] * bmWidth);
            points[i * 2 + 1] = (int) (lips[i * 2 + 1] * bmHeight);
        }

        int w = bmWidth;
        int h = bmHeight;
        int w1 = points[12] - points[0];
        int h1 = points[17] - points[7];
        if (!(w1 > 0 && w1 < w && h1 > 0 && h1 < h)) {
            return bm;
        }

        Bitmap lips_large = FaceBeautifier.loadResourceCopy(context, R.drawable.lipstick_fogtexture);

        PocoNativeFilter.MakeUpLipsTexture(
                bm,
                lips_large,
                new int[]{
                        color
                },
                points,
                4,
                41,
                alphaIntensity
        );
        lips_large.recycle();
        return bm;
    }

    /**
     * Bitmap must be with config ARGB_8888
     */
    public static Bitmap applyBenefitLips(Bitmap bm, Context context, int[] colors, PocoFaceInfo cache, int alphaIntensity) {
        // Same structure as applyLips, but the color array goes unchanged to a native routine with
        // a reshape count of 2, and the gloss pass has its own template and level 45.
        if (null == bm || Config.ARGB_8888 != bm.getConfig()) {
            return bm;
        }

        if (null == cache) {
            return bm;
        }

        if (0 == alphaIntensity) {
            return bm;
        }

        float[] features = cache.getMakeUpFeatures();
        if (null == features) {
            return bm;
        }

        int alpha = (int) (alphaIntensity * 255 / 100.0f);

        int bmWidth = bm.getWidth();
        int bmHeight = bm.getHeight();

        int reShapeCnt = 2;

        int[] points = new int[32];
        float[] lips = getLipPoints(features);
        for (int i = 0; i < lips.length / 2; ++i) {
            points[i * 2] = (int) (lips[i * 2] * bmWidth);
            points[i * 2 + 1] = (int) (lips[i * 2 + 1] * bmHeight);
        }

        int w = bmWidth;
        int h = bmHeight;
        int w1 = points[12] - points[0];
        int h1 = points[17] - points[7];
        if (!(w1 > 0 && w1 < w && h1 > 0 && h1 < h)) {
            return bm;
        }

        Bitmap lips_large = FaceBeautifier.loadResourceCopy(context, R.drawable.benefit_texture);

        PocoNativeFilter.MakeUpBenefitLips(
                bm,
                lips_large,
                colors,
                points,
                reShapeCnt,
                46,
                alpha
        );
        lips_large.recycle();

        lips_large = FaceBeautifier.loadResourceCopy(context, R.drawable.benefit_highlight);
        // Eight-point template for the gloss layer, in that layer's pixels, paired with the eight
        // mouth points selected by isReverse = true.
        int[] lips_grossLinePoint = new int[]{
                306, 70, 201, 86,
                104, 62, 202, 138,
                245, 73, 163, 72,
                153, 134, 236, 135,
        };

        LipsGlossFilter lipsGlossFilter = new LipsGlossFilter(
                lips_grossLinePoint,
                null,
                45,
                alphaIntensity
        );
        Bitmap resultBitmap = lipsGlossFilter.apply(
                bm,
                new Bitmap[]{
                        lips_large
                },
                true,
                cache
        );
        lips_large.recycle();
        return resultBitmap;
    }

    /**
     * Pbwarp
     */
    public static Bitmap warpAlignedRegion(Bitmap bm, boolean isReverse, int[] bmPoints, int[] wmPoints, float[] angle) {
        // Scales the layer so template points 0 and 2 lie as far apart as landmark points 0 and 2,
        // and pads it by a quarter of its size on each side. It then warps it natively toward the
        // landmark shape, rotated into the layer's frame. The scaled, padded template points are
        // written back into bmPoints and the rotation into angle[0]; returns null when the fit is
        // unusable.
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        final int cp_n = bmPoints.length;
        final int bmWidth = bm.getWidth();
        final int bmHeight = bm.getHeight();
        // Mirroring flips every template x about the layer width and then swaps points 0 and 2
        // entirely; the matrix flips the drawn layer the same way. On a 200-wide layer, x 150
        // becomes 50.
        if (true == isReverse) {
            for (int i = 0; i < bmPoints.length / 2; ++i) {
                bmPoints[i * 2] = bmWidth - bmPoints[i * 2];
            }

            int tmp = 0;
            {
                tmp = bmPoints[5];
                bmPoints[5] = bmPoints[1];
                bmPoints[1] = tmp;
            }

            {
                tmp = bmPoints[0];
                bmPoints[0] = bmPoints[4];
                bmPoints[4] = tmp;
            }

            matrix.postScale(-1, 1, bmWidth / 2.0f, bmHeight / 2.0f);
        }

        // wmDis is measured on the landmarks and bmDis on the layer. Scale is
        // therefore landmark length over layer length; 60 over 120 gives 0.5.
        double wmDis = Math.sqrt((double) (wmPoints[0] - wmPoints[4]) * (wmPoints[0] - wmPoints[4]) + (wmPoints[1] - wmPoints[5]) * (wmPoints[1] - wmPoints[5]));
        double bmDis = Math.sqrt((double) (bmPoints[0] - bmPoints[4]) * (bmPoints[0] - bmPoints[4]) + (bmPoints[1] - bmPoints[5]) * (bmPoints[1] - bmPoints[5]));
        // angleSub is the landmark direction from point 2 to point 0 minus the template's
        // direction. It is reported in degrees and undone below when landmark offsets are mapped
        // into the layer frame.
        double angleSub = Math.atan2(wmPoints[1] - wmPoints[5], wmPoints[0] - wmPoints[4]) - Math.atan2(bmPoints[1] - bmPoints[5], bmPoints[0] - bmPoints[4]);

        angle[0] = (float) Math.toDegrees(angleSub);
        float scale = (float) (wmDis / bmDis);

        // Padding is a quarter of the unscaled layer size on each side: a 200 by 100 layer at
        // scale 0.5 gives 100 + 2 * 50 = 200 by 50 + 2 * 25 = 100.
        final int goods = bmWidth >> 2;
        final int goodm = bmHeight >> 2;


        final int nw = (int) (bmWidth * scale + 0.5f) + 2 * goods;
        final int nh = (int) (bmHeight * scale + 0.5f) + 2 * goodm;

        // Rejects scales below 0.001 or above 100, and results over 1 << 22 = 4,194,304 pixels; a
        // zero template distance gives an infinite scale and is caught here.
        if (scale < 0.001f || scale > 100.f || nw * nh > (1 << 22)) {
            return null;
        }

        Bitmap resultBitmap = Bitmap.createBitmap(nw, nh, Config.ARGB_8888);
        canvas.setBitmap(resultBitmap);
        matrix.postScale(scale, scale);
        matrix.postTranslate(goods, goodm);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bm, matrix, paint);

        // Template points now follow the drawing, scaled and then shifted by the padding; this is
        // the in-place change callers later pass to compositeRotatedLayer.
        for (int i = 0; i < bmPoints.length / 2; ++i) {
            bmPoints[i * 2] = (int) (bmPoints[i * 2] * scale + goods);
            bmPoints[i * 2 + 1] = (int) (bmPoints[i * 2 + 1] * scale + goodm);
        }

        // Targets keep points 0 and 2. Point 1, and point 3 when the template has four points,
        // become point 2 plus the landmark offset from landmark point 2, rotated by -angleSub. The
        // offsets are not scaled, since scale already made template lengths equal landmark
        // lengths.
        final int[] pointsTmp = new int[cp_n];
        pointsTmp[0] = bmPoints[0];
        pointsTmp[1] = bmPoints[1];
        pointsTmp[4] = bmPoints[4];
        pointsTmp[5] = bmPoints[5];

        pointsTmp[2] = (int) (bmPoints[4] + (wmPoints[2] - wmPoints[4]) * Math.cos(-angleSub) - (wmPoints[3] - wmPoints[5]) * Math.sin(-angleSub));
        pointsTmp[3] = (int) (bmPoints[5] + (wmPoints[2] - wmPoints[4]) * Math.sin(-angleSub) + (wmPoints[3] - wmPoints[5]) * Math.cos(-angleSub));

        if (cp_n / 2 > 3) {
            pointsTmp[6] = (int) (bmPoints[4] + (wmPoints[6] - wmPoints[4]) * Math.cos(-angleSub) - (wmPoints[7] - wmPoints[5]) * Math.sin(-angleSub));
            pointsTmp[7] = (int) (bmPoints[5] + (wmPoints[6] - wmPoints[4]) * Math.sin(-angleSub) + (wmPoints[7] - wmPoints[5]) * Math.cos(-angleSub));
        }
        // resultBitmap is warped natively from the bmPoints layout to the pointsTmp layout and
        // returned with its padding intact.
        PocoNativeFilter.pbwarp(resultBitmap, bmPoints, pointsTmp);
        return resultBitmap;
    }

    /**
     * Triangle-warp variant of warpAlignedRegion. It uses the same scale and rotation fit on
     * points 0 and 2, with a separate vertical scale when there are four or more points, and it
     * rebuilds every point from index 3 on from the landmarks.
     */
    public static Bitmap warpRegionTri(Bitmap bm, boolean isReverse, int[] bmPoints, int[] wmPoints, float[] angle) {
        Paint paint = new Paint();
        Matrix matrix = new Matrix();
        Canvas canvas = new Canvas();
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));

        final int cp_n = bmPoints.length;
        final int bmWidth = bm.getWidth();
        final int bmHeight = bm.getHeight();

        double wmDis = Math.sqrt((double) (wmPoints[0] - wmPoints[4]) * (wmPoints[0] - wmPoints[4]) + (wmPoints[1] - wmPoints[5]) * (wmPoints[1] - wmPoints[5]));
        double bmDis = Math.sqrt((double) (bmPoints[0] - bmPoints[4]) * (bmPoints[0] - bmPoints[4]) + (bmPoints[1] - bmPoints[5]) * (bmPoints[1] - bmPoints[5]));
        double angleSub = Math.atan2(wmPoints[1] - wmPoints[5], wmPoints[0] - wmPoints[4]) - Math.atan2(bmPoints[1] - bmPoints[5], bmPoints[0] - bmPoints[4]);

        angle[0] = (float) Math.toDegrees(angleSub);
        float scaleX = (float) (wmDis / bmDis);
        float scaleY = scaleX;
        // scaleY is the landmark distance between points 1 and 3 over the template distance
        // between them: 40 over 80 gives 0.5. With three points the scale stays uniform.
        if (cp_n / 2 > 3) {
            double d0 = Math.sqrt((wmPoints[2] - wmPoints[6]) * (wmPoints[2] - wmPoints[6]) + (wmPoints[3] - wmPoints[7]) * (wmPoints[3] - wmPoints[7]));
            double d1 = Math.sqrt((bmPoints[2] - bmPoints[6]) * (bmPoints[2] - bmPoints[6]) + (bmPoints[3] - bmPoints[7]) * (bmPoints[3] - bmPoints[7]));
            scaleY = (float) (d0 / d1);
        }

        final int goods = bmWidth >> 2;
        final int goodm = bmHeight >> 2;
        // Padding as in warpAlignedRegion, but each axis uses its own scale.
        final int nw = (int) (bmWidth * scaleX + 0.5f) + 2 * goods;
        final int nh = (int) (bmHeight * scaleY + 0.5f) + 2 * goodm;
        Bitmap resultBitmap = Bitmap.createBitmap(nw, nh, Config.ARGB_8888);
        canvas.setBitmap(resultBitmap);
        matrix.postScale(scaleX, scaleY);
        matrix.postTranslate(goods, goodm);
        paint.setAntiAlias(true);
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bm, matrix, paint);

        for (int i = 0; i < bmPoints.length / 2; ++i) {
            bmPoints[i * 2] = (int) (bmPoints[i * 2] * scaleX + goods);
            bmPoints[i * 2 + 1] = (int) (bmPoints[i * 2 + 1] * scaleY + goodm);
        }

        final int[] tmpPoints = new int[cp_n];
        tmpPoints[0] = bmPoints[0];
        tmpPoints[1] = bmPoints[1];
        tmpPoints[4] = bmPoints[4];
        tmpPoints[5] = bmPoints[5];

        tmpPoints[2] = (int) (bmPoints[4] + (wmPoints[2] - wmPoints[4]) * Math.cos(-angleSub) - (wmPoints[3] - wmPoints[5]) * Math.sin(-angleSub));
        tmpPoints[3] = (int) (bmPoints[5] + (wmPoints[2] - wmPoints[4]) * Math.sin(-angleSub) + (wmPoints[3] - wmPoints[5]) * Math.cos(-angleSub));

        // Each target from point 3 on is the landmark offset from landmark point 2, rotated by
        // -angleSub and attached to template point 2, just as point 1 is above.
        if (cp_n / 2 > 3) {
            for (int i = 3; i < cp_n / 2; ++i) {
                tmpPoints[i * 2] = (int) (bmPoints[4] + (wmPoints[i * 2] - wmPoints[4]) * Math.cos(-angleSub) - (wmPoints[i * 2 + 1] - wmPoints[5]) * Math.sin(-angleSub));
                tmpPoints[i * 2 + 1] = (int) (bmPoints[5] + (wmPoints[i * 2] - wmPoints[4]) * Math.sin(-angleSub) + (wmPoints[i * 2 + 1] - wmPoints[5]) * Math.cos(-angleSub));
            }
        }

        PocoNativeFilter.pbwarpTri(resultBitmap, bmPoints, tmpPoints);
        return resultBitmap;
    }
}
