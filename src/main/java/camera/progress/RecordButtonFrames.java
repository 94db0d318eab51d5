/*
 * Builds the fixed set of draw specifications for a shutter disc, keyed by the state codes 16, 32,
 * 64, 128 and 256, and blends between two of them. Each frame pairs an outer and an inner gradient
 * disc, and some frames add a stroked linear-gradient ring and a 30×30 icon. initFrames must run
 * first: it sets the small-screen scale factors, builds every frame, and creates thirdDisc as the
 * one reusable output. hitTest stores the start and end frames in firstDisc and secondDisc, and
 * getDiscByRatio writes interpolated geometry into thirdDisc. Colors and bitmaps are not blended;
 * they are copied from the end frame at every ratio.
 */
package camera.progress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.garmevio.camera3.ui.shutter.ShutterDiscSource;

import com.elnenor.zaldeZo.R;

import app.camera.layout.ScreenScale;
import app.evtaren.util.BitmapTintUtils;
import app.drawing.BitmapLayout;
import app.drawing.DrawSpec;
import app.drawing.GradientStyle;
import app.drawing.LinearGradientSpec;
import app.util3.ScreenUtils;

import java.util.ArrayList;

/**
 * 快门按钮各状态的绘制帧，并在两帧之间插值
 */
public class RecordButtonFrames extends ShutterDiscSource {
    /**
     * Frames for state 16; frameFor returns the Alt one when isSpecialRatio is true. The two
     * differ only in the outer fill, 0xfff0f0f0 here and opaque white in the Alt frame.
     */
    private DrawSpec frameRingA;
    private DrawSpec frameRingAlt;
    /**
     * Frames for state 32. Unlike frame32, frame32Alt is built without sizeScale, so it keeps full
     * size on small screens.
     */
    private DrawSpec frame32;
    private DrawSpec frame32Alt;
    /**
     * Frames for states 64, 128 and 256, used for both values of isSpecialRatio.
     */
    private DrawSpec frame64;
    private DrawSpec frame128;
    private DrawSpec frame256;
    /**
     * Set only by initFrames: 1 on normal screens, 0.7 and 0.75 on small ones. They must be set
     * before any build method runs, because every radius and size is multiplied by them at build
     * time.
     */
    private float sizeScale = 1f;
    private float ringScale = 1f;

    /**
     * Two concentric discs centred at scaled (95, 96). The outer radius is 73 and the inner radius
     * is 63, both scaled and multiplied by sizeScale. On a small screen the outer radius becomes
     * 0.7 × scaleBy720(73).
     */
    private void buildRingFrames() {
        {
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            float r = ScreenScale.scaleBy720(73) * sizeScale;
            // The same value goes into all three setShadow arguments. getDiscByRatio reads them
            // back as shadow radius, dx and dy and interpolates each one separately.
            o.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(96))
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xfff0f0f0, 0xfff0f0f0}, new float[]{0f, 1f})
                    .apply();
            // The inner colors are read from BitmapTintUtils once, when the frame is built, with
            // white as the fallback for both calls. Later changes to the configured colors only
            // take effect when initFrames runs again.
            GradientStyle i = new GradientStyle();
            float ir = ScreenScale.scaleBy720(63) * sizeScale;
            i.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(96))
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            // Order matters: getDiscByRatio pairs gradients by index across frames, and it uses
            // index 0 (the outer disc) as the centre for a missing bitmap layout.
            spec.setGradients(o, i);
            frameRingA = spec;
        }
        {
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            float r = ScreenScale.scaleBy720(73) * sizeScale;
            o.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(96))
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xFFFFFFFF, 0xFFFFFFFF}, new float[]{0f, 1f})
                    .apply();
            GradientStyle i = new GradientStyle();
            float ir = ScreenScale.scaleBy720(63) * sizeScale;
            i.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(96))
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            spec.setGradients(o, i);
            frameRingAlt = spec;
        }
    }

    /**
     * Builds frame128 and frame256, which share one decoded icon. The first block must run before
     * the second, because the second reads icon.
     */
    private void buildContinueFrames(Context context) {
        Bitmap icon;
        {
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            // The outer radius uses both scales, but the inner radius uses only sizeScale. On a
            // small screen the outer disc shrinks to 0.525 × scaleBy720(95), while the inner one
            // shrinks to 0.7 × scaleBy720(46).
            float r = ScreenScale.scaleBy720(95) * sizeScale * ringScale;
            o.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xfff0f0f0, 0xfff0f0f0}, new float[]{0f, 1f})
                    .apply();
            GradientStyle i = new GradientStyle();
            float ir = ScreenScale.scaleBy720(46) * sizeScale;
            i.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            spec.setGradients(o, i);
            // The ring drawn around the disc. SegmentedProgressView uses its radius as the arc
            // stroke width and its offset as the arc origin. getDiscByRatio keeps the blended ring
            // enabled only when both frames' rings are enabled.
            LinearGradientSpec liner = new LinearGradientSpec();
            liner.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setSize(ScreenScale.scaleBy720(90) * sizeScale * ringScale)
                    .setColorStops(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .setRadius(ScreenScale.scaleBy720(10))
                    .setEnabled(true)
                    .buildShader();
            spec.setLinearGradient(liner);
            // The icon is placed at the disc centre. Its 30×30 scaled size is not multiplied by
            // sizeScale, so it keeps its size on small screens.
            BitmapLayout bl = new BitmapLayout();
            float w = ScreenScale.scaleBy720(30);
            float h = ScreenScale.scaleBy720(30);
            // BitmapFactory.decodeResource returns null if the image cannot be decoded.
            // SegmentedProgressView.drawBitmaps skips null bitmaps.
            icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_video_continue);
            bl.setCenter(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setBitmap(icon)
                    .setSize(w, h)
                    .updateMatrix();
            spec.setBitmaps(bl);
            frame128 = spec;
        }
        {
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            float r = ScreenScale.scaleBy720(55) * sizeScale;
            // Only the y offset is multiplied by sizeScale, so on small screens this frame moves
            // up while x stays at scaled 95. The radial settings give this frame a soft shadow,
            // which frame128 lacks.
            o.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(211) * sizeScale)
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xFFFFFFFF, 0xFFFFFFFF}, new float[]{0f, 1f})
                    .setRadialRadius(ScreenScale.scaleBy720(62))
                    .setRadialColors(new int[]{0x26000000, 0x26000000, 0x00000000}, new float[]{0f, 0.5f, 1f})
                    .apply();
            GradientStyle i = new GradientStyle();
            // The inner radius is 45 here, against 50 in the record frames, so moving between 32
            // and 256 also shrinks the inner disc slightly.
            float ir = ScreenScale.scaleBy720(45) * sizeScale;
            i.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(211) * sizeScale)
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            spec.setGradients(o, i);
            LinearGradientSpec liner = new LinearGradientSpec();
            liner.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(211) * sizeScale)
                    .setSize(ScreenScale.scaleBy720(52) * sizeScale)
                    .setColorStops(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .setRadius(ScreenScale.scaleBy720(6))
                    .setEnabled(true)
                    .buildShader();
            spec.setLinearGradient(liner);
            BitmapLayout bl = new BitmapLayout();
            float w = ScreenScale.scaleBy720(30);
            float h = ScreenScale.scaleBy720(30);
            // Reuses the Bitmap decoded for frame128, so both frames hold the same object.
            bl.setCenter(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(211) * sizeScale)
                    .setBitmap(icon)
                    .setSize(w, h)
                    .updateMatrix();
            spec.setBitmaps(bl);
            frame256 = spec;
        }
    }

    /**
     * frame64 has the same geometry, ring and icon size as frame128; only the decoded icon
     * differs. Blending between 64 and 128 therefore swaps the icon without moving anything.
     */
    private void buildPauseFrames(Context context) {
        {
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            float r = ScreenScale.scaleBy720(95) * sizeScale * ringScale;
            o.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xfff0f0f0, 0xfff0f0f0}, new float[]{0f, 1f})
                    .apply();
            GradientStyle i = new GradientStyle();
            float ir = ScreenScale.scaleBy720(46) * sizeScale;
            i.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            spec.setGradients(o, i);
            LinearGradientSpec liner = new LinearGradientSpec();
            liner.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setSize(ScreenScale.scaleBy720(90) * sizeScale * ringScale)
                    .setColorStops(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .setRadius(ScreenScale.scaleBy720(10))
                    .setEnabled(true)
                    .buildShader();
            spec.setLinearGradient(liner);
            BitmapLayout bl = new BitmapLayout();
            Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.camera_video_pause);
            float w = ScreenScale.scaleBy720(30);
            float h = ScreenScale.scaleBy720(30);
            bl.setCenter(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(95))
                    .setBitmap(icon)
                    .setSize(w, h)
                    .updateMatrix();
            spec.setBitmaps(bl);
            frame64 = spec;
        }
    }

    /**
     * frame32 is a lowered disc with no ring and no icon. frame32Alt is its special-ratio form,
     * with an off-white outer fill and no scaling.
     */
    private void buildRecordFrames() {
        {
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            float r = ScreenScale.scaleBy720(55) * sizeScale;
            // The cast truncates only in this frame. If scaleBy720(211) returned 211, then 211 ×
            // 0.7 = 147.7 would become 147, whereas frame256 keeps 147.7.
            o.setOffset(ScreenScale.scaleBy720(95), (int) (ScreenScale.scaleBy720(211) * sizeScale))
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xFFFFFFFF, 0xFFFFFFFF}, new float[]{0f, 1f})
                    .setRadialRadius(ScreenScale.scaleBy720(62))
                    .setRadialColors(new int[]{0x26000000, 0x26000000, 0x00000000}, new float[]{0f, 0.5f, 1f})
                    .apply();
            GradientStyle i = new GradientStyle();
            float ir = ScreenScale.scaleBy720(50) * sizeScale;
            i.setOffset(ScreenScale.scaleBy720(95), (int) (ScreenScale.scaleBy720(211) * sizeScale))
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            spec.setGradients(o, i);
            frame32 = spec;
        }
        {
            // Every value here skips sizeScale, so on small screens this frame stays at full size
            // and position.
            DrawSpec spec = new DrawSpec();
            GradientStyle o = new GradientStyle();
            float r = ScreenScale.scaleBy720(55);
            o.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(211))
                    .setShadow(r, r, r)
                    .setColors(new int[]{0xfff0f0f0, 0xfff0f0f0}, new float[]{0f, 1f})
                    .setRadialRadius(ScreenScale.scaleBy720(62))
                    .setRadialColors(new int[]{0x26000000, 0x26000000, 0x00000000}, new float[]{0f, 0.5f, 1f})
                    .apply();
            GradientStyle i = new GradientStyle();
            float ir = ScreenScale.scaleBy720(50);
            i.setOffset(ScreenScale.scaleBy720(95), ScreenScale.scaleBy720(211))
                    .setShadow(ir, ir, ir)
                    .setColors(new int[]{BitmapTintUtils.getConfiguredColorOr(0xFFFFFFFF), BitmapTintUtils.getConfiguredColorOrSecond(0xFFFFFFFF)}, new float[]{0f, 1f})
                    .apply();
            spec.setGradients(o, i);
            frame32Alt = spec;
        }
    }

    /**
     * Returns the end frame chosen by the last hitTest and clears both references. A second call
     * without a new hitTest returns null.
     */
    @Override
    public DrawSpec getCurrentDisc() {
        firstDisc = null;
        DrawSpec d = secondDisc;
        secondDisc = null;
        return d;
    }

    /**
     * Resolves both state codes through frameFor and returns true only when both resolve. A code
     * such as 8192 gives null and false, but firstDisc and secondDisc are still overwritten.
     */
    @Override
    public boolean hitTest(int oldCameraUIEnable, int curCameraUIEnable, boolean isSpecialRatio) {
        firstDisc = frameFor(oldCameraUIEnable, isSpecialRatio);
        secondDisc = frameFor(curCameraUIEnable, isSpecialRatio);
        if (firstDisc != null && secondDisc != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each value is computed as a + (b − a) × ratio. Ratio 0 reproduces the start frame and ratio
     * 1 reproduces the end frame. For radii of 73 and 95, ratio 0.5 gives 84. The result is always
     * the shared thirdDisc, or null before initFrames.
     */
    @Override
    public DrawSpec getDiscByRatio(float ratio) {
        ArrayList<GradientStyle> a = firstDisc != null ? firstDisc.getGradients() : null;
        ArrayList<GradientStyle> b = secondDisc != null ? secondDisc.getGradients() : null;
        BitmapLayout defaultDestRefer = new BitmapLayout();
        if (a != null && b != null) {
            // The loop length comes from thirdDisc, which initFrames gives two gradients. Both
            // frames must hold at least that many, which every frame here does. If thirdDisc is
            // null, nothing is blended.
            ArrayList<GradientStyle> t = thirdDisc != null ? thirdDisc.getGradients() : null;
            int count = t != null ? t.size() : 0;
            for (int i = 0; i < count; i++) {
                GradientStyle sa = a.get(i);
                GradientStyle sb = b.get(i);
                GradientStyle st = t.get(i);

                // Records the start frame's outer-disc centre. The bitmap loop uses this layout
                // when a frame has no bitmap layout at that index, so an icon appearing from a
                // ring frame starts at the disc centre.
                if (i == 0) {
                    defaultDestRefer.setCenter(sa.getOffsetX(), sa.getOffsetY());
                }

                float sox = sa.getOffsetX() + (sb.getOffsetX() - sa.getOffsetX()) * ratio;
                float soy = sa.getOffsetY() + (sb.getOffsetY() - sa.getOffsetY()) * ratio;
                float sir = sa.getShadowRadius() + (sb.getShadowRadius() - sa.getShadowRadius()) * ratio;
                float dx = sa.getShadowDx() + (sb.getShadowDx() - sa.getShadowDx()) * ratio;
                float dy = sa.getShadowDy() + (sb.getShadowDy() - sa.getShadowDy()) * ratio;
                // Colors and radial settings are taken from the end frame as they are, so they
                // switch at the first ratio rather than fading.
                st.setOffset(sox, soy)
                        .setShadow(sir, dx, dy)
                        .setColors(sb.getColors(), sb.getPositions())
                        .setRadialRadius(sb.getRadialRadius())
                        .setRadialColors(sb.getRadialColors(), sb.getRadialPositions())
                        .apply();
            }
        }
        // The ring is blended only when both frames return one. Otherwise thirdDisc's ring keeps
        // whatever values the previous call left in it.
        LinearGradientSpec la = firstDisc != null ? firstDisc.getLinearGradient() : null;
        LinearGradientSpec lb = secondDisc != null ? secondDisc.getLinearGradient() : null;
        if (la != null && lb != null) {
            float lox = la.getOffsetX() + (lb.getOffsetX() - la.getOffsetX()) * ratio;
            float loy = la.getOffsetY() + (lb.getOffsetY() - la.getOffsetY()) * ratio;
            float lsize = la.getSize() + (lb.getSize() - la.getSize()) * ratio;
            float lradius = la.getRadius() + (lb.getRadius() - la.getRadius()) * ratio;
            LinearGradientSpec lt = thirdDisc != null ? thirdDisc.getLinearGradient() : null;
            if (lt != null) {
                lt.setOffset(lox, loy)
                        .setSize(lsize)
                        .setColorStops(lb.getColors(), lb.getPositions())
                        .setRadius(lradius)
                        .setEnabled(la.isEnabled() && lb.isEnabled())
                        .buildShader();
            }
        }
        // This loop runs over thirdDisc's single layout. Position and size are interpolated, but
        // the bitmap is always the end side's, so the icon changes at once.
        ArrayList<BitmapLayout> dst = thirdDisc != null ? thirdDisc.getBitmaps() : null;
        if (dst != null) {
            ArrayList<BitmapLayout> a2 = firstDisc != null ? firstDisc.getBitmaps() : null;
            ArrayList<BitmapLayout> b2 = secondDisc != null ? secondDisc.getBitmaps() : null;
            int size = dst.size();
            for (int i = 0; i < size; i++) {
                BitmapLayout d = dst.get(i);
                BitmapLayout sa = null;
                BitmapLayout sb = null;
                if (a2 != null && i < a2.size()) {
                    sa = a2.get(i);
                } else {
                    sa = defaultDestRefer;
                }
                if (b2 != null && i < b2.size()) {
                    sb = b2.get(i);
                } else {
                    sb = defaultDestRefer;
                }

                float w = sa.getWidth() + (sb.getWidth() - sa.getWidth()) * ratio;
                float h = sa.getHeight() + (sb.getHeight() - sa.getHeight()) * ratio;
                float cx = sa.getCenterX() + (sb.getCenterX() - sa.getCenterX()) * ratio;
                float cy = sa.getCenterY() + (sb.getCenterY() - sa.getCenterY()) * ratio;
                d.setCenter(cx, cy).setSize(w, h).setBitmap(sb.getBitmap()).updateMatrix();
            }
        }

        // The same instance is mutated on every call, so callers must not hold on to it expecting
        // it to stay fixed.
        return thirdDisc;
    }

    /**
     * Maps a state code to a prebuilt frame. Only 16 and 32 have special-ratio variants. Any other
     * code, or any call before initFrames, yields null.
     */
    public DrawSpec frameFor(int uiEnable, boolean isSpecialRatio) {
        switch (uiEnable) {
            case 16:
                return isSpecialRatio ? frameRingAlt : frameRingA;
            case 32:
                return isSpecialRatio ? frame32Alt : frame32;
            case 64:
                return frame64;
            case 128:
                return frame128;
            case 256:
                return frame256;
        }
        return null;
    }

    /**
     * Must run before hitTest or getDiscByRatio. Both scales are reset first, so a rerun on a
     * normal screen restores full size. thirdDisc is replaced, so references returned earlier stop
     * receiving updates.
     */
    public void initFrames(Context context) {
        sizeScale = 1f;
        ringScale = 1f;
        if (ScreenUtils.isSmallScreen) {
            sizeScale = 0.7f;
            ringScale = 0.75f;
        }
        buildRingFrames();
        buildRecordFrames();
        buildPauseFrames(context);
        buildContinueFrames(context);

        // The output holds two gradients, one ring and one bitmap layout; these counts drive the
        // loops in getDiscByRatio.
        thirdDisc = new DrawSpec();
        GradientStyle o = new GradientStyle();
        GradientStyle i = new GradientStyle();
        thirdDisc.setGradients(o, i);
        LinearGradientSpec spec = new LinearGradientSpec();
        thirdDisc.setLinearGradient(spec);
        BitmapLayout layout = new BitmapLayout();
        thirdDisc.setBitmaps(layout);
    }
}
